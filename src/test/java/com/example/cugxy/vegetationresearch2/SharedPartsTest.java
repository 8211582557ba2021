/*
 * Robolectric tests for shared UI pieces: the dialogs and bottom sheets, the base activity's
 * permission sequence, touch throttling, keyboard hiding and stored language, the crash handler,
 * the string cache, the list and banner adapters, and two custom-drawn views. Host is a bare
 * BaseActivity subclass that most tests use as their context. The private helpers drive the main
 * looper and read views from shown dialogs. Tests share the default MMKV store, the inherited app
 * context and helpers, Robolectric's latest-dialog record and the resource qualifiers set through
 * RuntimeEnvironment, so values stored or set in one step carry into later activities.
 */
package com.example.cugxy.vegetationresearch2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.db.AppDatabaseProvider;
import app.ui.adapter.BannerImageAdapter;
import app.ui.adapter.UserAdapter;
import app.util.ScreenUtil;
import app.util.StringCache;

import com.example.cugxy.vegetationresearch2.activity.login.LoginActivity;
import com.example.cugxy.vegetationresearch2.activity.setting.SettingActivity;
import com.example.cugxy.vegetationresearch2.base.BaseActivity;
import com.example.cugxy.vegetationresearch2.base.CrashHandler;
import com.example.cugxy.vegetationresearch2.logic.entity.User;
import com.example.cugxy.vegetationresearch2.util.qrcode.ZxingViewFinderView;
import com.example.cugxy.vegetationresearch2.widget.CircleImageView2;
import com.example.cugxy.vegetationresearch2.widget.dialog.LoadingDialog;
import com.example.cugxy.vegetationresearch2.widget.dialog.MapNavigationDialog;
import com.example.cugxy.vegetationresearch2.widget.dialog.PrivacyDialog;
import com.example.cugxy.vegetationresearch2.widget.dialog.SingleChoiceDialog;
import com.example.cugxy.vegetationresearch2.widget.dialog.TwoButtonDialog;
import com.example.cugxy.vegetationresearch2.widget.dialog.bottomsheet.BottomSheetMenuDialog;
import com.example.cugxy.vegetationresearch2.widget.dialog.bottomsheet.MyBottomSheetDialog;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.zxing.ResultPoint;
import com.tencent.mmkv.MMKV;
import com.xuexiang.xui.adapter.recyclerview.RecyclerViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** Jobs 26-30: dialogs, widgets, crash handler, string cache and the base screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class SharedPartsTest extends AppTestBase {

    /**
     * Smallest BaseActivity the tests can create, with one text field at the top; it also lets
     * tests reach the base class's permission request and permission bar.
     */
    public static class Host extends BaseActivity {
        /**
         * Counts touches that reached onUserInteraction, which shows how many touches the base
         * activity let through.
         */
        int touches;
        EditText field;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            LinearLayout root = new LinearLayout(this);
            field = new EditText(this);
            // The field is full width and 60px tall, so a touch at y=5 lands on it and a touch at
            // y=300 lands below it.
            root.addView(field, new LinearLayout.LayoutParams(-1, 60));
            setContentView(root);
        }

        @Override
        public void onUserInteraction() {
            touches++;
        }

        void askAll() {
            requestAllPermission();
        }

        boolean barShown() {
            // False both before the base class creates the bar and after it has been dismissed.
            return permissionBar != null && permissionBar.isShowing();
        }
    }

    /**
     * Each call builds and resumes a new activity, so the base class reads stored values such as
     * the language or the permission markers again.
     */
    private Host host() {
        return Robolectric.buildActivity(Host.class).setup().get();
    }

    private static void settle() {
        // Moves the main looper's clock two seconds ahead and runs what is due, so bottom sheet
        // animations and delayed hides finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static int shown(Dialog dialog, int id) {
        // Returns the visibility of a view in the dialog's layout; an id missing from that layout
        // gives a NullPointerException.
        return dialog.findViewById(id).getVisibility();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Clicks in the given order and idles after each click, so work a click posts runs before the
     * next one; the order of ids is the order in which callbacks are recorded.
     */
    private static void press(Dialog dialog, int... ids) {
        for (int id : ids) {
            dialog.findViewById(id).performClick();
            idle();
        }
    }

    @Test
    public void privacyDialogAppliesAtEachShowWhatWasSetBefore() {
        List<String> calls = new ArrayList<>();
        PrivacyDialog dialog = new PrivacyDialog(host());
        // Before any setter the defaults show: the title is hidden, the message lacks the privacy
        // wording, the buttons have their default texts and the no-remind row is hidden.
        dialog.show();
        assertEquals(View.GONE, shown(dialog, R.id.title));
        assertFalse(text(dialog, R.id.message).contains("隐私"));
        assertEquals("确定" + "取消", text(dialog, R.id.positive) + text(dialog, R.id.negative));
        assertEquals(View.GONE, shown(dialog, R.id.rl_chk_no_remind));

        // These values are set while the dialog is already showing; they are only checked after
        // the dialog is dismissed and shown again.
        dialog.setDialogTitle("T").setMessage("x").setNoRemindVisible(true)
                .setListener(new PrivacyDialog.PrivacyListener() {
                    public void onPositiveClicked() { calls.add("positive"); }
                    public void onNoRemindChanged(boolean selected) { calls.add("remind " + selected); }
                    public void onNegativeClicked() { calls.add("negative"); }
                });
        dialog.dismiss();
        dialog.show();
        assertEquals("T", text(dialog, R.id.title));
        assertTrue(text(dialog, R.id.message).contains("隐私政策"));
        assertEquals(View.VISIBLE, shown(dialog, R.id.rl_chk_no_remind));
        // The checkbox click reports "remind true", then each button reports its own callback
        // once, in click order.
        press(dialog, R.id.cb_no_remind, R.id.positive, R.id.negative);
        assertEquals(Arrays.asList("remind true", "positive", "negative"), calls);
    }

    @Test
    public void twoButtonDialogInBothCallFormsShowsItsMessageAndCallsEveryCallback() {
        List<String> calls = new ArrayList<>();
        // One listener serves both call forms, so the calls list holds both runs in sequence.
        TwoButtonDialog.ButtonListener recorder = new TwoButtonDialog.ButtonListener() {
            public void onPositiveClick() { calls.add("positive"); }
            public void onNegativeClick() { calls.add("negative"); }
            public void onNoRemindChecked(boolean checked) { calls.add("remind " + checked); }
            public void onConfirm() { calls.add("confirm"); }
            public void onCancel() { calls.add("cancel"); }
        };
        TwoButtonDialog dialog = new TwoButtonDialog(host());
        dialog.withTitle("标题").withPositiveText("是").withNegativeText("否").withCancelable(false)
                .withListener(recorder).withMessage("删除吗").show();
        assertEquals("删除吗", text(dialog, R.id.message));
        assertFalse(shadowOf(dialog).isCancelable());
        press(dialog, R.id.negative);
        assertTrue(dialog.isShowing()); // the listener decides when to close
        // The negative press left the dialog open, so it has to be closed here before the second
        // form is tried.
        dialog.dismiss();

        // An empty title hides the title view, and a null positive text falls back to the default
        // "确定".
        dialog.setTitleText("").setPositiveText(null).setNoRemindVisible(true)
                .setButtonListener(recorder).setContent("后台").show();
        assertEquals(View.GONE, shown(dialog, R.id.title));
        assertEquals("后台", text(dialog, R.id.message));
        assertEquals("确定", text(dialog, R.id.positive));
        press(dialog, R.id.cb_no_remind, R.id.positive);
        // The first run gave "negative" then "cancel"; the second gave "remind true", then
        // "positive" followed by "confirm".
        assertEquals(Arrays.asList("negative", "cancel", "remind true", "positive", "confirm"), calls);
    }

    @Test
    public void loginTipsConfirmOpensLoginAndLoadingAndLanguageDialogsWork() {
        // With this login type stored, a click on the account-binding row opens a tips dialog
        // showing the need-login message.
        MMKV.defaultMMKV().encode("LOGIN_TYPE", "LT_NoLogin");
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(setting, R.id.setting_zhanghaobangding);
        // Takes the dialog most recently shown, so the row click must be the last thing that shows
        // one.
        Dialog tips = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.need_login), text(tips, R.id.tv_confirm_message));
        press(tips, R.id.btn_confirm_ok);
        assertFalse(tips.isShowing());
        assertEquals(LoginActivity.class.getName(), waitForStarted(setting));

        Host host = host();
        Dialog loading = new LoadingDialog(host);
        loading.show();
        assertEquals(app.getString(R.string.widget_loading), text(loading, R.id.tv_loading_text));

        List<String> calls = new ArrayList<>();
        SingleChoiceDialog choice = new SingleChoiceDialog(host);
        // The listener is a plain field assigned directly; there is no setter call here.
        choice.listener = new SingleChoiceDialog.LanguageListener() {
            public void onAutoSelected() { calls.add("auto"); }
            public void onEnglishSelected() { calls.add("en"); }
            public void onChineseSelected() { calls.add("zh"); }
            public void onCancelled() { calls.add("cancel"); }
        };
        choice.show();
        // Each radio button reports its own language in click order, and the negative button
        // reports the cancel.
        press(choice, R.id.rb_language_en, R.id.rb_language_chn, R.id.rb_language_auto, R.id.negative);
        assertEquals(Arrays.asList("en", "zh", "auto", "cancel"), calls);

        MyBottomSheetDialog sheet = new MyBottomSheetDialog(host);
        sheet.setContentView(new View(host));
        sheet.show();
        WindowManager.LayoutParams params = sheet.getWindow().getAttributes();
        int screen = host.getResources().getDisplayMetrics().heightPixels;
        // The division comes before the multiplication, so for a 800px screen this gives 800/3*2 =
        // 532, not 533, minus the status bar height.
        assertEquals(screen / 3 * 2 - ScreenUtil.getStatusBarHeight(), params.height);
        assertEquals(Gravity.BOTTOM, params.gravity);
    }

    /**
     * Builds a sheet whose content is at least 2000px tall, records menu picks and cancels into
     * calls, then shows and settles it so the sheet is laid out.
     */
    private BottomSheetMenuDialog menuSheet(Host host, List<String> calls) {
        BottomSheetMenuDialog dialog = new BottomSheetMenuDialog(host, 0);
        View content = new View(host);
        content.setMinimumHeight(2000);
        dialog.setContentView(content);
        dialog.setMenuListener(item -> calls.add("item " + item.getItemId()));
        dialog.setOnCancelListener(d -> calls.add("cancel"));
        dialog.show();
        settle();
        return dialog;
    }

    private static BottomSheetBehavior<View> behavior(Dialog dialog) {
        // design_bottom_sheet is the Material sheet container; its BottomSheetBehavior holds the
        // state and the peek height.
        return BottomSheetBehavior.from(dialog.findViewById(R.id.design_bottom_sheet));
    }

    @Test
    public void bottomSheetMenuHidesOnceOnSelectionReportsSwipesHidesBeforeCancelAndFitsTheScreen() {
        List<String> calls = new ArrayList<>();
        Host host = host();
        BottomSheetMenuDialog picked = menuSheet(host, calls);
        // The second selection is not reported: only "item 7" reaches the calls list.
        picked.onItemSelected(new RoboMenuItem(7));
        picked.onItemSelected(new RoboMenuItem(8));
        settle();
        assertFalse(picked.isShowing());

        BottomSheetMenuDialog swiped = menuSheet(host, calls);
        // Setting the hidden state stands for a swipe away; it closes the dialog and reports the
        // first "cancel".
        behavior(swiped).setState(BottomSheetBehavior.STATE_HIDDEN);
        settle();
        assertFalse(swiped.isShowing());

        BottomSheetMenuDialog cancelled = menuSheet(host, calls);
        // cancel() does not close the dialog at once. The sheet first moves to hidden, and the
        // dialog closes only after the looper has run.
        cancelled.cancel();
        assertTrue(cancelled.isShowing());
        settle();
        assertFalse(cancelled.isShowing());
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, behavior(cancelled).getState());
        // Worked trace: item 7 from the picked sheet (item 8 dropped), one cancel from the swipe,
        // and one from cancel().
        assertEquals(Arrays.asList("item 7", "cancel", "cancel"), calls);

        AppBarLayout bar = new AppBarLayout(host);
        // The bar is laid out 56px tall, and the sheet's top margin takes that height so the sheet
        // starts below the bar.
        bar.layout(0, 0, 100, 56);
        BottomSheetMenuDialog below = new BottomSheetMenuDialog(host, 0);
        below.setContentView(new View(host));
        below.setAppBarLayout(bar);
        below.show();
        View sheet = below.findViewById(R.id.design_bottom_sheet);
        assertEquals(56, ((FrameLayout.MarginLayoutParams) sheet.getLayoutParams()).topMargin);

        // The landscape qualifiers apply to activities created afterwards, which is why a new host
        // is built.
        RuntimeEnvironment.setQualifiers("land");
        BottomSheetMenuDialog landscape = menuSheet(host(), calls);
        int peek = app.getResources().getDimensionPixelOffset(R.dimen.bottomsheet_landscape_peek);
        int height = landscape.findViewById(R.id.design_bottom_sheet).getHeight();
        assertTrue(height > 0);
        // The peek is the larger of half the laid-out sheet height and the landscape dimension;
        // for example, a 600px sheet and a 250px dimension give 300.
        assertEquals(Math.max(height / 2, peek), behavior(landscape).getPeekHeight());
    }

    private static Dialog navigation(Host host) {
        // Uses the platform fragment manager; the idle lets the fragment transaction commit before
        // the latest dialog is read.
        MapNavigationDialog.newInstance(30.5, 114.25).show(host.getFragmentManager(), "nav");
        idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void mapNavigationDialogSitsAtTheBottomSizedByTheScreenAndOpensAMapApp() {
        Host host = host();
        Dialog dialog = navigation(host);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, params.gravity);
        assertEquals(WindowManager.LayoutParams.MATCH_PARENT, params.width);
        assertEquals(app.getResources().getDimensionPixelSize(R.dimen.dp_210), params.height);
        // The second argument is shown first, then the first, each with six decimals.
        assertEquals("114.250000, 30.500000", text(dialog, R.id.tv_navigation_position));
        press(dialog, R.id.btn_navigation_start);
        // A geo URI with the first argument first, and a q query that repeats the same point.
        assertEquals("geo:30.5,114.25?q=30.5,114.25", shadowOf(host).getNextStartedActivity().getDataString());
        assertFalse(dialog.isShowing());

        // A tall screen in a language with longer texts gets the taller dialog.
        RuntimeEnvironment.setQualifiers("en-w400dp-h800dp");
        // An English, 400dp-wide, 800dp-tall configuration makes the dialog dp_240 high instead of
        // dp_210.
        assertEquals(app.getResources().getDimensionPixelSize(R.dimen.dp_240),
                navigation(host()).getWindow().getAttributes().height);
    }

    /** The system's answer (denied), as the permission screen hands it back. */
    private static void answer(Host host) {
        // Delivers the result through the activity-result path that the permission request uses,
        // with RESULT_CANCELED and no data.
        shadowOf(host).internalCallDispatchActivityResult("@android:requestPermissions:",
                shadowOf(host).getLastRequestedPermission().requestCode, Activity.RESULT_CANCELED, null);
    }

    @Test
    public void permissionsAreAskedInTurnOnceEachWithTheBarWhileAsking() {
        Host host = host();
        // Location is denied, so the sequence starts by asking for it.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        host.askAll();
        // The request codes come in the order 3, 4, 2, and each answer starts the next request;
        // the bar stays up until the last answer.
        assertEquals(3, shadowOf(host).getLastRequestedPermission().requestCode);
        assertTrue(host.barShown());
        answer(host);
        assertEquals(4, shadowOf(host).getLastRequestedPermission().requestCode);
        answer(host);
        ShadowActivity.PermissionsRequest storage = shadowOf(host).getLastRequestedPermission();
        assertEquals(2, storage.requestCode);
        assertTrue(host.barShown());
        answer(host);
        assertFalse(host.barShown());
        // No further request follows the last answer; the last recorded request is still the
        // storage one.
        assertEquals(storage, shadowOf(host).getLastRequestedPermission());

        // The first round stored markers in MMKV, and with them a new activity asks for nothing.
        Host again = host(); // the markers stop a second round
        again.askAll();
        assertNull(shadowOf(again).getLastRequestedPermission());

        // Granted location is not asked, and phone state asked before is passed: the next step follows.
        MMKV.defaultMMKV().encode("REQUEST_PHONE_STATE", (String) null);
        MMKV.defaultMMKV().encode("REQUEST_STORAGE_STATE", (String) null);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Host granted = host();
        granted.askAll();
        assertEquals(4, shadowOf(granted).getLastRequestedPermission().requestCode);
        answer(granted);
        assertEquals(2, shadowOf(granted).getLastRequestedPermission().requestCode);
        // Only the storage marker is cleared, and the phone marker from the round above remains,
        // so the request goes straight to code 2.
        MMKV.defaultMMKV().encode("REQUEST_STORAGE_STATE", (String) null);
        Host phoneAsked = host();
        phoneAsked.askAll();
        assertEquals(2, shadowOf(phoneAsked).getLastRequestedPermission().requestCode);
    }

    private static void touch(Host host, float x, float y) {
        // A single ACTION_DOWN at the given point with zero times and zero meta state is enough to
        // reach the base activity's touch handling.
        host.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
    }

    private static void pause() {
        // Waits more than 150ms of wall-clock time, so the next touch is not dropped as too close
        // to the previous one.
        long start = System.currentTimeMillis();
        waitUntil(() -> System.currentTimeMillis() - start > 150);
    }

    @Test
    public void fastSecondTouchIsDroppedOutsideTouchHidesTheKeyboardAndStoredLanguageApplies() {
        Host host = host();
        pause();
        touch(host, 5, 300);
        pause();
        touch(host, 5, 300);
        // This one comes right after the previous touch and is dropped, so the count is 2, one
        // each from the touches at 360 and 362.
        touch(host, 5, 300);
        assertEquals(2, host.touches);

        host.field.requestFocus();
        shadowOf(host).setCurrentFocus(host.field); // Robolectric keeps the activity's focus itself
        InputMethodManager imm = (InputMethodManager) host.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is shown first so the touches that follow can be judged by whether they
        // hide it.
        imm.showSoftInput(host.field, 0);
        pause();
        // y=5 falls inside the focused 60px field, so the keyboard stays; the touch at y=300 below
        // it hides the keyboard.
        touch(host, 5, 5);
        assertTrue(shadowOf(imm).isSoftInputVisible());
        pause();
        touch(host, 5, 300);
        assertFalse(shadowOf(imm).isSoftInputVisible());

        Locale before = Locale.getDefault();
        // The stored language is read when the activity is created, so only the new host shows zh.
        MMKV.defaultMMKV().encode("language", "zh");
        assertEquals("zh", host().getResources().getConfiguration().getLocales().get(0).getLanguage());
        // The default locale is put back so that later code does not see a changed default.
        Locale.setDefault(before);
    }

    @Test
    public void crashIsLoggedWithItsCausesToastedAndHandedToTheDefaultHandler() {
        // Keeps the process-wide handler so the finally block can put it back.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> handed = new ArrayList<>();
        try {
            // A recording handler is installed before init, so CrashHandler finds it as the
            // default to pass crashes on to.
            Thread.setDefaultUncaughtExceptionHandler((t, e) -> handed.add(e));
            CrashHandler.getInstance().init(app);
            RuntimeException crash = new RuntimeException("outer", new IllegalStateException("inner"));
            // Calls the handler now installed as the default directly, on the test thread.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
            assertEquals(Arrays.asList(crash), handed);
            String log = ShadowLog.getLogsForTag(CrashHandler.CRASH_LOG_TAG).get(0).msg;
            // The log holds the outer message and the cause chain in stack-trace form.
            assertTrue(log.contains("outer") && log.contains("Caused by: java.lang.IllegalStateException: inner"));
            assertEquals("Program error", waitForToast());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void stringCacheKeepsValuesInTheDatabase() {
        StringCache.saveString("scale_level", "5");
        // The second save to the same key replaces the first.
        StringCache.saveString("scale_level", "7");
        // Clearing the session's cached entities makes the load below read from the database.
        AppDatabaseProvider.getInstance().getDaoSession().clear();
        assertEquals("7", StringCache.loadString("scale_level"));
        // An unknown key loads as null.
        assertNull(StringCache.loadString("no_such_key"));
    }

    private static User user(String avatar) {
        User user = new User();
        user.setmAvatar(avatar);
        return user;
    }

    @Test
    public void rankedUsersShowMedalsThenNumbersAndRecycledRowsAreReset() {
        Host host = host();
        // Only the first user has an avatar string; the null ones must fall back to the default
        // avatar.
        List<User> users = Arrays.asList(user("aGVsbG8="), user(null), user(null), user(null), user(null));
        UserAdapter adapter = new UserAdapter(host.getLayoutInflater(), users);
        ListView parent = new ListView(host);
        // With no row to reuse a new one is built; position 0 shows the first medal, hides the
        // number, and the avatar becomes a bitmap.
        View row = adapter.getView(0, null, parent);
        ImageView medal = row.findViewById(R.id.rank_icon);
        ImageView avatar = row.findViewById(R.id.avatar_img);
        TextView rank = row.findViewById(R.id.rank_text);
        assertEquals(R.mipmap.no1_icon, shadowOf(medal.getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, rank.getVisibility());
        assertTrue(avatar.getDrawable() instanceof BitmapDrawable);

        // The passed row comes back reused; position 4 shows the number 5 (position plus one),
        // hides the medal and shows the default avatar.
        assertEquals(row, adapter.getView(4, row, parent));
        assertEquals("5", rank.getText().toString());
        assertEquals(View.VISIBLE + "" + View.GONE, rank.getVisibility() + "" + medal.getVisibility());
        assertEquals(R.mipmap.ic_default_avatar_64, shadowOf(avatar.getDrawable()).getCreatedFromResId());

        // A row that last showed a number must switch back: at position 2 the medal is no3 and the
        // number text is hidden again.
        adapter.getView(2, row, parent);
        assertEquals(R.mipmap.no3_icon, shadowOf(medal.getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE + "" + View.VISIBLE, rank.getVisibility() + "" + medal.getVisibility());
    }

    @Test
    public void bannerLoadsUrlsWithThePlaceholderAndMarkerCircleIsRingedInItsColour() {
        // One URL and one empty string, so that both banner cases are covered.
        BannerImageAdapter adapter = new BannerImageAdapter(Arrays.asList("http://tiles.example/a.png", ""));
        Host host = host();
        RecyclerView parent = new RecyclerView(host);
        parent.setLayoutManager(new LinearLayoutManager(host));
        for (int i = 0; i < 2; i++) {
            RecyclerViewHolder holder = adapter.onCreateViewHolder(parent, 0);
            adapter.onBindViewHolder(holder, i);
            ImageView image = holder.itemView.findViewById(R.id.iv_item);
            // Both items show the placeholder colour, but only the non-empty entry starts a Glide
            // load, which shows as Glide's view-target tag.
            assertEquals(0xFF555555, ((ColorDrawable) image.getDrawable()).getColor());
            assertEquals(i == 0, image.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag) != null);
        }

        CircleImageView2 marker = new CircleImageView2(host);
        // Takes a colour resource id, which the second drawn circle is painted with.
        marker.setSexColor(R.color.colorAccent);
        marker.layout(0, 0, 40, 40);
        Canvas canvas = new Canvas();
        marker.draw(canvas);
        ShadowCanvas drawn = shadowOf(canvas);
        // Two circles are drawn. The first has radius half of 40 minus 3dp, e.g. 17 at density 1;
        // the second is in the given colour.
        assertEquals(2, drawn.getCirclePaintHistoryCount());
        assertEquals(20 - 3 * host.getResources().getDisplayMetrics().density, drawn.getDrawnCircle(0).radius, 0.01);
        assertEquals(host.getColor(R.color.colorAccent), drawn.getDrawnCircle(1).paint.getColor());
    }

    /** The scanner's viewfinder once the camera preview gave it its frames. */
    static class Finder extends ZxingViewFinderView {
        Finder(Context context, android.util.AttributeSet attrs) {
            super(context, attrs);
            // A 200x200 frame at (100,100), a 100x100 preview and one result point at (50,50), as
            // if a camera preview had set them.
            framingRect = new Rect(100, 100, 300, 300);
            previewFramingRect = new Rect(0, 0, 100, 100);
            possibleResultPoints.add(new ResultPoint(50, 50));
        }
    }

    @Test
    public void viewFinderDrawsFromItsStyledAttributes() {
        // Sizes are given in px, so the expected coordinates do not depend on screen density.
        Finder finder = new Finder(host(), Robolectric.buildAttributeSet()
                .addAttribute(R.attr.vffBorderWidth, "4px")
                .addAttribute(R.attr.vfeCornerWidth, "10px")
                .addAttribute(R.attr.vfdCornerLength, "30px")
                .addAttribute(R.attr.vfhHintText, "对准二维码")
                .addAttribute(R.attr.vfkHintMargin, "20px")
                .addAttribute(R.attr.vfjHintBelowFrame, "false").build());
        Canvas canvas = new Canvas();
        shadowOf(canvas).setWidth(400);
        shadowOf(canvas).setHeight(500);
        finder.onDraw(canvas);
        ShadowCanvas drawn = shadowOf(canvas);
        // Worked values: the mask ends at the frame top 100, and the 4px border ends at 104.
        assertEquals(100, drawn.getDrawnRect(0).bottom, 0); // mask above the frame
        assertEquals(104, drawn.getDrawnRect(4).bottom, 0); // top border
        // The 10px corner width starts the corner at 100-10=90, and its 30px length ends it at
        // 100+30=130.
        assertEquals(90, drawn.getDrawnRect(8).left, 0); // top-left corner
        assertEquals(130, drawn.getDrawnRect(8).right, 0);
        assertEquals("对准二维码", drawn.getDrawnTextEvent(0).text);
        // With the hint not below the frame, its baseline is the frame top minus the 20px margin:
        // 100-20=80.
        assertEquals(80, drawn.getDrawnTextEvent(0).y, 0); // above the frame
        // The point's 50 in the 100px preview scales by 200/100 to 100, plus the frame's left 100,
        // giving 200.
        assertEquals(200, drawn.getDrawnCircle(0).centerX, 0); // result point scaled into the frame
    }
}
