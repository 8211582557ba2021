/*
 * Activity whose constructor only passes the string resource R.string.screen_change_pass to
 * TopBarActivity, adding nothing else.
 */
package com.example.cugxy.vegetationresearch2.activity.setting;

import com.example.cugxy.vegetationresearch2.R;
import com.example.cugxy.vegetationresearch2.activity.TopBarActivity;

public class ChangePassActivity extends TopBarActivity {

    public ChangePassActivity() {
        super(R.string.screen_change_pass);
    }
}
