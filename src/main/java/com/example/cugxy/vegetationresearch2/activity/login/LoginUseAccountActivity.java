/*
 * Account-and-password login screen built on LoginBaseActivity. The login button switches to a
 * busy state, checks that both fields are filled, and sends them to the server. loginHandler then
 * saves the returned user with the typed password and the account login type, so LauncherActivity
 * can repeat this login automatically on later launches. Rejected credentials and network failures
 * restore the button so the user can retry.
 */
package com.example.cugxy.vegetationresearch2.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import app.util.ToastHelper;

import app.log.core.Logger;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.cugxy.vegetationresearch2.R;
import com.example.cugxy.vegetationresearch2.activity.setting.ForgetPassPhone;
import com.example.cugxy.vegetationresearch2.base.ApiClient;
import com.example.cugxy.vegetationresearch2.base.LoginType;
import com.example.cugxy.vegetationresearch2.base.MyApplication;
import com.example.cugxy.vegetationresearch2.logic.entity.User;
import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginUseAccountActivity extends LoginBaseActivity {

    @BindView(R.id.text_input_account) public TextInputEditText mEditTextAccount;
    @BindView(R.id.text_input_password) public TextInputEditText mEditTextPassword;
    @BindView(R.id.btn_login) public Button mButtonLogin;
    @BindView(R.id.btn_forget) public Button mButtonForget;

    /**
     * Kept from the click so loginHandler can put the typed password on the saved user;
     * LauncherActivity reads it back for automatic login.
     */
    private String password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_use_account);

        ButterKnife.bind(this);
    }

    @Override
    @OnClick ({R.id.btn_login, R.id.btn_forget})
    public void onClick(View view) {
        // Lets LoginBaseActivity handle its back button before this switch, which covers only the
        // login and forget buttons.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_login:
                // The button is disabled before validation, so empty input has to restore it right
                // away.
                setLoggingInState();

                String account = mEditTextAccount.getText().toString();
                password = mEditTextPassword.getText().toString();
                if (account.isEmpty() || password.isEmpty()) {
                    ToastHelper.show("用户名或密码不能为空");
                    resetLoginButton();
                    return;
                }
                // The request is asynchronous; the button stays in its busy state until
                // loginHandler resets it or the screen is left.
                ApiClient.login(null, account, password, loginHandler);
                break;
            case R.id.btn_forget:
                Intent intent = new Intent(this, ForgetPassPhone.class);
                startActivity(intent);
                break;
        }
    }

    private void resetLoginButton() {
        mButtonLogin.setText(R.string.login);
        mButtonLogin.setClickable(true);
    }

    private void setLoggingInState() {
        mButtonLogin.setText(R.string.logging);
        mButtonLogin.setClickable(false);
    }

    private JsonHttpResponseHandler loginHandler = new JsonHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            try {
                Logger.tag("LoginUseAccountActivity").printf(new Gson().toJson(response));
                int status = response.getInt("status");
                String msg = response.getString("msg");
                // Status -1 and 0 both mean a wrong account or password, 1 is success, and any
                // other value is reported as an unknown error. Each path that does not reach
                // goMain falls through to resetLoginButton below.
                if (status == -1 || status == 0) {
                    ToastHelper.showShort(MyApplication.getContext(),
                            getString(R.string.account_pass_error));
                } else if (status == 1) {
                    JSONObject userObj = response.getJSONObject("data").getJSONObject("user");
                    User user = new User();
                    if (user.fromJSON(userObj)) {
                        user.setmPassword(password);
                        ((MyApplication) getApplication()).setUser(user);
                        if (user.save()) {
                            // Recorded only after the user is saved, so LauncherActivity logs in
                            // with the saved account on the next launch.
                            mmkv.encode("LOGIN_TYPE", LoginType.LT_User.toString());
                            goMain();
                            return;
                        }

                        ToastHelper.showShort(MyApplication.getContext(),
                                getString(R.string.user_info_wrong));
                    } else {
                        ToastHelper.showShort(MyApplication.getContext(),
                                getString(R.string.user_info_wrong));
                    }
                } else {
                    ToastHelper.showShort(MyApplication.getContext(),
                            getString(R.string.common_unknown_err));
                }
                resetLoginButton();
            } catch (JSONException e) {
                ToastHelper.showShort(MyApplication.getContext(),
                        getString(R.string.common_unknown_err));
                resetLoginButton();
                e.printStackTrace();
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        // Shown for network errors and, through the overload below, for non-JSON bodies; it always
        // re-enables the button.
        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            ToastHelper.showShort(MyApplication.getContext(),
                    getString(R.string.common_net_try));
            resetLoginButton();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            // A body that is no JSON object, such as an error page, fails the same way.
            onFailure(statusCode, headers, throwable, (JSONObject) null);
        }
    };
}
