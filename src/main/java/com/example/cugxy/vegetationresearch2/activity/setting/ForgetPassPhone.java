/*
 * Activity whose only code is a constructor passing the string resource
 * R.string.screen_forget_pass to TopBarActivity.
 */
package com.example.cugxy.vegetationresearch2.activity.setting;

import com.example.cugxy.vegetationresearch2.R;
import com.example.cugxy.vegetationresearch2.activity.TopBarActivity;

public class ForgetPassPhone extends TopBarActivity {

    public ForgetPassPhone() {
        super(R.string.screen_forget_pass);
    }
}
