/*
 * Activity whose single constructor passes the string resource R.string.screen_transform to
 * TopBarActivity, and nothing more.
 */
package com.example.cugxy.vegetationresearch2.activity.tools;

import com.example.cugxy.vegetationresearch2.R;
import com.example.cugxy.vegetationresearch2.activity.TopBarActivity;

public class TransformActivity extends TopBarActivity {

    public TransformActivity() {
        super(R.string.screen_transform);
    }
}
