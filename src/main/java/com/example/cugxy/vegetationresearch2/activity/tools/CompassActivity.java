/*
 * Activity whose constructor only hands the string resource R.string.screen_compass to
 * TopBarActivity.
 */
package com.example.cugxy.vegetationresearch2.activity.tools;

import com.example.cugxy.vegetationresearch2.R;
import com.example.cugxy.vegetationresearch2.activity.TopBarActivity;

public class CompassActivity extends TopBarActivity {

    public CompassActivity() {
        super(R.string.screen_compass);
    }
}
