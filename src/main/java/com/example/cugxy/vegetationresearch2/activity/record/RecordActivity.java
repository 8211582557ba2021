/*
 * Activity with no code of its own beyond passing the string resource R.string.screen_record to
 * the TopBarActivity constructor.
 */
package com.example.cugxy.vegetationresearch2.activity.record;

import com.example.cugxy.vegetationresearch2.R;
import com.example.cugxy.vegetationresearch2.activity.TopBarActivity;

public class RecordActivity extends TopBarActivity {

    public RecordActivity() {
        super(R.string.screen_record);
    }
}
