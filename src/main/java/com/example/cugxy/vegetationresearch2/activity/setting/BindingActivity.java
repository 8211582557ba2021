/*
 * Activity whose only code passes the string resource R.string.screen_binding to the
 * TopBarActivity constructor.
 */
package com.example.cugxy.vegetationresearch2.activity.setting;

import com.example.cugxy.vegetationresearch2.R;
import com.example.cugxy.vegetationresearch2.activity.TopBarActivity;

public class BindingActivity extends TopBarActivity {

    public BindingActivity() {
        super(R.string.screen_binding);
    }
}
