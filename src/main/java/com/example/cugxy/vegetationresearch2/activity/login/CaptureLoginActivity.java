/*
 * Shows the shared leaf layout with the capture-login title in the top bar, and back finishes it.
 */
package com.example.cugxy.vegetationresearch2.activity.login;

import com.example.cugxy.vegetationresearch2.R;
import com.example.cugxy.vegetationresearch2.activity.TopBarActivity;

public class CaptureLoginActivity extends TopBarActivity {

    public CaptureLoginActivity() {
        super(R.string.screen_capture_login);
    }
}
