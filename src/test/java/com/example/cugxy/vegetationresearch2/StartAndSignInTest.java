/*
 * Drives app start-up, the launcher's guide pages, the later-run automatic login, the login screen
 * and account login in Robolectric, checking each outcome by the activity class name that
 * waitForStarted returns or by stored MMKV values and toasts. The helpers laterRun, saveUser and
 * launch set the state a later start reads and then run the launcher, so tests call them in that
 * order before asserting. Failure paths point HttpClientUtil.baseUrl at a local HttpServer built
 * by answering, or at a port where the connection is expected to be refused.
 */
package com.example.cugxy.vegetationresearch2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.init.MmkvInit;
import app.util.HttpClientUtil;

import com.example.cugxy.vegetationresearch2.activity.login.LauncherActivity;
import com.example.cugxy.vegetationresearch2.activity.login.LoginActivity;
import com.example.cugxy.vegetationresearch2.activity.login.LoginUseAccountActivity;
import com.example.cugxy.vegetationresearch2.activity.login.LoginUsePhoneActivity;
import com.example.cugxy.vegetationresearch2.activity.main.MainActivity2;
import com.example.cugxy.vegetationresearch2.activity.setting.ForgetPassPhone;
import com.example.cugxy.vegetationresearch2.activity.setting.PrivacyPolicyActivity;
import com.example.cugxy.vegetationresearch2.base.CrashHandler;
import com.example.cugxy.vegetationresearch2.logic.entity.User;
import com.loopj.android.http.TextHttpResponseHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.tencent.mmkv.MMKV;

import cz.msebera.android.httpclient.Header;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/** Jobs 1-5: start, launcher, login screen and account login against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StartAndSignInTest extends AppTestBase {

    /**
     * Expected class names, compared with the string waitForStarted returns.
     */
    private static final String MAIN = MainActivity2.class.getName();
    private static final String LOGIN = LoginActivity.class.getName();

    /**
     * Marks the first start as done, so the launcher skips the guide and goes into its login
     * check.
     */
    private void laterRun() {
        app.getSharedPreferences("SHARE_APP_TAG", Context.MODE_PRIVATE).edit()
                .putBoolean("FIRSTStart", false).commit();
    }

    /**
     * Stores a user locally; save() must succeed, or the launch that follows would run without a
     * saved user.
     */
    private void saveUser(String id, String password) {
        User user = new User();
        user.setmUserId(id);
        user.setmPassword(password);
        assertTrue(user.save());
    }

    /**
     * Builds and fully starts a new LauncherActivity, then returns the class name of the activity
     * it goes on to.
     */
    private String launch() {
        return waitForStarted(Robolectric.buildActivity(LauncherActivity.class).setup().get());
    }

    @Test
    public void appStartSetsDefaultsMovesOldPreferencesAndInstallsCrashHandler() {
        // These defaults are read without any set-up in the test, so they must have been written
        // when the application was created.
        MMKV kv = MMKV.defaultMMKV();
        assertEquals("1", kv.decodeString("superimpose_poi", ""));
        assertEquals("1", kv.decodeString("save_photo", ""));
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);

        // An older setting left in the plain "sp" SharedPreferences file should be copied into
        // MMKV when initMmkv runs again.
        SharedPreferences sp = app.getSharedPreferences("sp", Context.MODE_PRIVATE);
        sp.edit().putString("language", "en").commit();
        MmkvInit.initMmkv(app);
        assertEquals("en", MMKV.defaultMMKV().decodeString("language", ""));
        // The old file is emptied after the move, so a second run of initMmkv has nothing left to
        // copy.
        assertTrue(sp.getAll().isEmpty());
    }

    /** Answers every request with the status and body given, as an error page would. */
    private static HttpServer answering(HttpServer http, int status, String... body) {
        // body[0] is read on each request, so a caller that keeps the array can change later
        // answers; the status stays fixed.
        http.createContext("/", ex -> {
            byte[] bytes = body[0].getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(status, bytes.length);
            ex.getResponseBody().write(bytes);
            ex.close();
        });
        http.start();
        return http;
    }

    @Test
    public void httpsRefusesAServerWhoseCertificateNamesAnotherHost() throws Exception {
        // The server's key and certificate come from a PKCS12 test resource whose certificate is
        // for a different host name.
        KeyStore keys = KeyStore.getInstance("PKCS12");
        keys.load(getClass().getResourceAsStream("/other-host.p12"), "changeit".toCharArray());
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        // A null trust manager and random source select the JSSE defaults; only the server's own
        // key is configured.
        ssl.init(kmf.getKeyManagers(), null, null);
        // Port 0 lets the system choose a free port, read back below through getAddress().
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        answering(https, 200, "{\"status\":1}");
        try {
            // One-element array so the anonymous handler can record the result for the waiting
            // test thread.
            String[] outcome = new String[1];
            HttpClientUtil.getRaw(app, "https://127.0.0.1:" + https.getAddress().getPort() + "/", null,
                    new TextHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String body) {
                            outcome[0] = "answered";
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String body, Throwable error) {
                            // The error's string form is kept so the assertion can look for "SSL"
                            // and print it if it fails.
                            outcome[0] = String.valueOf(error);
                        }
                    });
            // The request completes asynchronously, so the test waits until either callback has
            // run.
            waitUntil(() -> outcome[0] != null);
            assertTrue(outcome[0], outcome[0].contains("SSL"));
        } finally {
            // Stop with no delay, even if an assertion failed, so the port is released.
            https.stop(0);
        }
    }

    @Test
    public void firstRunShowsTheGuideOnceThenContinues() {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        ViewPager pager = launcher.findViewById(R.id.viewPager);
        // The guide has four pages; index 0 shows the first image.
        assertEquals(4, pager.getAdapter().getCount());
        ImageView first = (ImageView) pager.getAdapter().instantiateItem(pager, 0);
        assertEquals(R.mipmap.start_1, shadowOf(first.getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, launcher.mJumpBtn.getVisibility());
        // The first-start flag is already cleared while the guide is showing, before the user
        // leaves it.
        assertFalse(app.getSharedPreferences("SHARE_APP_TAG", Context.MODE_PRIVATE)
                .getBoolean("FIRSTStart", true));

        launcher.mJumpBtn.performClick();
        assertEquals(LOGIN, waitForStarted(launcher));

        // The next start skips the guide.
        LauncherActivity again = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        assertEquals(View.GONE, again.mJumpBtn.getVisibility());
    }

    @Test
    public void swipingOntoTheLastGuidePageStartsUpOnce() {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        ViewPager pager = launcher.findViewById(R.id.viewPager);
        // Jump straight to the last page (index 3) without animation.
        pager.setCurrentItem(3, false);
        pager.beginFakeDrag();
        // A negative drag pulls the last page toward a next page that does not exist, which the
        // launcher treats as leaving the guide.
        pager.fakeDragBy(-40);
        pager.endFakeDrag();
        assertEquals(LOGIN, waitForStarted(launcher));
        idle();
        // waitForStarted has already taken the login intent, so a null here shows the swipe
        // started only one activity.
        assertNull(shadowOf(launcher).getNextStartedActivity());
    }

    @Test
    public void englishGuidePagesWhenTheStoredLanguageIsEnglish() {
        // With "en" stored, the guide uses the English images; index 3 is the last of the four
        // pages.
        MMKV.defaultMMKV().encode("language", "en");
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        ViewPager pager = launcher.findViewById(R.id.viewPager);
        ImageView last = (ImageView) pager.getAdapter().instantiateItem(pager, 3);
        assertEquals(R.mipmap.start_4_en, shadowOf(last.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void laterRunLogsInAgainThroughTheServer() {
        laterRun();
        saveUser("tester", "123456");
        assertEquals(MAIN, launch());
        // The id is the one from the server's login answer, not the saved account name "tester".
        assertEquals("u1001", app.getUserInfo().getmUserId());
    }

    @Test
    public void laterRunGoesToLoginForAWrongPasswordOrSkippedLogin() {
        laterRun();
        saveUser("tester", "wrong");
        assertEquals(LOGIN, launch());

        // Even with a saved user, the stored LT_NoLogin login type sends the launcher to the login
        // screen.
        MMKV.defaultMMKV().encode("LOGIN_TYPE", "LT_NoLogin");
        assertEquals(LOGIN, launch());
    }

    @Test
    public void laterRunGoesToLoginWhenTheLoginRequestFails() throws Exception {
        laterRun();
        saveUser("tester", "123456");
        // Kept as an array and passed whole to answering, so changing body[0] later changes what
        // the server returns.
        String[] body = {"Bad Gateway"};
        HttpServer failing = answering(HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0), 502, body);
        try {
            // Every request from the app now reaches the local server, which answers 502.
            HttpClientUtil.baseUrl = "http://127.0.0.1:" + failing.getAddress().getPort();
            assertEquals(LOGIN, launch());
            // The open-id login type makes the next launch try the open-id login request instead
            // of the saved account.
            MMKV.defaultMMKV().encode("LOGIN_TYPE", "qq");
            MMKV.defaultMMKV().encode("LOGIN_OPEN_ID", "qq-openid-0001");
            assertEquals(LOGIN, launch());
            // The status stays 502; only the body changes, to a JSON answer with status -1, which
            // must also end at login.
            body[0] = "{\"status\":-1}";
            assertEquals(LOGIN, launch());
        } finally {
            // Stopped with no delay, even if an assertion failed, so the port is released.
            failing.stop(0);
        }
    }

    @Test
    public void laterRunLogsInWithTheSavedOpenId() {
        laterRun();
        MMKV.defaultMMKV().encode("LOGIN_TYPE", "qq");
        MMKV.defaultMMKV().encode("LOGIN_OPEN_ID", "qq-openid-0001");
        assertEquals(MAIN, launch());
        // The open-id login must leave a user in the application before the map opens.
        assertTrue(app.getUserInfo() != null);
    }

    @Test
    public void offlineLaterRunOpensTheMapOnlyForASavedUser() {
        laterRun();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see no connection, so the launcher cannot ask the
        // server.
        shadowOf(cm).setActiveNetworkInfo(null);
        // Offline with no saved user the launcher goes to login; once a user is saved it opens the
        // map without the server.
        assertEquals(LOGIN, launch());
        saveUser("tester", "123456");
        assertEquals(MAIN, launch());
    }

    private LoginActivity openLogin() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @Test
    public void loginScreenAsksForThePrivacyTermsFirst() {
        LoginActivity login = openLogin();
        // The privacy dialog shows as soon as the login screen is created, before any tap.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(((TextView) dialog.findViewById(R.id.message)).getText().toString().contains("隐私"));

        // Before the terms are accepted, the skip button only shows a toast and starts nothing.
        click(login, R.id.btn_jump);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("请先阅读并同意"));
        assertNull(shadowOf(login).getNextStartedActivity());

        // Clears the earlier toast so the null check below sees only toasts raised after
        // acceptance.
        ShadowToast.reset();
        dialog.findViewById(R.id.positive).performClick();
        idle();
        // Accepting stores the string "true", which later login screens read to skip the dialog.
        assertEquals("true", MMKV.defaultMMKV().decodeString("agree_privacy", ""));
        assertNull(ShadowToast.getTextOfLatestToast()); // the analytics set-up finds all its parts
        assertFalse(dialog.isShowing());

        // Clearing the stored consent makes the next login screen ask again; refusing it closes
        // that screen.
        MMKV.defaultMMKV().encode("agree_privacy", "");
        LoginActivity other = openLogin();
        ShadowDialog.getLatestDialog().findViewById(R.id.negative).performClick();
        assertTrue(other.isFinishing());
    }

    @Test
    public void agreedLoginScreenOpensEachWayIn() {
        // Stored consent means no dialog, so the taps below reach the buttons.
        MMKV.defaultMMKV().encode("agree_privacy", "true");
        LoginActivity login = openLogin();
        click(login, R.id.btn_login_use_account);
        assertEquals(LoginUseAccountActivity.class.getName(), waitForStarted(login));
        click(login, R.id.btn_login_use_phone);
        assertEquals(LoginUsePhoneActivity.class.getName(), waitForStarted(login));
        click(login, R.id.text_privacy_policy);
        assertEquals(PrivacyPolicyActivity.class.getName(), waitForStarted(login));
        click(login, R.id.btn_wx_login);
        // No such app is installed under Robolectric, so this button only shows the
        // uninstall_wechat toast.
        assertEquals(app.getString(R.string.uninstall_wechat), ShadowToast.getTextOfLatestToast());

        // Skipping login still opens the map, stores LT_NoLogin and sets an in-memory user with
        // the id "nologin".
        click(login, R.id.btn_jump);
        assertEquals(MAIN, waitForStarted(login));
        assertEquals("LT_NoLogin", MMKV.defaultMMKV().decodeString("LOGIN_TYPE", ""));
        assertEquals("nologin", app.getUserInfo().getmUserId());
    }

    @Test
    public void qqLoginCompletesThroughTheServersOpenIdLogin() {
        MMKV.defaultMMKV().encode("agree_privacy", "true");
        LoginActivity login = openLogin();
        // The open-id login completes through the server; afterwards the login type and open id
        // the launcher reads on a later run are stored.
        click(login, R.id.btn_qq_login);
        assertEquals(MAIN, waitForStarted(login));
        assertEquals("qq", MMKV.defaultMMKV().decodeString("LOGIN_TYPE", ""));
        assertEquals("qq-openid-0001", MMKV.defaultMMKV().decodeString("LOGIN_OPEN_ID", ""));
    }

    /**
     * Fills the account screen's fields directly, taps login and runs posted work before returning
     * the screen for assertions.
     */
    private LoginUseAccountActivity accountLogin(String account, String password) {
        LoginUseAccountActivity screen = Robolectric.buildActivity(LoginUseAccountActivity.class).setup().get();
        screen.mEditTextAccount.setText(account);
        screen.mEditTextPassword.setText(password);
        screen.mButtonLogin.performClick();
        idle();
        return screen;
    }

    @Test
    public void accountLoginSavesTheUserAndOpensTheMap() {
        LoginUseAccountActivity screen = accountLogin("tester", "123456");
        assertEquals(MAIN, waitForStarted(screen));
        assertEquals("LT_User", MMKV.defaultMMKV().decodeString("LOGIN_TYPE", ""));
        // read() loads the stored user into this new object; the saved password shows that login
        // wrote the user to storage.
        User saved = new User();
        assertTrue(saved.read());
        assertEquals("123456", saved.getmPassword());
    }

    @Test
    public void accountLoginErrors() {
        // An empty password is rejected on the screen with a toast and no request.
        LoginUseAccountActivity empty = accountLogin("tester", "");
        assertEquals("用户名或密码不能为空", waitForToast());
        // The login button stays clickable after each error, so the user can try again.
        assertTrue(empty.mButtonLogin.isClickable());

        ShadowToast.reset();
        LoginUseAccountActivity wrong = accountLogin("tester", "bad");
        assertEquals(app.getString(R.string.account_pass_error), waitForToast());
        assertTrue(wrong.mButtonLogin.isClickable());

        ShadowToast.reset();
        // Port 1 on the local host is expected to refuse connections, so the request fails and the
        // retry-network toast appears.
        HttpClientUtil.baseUrl = "http://127.0.0.1:1";
        accountLogin("tester", "123456");
        assertEquals(app.getString(R.string.common_net_try), waitForToast());

        // The earlier screen is still running, so its forgot-password button can be tested here.
        wrong.mButtonForget.performClick();
        assertEquals(ForgetPassPhone.class.getName(), waitForStarted(wrong));
    }
}
