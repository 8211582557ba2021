/*
 * Robolectric tests that drive the main map screen end to end: each test opens the activity, moves
 * the map camera, simulates GPS fixes and taps, then checks markers, tile overlays, texts, dialogs
 * and started screens. Helpers reach into the server object's data by reflection so a test can
 * change settings or records and restore them in a finally block. `open()` must run before any
 * helper that reads `main` or `map`, and the `guide` flag must be set before `open()`. The MMKV
 * keys a test writes are read when the screen is created or resumed.
 */
package com.example.cugxy.vegetationresearch2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.*;
import android.widget.*;

import app.db.AppDatabaseProvider;
import app.ui.store.WmsLayerStore;
import app.util.CoordinateConverter;
import app.util.StringCache;
import app.vege.research.core.util.GeoUtils;

import com.amap.api.maps.*;
import com.amap.api.maps.model.*;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.example.cugxy.vegetationresearch2.activity.main.MainActivity2;
import com.example.cugxy.vegetationresearch2.logic.entity.User;
import com.example.cugxy.vegetationresearch2.logic.entity.WMSLayer;
import com.example.cugxy.vegetationresearch2.logic.entity.record.LocalRecord;
import com.example.cugxy.vegetationresearch2.logic.entity.record.MapRecord;
import com.example.cugxy.vegetationresearch2.logic.entity.record.Review;
import com.tencent.mmkv.MMKV;
import com.xuexiang.xui.widget.guidview.GuideCaseView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.*;

import server.VegeServer;

/** Jobs 6-11: the main map screen, driven through the AMap stand-in against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainMapTest extends AppTestBase {
    /**
     * Reassigned by each `open()`; the pause/resume and newIntent steps in the tests go through
     * it.
     */
    private ActivityController<MainActivity2> controller;
    private MainActivity2 main;
    /**
     * Map of the screen's map view; helpers read markers, overlays, polylines and the projection
     * from it.
     */
    private AMap map;
    private MMKV kv;
    /**
     * Set true only by the first test, before `open()`, so that the newbie guide is shown;
     * otherwise `open()` marks the guide as already seen.
     */
    private boolean guide;

    @Before
    public void freshScreen() throws Exception {
        // These statics keep their values between tests, and later tests change them (`mapSource`
        // is asserted as 132 after layer changes, and recording sets `isRecording`), so every test
        // starts from these values.
        MainActivity2.mapSource = 131;
        MainActivity2.isRecording = false;
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        User user = new User();
        user.setmUserId("u1001");
        user.setmUserName("测试用户");
        app.setUser(user);
        kv = MMKV.defaultMMKV();
        // Phone state and storage were asked at an earlier start.
        kv.encode("REQUEST_PHONE_STATE", "1");
        kv.encode("REQUEST_STORAGE_STATE", "1");
    }

    /**
     * Reads a declared field by reflection, from class `c` or, when `c` is null, from the owner's
     * runtime class. `getDeclaredField` does not search superclasses, so the field must be
     * declared on that exact class. With `clear` true the field is set to null first, so the call
     * then returns null.
     */
    private static Object field(Class<?> c, Object owner, String name, boolean clear) throws Exception {
        Field f = (c != null ? c : owner.getClass()).getDeclaredField(name);
        f.setAccessible(true);
        if (clear) f.set(owner, null);
        return f.get(owner);
    }

    /** A part of the server stand-in's data, to set up a case the data files don't hold. */
    private static Object serverData(String name) throws Exception {
        Object store = field(VegeServer.class, server, "store", false);
        return field(null, store, name, false);
    }

    /**
     * `setup()` carries the activity through create, start and resume. `idle()` then lets posted
     * work finish before the map is read.
     */
    private void open() {
        if (!guide) kv.encode("newbieGuide", "1");
        controller = Robolectric.buildActivity(MainActivity2.class).setup();
        idle();
        main = controller.get();
        map = ((MapView) main.findViewById(R.id.map_view)).getMap();
    }

    /**
     * Accuracy 6 is what later shows as "6m,". The time and elapsed-realtime stamps are set to
     * now.
     */
    private void fix(double lat, double lng) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setAccuracy(6);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
        idle();
    }

    /**
     * `idle()` lets the camera-change callbacks run and queue their loading work before the next
     * assertion.
     */
    private void look(double lat, double lng, float zoom) {
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), zoom));
        idle();
    }

    /**
     * A down and an up at the same point, 40 ms apart, so the map view sees one tap.
     */
    private void tap(int x, int y) {
        View v = main.findViewById(R.id.map_view);
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /**
     * Matches by summed absolute difference of latitude and longitude below 1e-6, so coordinates
     * must already be in the map's own system. Converted values need the same conversion call as
     * the screen uses.
     */
    private Marker markerAt(double lat, double lng) {
        for (Marker m : map.getMarkers()) {
            if (Math.abs(m.getPosition().latitude - lat) + Math.abs(m.getPosition().longitude - lng) < 1e-6) return m;
        }
        throw new AssertionError("no marker at " + lat + "," + lng);
    }

    /**
     * The projected point is the marker's anchor. The tap is moved up by half the first icon's
     * height so that it lands on the drawn icon.
     */
    private void tapMarker(double lat, double lng) {
        Marker m = markerAt(lat, lng);
        Point p = map.getProjection().toScreenLocation(m.getPosition());
        tap(p.x, p.y - m.getIcons().get(0).getHeight() / 2);
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * Each tile overlay is named by the last element of its disk cache directory. The sorted set
     * makes the result independent of overlay order and folds two overlays with the same directory
     * name into one entry.
     */
    private String layers() {
        TreeSet<String> names = new TreeSet<>();
        for (TileOverlay o : map.getTileOverlays()) names.add(new File(o.getOptions().getDiskCacheDir()).getName());
        return names.toString();
    }

    /**
     * The tool buttons live in the popup that `btn_tools` opens, so the item is looked up in the
     * most recent popup window.
     */
    private void tool(int id) {
        click(main, R.id.btn_tools);
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(id).performClick();
        idle();
    }

    /**
     * A guide overlay is added as the last child of the decor view, so only that child is checked.
     */
    private boolean guideShown() {
        ViewGroup decor = (ViewGroup) main.getWindow().getDecorView();
        return decor.getChildAt(decor.getChildCount() - 1) instanceof GuideCaseView;
    }

    /**
     * For a name with no dot, `lastIndexOf` gives -1 and the whole string is returned.
     */
    private static String simpleName(String className) {
        return className.substring(className.lastIndexOf('.') + 1);
    }

    /**
     * Inserts draft `loc-1` for user u1001 straight into the local database. The tests look for
     * its marker at the GCJ-02 conversion of these coordinates, so the coordinates are WGS-84.
     */
    private void addLocalRecord(double lat, double lng) {
        AppDatabaseProvider.getInstance().getDaoSession().getLocalRecordDao().insert(new LocalRecord("loc-1", "u1001",
                "本地群系", "本地描述", lat, lng, 1, -1, "", "", "", "", "", true, ""));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void openingFillsUserLocationAltitudeGuideNoticesAndFormations() throws Exception {
        // Settings and formations are the server's live collections; the finally block puts back
        // version, notice URL and the saved formation list.
        Map<String, Object> settings = (Map<String, Object>) serverData("settings");
        List<Object> list = (List<Object>) serverData("formations");
        List<Object> saved = new ArrayList<>(list);
        settings.put("version", "1.0.1");
        settings.put("inform_url", "http://example.org/notice");
        try {
            StringCache.saveString("map_default_scale_level", "13");
            guide = true;
            open();
            // No fix has arrived yet, so the zoom text still shows 10, not the stored scale level.
            assertEquals(R.mipmap.icon_person_default,
                    shadowOf(((ImageView) main.findViewById(R.id.main_touxiang)).getDrawable()).getCreatedFromResId());
            assertEquals("10", text(R.id.text_zoom));
            assertTrue(guideShown());
            // The two screens can start in either order, so they are compared as a sorted set.
            TreeSet<String> started = new TreeSet<>(Arrays.asList(simpleName(waitForStarted(main)),
                    simpleName(waitForStarted(main))));
            assertEquals("[InformActivity, UpdateActivity]", started.toString());

            fix(30.5196, 114.3987);
            waitUntil(() -> !text(R.id.text_altitude).isEmpty());
            // The GPS fix is WGS-84 and the camera is centred on its GCJ-02 conversion.
            assertEquals(CoordinateConverter.wgs84ToGcj02(new LatLng(30.5196, 114.3987)), map.getCameraPosition().target);
            assertEquals(13f, map.getCameraPosition().zoom, 0.01); // the scale level chosen in settings
            assertEquals("30°31′2″N,", text(R.id.text_latitude));
            assertEquals("114°24′15″E,", text(R.id.text_longitude));
            assertEquals("6m,", text(R.id.text_accuracy));
            assertTrue(text(R.id.text_altitude).matches("\\d+m,"));
            File formations = new File(main.getFilesDir(), "formation.txt");
            waitUntil(() -> formations.length() > 0);
            // The formation names from the server are written one per line into formation.txt in
            // the app's files directory.
            assertTrue(new String(Files.readAllBytes(formations.toPath()), "UTF-8").startsWith("马尾松林\n杉木林\n"));

            // Opened again with the same version, no notice and an empty formation list.
            settings.put("version", "1.0.0");
            settings.put("inform_url", "");
            list.clear();
            // This second open still has the first open's formation.txt, so the last check proves
            // that an empty list leaves the file alone.
            open();
            assertFalse(guideShown());
            // Waits a full second of wall time so that any late start of the notice or update
            // screen would have happened before the check.
            long end = System.currentTimeMillis() + 1000;
            waitUntil(() -> System.currentTimeMillis() > end);
            assertNull(shadowOf(main).getNextStartedActivity());
            assertTrue(new String(Files.readAllBytes(formations.toPath()), "UTF-8").startsWith("马尾松林"));
        } finally {
            settings.put("version", "1.0.0");
            settings.put("inform_url", "");
            list.clear();
            list.addAll(saved);
        }
    }

    @Test
    public void storedLayerChoicesAddTheirOverlays() {
        // Each stored choice names one layer, and the expected overlay names in `layers()` follow
        // from these keys. A satellite choice of gaode switches the map type rather than adding a
        // tile overlay.
        kv.encode("satellite_map", "gaode");
        kv.encode("vege_map", "vege100");
        kv.encode("plaque_map", "vege50_plaque");
        kv.encode("contour_line", "contour_line");
        // Two WMS layers, one enabled and one not. `layers()` folds equal names, so the single
        // "wms" entry does not show how many WMS overlays were added.
        WmsLayerStore.getInstance().addLayer(new WMSLayer("w1", "soil", "http://example.org/wms?", null, true));
        WmsLayerStore.getInstance().addLayer(new WMSLayer("w2", "off", "http://example.org/wms?", null, false));
        MainActivity2.showPlaque = true;
        open();
        assertEquals(AMap.MAP_TYPE_SATELLITE, map.getMapType());
        assertEquals("[1_100, 1_50_plaque, contour_line, wms]", layers());
        assertFalse(MainActivity2.showPlaque);

        // Layers are rebuilt on each return to the screen.
        String[][] next = {{"google", "[1_50, google, wms]"}, {"tianditu", "[1_50, tdtnote, tianditu, wms]"}};
        kv.encode("vege_map", "vegeNew50");
        kv.encode("plaque_map", "");
        kv.encode("contour_line", "");
        for (String[] n : next) {
            kv.encode("satellite_map", n[0]);
            controller.pause().resume();
            assertEquals(AMap.MAP_TYPE_NORMAL, map.getMapType());
            assertEquals(n[1], layers());
            assertTrue(MainActivity2.showPlaque);
        }
        assertEquals(132, MainActivity2.mapSource);
        assertEquals(1, map.getPolygons().size());
    }

    @Test
    public void cameraStopsLoadTheRecordsInViewOrThePointLayer() {
        // The expected marker counts include this draft: four with local records shown, three once
        // `is_show_local_on_map` is false.
        addLocalRecord(30.52, 114.40);
        open();
        look(30.514, 114.398, 12);
        waitUntil(() -> map.getMarkers().size() == 4);
        LatLng local = CoordinateConverter.wgs84ToGcj02(new LatLng(30.52, 114.40));
        markerAt(local.latitude, local.longitude);
        markerAt(30.5196, 114.3987);
        markerAt(30.487, 114.431);
        assertEquals("[]", layers());
        // At zoom 17 the draft's marker is still found after the camera stops on it.
        look(local.latitude, local.longitude, 17);
        markerAt(local.latitude, local.longitude);

        kv.encode("is_show_local_on_map", false);
        look(30.515, 114.398, 12);
        waitUntil(() -> map.getMarkers().size() == 3);
        // At zoom 7 the markers are removed with no overlay, and at zoom 5 the point tile layer
        // takes their place. That layer survives a pause and resume and goes away again at zoom
        // 12.
        look(30.515, 114.398, 7);
        assertEquals(0, map.getMarkers().size());
        look(30.515, 114.398, 5);
        assertEquals("[point]", layers());
        controller.pause().resume();
        idle();
        assertEquals("[point]", layers());
        look(30.515, 114.398, 12);
        assertEquals("[]", layers());
        waitUntil(() -> map.getMarkers().size() == 3);

        // Under Tianditu the map is in WGS-84: the region is asked in GCJ-02 and the records drawn converted.
        kv.encode("satellite_map", "tianditu");
        controller.pause().resume();
        look(30.512, 114.392, 12);
        waitUntil(() -> map.getMarkers().size() == 3);
        // The server record at 30.5196, 114.3987 is drawn at its WGS-84 conversion while Tianditu
        // is the base map.
        LatLng wgs = CoordinateConverter.gcj02ToWgs84(new LatLng(30.5196, 114.3987));
        markerAt(wgs.latitude, wgs.longitude);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void markerTapsOpenTheReviewSheetOrTheDraftImages() throws Exception {
        Map<String, Object> odd = new HashMap<>();
        // Alternating key and value, read in pairs by the loop below. The empty description and
        // review state 5 make this record show as "未知群系" with "未上传" in orange.
        Object[] kvs = {"review_id", 909, "img_uuid", "img-0909", "user_id", "u1001", "description", "",
                "other_desc", "", "review_state", 5, "gps_lat", 30.50, "gps_lng", 114.415, "altitude", 12,
                "commit_time", 1764574800000L, "state", "finished", "images", new ArrayList<>()};
        for (int i = 0; i < kvs.length; i += 2) odd.put((String) kvs[i], kvs[i + 1]);
        List<Object> records = (List<Object>) serverData("records");
        records.add(odd);
        try {
            addLocalRecord(30.53, 114.38);
            open();
            look(30.514, 114.398, 12);
            // Five markers: four server records, including the one added above, and the draft.
            waitUntil(() -> map.getMarkers().size() == 5);
            Object[][] expected = {{30.5196, 114.3987, "马尾松林", "已终审", R.color.green2},
                    {30.5412, 114.3655, "樟树林", "已初审", R.color.blue},
                    {30.487, 114.431, "芦苇群落", "未审核", R.color.gray},
                    {30.50, 114.415, "未知群系", "未上传", R.color.orange}};
            Dialog sheet = null;
            for (Object[] e : expected) {
                // Resetting first means the wait below only ends once this tap's sheet exists, not
                // on the sheet from the last pass.
                ShadowDialog.reset();
                tapMarker((Double) e[0], (Double) e[1]);
                waitUntil(() -> ShadowDialog.getLatestDialog() != null);
                sheet = ShadowDialog.getLatestDialog();
                TextView state = sheet.findViewById(R.id.tvState);
                assertEquals(e[2], ((TextView) sheet.findViewById(R.id.tvInfoResult)).getText().toString());
                assertEquals(e[3], state.getText().toString());
                assertEquals(main.getColor((Integer) e[4]), state.getCurrentTextColor());
                sheet.dismiss();
            }
            // After the loop, `sheet` holds the last record's sheet. Its position text puts
            // longitude first with eight decimals, a full-width comma and the altitude.
            assertEquals("来自：测试用户", ((TextView) sheet.findViewById(R.id.tvInfoFrom)).getText().toString());
            assertEquals("114.41500000，30.50000000，海拔：12", ((TextView) sheet.findViewById(R.id.tvInfoLng)).getText().toString());

            LatLng local = CoordinateConverter.wgs84ToGcj02(new LatLng(30.53, 114.38));
            // A draft marker opens a popup of its images instead of a review sheet.
            tapMarker(local.latitude, local.longitude);
            assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());

            // Plain texts that name a formation but are not quoted key/value texts come back whole.
            assertEquals("formation survey", new MapRecord("formation survey", "", 0, 0, "", 1, 0).getDescription());
            Review review = new Review();
            review.setReview_result("formation survey");
            assertEquals("formation survey", review.getReview_result());
        } finally {
            records.remove(odd);
        }
    }

    @Test
    public void pointMarkingShowsTheCentreAndOpensTheRecordForm() throws Exception {
        open();
        fix(30.50, 114.40);
        look(30.51, 114.41, 15);
        click(main, R.id.btn_point);
        // The coordinate fields show the camera centre converted to WGS-84: longitude in the first
        // field, latitude in the second.
        LatLng centre = CoordinateConverter.gcj02ToWgs84(new LatLng(30.51, 114.41));
        assertEquals(centre.longitude, Double.parseDouble(text(R.id.add_text1)), 1e-6);
        assertEquals(centre.latitude, Double.parseDouble(text(R.id.add_text2)), 1e-6);
        assertTrue(text(R.id.add_text3).length() > 0);
        assertTrue(text(R.id.add_text4).endsWith("°"));
        assertEquals(1, map.getPolylines().size()); // the line from the user to the pin
        assertEquals(main.getString(R.string.get_location_failed), text(R.id.target_address));
        // A search that fails, as without network, brings no result and says so.
        ((TextView) main.findViewById(R.id.target_address)).setText("");
        ((GeocodeSearch.OnGeocodeSearchListener) field(null, field(null, main, "geocodeSearch", false), "listener", false))
                .onRegeocodeSearched(null, 1806);
        assertEquals(main.getString(R.string.get_location_failed), text(R.id.target_address));

        // The pin is taken as the last marker on the map, and the form must receive its WGS-84
        // position.
        LatLng pin = CoordinateConverter.gcj02ToWgs84(map.getMarkers().get(map.getMarkers().size() - 1).getPosition());
        click(main, R.id.ok_btn);
        Intent form = shadowOf(main).getNextStartedActivity();
        assertEquals("RecordDescActivity", simpleName(form.getComponent().getClassName()));
        assertEquals(pin.latitude, form.getDoubleExtra("latitude", 0), 1e-9);
        assertEquals(pin.longitude, form.getDoubleExtra("longitude", 0), 1e-9);
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_point).getVisibility());

        click(main, R.id.btn_point);
        click(main, R.id.cancel_btn);
        // Cancel hides the marking panel and starts nothing, so the next started activity is null.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.main_addpoint_container).getVisibility());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void areaRangingAndRoutePlanningFromMapTaps() {
        kv.encode("contour_line", "contour_line");
        open();
        tool(R.id.tools_area_calc);
        // Three taps make a triangle, so one polygon and a numeric area in square metres, possibly
        // in E notation.
        tap(100, 100);
        tap(200, 100);
        tap(150, 250);
        assertEquals(1, map.getPolygons().size());
        assertTrue(text(R.id.tv_area_result).matches("[0-9.E]+㎡"));
        // Going back one point leaves two, which is drawn as a line with no polygon, and the
        // prompt for more points returns.
        click(main, R.id.btn_area_previous);
        assertEquals(0, map.getPolygons().size());
        assertEquals(1, map.getPolylines().size());
        assertEquals(main.getString(R.string.map_confrom_area), text(R.id.tv_area_result));
        click(main, R.id.btn_area_clear);
        assertEquals(0, map.getMarkers().size() + map.getPolylines().size());
        // Clearing the drawing keeps the contour tile overlay stored before `open()`.
        assertEquals("[contour_line]", layers());
        click(main, R.id.btn_area_next);
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_tools).getVisibility());

        tool(R.id.tools_ranging);
        tap(60, 200);
        tap(260, 200);
        // The expected length is computed from the same two screen points through the map
        // projection, so the check does not rest on the screen size.
        List<LatLng> path = Arrays.asList(map.getProjection().fromScreenLocation(new Point(60, 200)),
                map.getProjection().fromScreenLocation(new Point(260, 200)));
        assertEquals(GeoUtils.formatPathLength(path), text(R.id.tv_area_result));
        click(main, R.id.btn_area_next);

        tool(R.id.tools_planning);
        tap(60, 300);
        ViewGroup tabs = main.findViewById(R.id.tcv_transportation);
        // A travel tab chosen with only a start point set gives a toast and no route.
        tabs.getChildAt(2).performClick();
        assertEquals("起点或终点未设置", ShadowToast.getTextOfLatestToast());
        tap(260, 100);
        assertEquals(0xFF537EDC, map.getPolylines().get(0).getColor()); // walking, the chosen tab
        tabs.getChildAt(1).performClick();
        idle();
        assertEquals(0xFF3BAF4B, map.getPolylines().get(0).getColor()); // riding
    }

    @Test
    public void navigationTargetAndToolScreens() {
        open();
        look(39.9, 116.4, 10);
        tool(R.id.tools_destination);
        assertEquals("导航", text(R.id.ok_btn));
        // The destination marker is the first marker, and the navigation dialog gets its WGS-84
        // conversion as "lat" and "lng".
        LatLng wgs = CoordinateConverter.gcj02ToWgs84(map.getMarkers().get(0).getPosition());
        click(main, R.id.ok_btn);
        android.app.Fragment dialog = main.getFragmentManager().findFragmentByTag("dialog_navigation");
        assertEquals(wgs.latitude, dialog.getArguments().getDouble("lat"), 1e-9);
        assertEquals(wgs.longitude, dialog.getArguments().getDouble("lng"), 1e-9);
        click(main, R.id.cancel_btn);

        int[] tools = {R.id.tools_compass, R.id.tools_emergency, R.id.tools_transform};
        String[] screens = {"CompassActivity", "EmergencyActivity", "TransformActivity"};
        for (int i = 0; i < tools.length; i++) {
            tool(tools[i]);
            assertEquals(screens[i], simpleName(waitForStarted(main)));
        }
    }

    @Test
    public void buttonsScanResultAndDoubleBackExit() {
        open();
        // Each zoom button moves one level from the opening 10: up to 11, then down twice to 9.
        click(main, R.id.iv_zoom_in);
        assertEquals("11", text(R.id.text_zoom));
        click(main, R.id.iv_zoom_out);
        click(main, R.id.iv_zoom_out);
        assertEquals("9", text(R.id.text_zoom));
        int[] buttons = {R.id.btn_superimpose, R.id.btn_map_layer, R.id.btn_layer, R.id.btn_camera, R.id.btn_guiji,
                R.id.btn_user};
        String[] screens = {"POIListActivity2", "MapLayerActivity", "MapLayerActivity2", "RecordActivity",
                "TracksActivity", "UserActivity"};
        for (int i = 0; i < buttons.length; i++) {
            click(main, buttons[i]);
            assertEquals(screens[i], simpleName(waitForStarted(main)));
        }

        // The scan result is delivered straight to the activity. A login link starts the login
        // screen with its last path part, "abc-123", as the uuid, and other text gives the
        // invalid-code toast.
        Intent scan = new Intent("com.google.zxing.client.android.SCAN");
        main.startActivityForResult(scan, 0xc0de);
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "https://example.org/vegetation/login/abc-123"));
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals("CaptureLoginActivity", simpleName(login.getComponent().getClassName()));
        assertEquals("abc-123", login.getStringExtra("uuid"));
        main.startActivityForResult(scan, 0xc0de);
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "hello"));
        assertEquals(main.getString(R.string.invalid_code), ShadowToast.getTextOfLatestToast());

        // The first back press only shows the exit toast; a second one finishes the activity.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(main.getString(R.string.exit), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    @Test
    public void intentsShowAPositionOrARecord() throws Exception {
        open();
        // Plain lat/lng extras move the camera to that point unconverted, at zoom 18.
        controller.newIntent(new Intent().putExtra("lat", 30.6).putExtra("lng", 114.3));
        idle();
        assertEquals(new LatLng(30.6, 114.3), map.getCameraPosition().target);
        assertEquals(18f, map.getCameraPosition().zoom, 0.01);

        JSONObject json = new JSONObject().put("imgUuid", "img-0001").put("description", "马尾松林")
                .put("other_description", "山坡").put("latitude", 30.52).put("longitude", 114.40).put("has_img", 1);
        // A show_location intent draws a single marker at the JSON's coordinates, also
        // unconverted, and centres the camera on it.
        controller.newIntent(new Intent().putExtra("tag", "show_location").putExtra("json", json.toString()));
        waitUntil(() -> map.getMarkers().size() == 1);
        assertEquals(new LatLng(30.52, 114.40), map.getCameraPosition().target);
        assertEquals(new LatLng(30.52, 114.40), map.getMarkers().get(0).getPosition());

        // A local record, sent without an image as the record list sends it, stays drawn after the resume.
        json = new JSONObject().put("imgUuid", "loc-1").put("description", "本地群系").put("other_description", "")
                .put("latitude", 30.53).put("longitude", 114.41);
        // The intent arrives while paused, and the marker must still be there after `resume()`.
        controller.pause().newIntent(new Intent().putExtra("tag", "show_location").putExtra("json", json.toString()));
        controller.resume();
        markerAt(30.53, 114.41);
        // It is a draft: a tap shows its own images, not a server review.
        tapMarker(30.53, 114.41);
        assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());
    }

    @Test
    public void recordMarkersAreMadeOnTheMainThreadAtAFractionalZoomInAnyLocale() throws Exception {
        // Background tasks are captured in a list instead of run, so the test controls when and on
        // which thread they execute.
        Locale before = Locale.getDefault();
        List<Runnable> background = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        try {
            // German formatting writes decimals with a comma, yet the zoom text must still read
            // "12.5".
            Locale.setDefault(Locale.GERMANY);
            open();
            look(30.514, 114.398, 12.5f);
            assertEquals("12.5", text(R.id.text_zoom));
            waitUntil(() -> background.size() == 2); // the first camera's records, then these
            // Runs the captured tasks on a separate thread. No markers exist until the main looper
            // idles, which shows the markers are posted to the main thread.
            Thread worker = new Thread(() -> background.forEach(Runnable::run));
            worker.start();
            worker.join();
            assertEquals(0, map.getMarkers().size());
            idle();
            assertEquals(3, map.getMarkers().size());
        } finally {
            Locale.setDefault(before);
            ShadowPausedAsyncTask.reset();
        }
    }

    @Test
    public void addOverlayRecordsATrackOrAsksForGps() {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // With GPS enabled the add_overlay intent offers to record; with it disabled the same
        // dialog's positive button opens location settings instead.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        addLocalRecord(30.52, 114.40);
        open();
        fix(30.514, 114.398);
        controller.newIntent(new Intent().putExtra("add_overlay", true));
        Dialog ask = ShadowDialog.getLatestDialog();
        // Ticking "no remind" stores "1" under noRemindBackProcess at once.
        ask.findViewById(R.id.cb_no_remind).performClick();
        assertEquals("1", kv.decodeString("noRemindBackProcess", ""));
        // The positive button opens the background-process settings screen and leaves the dialog
        // showing; the negative button starts recording.
        ask.findViewById(R.id.positive).performClick();
        assertEquals("BackProcessSetActivity", simpleName(waitForStarted(main)));
        assertTrue(ask.isShowing());
        ask.findViewById(R.id.negative).performClick();
        idle();
        assertTrue(MainActivity2.isRecording);
        assertTrue(main.findViewById(R.id.btn_track_stop).isShown());
        look(30.514, 114.398, 12);
        // While recording, a camera stop loads no markers at all, not even the local draft.
        assertEquals(0, map.getMarkers().size()); // local records would be drawn at once

        // After stop the camera stops load records again.
        main.findViewById(R.id.btn_track_stop).performClick();
        idle();
        assertFalse(MainActivity2.isRecording);
        look(30.514, 114.398, 12);
        // Once stopped, the same camera stop loads the three server records and the draft again.
        waitUntil(() -> map.getMarkers().size() == 4);

        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        controller.newIntent(new Intent().putExtra("add_overlay", true));
        ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
        assertFalse(MainActivity2.isRecording);
    }
}
