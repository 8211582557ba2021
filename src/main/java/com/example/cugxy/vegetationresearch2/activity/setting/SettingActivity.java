/*
 * Shows the settings screen. On create it binds the layout and fills the language label and the
 * map scale spinner from stored values. If user info is loaded, it also sets four switches from
 * the mmkv store and saves their changes back. A single onClick dispatches by view id to other
 * screens, to the language chooser, to the version check or to logout, and several entries first
 * require a login type other than LT_NoLogin under the "LOGIN_TYPE" key. The version check and
 * logout are asynchronous ApiClient calls whose handlers show a dialog or toast, or reset the
 * application's user state and restart at the login screen. Choosing a language stores it, updates
 * the locale and restarts at the main screen in a fresh task.
 */
package com.example.cugxy.vegetationresearch2.activity.setting;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.util.FileSizeFormatter;
import app.util.LocaleUtils;
import app.util.StringCache;
import app.util.StringUtils;
import app.util.ToastHelper;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.cugxy.vegetationresearch2.R;
import com.example.cugxy.vegetationresearch2.activity.login.LoginActivity;
import com.example.cugxy.vegetationresearch2.activity.main.MainActivity2;
import com.example.cugxy.vegetationresearch2.base.ApiClient;
import com.example.cugxy.vegetationresearch2.base.BaseActivity;
import com.example.cugxy.vegetationresearch2.base.LoginType;
import com.example.cugxy.vegetationresearch2.base.MyApplication;
import com.example.cugxy.vegetationresearch2.logic.entity.User;
import com.example.cugxy.vegetationresearch2.widget.dialog.TwoButtonDialog;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends BaseActivity {
    /**
     * The binder's unbinder assigns these fields directly and nulls them on unbind. The
     * package-private ones work too because it lives in the same package.
     */
    @BindView(R.id.user_save_point_local)
    public Switch switchSaveLocal;
    @BindView(R.id.switch_image)
    public Switch stitchImage;

    @BindView(R.id.switch_custom_groups)
    Switch switchCustomGroups;
    @BindView(R.id.switch_show_local_on_map)
    Switch switchShowLocalOnMap;
    @BindView(R.id.login_out)
    public Button loginout;
    @BindView(R.id.btn_toolbar_back)
    public Button mBtnBack;

    @BindView(R.id.setting_scale_level_text)
    public Spinner scaleLevelSpinner;
    /**
     * Filled once in initView with "10" through "17", eight entries. The adapter and the selection
     * listener both index into this list, so spinner positions equal list indexes.
     */
    private List<String> scaleLevels = new ArrayList<>();
    private ArrayAdapter<String> levelAdapter;

    @BindView(R.id.tv_language_set)
    TextView tvLanguageSet;

    /**
     * Created on the first successful version check and reused by later checks.
     */
    private TwoButtonDialog updateDialog;

    /**
     * Indexes match languageIndex and switchLanguage: 0 is the first name and stores "zh", and 1
     * is the second and stores "en".
     */
    final String[] languageNames = {"中文", "English"};

    private Dialog languageDialog;
    /**
     * Item checked when the language dialog opens. initView sets it to 1 only when the stored
     * language is "en".
     */
    private int languageIndex = 0;
    private String language;

    /**
     * Opens the market details page for appPkg. If marketPkg is given, the intent is limited to
     * that app; otherwise the system picks a handler. An empty appPkg returns without doing
     * anything, and any exception from starting the activity, such as no handler for the market
     * scheme, is printed and not thrown. NEW_TASK is needed because context may be a non-activity
     * context, as gotoUpdate passes the application context.
     */
    public static void openMarket(Context context, String appPkg, String marketPkg) {
        try {
            if (TextUtils.isEmpty(appPkg)) {
                return;
            }
            Uri uri = Uri.parse("market://details?id=" + appPkg);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (!(TextUtils.isEmpty(marketPkg))) {
                intent.setPackage(marketPkg);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the package name of every package the PackageManager reports, then checks membership.
     * A null list counts as nothing installed, so the result is false. Flags 0 requests no extra
     * package details.
     */
    public static boolean isAppInstalled(Context context, String packagename) {
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> pinfo = pm.getInstalledPackages(0);
        List<String> pName = new ArrayList<String>();
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                pName.add(pn);
            }
        }
        return pName.contains(packagename);
    }

    /**
     * The ids listed here match those the binder wires up. The account rows (binding, user info,
     * password change) call loginTips and return when the stored login type is LT_NoLogin. Cases
     * that open a screen set intent and break to the shared startActivity; all other cases return,
     * and an unknown id does nothing.
     */
    @OnClick({R.id.setting_wodeziliao, R.id.setting_zhanghaobangding, R.id.login_out
            , R.id.layout_about, R.id.layout_checkupdate
            , R.id.btn_toolbar_back, R.id.layout_mofify_pw, R.id.layout_language
            , R.id.setting_scale_level_content, R.id.layout_personal_info})
    public void onClick(View view) {
        Intent intent;
        // Read once per click. It uses the same key and comparison as isLoggedIn, so both checks
        // agree on the login state.
        String loginType = mmkv.decodeString("LOGIN_TYPE", "");
        switch (view.getId()) {
            case R.id.layout_about:
                intent = new Intent(this, AboutActivity.class);
                break;

            case R.id.setting_zhanghaobangding:
                if (loginType.equals(LoginType.LT_NoLogin.toString())) {
                    loginTips();
                    return;
                }

                intent = new Intent(this, BindingActivity.class);
                break;

            case R.id.setting_wodeziliao:
                if (loginType.equals(LoginType.LT_NoLogin.toString())) {
                    loginTips();
                    return;
                }

                intent = new Intent(this, UserInfoActivity.class);
                break;

            case R.id.layout_checkupdate:
                checkUpdate();
                return;

            case R.id.login_out:
                Log.d("SettingActivity", "onClick: 当前是否已登录：" + isLoggedIn());
                // One button serves both ways. When logged in it starts the server logout and
                // returns; otherwise it falls through and opens the login screen. onResume sets
                // the label to match.
                if (isLoggedIn()) {
                    logout();
                    return;
                }

                intent = new Intent(this, LoginActivity.class);
                break;

            case R.id.btn_toolbar_back:
                finish();
                return;

            case R.id.layout_mofify_pw:
                if (loginType.equals(LoginType.LT_NoLogin.toString())) {
                    loginTips();
                    return;
                }

                intent = new Intent(this, ChangePassActivity.class);
                break;

            case R.id.layout_language:
                showLanguageDialog();
                return;

            case R.id.layout_personal_info:
                intent = new Intent(this, PersonalInfoActivity.class);
                break;

            default:
                return;
        }

        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Binding must come before initView and initSwitches, because both use the bound fields.
        ButterKnife.bind(this);

        initView();
        initSwitches();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs every time the screen comes back, so the label reflects a login or logout done on
        // another screen.
        if (isLoggedIn()) {
            loginout.setText(getString(R.string.logout));
        } else {
            loginout.setText(getString(R.string.log_in));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    private void initView() {
        setTitle(getString(R.string.user_setting));

        // With the "" default, any value other than "en", a missing key included, shows Chinese
        // and index 0.
        language = mmkv.decodeString("language", "");

        if (language != null) {
            if (language.equals("en")) {
                languageIndex = 1;
                tvLanguageSet.setText(R.string.English);
            } else {
                languageIndex = 0;
                tvLanguageSet.setText(R.string.Chinese);
            }
        }

        // 初始化scale SPINNER并监听事件
        for (int i = 10; i < 18; i++) {
            scaleLevels.add(Integer.toString(i));
        }

        // Uses the same row layout for the closed spinner and its drop-down entries.
        levelAdapter = new ArrayAdapter<>(this, R.layout.setting_scale_level, scaleLevels);
        levelAdapter.setDropDownViewResource(R.layout.setting_scale_level);

        scaleLevelSpinner.setAdapter(levelAdapter);

        scaleLevelSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stores the level text, not the position. For example, position 3 stores "13".
                StringCache.saveString("map_default_scale_level", scaleLevels.get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Restores the saved level. If FileSizeFormatter.isNotEmpty accepts the saved value, its
        // index is used: "15" gives 5, and a value outside "10" to "17" gives -1, which falls back
        // to 0 ("10"). With nothing saved, the default is "17", index 7.
        String lastScaleLevel = StringCache.loadString("map_default_scale_level");
        int position;
        if (FileSizeFormatter.isNotEmpty(lastScaleLevel)) {
            position = scaleLevels.indexOf(lastScaleLevel);
            Log.d("SettingActivity", "position11 : " + position);
            if (position < 0) {
                position = 0;
            }
        }
        else {
            position = scaleLevels.indexOf("17");
            Log.d("SettingActivity", "position22 : " + position);
        }

        scaleLevelSpinner.setSelection(position);
    }

    /**
     * Builds a new dialog on each call, with languageIndex pre-checked. Tapping an item switches
     * at once with no confirm step, while cancel only closes. The dialog is kept in languageDialog
     * so switchLanguage can dismiss it.
     */
    private void showLanguageDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.language_set));

        builder.setSingleChoiceItems(languageNames, languageIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Log.i("SettingActivity", "onClick: " + languageNames[which]);
                switchLanguage(which);
            }
        });

        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        languageDialog = builder.create();
        languageDialog.show();
    }

    /**
     * Stores the short code "zh" or "en" under "language", which initView and checkUpdate read
     * back, but passes the name "Chinese" or "English" to LocaleUtils. Any index other than 0
     * counts as English. The activity finishes and MainActivity2 starts with NEW_TASK and
     * CLEAR_TASK, so the old back stack is dropped and the app restarts from the main screen.
     */
    private void switchLanguage(int index) {
        String language;

        if (index == 0) {
            mmkv.encode("language", "zh");
            language = "Chinese";
        } else {
            mmkv.encode("language","en");
            language = "English";
        }

        // languageDialog is set at this point, because this method is only reached from that
        // dialog's item listener.
        languageDialog.dismiss();

        LocaleUtils.updateLocale(this, LocaleUtils.getLocale(), language);
        finish();

        Intent intent = new Intent(this, MainActivity2.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * The texts come from the stored language, not from resources: "en" or "English" selects
     * English, and anything else selects Chinese. The version request is asynchronous, and the
     * dialog is built only in its success handler.
     */
    private void checkUpdate() {
        final String TITLE, INFO, NEWEST, CANCEL, GOTO, SURE;
        String language = mmkv.decodeString("language", "");

        if(language.equals("en") || language.equals("English")) {
            TITLE = "Attention";
            INFO = "has new version:";
            NEWEST = "This is the latest version!";
            CANCEL = "Cancel";
            GOTO = "Go update";
            SURE = "Sure";
        } else {
            TITLE = "注意";
            INFO = "有新版本：";
            NEWEST = "已是最新版本！";
            CANCEL = "取消";
            GOTO = "前往更新";
            SURE = "确定";
        }
        ApiClient.checkVersion(MyApplication.getContext(), new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                ToastHelper.show(MyApplication.getContext(), getString(R.string.common_net_err));
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                try {
                    Log.d("SettingActivity", "checkupdate : " + response.toString());

                    // Any other status does nothing. A missing key or a wrong type throws
                    // JSONException, which the catch below only prints.
                    if (response.getInt("status") == 1) {
                        JSONObject data = response.getJSONObject("data");
                        String versionName = data.getString("version");

                        // Reused across checks, so each later check reconfigures the same dialog
                        // through its chained setters.
                        if (updateDialog == null) {
                            updateDialog = new TwoButtonDialog(SettingActivity.this);
                        }

                        // The same dialog shows "latest version" when isNewVersion is false, and
                        // otherwise offers to go to the update.
                        if (!StringUtils.isNewVersion(versionName)) {
                            // The server's version is not newer, so only a confirm button is
                            // shown; both buttons just dismiss. setDialogCancelable(false) means a
                            // button is the way to close it.
                            updateDialog.setTitleText(TITLE)
                                    .setPositiveText(SURE)
                                    .setNegativeText(CANCEL)
                                    .setDialogCancelable(false)
                                    .setButtonListener(new TwoButtonDialog.ButtonListener() {
                                        @Override
                                        public void onNegativeClick() {
                                            updateDialog.dismiss();
                                        }
                                        @Override
                                        public void onPositiveClick() {
                                            updateDialog.dismiss();
                                            }

                                    })
                                    .setMessageText(NEWEST)// 设置message内容
                                    .show();
                        } else {
                            // A newer version exists. The positive button runs gotoUpdate before
                            // dismissing, and the message is INFO followed by the server's version
                            // string.
                            updateDialog.setTitleText(TITLE)
                                    .setPositiveText(GOTO)
                                    .setNegativeText(CANCEL)
                                    .setDialogCancelable(false)
                                    .setButtonListener(new TwoButtonDialog.ButtonListener() {
                                        @Override
                                        public void onNegativeClick() {
                                            updateDialog.dismiss();
                                        }

                                        @Override
                                        public void onPositiveClick() {
                                            gotoUpdate();
                                            updateDialog.dismiss();
                                        }
                                    })
                                    .setMessageText(INFO + versionName)// 设置message内容
                                    .show();// 显示对话框
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Prefers a specific market app when it is installed and opens this package's page there.
     * Otherwise it opens the download web page with ACTION_VIEW in whatever app handles it.
     */
    private void gotoUpdate() {
        Log.d("SettingActivity", "gotoUpdate");
        if (isAppInstalled(this, "com.tencent.android.qqdownloader")) {
            Log.d("SettingActivity", "gotoUpdate yingyongbao");
            openMarket(getApplicationContext(), "com.example.cugxy.vegetationresearch2", "com.tencent.android.qqdownloader");
        } else {
            // 软件下载地址
            String url = "https://sj.qq.com/myapp/detail.htm?apkName=com.example.cugxy.vegetationresearch2";
            Log.d("SettingActivity", "gotoUpdate ACTION_VIEW");
            Uri uri = Uri.parse(url);
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(it);
        }
    }

    private void initSwitches() {
        // Without user info nothing is set up. The switches keep their layout state and get no
        // listeners, so toggling them saves nothing.
        if (((MyApplication) getApplication()).getUserInfo() == null) {
            return;
        }

        // Photo stitching and custom groups default to on. Only a stored "0" unchecks them, so a
        // missing key ("") leaves them checked.
        String currentStitchImage = mmkv.decodeString("save_photo", "");
        if (currentStitchImage == null || !currentStitchImage.equals("0")) {
            // 这里将默认设置为 1。
            stitchImage.setChecked(true);
        } else {
            stitchImage.setChecked(false);
        }

        // The isPressed check separates a user's tap from setChecked calls made in code, so only a
        // real toggle writes "1" or "0". The same guard appears in each listener below.
        stitchImage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                HashMap<String, String> map = new HashMap<>();
                Log.d("SettingActivity", "onCheckedChanged: " + isChecked);
                //只有人为操作按键才保存设置
                if (buttonView.isPressed()) {
                    Log.d("SettingActivity", "onCheckedChanged: ----press:" + buttonView.isPressed());
                    if (isChecked) {
                        mmkv.encode("save_photo", "1");
                    } else {
                        mmkv.encode("save_photo", "0");
                    }
                }
            }
        });

        String currentCustomGroups = mmkv.decodeString("custom_groups", "");
        if (currentCustomGroups == null || !currentCustomGroups.equals("0")) {
            switchCustomGroups.setChecked(true);
        } else {
            switchCustomGroups.setChecked(false);
        }

        switchCustomGroups.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                HashMap<String, String> map = new HashMap<>();
                //只有人为操作按键才保存设置
                if (compoundButton.isPressed()) {
                    if (b) {
                        mmkv.encode("custom_groups", "1");
                    } else {
                        mmkv.encode("custom_groups", "0");
                    }
                }
            }
        });

        // Unlike the two switches above, this one defaults to off: only a stored "1" checks it.
        String currentSaveLocal = mmkv.decodeString("save_point_local", "");
        if (currentSaveLocal != null && currentSaveLocal.equals("1")) {
            switchSaveLocal.setChecked(true);
        } else {
            switchSaveLocal.setChecked(false);
        }

        switchSaveLocal.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                HashMap<String, String> map = new HashMap<>();
                //只有人为操作按键才保存设置
                if (compoundButton.isPressed()) {
                    if (b) {
                        mmkv.encode("save_point_local", "1");
                    } else {
                        mmkv.encode("save_point_local", "0");
                    }
                }
            }
        });

        // A boolean key that defaults to true. The switch is unchecked only when false is stored;
        // otherwise it keeps its layout state.
        boolean isShowLocal = mmkv.decodeBool("is_show_local_on_map", true);
        if (!isShowLocal) {
            switchShowLocalOnMap.setChecked(false);
        }

        switchShowLocalOnMap.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        if (compoundButton.isPressed()) {
                            if (b) {
                                mmkv.encode("is_show_local_on_map", true);
                            } else {
                                mmkv.encode("is_show_local_on_map", false);
                            }
                        }
                    }
                });
    }

    /**
     * Counts any stored login type other than LT_NoLogin's string as logged in.
     */
    private boolean isLoggedIn() {
        String strLoginType = mmkv.decodeString("LOGIN_TYPE", "");
        return !strLoginType.equals(LoginType.LT_NoLogin.toString());
    }

    /**
     * Local state is cleared only after the server answers with status 1. For the LT_QQ login
     * type, the application's third-party session is also logged out. Then the user is set to
     * null, the login type is set to LT_NoLogin both in the application and under "LOGIN_TYPE",
     * and the login screen opens in a fresh task. Status -1 shows an unknown-error toast, and any
     * other status does nothing.
     */
    private void logout() {
        ApiClient.logout(MyApplication.getContext(), new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                Log.d("SettingActivity", "onFailure: " + statusCode);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                ToastHelper.show(MyApplication.getContext(), getString(R.string.common_net_err));
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                try {
                    int status = response.getInt("status");
                    // Read but not used. If the key is missing, getString throws and the logout
                    // result is dropped by the catch below.
                    String msg = response.getString("msg");

                    if (status == -1) {
                        ToastHelper.show(MyApplication.getContext(), getString(R.string.common_unknown_err));
                    } else if (status == 1) {
                        MyApplication app = (MyApplication) getApplication();
                        if (app.getLoginType() == LoginType.LT_QQ) {
                            app.getTencent().logout(MyApplication.getContext());
                        }

                        app.setUser((User) null);
                        app.setLoginType(LoginType.LT_NoLogin);
                        mmkv.encode("LOGIN_TYPE", LoginType.LT_NoLogin.toString());

                        Intent intent = new Intent(SettingActivity.this, LoginActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
