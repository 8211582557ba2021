/*
 * Shows the shared leaf layout with the back-process title in the top bar, and back finishes it.
 */
package com.example.cugxy.vegetationresearch2.activity.main;

import com.example.cugxy.vegetationresearch2.R;
import com.example.cugxy.vegetationresearch2.activity.TopBarActivity;

public class BackProcessSetActivity extends TopBarActivity {

    public BackProcessSetActivity() {
        super(R.string.screen_back_process);
    }
}
