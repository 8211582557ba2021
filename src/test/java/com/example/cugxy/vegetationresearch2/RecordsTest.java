/*
 * Covers entry of a record description, the paged local-record list with its edit mode, and
 * uploading records to the HTTP server that the tests reach through server.url(). Records are
 * written straight into the DAO session, and LocalRecordActivity is opened to drive pull gestures,
 * long presses, clicks and dialogs. The tests check both the RecyclerView rows and the database
 * afterwards. Upload results are read back through the server's region query, which finds records
 * by position. Each test starts with user u1001 logged in as LT_User.
 */
package com.example.cugxy.vegetationresearch2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.db.AppDatabaseProvider;
import app.util.CoordinateConverter;
import app.util.HttpClientUtil;

import com.amap.api.maps.model.LatLng;
import com.example.cugxy.vegetationresearch2.activity.login.LoginActivity;
import com.example.cugxy.vegetationresearch2.activity.main.MainActivity2;
import com.example.cugxy.vegetationresearch2.activity.main.MapGPSActivity;
import com.example.cugxy.vegetationresearch2.activity.record.LocalRecordActivity;
import com.example.cugxy.vegetationresearch2.activity.record.RecordDescActivity;
import com.example.cugxy.vegetationresearch2.logic.entity.DaoSession;
import com.example.cugxy.vegetationresearch2.logic.entity.User;
import com.example.cugxy.vegetationresearch2.logic.entity.record.LocalRecord;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.tencent.mmkv.MMKV;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Scanner;

/** Jobs 17-18: record description, local records and their upload to the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RecordsTest extends AppTestBase {

    /**
     * Looked up from the provider on every call instead of being cached in a field.
     */
    private DaoSession db() {
        return AppDatabaseProvider.getInstance().getDaoSession();
    }

    @Before
    public void loggedIn() {
        User user = new User();
        user.setmUserId("u1001");
        app.setUser(user);
        MMKV.defaultMMKV().encode("LOGIN_TYPE", "LT_User");
    }

    /**
     * Every stored record sits at 32.0 by 116.0, inside the box that region() queries, and carries
     * "desc id" and "other id" texts that the tests search for.
     */
    private void store(String id, String user, String image, String more) {
        db().insert(new LocalRecord(id, user, "desc " + id, "other " + id, 32.0, 116.0, -1, 0,
                "2026-12-01 10:00:00", image, null, null, more, true, "{}"));
    }

    /**
     * Writes a small non-empty file under the app's files directory and returns its path for use
     * as a record image.
     */
    private String image(String name) throws Exception {
        File f = new File(app.getFilesDir(), name);
        Files.write(f.toPath(), new byte[]{(byte) 0xff, (byte) 0xd8, 1, 2, 3});
        return f.getPath();
    }

    /**
     * A new point at 30.5 by 114.4 with review state 1, opened as if from the map screen.
     */
    private static Intent newPoint() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecordDescActivity.class);
        intent.putExtra("latitude", 30.5).putExtra("longitude", 114.4).putExtra("vegetation_type", -1)
                .putExtra("review_state", 1).putExtra("activity_from", "MainActivity2").putExtra("ispoint", true);
        return intent;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void pointDescriptionIsSavedForTheUserWithThePickedPosition() {
        MainActivity2.mapSource = 132; // Tianditu on the map; the picker shows Gaode whatever it is
        RecordDescActivity desc = Robolectric.buildActivity(RecordDescActivity.class, newPoint()).setup().get();
        // The position is shown with six decimals, so 114.4 appears as 114.400000.
        assertTrue(text(desc, R.id.record_position).contains("114.400000"));
        ((TextView) desc.findViewById(R.id.edit_desc)).setText("草丛");
        ((TextView) desc.findViewById(R.id.edit_other_desc)).setText("湿地边");

        click(desc, R.id.btn_pick_position);
        Intent pick = shadowOf(desc).getNextStartedActivity();
        assertEquals(MapGPSActivity.class.getName(), pick.getComponent().getClassName());
        // The picker gets the map's GCJ-02 and answers WGS-84: confirming unmoved keeps the point.
        assertEquals(CoordinateConverter.wgs84ToGcj02(new LatLng(30.5, 114.4)).latitude,
                pick.getDoubleExtra("latitude", 0), 1e-9);
        MapGPSActivity map = Robolectric.buildActivity(MapGPSActivity.class, pick).setup().get();
        // Confirming without moving returns a latitude within 1e-3 of 30.5, so the round trip
        // through GCJ-02 keeps the point.
        click(map, R.id.btn_sure_gps);
        Intent picked = shadowOf(map).getResultIntent();
        double lat = picked.getDoubleExtra("latitude", 0);
        double lng = picked.getDoubleExtra("longitude", 0);
        assertEquals(30.5, lat, 1e-3);
        shadowOf(desc).receiveResult(pick, Activity.RESULT_OK, picked);
        // The returned longitude is reformatted to six decimals to match the position text.
        assertTrue(text(desc, R.id.record_position).contains(String.format(Locale.US, "%.6f", lng)));

        click(desc, R.id.btn_save_record);
        assertEquals(Activity.RESULT_OK, shadowOf(desc).getResultCode());
        // The saved record's key comes back in the result under "img_uuid".
        String id = shadowOf(desc).getResultIntent().getStringExtra("img_uuid");
        LocalRecord saved = db().load(LocalRecord.class, id);
        assertEquals("u1001", saved.getMUserId());
        assertEquals("草丛", saved.getMDesc());
        assertEquals("湿地边", saved.getMOther());
        // The record holds exactly the picked position, and its review state 1 comes from the
        // intent.
        assertEquals(lat, saved.getMgpsLat(), 1e-9);
        assertEquals(lng, saved.getMgpsLng(), 1e-9);
        assertEquals(1, saved.getMReviewState());

        // Without a user (login skipped and forgotten) the point is kept as "nologin".
        app.setUser(null);
        RecordDescActivity again = Robolectric.buildActivity(RecordDescActivity.class, newPoint()).setup().get();
        click(again, R.id.btn_save_record);
        String other = shadowOf(again).getResultIntent().getStringExtra("img_uuid");
        assertEquals("nologin", db().load(LocalRecord.class, other).getMUserId());
    }

    private LocalRecordActivity openList() {
        LocalRecordActivity list = Robolectric.buildActivity(LocalRecordActivity.class).setup().get();
        // Idling lets the list's first load finish before rows are read.
        idle();
        return list;
    }

    private static RecyclerView rows(LocalRecordActivity list) {
        return list.findViewById(R.id.list_view);
    }

    private static View row(LocalRecordActivity list, int position) {
        RecyclerView view = rows(list);
        // RecyclerView creates view holders only after a measure and layout pass, so a tall fixed
        // size is applied first; findViewHolderForAdapterPosition returns null for positions that
        // are not laid out.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 4000);
        return view.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String descs(LocalRecordActivity list) {
        // Each description is followed by ';', so a search for "text;" matches a whole
        // description.
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < count(list); i++) {
            all.append(((TextView) row(list, i).findViewById(R.id.tv_local_desc)).getText()).append(';');
        }
        return all.toString();
    }

    private static int count(LocalRecordActivity list) {
        return rows(list).getAdapter().getItemCount();
    }

    /** Pulls the list as a user drags it: the layout's own pull animation runs the screen's listener. */
    private static void pull(SmartRefreshLayout layout, boolean more) {
        if (more) {
            layout.autoLoadMore();
        } else {
            layout.autoRefresh();
        }
        // Three seconds of main-looper time let the pull animation and the load it triggers
        // finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /**
     * Adds u1001 records, nologin records and one u1002 record that the user's list must never
     * show.
     */
    private void seed(int mine, int nologin) {
        for (int i = 0; i < mine; i++) store("m" + i, "u1001", null, "");
        for (int i = 0; i < nologin; i++) store("n" + i, "nologin", null, "");
        store("x0", "u1002", null, "");
    }

    @Test
    public void listPagesTheUsersAndNologinRecordsAndShowsOneOnTheMap() {
        seed(8, 5);
        LocalRecordActivity list = openList();
        // Eight records of the user plus five nologin make 13 visible; the first page shows 10.
        assertEquals(10, count(list));
        SmartRefreshLayout srl = list.findViewById(R.id.srl_local_refresh);
        pull(srl, true);
        // Loading more adds the remaining 3, and the u1002 record stays hidden.
        assertEquals(13, count(list));
        assertFalse(descs(list).contains("x0"));
        ShadowToast.reset();
        pull(srl, true);
        // A further load-more finds nothing, toasts no_more_data and keeps 13 rows.
        assertEquals(app.getString(R.string.no_more_data), ShadowToast.getTextOfLatestToast());
        assertEquals(13, count(list));
        pull(srl, false);
        // Refreshing resets the list to the first page of 10.
        assertEquals(10, count(list));

        row(list, 0).performClick();
        Intent show = shadowOf(list).getNextStartedActivity();
        assertEquals(MainActivity2.class.getName(), show.getComponent().getClassName());
        assertEquals("show_location", show.getStringExtra("tag"));
        // The first row is m0, and tapping it opens the map with the record as JSON under the
        // show_location tag.
        assertTrue(show.getStringExtra("json").contains("\"imgUuid\":\"m0\""));
    }

    /**
     * The row count and the number of distinct descriptions must both equal rows; split drops the
     * trailing empty entry after the final ';'.
     */
    private static void eachOnce(LocalRecordActivity list, int rows) {
        assertEquals(rows, count(list));
        assertEquals(rows, new HashSet<>(Arrays.asList(descs(list).split(";"))).size());
    }

    @Test
    public void afterALoadMoreReturningOrDeletingShowsEachRowOnce() {
        ActivityController<LocalRecordActivity> controller = Robolectric.buildActivity(LocalRecordActivity.class).setup();
        LocalRecordActivity list = controller.get();
        seed(20, 5); // stored while the empty list was open
        // The records were stored after the empty list opened, so only the resume reload brings
        // them in: 10 of the 25 visible.
        controller.pause().resume();
        eachOnce(list, 10);
        SmartRefreshLayout srl = list.findViewById(R.id.srl_local_refresh);
        pull(srl, true);
        // After a load-more, resuming reloads from the first page, with 10 rows and no duplicates.
        controller.pause().resume();
        eachOnce(list, 10);

        pull(srl, true);
        // The text with its ';' is captured so that the deleted record can be checked as gone.
        String deleted = ((TextView) row(list, 0).findViewById(R.id.tv_local_desc)).getText() + ";";
        row(list, 0).performLongClick();
        click(list, R.id.tv_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();
        idle();
        // After the delete the list shows 10 distinct rows without the deleted one.
        eachOnce(list, 10);
        assertFalse(descs(list).contains(deleted));
        pull(srl, true);
        // A further load-more fills the second page, giving 20 distinct rows of the 24 left.
        eachOnce(list, 20);
    }

    @Test
    public void editModeChecksRowsSelectsAllCancelsAndLeavesOnBack() {
        seed(2, 1);
        LocalRecordActivity list = openList();
        View top = list.findViewById(R.id.top_view);
        // A long press enters edit mode, shows the top bar and checks the pressed row.
        row(list, 1).performLongClick();
        idle();
        assertEquals(View.VISIBLE, top.getVisibility());
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.cb_local_checked).getVisibility());
        assertTrue(((CheckBox) row(list, 1).findViewById(R.id.cb_local_checked)).isChecked());

        row(list, 2).performClick();
        ShadowToast.reset();
        // Rows 1 and 2 are now checked; edit refuses anything but one checked row, here with two
        // and below with none.
        click(list, R.id.tv_edit);
        assertEquals(app.getString(R.string.please_select_a_data_to_edit), ShadowToast.getTextOfLatestToast());

        click(list, R.id.select_all);
        // Select-all checks every row and relabels itself as cancel-all; a second click restores
        // the label.
        assertEquals(app.getString(R.string.local_cancle_all), text(list, R.id.select_all));
        assertTrue(((CheckBox) row(list, 0).findViewById(R.id.cb_local_checked)).isChecked());
        click(list, R.id.select_all);
        assertEquals(app.getString(R.string.local_select_all), text(list, R.id.select_all));
        click(list, R.id.tv_cancel);
        assertEquals(View.GONE, top.getVisibility());

        // The toolbar edit button enters edit mode with no row checked.
        click(list, R.id.btn_toolbar_edit);
        ShadowToast.reset();
        click(list, R.id.tv_edit);
        assertEquals(app.getString(R.string.please_select_a_data_to_edit), ShadowToast.getTextOfLatestToast());
        list.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Back first leaves edit mode without finishing, and only a second back finishes the
        // screen.
        assertEquals(View.GONE, top.getVisibility());
        assertFalse(list.isFinishing());
        list.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(list.isFinishing());
    }

    @Test
    public void deleteAsksThenRemovesAndEditOfOneSavesTheSameRecord() {
        seed(3, 0);
        LocalRecordActivity list = openList();
        row(list, 0).performLongClick();
        click(list, R.id.tv_delete);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.conform_delete), ((TextView) ask.findViewById(R.id.message)).getText().toString());
        // The confirm dialog's positive button deletes m0 from the database and from the list.
        ask.findViewById(R.id.positive).performClick();
        idle();
        assertNull(db().load(LocalRecord.class, "m0"));
        assertEquals(2, count(list));

        row(list, 0).performLongClick();
        click(list, R.id.tv_edit);
        Intent edit = shadowOf(list).getNextStartedActivity();
        RecordDescActivity desc = Robolectric.buildActivity(RecordDescActivity.class, edit).setup().get();
        // Editing opens the description screen filled with m1's texts.
        assertEquals("desc m1", text(desc, R.id.edit_desc));
        assertEquals("other m1", text(desc, R.id.edit_other_desc));
        ((TextView) desc.findViewById(R.id.edit_desc)).setText("灌丛");
        click(desc, R.id.btn_save_record);
        LocalRecord saved = db().load(LocalRecord.class, "m1");
        assertEquals("灌丛", saved.getMDesc());
        assertEquals("2026-12-01 10:00:00", saved.getMStrImgTime());
        // Saving updates m1 in place: its time is unchanged and no record is added.
        assertEquals(3, db().getLocalRecordDao().count());

        // Passing the edit result back refreshes the row to the new description.
        shadowOf(list).receiveResult(edit, Activity.RESULT_OK, shadowOf(desc).getResultIntent());
        idle();
        assertTrue(descs(list).contains("灌丛;"));
    }

    private String region() throws Exception {
        // The box runs from 115.9 to 116.1 in longitude and 31.9 to 32.1 in latitude, so it
        // contains the 32.0 by 116.0 position of every stored record.
        String q = "/record/region?near_left_lng=115.9&near_left_lat=31.9&near_right_lng=116.1&near_right_lat=31.9"
                + "&far_right_lng=116.1&far_right_lat=32.1&far_left_lng=115.9&far_left_lat=32.1";
        try (InputStream in = new URL(server.url() + q).openStream()) {
            // The \A delimiter makes the scanner return the whole response body as one token.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    @Test
    public void uploadSendsCheckedThenAllRecordsThroughTheThreeSteps() throws Exception {
        // The nanoTime tag makes the descriptions searched in the region response match only
        // records from this test.
        String tag = "up" + System.nanoTime();
        // Record a has a main image and an extra image, b belongs to nologin, and c has no image.
        store(tag + "a", "u1001", image(tag + "1.jpg"), image(tag + "2.jpg"));
        store(tag + "b", "nologin", null, "");
        store(tag + "c", "u1001", null, "");
        LocalRecordActivity list = openList();

        // The long press checks row 0 and the click checks row 1, so only a and b are committed.
        row(list, 0).performLongClick();
        row(list, 1).performClick();
        click(list, R.id.tv_commit);
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        // The success toast appends the uploaded count, here 2.
        waitUntil(() -> (app.getString(R.string.local_count_suc_upload) + 2).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(100, progress.getProgress());
        assertFalse(progress.isShowing());
        // After the batch only c remains, in the database and in the list, and edit mode has
        // closed.
        assertEquals(1, db().getLocalRecordDao().count());
        assertEquals(1, count(list));
        assertEquals(View.GONE, list.findViewById(R.id.top_view).getVisibility());
        String found = region();
        // The server now holds both descriptions and links their images under /record/img/.
        assertTrue(found.contains("desc " + tag + "a") && found.contains("desc " + tag + "b"));
        assertTrue(found.contains("/record/img/"));

        ShadowToast.reset();
        // Commit-all sends the remaining record c, so the toast count is 1.
        click(list, R.id.btn_toolbar_commit_all);
        waitUntil(() -> (app.getString(R.string.local_count_suc_upload) + 1).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, db().getLocalRecordDao().count());
        assertTrue(region().contains("desc " + tag + "c"));
    }

    @Test
    public void uploadIsRefusedWithoutLoginOrNetworkAndACommitErrorIsAFailure() throws Exception {
        seed(1, 0);
        // A zero-byte image file gives record e1 an image that cannot be uploaded as content.
        File empty = new File(app.getFilesDir(), "empty.jpg");
        Files.write(empty.toPath(), new byte[0]);
        store("e1", "u1001", empty.getPath(), "");
        LocalRecordActivity list = openList();
        // With the no-login type, commit asks the user to log in, and confirming opens
        // LoginActivity.
        MMKV.defaultMMKV().encode("LOGIN_TYPE", "LT_NoLogin");
        click(list, R.id.btn_toolbar_commit_all);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.need_login), ((TextView) ask.findViewById(R.id.tv_confirm_message)).getText().toString());
        ask.findViewById(R.id.btn_confirm_ok).performClick();
        assertEquals(LoginActivity.class.getName(), waitForStarted(list));

        MMKV.defaultMMKV().encode("LOGIN_TYPE", "LT_User");
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network the commit is refused with a toast.
        shadowOf(cm).setActiveNetworkInfo(null);
        click(list, R.id.btn_toolbar_commit_all);
        assertEquals(app.getString(R.string.no_network_cannot_upload), ShadowToast.getTextOfLatestToast());

        shadowOf(cm).setActiveNetworkInfo(online);
        // Edit mode with nothing checked makes the commit button ask the user to pick records.
        click(list, R.id.btn_toolbar_edit);
        click(list, R.id.tv_commit);
        assertEquals(app.getString(R.string.local_recoder_try), ShadowToast.getTextOfLatestToast());

        // Pointing the client at a path under /down makes the requests fail, so the batch reports
        // failure and m0 stays stored.
        HttpClientUtil.baseUrl = server.url() + "/down";
        click(list, R.id.btn_toolbar_commit_all);
        waitUntil(() -> app.getString(R.string.local_upload_fail).equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(db().load(LocalRecord.class, "m0"));

        // An image the server refuses fails its record; the batch still ends.
        HttpClientUtil.baseUrl = server.url();
        click(list, R.id.btn_toolbar_commit_all);
        waitUntil(() -> (app.getString(R.string.local_count_suc_upload) + 1).equals(ShadowToast.getTextOfLatestToast()));
        // m0 uploads and is removed, while e1 with the empty image stays stored.
        assertNull(db().load(LocalRecord.class, "m0"));
        assertNotNull(db().load(LocalRecord.class, "e1"));
    }
}
