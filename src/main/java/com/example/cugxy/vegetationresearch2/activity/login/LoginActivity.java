/*
 * Login screen offering QQ and WeChat authorization, skipping login, and links to the account and
 * phone login screens, each gated by a stored privacy-policy consent. When consent is missing, a
 * non-cancelable dialog asks for it on creation: agreeing stores "true" under agree_privacy, and
 * refusing closes the screen. A QQ login runs in two steps: the Tencent SDK returns an open id
 * through QqAuthListener, then loginWithOpenId sends it to the server, and mLoginHandle stores the
 * user, the login type and the open id before opening the main screen. Buttons are disabled while
 * a request is pending and re-enabled on the failure paths handled here.
 */
package com.example.cugxy.vegetationresearch2.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import app.core.common.lib.util.StatusBarUtil;
import app.util.ToastHelper;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.cugxy.vegetationresearch2.R;
import com.example.cugxy.vegetationresearch2.activity.main.MainActivity2;
import com.example.cugxy.vegetationresearch2.activity.setting.PrivacyPolicyActivity;
import com.example.cugxy.vegetationresearch2.base.ApiClient;
import com.example.cugxy.vegetationresearch2.base.AppManager;
import com.example.cugxy.vegetationresearch2.base.BaseActivity;
import com.example.cugxy.vegetationresearch2.base.LoginType;
import com.example.cugxy.vegetationresearch2.base.MyApplication;
import com.example.cugxy.vegetationresearch2.logic.entity.User;
import com.example.cugxy.vegetationresearch2.widget.dialog.PrivacyDialog;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mmkv.MMKV;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录模块主页面
 */
public class LoginActivity extends BaseActivity {
    @BindView(R.id.text_test)
    public TextView text_test;

    @BindView(R.id.btn_qq_login)
    public Button mBtnLoginByQQ;
    @BindView(R.id.btn_wx_login)
    public Button mBtnLoginByWX;
    @BindView(R.id.btn_jump)
    public Button mBtnJump;
    @BindView(R.id.btn_expert)
    public Button mExpertBtn;
    @BindView(R.id.text_privacy_policy)
    public TextView mPrivacyPolicyText;
    @BindView(R.id.cb_agree_privacy)
    CheckBox cbAgreePrivacy;

    /**
     * Holds agree_privacy, LOGIN_TYPE and LOGIN_OPEN_ID; LauncherActivity reads the last two back
     * under the same keys to choose its automatic login.
     */
    private MMKV kv;
    private MyApplication app;
    private Tencent tencent;
    /**
     * Created anew for each QQ login attempt and also passed to Tencent.onActivityResultData, so
     * the authorization result reaches the listener of the current attempt.
     */
    private IUiListener qqListener;
    private boolean privacyAgreed;

    /**
     * Set when QQ authorization completes and read by mLoginHandle, which stores the open id for
     * later automatic login.
     */
    private String qqOpenId = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login2);

        ButterKnife.bind(this);
        kv = MMKV.defaultMMKV();
        app = (MyApplication) getApplication();
        tencent = app.getTencent();

        initViews();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Hands the QQ authorization result back to the Tencent SDK, which reports it through
        // qqListener's onComplete, onCancel or onError.
        Tencent.onActivityResultData(requestCode, resultCode, data,
                qqListener);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @OnClick({R.id.btn_qq_login, R.id.btn_wx_login, R.id.btn_jump, R.id.btn_login_use_phone,
            R.id.btn_login_use_account, R.id.text_privacy_policy})
    public void onClick(View view) {
        // Every action except opening the privacy policy first checks stored consent;
        // isPrivacyAgreed shows a toast and blocks the action when consent is missing. The login
        // type is set on the application before the QQ or WeChat flow starts.
        switch (view.getId()) {
            case R.id.btn_qq_login:
                if (isPrivacyAgreed()) {
                    // QQ登录
                    app.setLoginType(LoginType.LT_QQ);
                    loginByQq();
                }
                break;
            case R.id.btn_wx_login:
                if (isPrivacyAgreed()) {
                    // 微信登录
                    app.setLoginType(LoginType.LT_WeChart);
                    loginByWeChat();
                }
                break;
            case R.id.btn_jump:
                if (isPrivacyAgreed()) {
                    // 跳过登录
                    loginWithoutAccount();
                }
                break;
            case R.id.text_privacy_policy:
                //隐私政策页面
                openPrivacyPolicy();
                break;
            case R.id.btn_login_use_phone:
                if (isPrivacyAgreed()) {
                    // 手机注册
                    openPhoneLogin();
                }
                break;
            case R.id.btn_login_use_account:
                if (isPrivacyAgreed()) {
                    //账号登录
                    openAccountLogin();
                }
                break;
        }
    }

    public class QqAuthListener implements IUiListener {
        @Override
        public void onComplete(Object response) {
            ToastHelper.showShort(MyApplication.getContext(),
                    getString(R.string.authorize_suc));
            Log.d("LoginActivity", "response received");
            // The SDK result is cast to a JSONObject. A missing openid key throws JSONException,
            // which only re-enables the buttons so the user can retry.
            JSONObject obj = (JSONObject) response;

            try {
                qqOpenId = obj.getString("openid");

                // 开始向服务器请求数据
                loginWithOpenId("qq", qqOpenId);
            } catch (JSONException e) {
                enableButtons();
                e.printStackTrace();
            }

        }

        /**
         * Cancel and error both re-enable the buttons that loginByQq disabled.
         */
        @Override
        public void onCancel() {
            enableButtons();
            ToastHelper.showShort(MyApplication.getContext(),
                    getString(R.string.authorize_cancel));
        }

        @Override
        public void onError(UiError uiError) {
            enableButtons();
            ToastHelper.showShort(MyApplication.getContext(),
                    getString(R.string.authorize_fail));
        }
    }

    /**
     * Server answer to the open-id login. A status other than 1 means the open id has no bound
     * account. Only a parsable, saved user continues, and then the login type and open id are
     * stored before the main screen opens.
     */
    private JsonHttpResponseHandler mLoginHandle = new JsonHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);

            try {
                int status = response.getInt("status");
                String msg = response.getString("msg");
                if (status != 1) {
                    ToastHelper.showLong(MyApplication.getContext(), getString(R.string.unbond_account));
                    enableButtons();
                    return;
                }

                JSONObject userObj = response.getJSONObject("data").getJSONObject("user");
                User user = new User();
                if (!user.fromJSON(userObj)) {
                    ToastHelper.showShort(MyApplication.getContext(),
                            getString(R.string.user_info_wrong));
                    enableButtons();
                    return;
                }
                app.setUser(user);
                if (!user.save()) {
                    ToastHelper.showShort(MyApplication.getContext(),
                            getString(R.string.user_info_wrong));
                    enableButtons();
                    return;
                }
            } catch (JSONException e) {
                ToastHelper.showShort(MyApplication.getContext(),
                        getString(R.string.common_unknown_err));
                enableButtons();
                e.printStackTrace();
                return;
            }

            // Stored only after the user is saved, so LauncherActivity sees "qq" and resends this
            // open id on the next launch.
            kv.encode("LOGIN_TYPE", "qq");
            kv.encode("LOGIN_OPEN_ID", qqOpenId);
            enterMain();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            ToastHelper.showShort(MyApplication.getContext(),
                    getString(R.string.common_net_try));
            enableButtons();
        }
    };

    // 使用OpenId进行登录
    private void loginWithOpenId(final String loginType, String openId) {
        disableButtons();
        // The type string goes to the server with the open id; QqAuthListener passes "qq".
        ApiClient.loginByOpenId(null, loginType,
                openId, mLoginHandle);
    }

    private boolean isPrivacyAgreed() {
        // Consent is the string "true", not a boolean; any other value, including the empty
        // default or the "false" written on refusal, counts as not agreed.
        if (kv.decodeString("agree_privacy", "")
                .equals("true")) {// 已同意隐私政策
            return true;
        }
        ToastHelper.show("请先阅读并同意\"绿途服务协议与隐私策略\"");
        return false;
    }

    /**
     * Uses the fixed id "nologin" without contacting the server and records the skip-login type,
     * which makes LauncherActivity open this login screen again on the next launch.
     */
    private void loginWithoutAccount() {
        User user = new User();
        user.setmUserId("nologin");
        app.setUser(user);

        kv.encode("LOGIN_TYPE", LoginType.LT_NoLogin.toString());
        enterMain();
    }

    private void openAccountLogin() {
        Intent intent = new Intent(this, LoginUseAccountActivity.class);
        startActivity(intent);
    }

    private void openPhoneLogin() {
        Intent intent = new Intent(this, LoginUsePhoneActivity.class);
        startActivity(intent);
    }

    /**
     * Closes the activities that AppManager tracks before starting MainActivity2.
     */
    private void enterMain() {
        AppManager.getInstance().finishAllActivity();
        Intent it = new Intent(this, MainActivity2.class);
        startActivity(it);
    }

    private void initViews() {
        StatusBarUtil.setStatusBarColor(this,
                R.color.white,
                R.color.black);

        mExpertBtn.setVisibility(View.INVISIBLE);
        text_test.setText("");

        // The dialog appears on every creation until consent is stored as "true", including after
        // an earlier refusal.
        if (!kv.decodeString("agree_privacy", "")
                .equals("true")) {
            showPrivacyDialog();
        }
    }

    // QQ登录
    private void loginByQq() {
        // When the Tencent session is still valid, nothing happens and the buttons stay enabled.
        if (!tencent.isSessionValid()) {
            disableButtons();
            qqListener = new QqAuthListener();
            tencent.login(this, "all",
                    qqListener);
        }
    }

    // 微信登录
    private void loginByWeChat() {
        // Sends the authorization request and returns at once; unlike the QQ path, it does not
        // disable the buttons.
        if (!MyApplication.wxApi.isWXAppInstalled()) {
            ToastHelper.showShort(MyApplication.getContext(),
                    getString(R.string.uninstall_wechat));
            return;
        }

        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wx_login";
        MyApplication.wxApi.sendReq(req);
    }

    private void enableButtons() {
        mBtnLoginByQQ.setClickable(true);
        mBtnLoginByWX.setClickable(true);
        mBtnJump.setClickable(true);
    }

    private void disableButtons() {
        mBtnLoginByQQ.setClickable(false);
        mBtnLoginByWX.setClickable(false);
        mBtnJump.setClickable(false);
    }

    // 弹框提示
    private void showPrivacyDialog() {
        final PrivacyDialog dialog = new PrivacyDialog(this);

        dialog
                .setDialogTitle("用户协议与隐私保护")
                .setPositiveText("同意并继续")
                .setNegativeText("不同意")
                .setNoRemindVisible(false)
                .setListener(new PrivacyDialog.PrivacyListener() {
                    @Override
                    public void onNegativeClicked() {
                        // The refusal is stored and the screen is closed, so the dialog is shown
                        // again the next time this screen opens.
                        kv.encode("agree_privacy", "false");
                        privacyAgreed = false;
                        dialog.dismiss();

                        // 退出APP
                        finish();
                    }

                    @Override
                    public void onNoRemindChanged(boolean selected) {
                    }

                    @Override
                    public void onPositiveClicked() {
                        // Consent is stored before the application is told, so isPrivacyAgreed
                        // already passes for any action after the dialog closes.
                        kv.encode("agree_privacy", "true");
                        privacyAgreed = true;

                        MyApplication.getInstance().onPrivacyAgreed();

                        // 关闭对话框
                        dialog.dismiss();
                    }
                })
                .setMessage("1")
                .show();

        // Neither Back nor a touch outside closes the dialog; only its two buttons do.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
    }

    private void openPrivacyPolicy() {
        Intent intent = new Intent(this, PrivacyPolicyActivity.class);
        startActivity(intent);
    }
}
