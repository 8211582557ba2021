/*
 * Base for the secondary login screens. It supplies a back button that closes the current screen,
 * and goMain, which closes the activities AppManager tracks and opens MainActivity2 as the end of
 * a successful login.
 */
package com.example.cugxy.vegetationresearch2.activity.login;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.cugxy.vegetationresearch2.R;
import com.example.cugxy.vegetationresearch2.activity.main.MainActivity2;
import com.example.cugxy.vegetationresearch2.base.AppManager;
import com.example.cugxy.vegetationresearch2.base.BaseActivity;

public class LoginBaseActivity extends BaseActivity {

    @BindView(R.id.btn_back)
    public ImageButton mButtonBack;

    @OnClick ({R.id.btn_back})
    protected void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
        }
    }

    protected void goMain() {
        AppManager.getInstance().finishAllActivity();
        Intent it = new Intent(this, MainActivity2.class);
        startActivity(it);
    }
}
