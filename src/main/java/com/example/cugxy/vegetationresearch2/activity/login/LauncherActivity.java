/*
 * Decides where the app goes on launch. On the first run it shows a swipeable guide and marks that
 * run as done; otherwise it goes straight to automatic login. Automatic login picks a path from
 * the network state and the stored login type: a saved account or a third-party open id is sent to
 * the server, and the response handlers open MainActivity2 on success or LoginActivity on any
 * failure. Offline, a user read from local storage is enough to reach the main screen. The
 * language preference is applied first because it chooses which guide images are shown.
 */
package com.example.cugxy.vegetationresearch2.activity.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import app.core.lib.common.ui.adapter.GuidePagerAdapter;
import app.util.HttpClientUtil;
import app.util.LocaleUtils;
import app.core.lib.common.util.NetworkUtils;
import app.core.common.lib.util.StatusBarUtil;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.example.cugxy.vegetationresearch2.R;
import com.example.cugxy.vegetationresearch2.activity.main.MainActivity2;
import com.example.cugxy.vegetationresearch2.base.ApiClient;
import com.example.cugxy.vegetationresearch2.base.BaseActivity;
import com.example.cugxy.vegetationresearch2.base.LoginType;
import com.example.cugxy.vegetationresearch2.base.MyApplication;
import com.example.cugxy.vegetationresearch2.logic.entity.User;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LauncherActivity extends BaseActivity {

    /**
     * Guide images shown by default; applyLanguage swaps in the English set before the guide is
     * built.
     */
    private final int[] startImages = {
            R.mipmap.start_1, R.mipmap.start_2,
            R.mipmap.start_3, R.mipmap.start_4
    };
    private final int[] startImagesEn = {
            R.mipmap.start_1_en, R.mipmap.start_2_en,
            R.mipmap.start_3_en, R.mipmap.start_4_en
    };
    /**
     * Set by applyLanguage in onCreate and read both to build the guide pages and to detect the
     * last page, so the guide length always equals this array's length (four pages here).
     */
    private int[] currentImages = startImages;
    @BindView(R.id.startView1)
    public RelativeLayout mImageView;
    @BindView(R.id.startView2)
    public RelativeLayout mGuideView;
    @BindView(R.id.start_jump_btn)
    public Button mJumpBtn;
    @BindView(R.id.iv_launch)
    ImageView ivLaunch;
    private List<View> pageViews;
    private ViewPager pager;
    private GuidePagerAdapter pagerAdapter;
    /**
     * Filled only by loginWithSavedUser; loginHandler copies the password onto the refreshed user
     * so the next launch can log in again with it.
     */
    private String userId = null;
    private String password = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);
        ButterKnife.bind(this);

        Log.d("LauncherActivity", "onCreate: ");
        /* 判断是否首次启动应用 */
        SharedPreferences sp = MyApplication.getContext()
                .getSharedPreferences("SHARE_APP_TAG", Context.MODE_PRIVATE);
        // A missing key defaults to true, so a fresh install shows the guide.
        Boolean isFirstRun = sp.getBoolean("FIRSTStart", true);
        // Must run before initGuidePages, since it may replace currentImages with the English set.
        applyLanguage();

        if (isFirstRun) {
            /* 首次启动应用，则显示引导页面 */
            //设置首次启动为否
            sp.edit().putBoolean("FIRSTStart", false).commit();
            // The skip button is made visible only on the guide path; pressing it starts the same
            // login flow as finishing the guide.
            mJumpBtn.setVisibility(View.VISIBLE);
            // 初始化引导页
            initGuidePages();
        } else {
            /* 非首次运行，则直接继续启动流程 */
            continueStartup();
        }
    }

    /**
     * 应用语言设置
     */
    private void applyLanguage() {
        // Any value other than "en", including the empty default, keeps the default language and
        // images.
        String language = mmkv.decodeString("language", "");
        if (language != null && language.equals("en")) {//英文版
            Log.d("LauncherActivity", "getSysLanguage: ");
            LocaleUtils.changeLanguage(this, LocaleUtils.getLocale(), "English");
            Glide.with(this).load(
                    R.mipmap.ic_launch_en).into(ivLaunch);
            currentImages = startImagesEn;
        }
    }

    private void goMain() {
        Intent intent = new Intent(this, MainActivity2.class);
        startActivity(intent);
        finish();
    }

    @OnClick({R.id.start_jump_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.start_jump_btn:
                // Both branches end in autoLogin, as continueStartup only delegates to it.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    autoLogin();
                } else
                    continueStartup();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void goLogin() {
        Log.i("LauncherActivity", "goLogin: ");
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    /* 初始化引导页面内容 */
    private void initGuidePages() {
        // One full-screen ImageView per guide image, scaled to fit without cropping; with four
        // images the pager has pages 0 to 3.
        pageViews = new ArrayList<>();
        for (int res : currentImages) {
            ImageView iv = new ImageView(this);
            iv.setImageResource(res);
            iv.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            pageViews.add(iv);
        }
        setupViewPager();
    }

    private void setupViewPager() {
        pagerAdapter = new GuidePagerAdapter(pageViews);
        pager = (ViewPager) findViewById(R.id.viewPager);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
            }

            // arg0 is the page at the left edge while scrolling, so reaching index length - 1 (3
            // with four images) means the last page is on screen and the guide is over.
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                //arg0 :当前页面，及你点击滑动的页面
                //arg1:当前页面偏移的百分比    arg2:当前页面便宜的像素位置
                if (arg0 == currentImages.length - 1) {
                    // Called again while the last page settles or is dragged: start up only once.
                    pager.removeOnPageChangeListener(this);
                    continueStartup();
                }
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        pager.setAdapter(pagerAdapter);
        pager.setCurrentItem(0);
    }

    /**
     * 根据网络状态自动登录
     */
    private void autoLogin() {
        // A network type of 0 is taken as no connection, and any other value tries an online
        // login. Offline, an expired stored cookie forces the login screen; otherwise a locally
        // saved user is used to open the main screen without asking the server.
        if (NetworkUtils.getNetworkType(MyApplication.getContext()) != 0) {//有网络
            //根据loginType自动发起登录请求
            loginWithLoginType();
        } else if (HttpClientUtil.hasCookies() && HttpClientUtil.hasExpiredCookie()) {
            goLogin();
        } else {//无网络
            User user = new User();
            if (!user.read()) {
                goLogin();
                return;
            }
            ((MyApplication) getApplication()).setUser(user);
            goMain();
        }
    }

    /**
     * Reads the locally saved account. If it cannot be read, or the id or password is null or
     * empty, it goes to the login screen without calling the server; otherwise the id and password
     * are kept in fields for loginHandler.
     */
    private void loginWithSavedUser() {
        User user = new User();
        if (!user.read()) {
            goLogin();
            return;
        }

        userId = user.getmUserId();
        password = user.getmPassword();
        if (userId == null || userId.length() == 0
                || password == null || password.length() == 0) {
            goLogin();
            return;
        }
        ApiClient.login(MyApplication.getContext(), userId, password, loginHandler);
    }

    private void loginWithLoginType() {
        String loginType = mmkv.decodeString("LOGIN_TYPE", "");
        // An empty type (nothing stored yet) or the account type uses the saved credentials, and
        // the skip-login type goes to the login screen. Every other value, such as "qq" stored by
        // LoginActivity after a QQ login, is treated as a third-party open-id login.
        if (loginType.isEmpty() || loginType.equals(LoginType.LT_User.toString())) {
            loginWithSavedUser();
        } else if (loginType.equals(LoginType.LT_NoLogin.toString())) {
            goLogin();
        } else {
            loginWithThirdParty();
        }
    }

    private void continueStartup() {
        autoLogin();
    }

    private void loginWithThirdParty() {
        String loginType = mmkv.decodeString("LOGIN_TYPE", "");
        String openId = mmkv.decodeString("LOGIN_OPEN_ID", "");

        ApiClient.loginByOpenId(MyApplication.getContext(), loginType, openId, thirdPartyLoginHandler);
    }

    @Override
    protected void initStatusStyle() {
        //状态栏
        StatusBarUtil.setColor(this,
                ContextCompat.getColor(this, R.color.white));
    }

    /**
     * Result of the saved-account login. Only status 1 with a parsable user that saves
     * successfully reaches MainActivity2; every other outcome, including a JSONException, falls
     * through to goLogin at the end.
     */
    private JsonHttpResponseHandler loginHandler = new JsonHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            try {
                Log.d("LauncherActivity", "mLoginHandle---onSuccess: " + response);
                int status = response.getInt("status");
                String msg = response.getString("msg");
                if (status == 1) {
                    JSONObject userObj = response.getJSONObject("data").getJSONObject("user");
                    User user = new User();
                    if (user.fromJSON(userObj)) {
                        // The password sent by loginWithSavedUser is put back on the parsed user
                        // before saving, so the saved copy still holds it for the next launch.
                        user.setmPassword(password);
                        ((MyApplication) getApplication()).setUser(user);
                        if (user.save()) {
                            goMain();
                            return;//所有动作都执行成功
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            goLogin();
        }

        // Both failure overloads, for a JSON error body or for plain text, send the user to the
        // login screen.
        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            Log.d("LauncherActivity", "mLoginHandle---onFailure: " + statusCode);
            goLogin();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            super.onFailure(statusCode, headers, responseString, throwable);
            Log.d("LauncherActivity", "mLoginHandle---------------onFailure: " + statusCode);
            goLogin();
        }
    };

    /**
     * Result of the open-id login. It follows the same outcome rules as loginHandler, written as
     * early returns: a status other than 1, an unparsable user, a failed save or a JSON error goes
     * to the login screen, and only full success reaches goMain.
     */
    private JsonHttpResponseHandler thirdPartyLoginHandler = new JsonHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            try {
                int status = response.getInt("status");
                String msg = response.getString("msg");
                if (status != 1) {
                    goLogin();
                    return;
                }

                JSONObject userObj = response.getJSONObject("data").getJSONObject("user");
                User user = new User();
                if (!user.fromJSON(userObj)) {
                    goLogin();
                    return;
                }
                user.setmPassword(password);
                ((MyApplication) getApplication()).setUser(user);
                if (!user.save()) {
                    goLogin();
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                goLogin();
                return;
            }

            goMain();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            goLogin();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            super.onFailure(statusCode, headers, responseString, throwable);
            goLogin();
        }
    };
}
