package com.example.cugxy.vegetationresearch2.activity.login;

import android.os.Bundle;

import com.example.cugxy.vegetationresearch2.R;

/**
 * Phone sign-up screen. The top bar's back button is an ImageView, so it is wired to
 * LoginBaseActivity.onClick directly instead of through ButterKnife's ImageButton binding.
 */
public class LoginUsePhoneActivity extends LoginBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after super.onCreate, so this layout is the one btn_back is found in.
        setContentView(R.layout.activity_leaf);
        setTitle(getString(R.string.screen_login_phone));
        // The back tap goes through the same onClick as the rest of LoginBaseActivity's handlers.
        findViewById(R.id.btn_back).setOnClickListener(this::onClick);
    }
}
