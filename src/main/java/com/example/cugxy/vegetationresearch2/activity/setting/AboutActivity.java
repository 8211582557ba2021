/*
 * Activity with no code of its own beyond passing the string resource R.string.screen_about to
 * TopBarActivity.
 */
package com.example.cugxy.vegetationresearch2.activity.setting;

import com.example.cugxy.vegetationresearch2.R;
import com.example.cugxy.vegetationresearch2.activity.TopBarActivity;

public class AboutActivity extends TopBarActivity {

    public AboutActivity() {
        super(R.string.screen_about);
    }
}
