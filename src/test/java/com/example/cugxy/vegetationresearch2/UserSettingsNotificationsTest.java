/*
 * Exercises the user centre, the settings screen and the notification list in Robolectric, mostly
 * against the test server whose URL the base class supplies. Tests set the state the screens read
 * before opening them: signIn places a user in the application and a login type in MMKV, and the
 * settings tests preload MMKV or StringCache values. Each screen is built fresh with openSettings
 * or buildActivity, then checked through views, stored values, dialogs, toasts and the next
 * started intent. Network failures are produced by pointing HttpClientUtil.baseUrl at a port that
 * refuses connections, or at server paths whose answers differ from what a screen expects.
 */
package com.example.cugxy.vegetationresearch2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.util.HttpClientUtil;
import app.util.StringCache;

import com.example.cugxy.vegetationresearch2.activity.login.LoginActivity;
import com.example.cugxy.vegetationresearch2.activity.main.MainActivity2;
import com.example.cugxy.vegetationresearch2.activity.notification.NotificationActivity;
import com.example.cugxy.vegetationresearch2.activity.notification.NotificationDetailActivity;
import com.example.cugxy.vegetationresearch2.activity.record.LocalRecordActivity;
import com.example.cugxy.vegetationresearch2.activity.setting.AboutActivity;
import com.example.cugxy.vegetationresearch2.activity.setting.BindingActivity;
import com.example.cugxy.vegetationresearch2.activity.setting.ChangePassActivity;
import com.example.cugxy.vegetationresearch2.activity.setting.PersonalInfoActivity;
import com.example.cugxy.vegetationresearch2.activity.setting.SettingActivity;
import com.example.cugxy.vegetationresearch2.activity.setting.UserActivity;
import com.example.cugxy.vegetationresearch2.activity.setting.UserInfoActivity;
import com.example.cugxy.vegetationresearch2.base.LoginType;
import com.example.cugxy.vegetationresearch2.base.MyApplication;
import com.example.cugxy.vegetationresearch2.logic.entity.User;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

/** Jobs 23-25: user centre, settings and notifications against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UserSettingsNotificationsTest extends AppTestBase {

    /**
     * Class name compared with the value returned by waitForStarted.
     */
    private static final String LOGIN = LoginActivity.class.getName();
    private final MMKV kv = MMKV.defaultMMKV();

    /**
     * Puts the user only into the application in memory, not into storage, and stores the login
     * type that the settings screen checks.
     */
    private void signIn(String loginType) {
        User user = new User();
        user.setmUserId("u1001");
        user.setmUserName("tester");
        app.setUser(user);
        kv.encode("LOGIN_TYPE", loginType);
    }

    private static SettingActivity openSettings() {
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** A press by the user: the switch is pressed while it toggles. */
    private static Switch press(Switch view) {
        view.setPressed(true);
        view.performClick();
        view.setPressed(false);
        return view;
    }

    @Test
    public void userCentreOpensFromTheMapAndLeadsOn() {
        signIn("LT_User");
        MainActivity2 main = Robolectric.buildActivity(MainActivity2.class).setup().get();
        click(main, R.id.btn_user);
        assertEquals(UserActivity.class.getName(), waitForStarted(main));

        UserActivity user = Robolectric.buildActivity(UserActivity.class).setup().get();
        assertEquals("tester", text(user.findViewById(R.id.user_name)));
        click(user, R.id.user_setting);
        assertEquals(SettingActivity.class.getName(), waitForStarted(user));
        click(user, R.id.user_local_record);
        assertEquals(LocalRecordActivity.class.getName(), waitForStarted(user));
        click(user, R.id.user_notification);
        assertEquals(NotificationActivity.class.getName(), waitForStarted(user));
        click(user, R.id.btn_back);
        assertTrue(user.isFinishing());
    }

    @Test
    public void switchesStartFromTheStoredValuesAndStoreOnlyPresses() {
        signIn("LT_User");
        kv.encode("save_photo", "0");
        kv.encode("is_show_local_on_map", false);
        SettingActivity settings = openSettings();
        Switch photo = settings.findViewById(R.id.switch_image);
        Switch groups = settings.findViewById(R.id.switch_custom_groups);
        Switch local = settings.findViewById(R.id.user_save_point_local);
        Switch onMap = settings.findViewById(R.id.switch_show_local_on_map);
        // Start states: photo saving is off from the stored "0", custom groups is on with nothing
        // stored, and the map switch is off from the stored false.
        assertFalse(photo.isChecked());
        assertTrue(groups.isChecked());
        assertFalse(local.isChecked());
        assertFalse(onMap.isChecked());

        // Set without a press: the switch changes but no value is written.
        local.setChecked(true);
        assertFalse(kv.contains("save_point_local"));
        press(photo);
        press(groups);
        press(local);
        press(onMap);
        // Each press toggles and stores its switch: photo goes from off to "1", groups from on to
        // "0", local from its set on to "0", and the map switch from off to true.
        assertEquals("1", kv.decodeString("save_photo", ""));
        assertEquals("0", kv.decodeString("custom_groups", ""));
        assertEquals("0", kv.decodeString("save_point_local", ""));
        assertTrue(kv.decodeBool("is_show_local_on_map", false));

        // Without a user: layout defaults, nothing stored.
        app.setUser(null);
        SettingActivity noUser = openSettings();
        assertFalse(((Switch) noUser.findViewById(R.id.switch_image)).isChecked());
        assertTrue(((Switch) noUser.findViewById(R.id.switch_show_local_on_map)).isChecked());
        assertTrue(press(noUser.findViewById(R.id.switch_custom_groups)).isChecked());
        assertEquals("0", kv.decodeString("custom_groups", ""));
    }

    @Test
    public void scaleLevelStartsAtTheStoredLevelAndStoresTheChosenOne() {
        // Nothing stored shows 17; a stored 20 shows 10, and a stored 12 shows 12.
        assertEquals("17", openSettings().scaleLevelSpinner.getSelectedItem());
        StringCache.saveString("map_default_scale_level", "20");
        assertEquals("10", openSettings().scaleLevelSpinner.getSelectedItem());
        StringCache.saveString("map_default_scale_level", "12");
        SettingActivity settings = openSettings();
        assertEquals("12", settings.scaleLevelSpinner.getSelectedItem());

        // Position 4 stores "14"; the write happens after the selection event, so the test waits
        // for it.
        settings.scaleLevelSpinner.setSelection(4);
        waitUntil(() -> "14".equals(StringCache.loadString("map_default_scale_level")));
    }

    /**
     * Picks language entry index from the settings dialog; it must close the dialog, finish the
     * screen and restart the map with both task flags set.
     */
    private SettingActivity chooseLanguage(int index) {
        SettingActivity settings = openSettings();
        click(settings, R.id.layout_language);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, index, index);
        idle();
        assertFalse(dialog.isShowing());
        assertTrue(settings.isFinishing());
        Intent map = shadowOf(settings).getNextStartedActivity();
        assertEquals(MainActivity2.class.getName(), map.getComponent().getClassName());
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        // Masking with both flags checks that each one is set while ignoring any other flags on
        // the intent.
        assertEquals(flags, map.getFlags() & flags);
        return settings;
    }

    @Test
    public void languageDialogStoresTheCodeAppliesTheLocaleAndRestartsTheMap() {
        // The label before any choice; entry 1 then stores "en" and applies English, and entry 0
        // stores "zh" and applies simplified Chinese.
        assertEquals("中文", text(openSettings().findViewById(R.id.tv_language_set)));
        chooseLanguage(1);
        assertEquals("en", kv.decodeString("language", ""));
        assertEquals(Locale.ENGLISH, app.getResources().getConfiguration().getLocales().get(0));

        assertEquals("English", text(openSettings().findViewById(R.id.tv_language_set)));
        chooseLanguage(0);
        assertEquals("zh", kv.decodeString("language", ""));
        assertEquals(Locale.SIMPLIFIED_CHINESE, app.getResources().getConfiguration().getLocales().get(0));
    }

    /**
     * Clearing the shadow's dialog record lets the wait stop only once the server's answer opens a
     * new dialog.
     */
    private Dialog checkUpdate(SettingActivity settings) {
        ShadowDialog.reset();
        click(settings, R.id.layout_checkupdate);
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void updateCheckComparesTheServersVersionWithTheAppsOwn() {
        // The installed version matches the server's, so the dialog shows the up-to-date message
        // and its button only closes it.
        Dialog latest = checkUpdate(openSettings());
        assertEquals("已是最新版本！", text(latest.findViewById(R.id.message)));
        latest.findViewById(R.id.positive).performClick();
        assertFalse(latest.isShowing());

        // An older installed version, in English.
        kv.encode("language", "en");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9.0";
        SettingActivity settings = openSettings();
        Dialog offer = checkUpdate(settings);
        assertEquals("has new version:1.0.0", text(offer.findViewById(R.id.message)));
        assertEquals("Go update", text(offer.findViewById(R.id.positive)));
        offer.findViewById(R.id.positive).performClick();
        // With no store app installed, the button opens a web page for this package.
        Intent page = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://sj.qq.com/myapp/detail.htm?apkName=" + app.getPackageName(), page.getDataString());

        // With the store app installed, its page opens in it.
        PackageInfo store = new PackageInfo();
        store.packageName = "com.tencent.android.qqdownloader";
        shadowOf(app.getPackageManager()).installPackage(store);
        checkUpdate(settings).findViewById(R.id.positive).performClick();
        // This intent is read from the application, not the activity, because the market link is
        // started there.
        Intent market = shadowOf(app).getNextStartedActivity();
        assertEquals("market://details?id=" + app.getPackageName(), market.getDataString());
        assertEquals(store.packageName, market.getPackage());
    }

    @Test
    public void logoutThroughTheServerThenTheButtonLogsIn() {
        // A signed-in user makes the row read logout; logging out goes through the server, clears
        // the user and sets LT_NoLogin.
        signIn("LT_User");
        SettingActivity settings = openSettings();
        assertEquals(app.getString(R.string.logout), text(settings.loginout));
        click(settings, R.id.login_out);
        assertEquals(LOGIN, waitForStarted(settings));
        assertNull(app.getUserInfo());
        assertEquals(LoginType.LT_NoLogin, app.getLoginType());

        // A new settings screen reads the logged-out state, so the same row reads log in and opens
        // the login screen directly.
        SettingActivity again = openSettings();
        assertEquals(app.getString(R.string.log_in), text(again.loginout));
        click(again, R.id.login_out);
        assertEquals(LOGIN, waitForStarted(again));
    }

    @Test
    public void failedLogoutOrUpdateCheckShowsTheNetworkErrorAndKeepsTheUser() {
        signIn("LT_User");
        SettingActivity settings = openSettings();
        // Port 1 is expected to refuse the connection, so logout fails with the network-error
        // toast and leaves the user and login type as they were.
        HttpClientUtil.baseUrl = "http://127.0.0.1:1";
        click(settings, R.id.login_out);
        assertEquals(app.getString(R.string.common_net_err), waitForToast());
        assertNotNull(app.getUserInfo());
        assertEquals("LT_User", kv.decodeString("LOGIN_TYPE", ""));

        ShadowToast.reset();
        // The update check uses the same unreachable base URL and shows the same toast.
        click(settings, R.id.layout_checkupdate);
        assertEquals(app.getString(R.string.common_net_err), waitForToast());
    }

    @Test
    public void accountRowsNeedALoginTheOtherRowsOpenTheirScreens() {
        kv.encode("LOGIN_TYPE", "LT_NoLogin");
        SettingActivity settings = openSettings();
        // The binding, profile and change-password rows, in the order matching screens below.
        int[] rows = {R.id.setting_zhanghaobangding, R.id.setting_wodeziliao, R.id.layout_mofify_pw};
        for (int row : rows) {
            click(settings, row);
            // Without a login, each account row shows a confirm dialog and starts nothing until
            // its OK button opens the login screen.
            Dialog tips = ShadowDialog.getLatestDialog();
            assertEquals(app.getString(R.string.need_login), text(tips.findViewById(R.id.tv_confirm_message)));
            assertNull(shadowOf(settings).getNextStartedActivity());
            tips.findViewById(R.id.btn_confirm_ok).performClick();
            assertEquals(LOGIN, waitForStarted(settings));
        }
        // The about and personal-information rows need no login.
        click(settings, R.id.layout_about);
        assertEquals(AboutActivity.class.getName(), waitForStarted(settings));
        click(settings, R.id.layout_personal_info);
        assertEquals(PersonalInfoActivity.class.getName(), waitForStarted(settings));

        // The same screen reads the login type at each tap, so after LT_User is stored the account
        // rows open their own screens in order.
        kv.encode("LOGIN_TYPE", "LT_User");
        String[] screens = {BindingActivity.class.getName(), UserInfoActivity.class.getName(),
                ChangePassActivity.class.getName()};
        for (int i = 0; i < rows.length; i++) {
            click(settings, rows[i]);
            assertEquals(screens[i], waitForStarted(settings));
        }
        click(settings, R.id.btn_toolbar_back);
        assertTrue(settings.isFinishing());
    }

    @Test
    public void notificationsAreFetchedListedAndOpenTheirDetail() {
        NotificationActivity screen = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.list_view);
        // The list fills after the server answers, with two notifications.
        waitUntil(() -> list.getCount() == 2);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("系统维护通知", text(row.findViewById(R.id.notification_itemview_title)));
        assertEquals("2026-12-01 09:00:00", text(row.findViewById(R.id.notification_itemview_time)));
        // The fetched list is also cached in StringCache under notification_list.
        assertTrue(StringCache.loadString("notification_list").contains("野外调查注意事项"));

        // The row click's intent carries what the detail screen shows, so building the detail
        // activity from it tests that hand-off.
        list.performItemClick(row, 0, 0);
        Intent intent = shadowOf(screen).getNextStartedActivity();
        NotificationDetailActivity detail =
                Robolectric.buildActivity(NotificationDetailActivity.class, intent).setup().get();
        assertEquals("系统维护通知", text(detail.findViewById(R.id.notification_detail_title)));
        assertEquals("2026-12-01 09:00:00", text(detail.findViewById(R.id.notification_detail_time)));
        assertTrue(text(detail.findViewById(R.id.notification_detail_content)).startsWith("服务器将于"));
        assertEquals("管理员", text(detail.findViewById(R.id.notification_detail_sender)));
        click(detail, R.id.btn_toolbar_back);
        assertTrue(detail.isFinishing());
    }

    @Test
    public void eachResumeFetchesAgainAndABadAnswerKeepsTheList() {
        ActivityController<NotificationActivity> controller =
                Robolectric.buildActivity(NotificationActivity.class).setup();
        ListView list = controller.get().findViewById(R.id.list_view);
        waitUntil(() -> list.getCount() == 2);

        // The server's status-0 answer (here: its answer for an unknown share) shows its msg.
        HttpClientUtil.baseUrl = server.url() + "/share?id=none&x=";
        // Pausing and resuming triggers a new fetch; the msg is shown as a toast and the two
        // listed items remain.
        controller.pause().resume();
        assertEquals("分享不存在或已失效", waitForToast());
        assertEquals(2, list.getCount());

        // Status 1 without data.list, then no answer at all.
        for (String base : new String[]{server.url() + "/version?x=", "http://127.0.0.1:1"}) {
            HttpClientUtil.baseUrl = base;
            boolean[] done = {false};
            // Each finished request on the shared queue sets the flag, so the wait ends once the
            // fetch has completed with either outcome.
            MyApplication.getRequestQueue().addRequestFinishedListener(request -> done[0] = true);
            controller.pause().resume();
            waitUntil(() -> done[0]);
            assertEquals(2, list.getCount());
        }
    }
}
