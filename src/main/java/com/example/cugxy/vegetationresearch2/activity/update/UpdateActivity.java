/*
 * Activity with no code of its own beyond passing the string resource R.string.screen_update to
 * TopBarActivity.
 */
package com.example.cugxy.vegetationresearch2.activity.update;

import com.example.cugxy.vegetationresearch2.R;
import com.example.cugxy.vegetationresearch2.activity.TopBarActivity;

public class UpdateActivity extends TopBarActivity {

    public UpdateActivity() {
        super(R.string.screen_update);
    }
}
