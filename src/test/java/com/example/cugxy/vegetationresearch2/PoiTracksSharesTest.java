/*
 * Drives the point-of-interest list, the add-point map screen, the track list with live recording,
 * and clipboard share import through Robolectric activities. It checks both what the screens show
 * and what they write to local storage. Each test starts from a logged-in account user with
 * recording off and seeds rows through a DownloadHelper. It then builds the activities and reads
 * the rows back from freshly built lists, so the assertions see stored state rather than a stale
 * adapter. The share tests put a share string on the clipboard, let the handler offer a dialog,
 * confirm it and return the toast that results.
 */
package com.example.cugxy.vegetationresearch2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.util.CoordinateConverter;
import app.util.DownloadHelper;
import app.util.ShareLinkHandler;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.example.cugxy.vegetationresearch2.activity.main.MainActivity2;
import com.example.cugxy.vegetationresearch2.activity.maplayer.TracksActivity;
import com.example.cugxy.vegetationresearch2.activity.poi.AddPOIActivity;
import com.example.cugxy.vegetationresearch2.activity.poi.POIListActivity2;
import com.example.cugxy.vegetationresearch2.activity.poi.SavePOIActivity;
import com.example.cugxy.vegetationresearch2.logic.entity.Overay;
import com.example.cugxy.vegetationresearch2.logic.entity.POI;
import com.example.cugxy.vegetationresearch2.logic.entity.TrajectoryRecord;
import com.example.cugxy.vegetationresearch2.logic.entity.User;
import com.tencent.mmkv.MMKV;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;
import java.util.Date;

/** Jobs 19-22: POI list, add POI, tracks and share import. */
@RunWith(RobolectricTestRunner.class)
public class PoiTracksSharesTest extends AppTestBase {

    /**
     * Storage helper over the application, rebuilt before every test so each test writes through a
     * fresh instance.
     */
    private DownloadHelper db;

    @Before
    public void logIn() {
        // The user id u1001 and the account login type are what the add-point and share-import
        // paths check before they open or save anything.
        User user = new User();
        user.setmUserId("u1001");
        app.setUser(user);
        MMKV.defaultMMKV().encode("LOGIN_TYPE", "account");
        // The recording flag is static, so it is set here instead of relying on it starting false
        // after an earlier test.
        MainActivity2.isRecording = false;
        db = new DownloadHelper(app);
    }

    /**
     * Fixes the date on 4 December 2025 in local time with seconds zeroed; the milliseconds keep
     * the current instant's value, which the minute-level formats checked here never show.
     */
    private static Date at(int hour, int minute) {
        Calendar cal = Calendar.getInstance();
        cal.set(2025, Calendar.DECEMBER, 4, hour, minute, 0);
        return cal.getTime();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Passing a null convertView makes the adapter inflate and bind a new row on each call, so a
     * row fetched before a data change is never updated by it.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * The uuid equals the name, so getPoi(name) finds the record later; insertPoi must report
     * exactly one inserted row.
     */
    private POI poi(String name, double lat, double lng, int minute) {
        POI poi = new POI();
        poi.setmUuid(name);
        poi.setmName(name);
        poi.setmLat(lat);
        poi.setmLng(lng);
        poi.setmCreateTime(at(10, minute));
        assertEquals(1, db.insertPoi(poi));
        return poi;
    }

    @Test
    public void poiListShowsSwitchesEditsDeletesAndAdds() {
        // 银杏 is created at 10:01 and 古樟树 at 10:00, so the list order below shows which comes
        // first.
        poi("古樟树", 30.5301, 114.372, 0);
        poi("银杏", 30.52, 114.39, 1);
        POIListActivity2 list = Robolectric.buildActivity(POIListActivity2.class).setup().get();
        ListView lv = list.findViewById(R.id.item_list);
        View first = row(lv, 0);
        // The newer point is at position 0, so the list is sorted by creation time, newest first.
        assertEquals("银杏", text(first, R.id.overay_name));
        View second = row(lv, 1);
        // The address shows longitude before latitude with six decimals: 114.372 becomes
        // 114.372000 and 30.5301 becomes 30.530100.
        assertEquals("位置：114.372000 30.530100", text(second, R.id.overay_address));
        assertEquals("2025-12-04 10:00", text(second, R.id.overay_time));
        // Outside edit mode the row checkbox is hidden.
        assertEquals(View.GONE, second.findViewById(R.id.overay_checkbox).getVisibility());

        // Toggling the switch writes the map-load flag into the stored POI, and a newly built list
        // reads it back as checked.
        second.findViewById(R.id.overay_switch).performClick();
        assertTrue(db.getPoi("古樟树").getmMapLoad());
        lv = Robolectric.buildActivity(POIListActivity2.class).setup().get().findViewById(R.id.item_list);
        assertTrue(((android.widget.Switch) row(lv, 1).findViewById(R.id.overay_switch)).isChecked());

        // Edit mode reveals the delete button, which the delete step below hides again.
        click(list, R.id.btn_list_edit);
        assertEquals(View.VISIBLE, list.findViewById(R.id.btn_list_delete).getVisibility());
        lv = list.findViewById(R.id.item_list);
        // A recycled row view checks the POI it now shows.
        View recycled = lv.getAdapter().getView(1, row(lv, 0), lv);
        assertEquals(View.VISIBLE, recycled.findViewById(R.id.overay_checkbox).getVisibility());
        recycled.findViewById(R.id.overay_checkbox).performClick();
        // Deleting the checked 古樟树 removes it from storage, shrinks the adapter to one row and
        // leaves edit mode.
        click(list, R.id.btn_list_delete);
        assertNull(db.getPoi("古樟树"));
        assertEquals(1, lv.getAdapter().getCount());
        assertEquals(View.GONE, list.findViewById(R.id.btn_list_delete).getVisibility());

        click(list, R.id.btn_list_add);
        // waitForStarted returns the class name of the activity the click started.
        assertEquals(AddPOIActivity.class.getName(), waitForStarted(list));
    }

    @Test
    public void addPoiFollowsTheCameraAndSavesAtThePinInWgs84() {
        AddPOIActivity add = Robolectric.buildActivity(AddPOIActivity.class).setup().get();
        AMap map = ((MapView) add.findViewById(R.id.map_view)).getMap();
        // The camera is moved to the GCJ-02 form of a WGS-84 point, so the checks below show which
        // system each value is in.
        LatLng wgs = new LatLng(30.53, 114.37);
        LatLng gcj = CoordinateConverter.wgs84ToGcj02(wgs);
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(gcj, 16));
        idle();
        // After idling, the single pin sits at the GCJ-02 camera target, while the text fields
        // show the WGS-84 values within 1e-5, so the screen converts back.
        assertEquals(1, map.getMarkers().size());
        assertEquals(gcj.latitude, map.getMarkers().get(0).getPosition().latitude, 1e-9);
        assertEquals(114.37, Double.parseDouble(add.tvAddLng.getText().toString()), 1e-5);
        assertEquals(30.53, Double.parseDouble(add.tvAddLat.getText().toString()), 1e-5);

        click(add, R.id.btn_add_poi);
        // The add button starts SavePOIActivity for a result, passing the serialized POI under
        // "poi" with the user id and the WGS-84 position.
        Intent save = shadowOf(add).getNextStartedActivityForResult().intent;
        POI poi = (POI) save.getSerializableExtra("poi");
        assertEquals("u1001", poi.getmUserId());
        assertEquals(30.53, poi.getmLat(), 1e-5);
        assertEquals(114.37, poi.getmLng(), 1e-5);

        // Cancelling leaves the user on the map.
        SavePOIActivity cancel = Robolectric.buildActivity(SavePOIActivity.class, save).setup().get();
        click(cancel, R.id.btn_back);
        // Forwarding the cancel screen's result code to the add screen keeps it open.
        shadowOf(add).receiveResult(save, shadowOf(cancel).getResultCode(), null);
        assertFalse(add.isFinishing());

        SavePOIActivity saving = Robolectric.buildActivity(SavePOIActivity.class, save).setup().get();
        ((EditText) saving.findViewById(R.id.edit_poi_name)).setText("样地一");
        click(saving, R.id.btn_save_poi);
        assertTrue(saving.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(saving).getResultCode());
        // Only a RESULT_OK from the save screen finishes the add screen.
        shadowOf(add).receiveResult(save, Activity.RESULT_OK, null);
        assertTrue(add.isFinishing());
        ListView lv = Robolectric.buildActivity(POIListActivity2.class).setup().get().findViewById(R.id.item_list);
        // The new point appears at row 0 because it is the newest one.
        assertEquals("样地一", text(row(lv, 0), R.id.overay_name));

        // Without a user nothing opens.
        app.setUser(null);
        // Clearing the queued intents makes the null check below see only what the next click
        // starts.
        shadowOf(add).clearNextStartedActivities();
        click(add, R.id.btn_add_poi);
        assertNull(shadowOf(add).getNextStartedActivity());
    }

    /**
     * The "start" value in the data JSON is what the track list shows as the address; the geometry
     * is an empty JSON object.
     */
    private void track(String name, Date time) {
        TrajectoryRecord record = new TrajectoryRecord();
        record.setUuid(name);
        record.setName(name);
        record.setCreateTime(time);
        record.setGeomJson("{}");
        record.setDataInfo("{\"start\":\"起点" + name + "\"}");
        assertTrue(db.insertTrajectory(record));
    }

    @Test
    public void tracksShowTimesAndSwitchAndANewTrackIsRecordedAndListed() {
        // A is recorded at 09:05 and B at 15:30, giving one morning and one afternoon time to
        // format.
        track("A", at(9, 5));
        track("B", at(15, 30));
        // Location permission, an enabled GPS provider and the MMKV flag are all set before the
        // map screen is built, so the recording later in the test has a location source.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        MMKV.defaultMMKV().encode("noRemindBackProcess", "1");
        ActivityController<MainActivity2> main = Robolectric.buildActivity(MainActivity2.class).setup();
        assertFalse(MainActivity2.isRecording);
        TracksActivity tracks = Robolectric.buildActivity(TracksActivity.class).setup().get();
        ListView lv = tracks.findViewById(R.id.item_list);
        View afternoon = row(lv, 0);
        // B, the later track, is at row 0, so tracks are listed newest first.
        assertEquals("B", text(afternoon, R.id.overay_name));
        assertEquals("起点B", text(afternoon, R.id.overay_address));
        // Times use a 12-hour clock with Chinese AM/PM markers: 15:30 becomes 下午03:30 and 09:05
        // becomes 上午09:05.
        assertEquals("2025/12/04 下午03:30", text(afternoon, R.id.overay_time));
        assertEquals("2025/12/04 上午09:05", text(row(lv, 1), R.id.overay_time));

        // The switch state is stored with the track, as a newly built list shows it checked.
        afternoon.findViewById(R.id.overay_switch).performClick();
        lv = Robolectric.buildActivity(TracksActivity.class).setup().get().findViewById(R.id.item_list);
        assertTrue(((android.widget.Switch) row(lv, 0).findViewById(R.id.overay_switch)).isChecked());

        // The add button on the track list finishes that screen and leaves an intent for the map
        // screen to start recording.
        click(tracks, R.id.btn_list_add);
        assertTrue(tracks.isFinishing());
        // The map screen is single-task: it gets the intent while it runs.
        main.newIntent(shadowOf(tracks).getNextStartedActivity());
        idle();
        assertTrue(MainActivity2.isRecording);
        // Three GPS fixes 0.001 degrees of latitude apart, each followed by three seconds of
        // main-looper time, give the recorder three points.
        for (int i = 0; i < 3; i++) {
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(30.5 + i * 0.001);
            fix.setLongitude(114.4);
            fix.setTime(System.currentTimeMillis());
            fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(lm).simulateLocation(fix);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        }
        // Stopping saves the recording as an overlay whose data info counts the three fixes.
        click(main.get(), R.id.btn_track_stop);
        assertFalse(MainActivity2.isRecording);
        Overay saved = db.getOverlays().getFirst();
        assertEquals(3, saved.getmdata_info().optInt("count"));
        lv = Robolectric.buildActivity(TracksActivity.class).setup().get().findViewById(R.id.item_list);
        // The list now holds A, B and the new recording.
        assertEquals(3, lv.getAdapter().getCount());

        // A row reused for a track without a start shows no address.
        TrajectoryRecord plain = new TrajectoryRecord();
        // Track C has no name and no start entry, and at 08:00 it is the oldest, so it sits at
        // position 3.
        plain.setUuid("C");
        plain.setCreateTime(at(8, 0));
        plain.setDataInfo("{}");
        assertTrue(db.insertTrajectory(plain));
        lv = Robolectric.buildActivity(TracksActivity.class).setup().get().findViewById(R.id.item_list);
        // Binding C into the recycled row from position 1, which showed 起点A, must clear the
        // address instead of keeping the old text.
        assertEquals("", text(lv.getAdapter().getView(3, row(lv, 1), lv), R.id.overay_address));
    }

    /**
     * The clip is plain text with an empty label.
     */
    private void copy(String text) {
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("", text));
    }

    private static String clip(Context context) {
        return ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** Resumes the map with the share on the clipboard, saves it and gives the toast. */
    private String importShare(ActivityController<MainActivity2> main, String share, String question) {
        // Pausing and resuming the map screen makes it read the clipboard, and 600 ms of looper
        // time lets that check run before the dialog is fetched.
        copy(share);
        ShadowToast.reset();
        main.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(question, shadowOf(dialog).getMessage().toString());
        // The clipboard is emptied once a share is read, so the same share is not offered again on
        // the next resume.
        assertEquals("", clip(app));
        // The caller reads the next started activity afterwards, so older intents are cleared to
        // leave only what the positive button starts.
        shadowOf(main.get()).clearNextStartedActivities();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return waitForToast();
    }

    @Test
    public void sharedTrackAndPoiAreSavedOnceAndShownOnTheMap() {
        ActivityController<MainActivity2> main = Robolectric.buildActivity(MainActivity2.class).setup();
        // trk-0001 is a share the server knows, so the first import saves it and starts a screen
        // carrying the track's position.
        assertEquals("保存成功", importShare(main, "type:1?shareId:trk-0001", "是否要将此分享的轨迹保存到本地？"));
        Intent show = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(114.3952, show.getDoubleExtra("lng", 0), 1e-9);
        assertEquals(30.5188, show.getDoubleExtra("lat", 0), 1e-9);
        assertEquals("南望山调查路线", db.getOverlays().getFirst().getmname());
        // A second import of the same share reports that it already exists and the store still
        // holds one overlay.
        assertEquals("轨迹己存在", importShare(main, "type:1?shareId:trk-0001", "是否要将此分享的轨迹保存到本地？"));
        assertEquals(1, db.getOverlays().size());

        assertEquals("保存成功", importShare(main, "type:2?shareId:poi-0001", "是否要将此分享的兴趣点保存到本地？"));
        assertEquals("古樟树", db.getPoi("poi-0001").getmName());
        show = shadowOf(main.get()).getNextStartedActivity();
        // Delivering the show intent to the running map screen moves its camera to the POI's
        // position, 30.5301 by 114.372.
        main.newIntent(show);
        LatLng target = ((MapView) main.get().findViewById(R.id.map_view)).getMap().getCameraPosition().target;
        assertEquals(30.5301, target.latitude, 1e-9);
        assertEquals(114.372, target.longitude, 1e-9);
        assertEquals("兴趣点己存在", importShare(main, "type:2?shareId:poi-0001", "是否要将此分享的兴趣点保存到本地？"));
    }

    /**
     * Calls the handler directly, so it works on any host activity and not only on the map
     * screen's resume.
     */
    private String tryShare(Activity host, String share) {
        copy(share);
        ShadowToast.reset();
        ShareLinkHandler.handleClipboardShare(host);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return waitForToast();
    }

    @Test
    public void shareImportNeedsALoginAndAKnownShareAndLeavesOtherTextAlone() {
        Activity host = Robolectric.buildActivity(TracksActivity.class).setup().get();
        // An unknown share id fails to fetch, and the failure toast is returned.
        assertEquals("获取分享数据失败，请稍后再试！", tryShare(host, "type:1?shareId:nope"));
        MMKV.defaultMMKV().encode("LOGIN_TYPE", "LT_NoLogin");
        // The no-login type is refused even for a known share, and so is the account type without
        // a user.
        assertEquals("未登录，无法保存分享的内容", tryShare(host, "type:2?shareId:poi-0001"));
        MMKV.defaultMMKV().encode("LOGIN_TYPE", "account");
        app.setUser(null);
        assertEquals("未登录，无法保存分享的内容", tryShare(host, "type:1?shareId:trk-0001"));
        // None of the refused imports saved a track.
        assertTrue(db.getOverlays().isEmpty());

        ShadowAlertDialog.reset();
        copy("type:x?shareId:1");
        ShareLinkHandler.handleClipboardShare(host);
        // An unknown type offers no dialog and leaves the clipboard text in place.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("type:x?shareId:1", clip(host));
    }
}
