/*
 * Activity that adds no code beyond passing the string resource R.string.screen_user_info to the
 * TopBarActivity constructor.
 */
package com.example.cugxy.vegetationresearch2.activity.setting;

import com.example.cugxy.vegetationresearch2.R;
import com.example.cugxy.vegetationresearch2.activity.TopBarActivity;

public class UserInfoActivity extends TopBarActivity {

    public UserInfoActivity() {
        super(R.string.screen_user_info);
    }
}
