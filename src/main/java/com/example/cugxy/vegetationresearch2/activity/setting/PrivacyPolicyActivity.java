/*
 * Activity whose constructor just gives TopBarActivity the string resource
 * R.string.screen_privacy_policy and adds nothing else.
 */
package com.example.cugxy.vegetationresearch2.activity.setting;

import com.example.cugxy.vegetationresearch2.R;
import com.example.cugxy.vegetationresearch2.activity.TopBarActivity;

public class PrivacyPolicyActivity extends TopBarActivity {

    public PrivacyPolicyActivity() {
        super(R.string.screen_privacy_policy);
    }
}
