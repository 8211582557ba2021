/*
 * Activity with no behaviour of its own beyond handing the string resource
 * R.string.screen_personal_info to TopBarActivity.
 */
package com.example.cugxy.vegetationresearch2.activity.setting;

import com.example.cugxy.vegetationresearch2.R;
import com.example.cugxy.vegetationresearch2.activity.TopBarActivity;

public class PersonalInfoActivity extends TopBarActivity {

    public PersonalInfoActivity() {
        super(R.string.screen_personal_info);
    }
}
