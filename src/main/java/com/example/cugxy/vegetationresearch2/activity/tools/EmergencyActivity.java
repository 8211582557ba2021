/*
 * Activity with only a constructor, which passes the string resource R.string.screen_emergency to
 * TopBarActivity.
 */
package com.example.cugxy.vegetationresearch2.activity.tools;

import com.example.cugxy.vegetationresearch2.R;
import com.example.cugxy.vegetationresearch2.activity.TopBarActivity;

public class EmergencyActivity extends TopBarActivity {

    public EmergencyActivity() {
        super(R.string.screen_emergency);
    }
}
