/*
 * Robolectric tests of the map layer screens and tile providers, run against the local server that
 * AppTestBase starts and routes HTTP to through the proxy properties. Layer choices travel through
 * four MMKV keys and through the static fields MapLayerActivity2.layerStates and
 * MainActivity2.showPlaque and lastLocation, so the tests reset what they read. The tile tests
 * follow each provider's order of sources (downloaded store, file cache under external storage,
 * then network) by cutting the server off with noServer between steps. A failing server is
 * simulated by pointing the proxy at port 1 or at a socket that never answers.
 */
package com.example.cugxy.vegetationresearch2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import app.ui.store.WmsLayerStore;
import app.util.CoordinateConverter;
import app.util.DownloadHelper;
import app.util.HttpClientUtil;
import app.util.WmsTileMath;
import app.util.WmsTileProvider;
import app.vege.research.core.util.PointTileProvider;
import app.vege.research.core.util.TiandituTileProvider;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.TileProvider;
import com.amap.api.maps.offlinemap.OfflineMapActivity;
import com.example.cugxy.vegetationresearch2.activity.main.MainActivity2;
import com.example.cugxy.vegetationresearch2.activity.main.MapGPSActivity;
import com.example.cugxy.vegetationresearch2.activity.maplayer.MapLayerActivity;
import com.example.cugxy.vegetationresearch2.activity.maplayer.MapLayerActivity2;
import com.example.cugxy.vegetationresearch2.activity.maplayer.mapdownload.OfflineMapListActivity;
import com.example.cugxy.vegetationresearch2.logic.entity.WMSLayer;
import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;

/** Jobs 12-16: layer chooser, layer list, offline download, tiles and the map point picker. */
@RunWith(RobolectricTestRunner.class)
public class LayersAndTilesTest extends AppTestBase {

    /**
     * The layer URLs the layer screens are expected to hand to the download screen. Tile providers
     * are also built with them; the tests compare them as text.
     */
    private static final String VEGE50_URL = "http://203.0.113.18:9003/geoserver/vegenew/wms?";
    private static final String VEGE100_URL = "http://203.0.113.18:9003/geoserver/vege/wms?";
    private static final String PLAQUE_URL = "http://203.0.113.18:9003/geoserver/zbt50/wms?";

    /**
     * Runs both before and after each test, because showPlaque and lastLocation are statics that
     * would otherwise carry one test's map state into the next.
     */
    @Before
    @After
    public void resetStatics() {
        MainActivity2.showPlaque = false;
        MainActivity2.lastLocation = null;
    }

    /**
     * Writes the four MMKV keys the layer screens read. An empty string means the group is off, as
     * the chooser test shows.
     */
    private static void storeLayers(String satellite, String vege, String plaque, String contour) {
        MMKV kv = MMKV.defaultMMKV();
        kv.encode("satellite_map", satellite);
        kv.encode("vege_map", vege);
        kv.encode("plaque_map", plaque);
        kv.encode("contour_line", contour);
    }

    private static boolean on(Activity a, int id) {
        return ((CompoundButton) a.findViewById(id)).isChecked();
    }

    /**
     * Joins the texts of the given views with single spaces, so one assertion can check several
     * fields of a row at once.
     */
    private static String text(View v, int... ids) {
        StringBuilder all = new StringBuilder();
        for (int id : ids) {
            all.append(all.length() == 0 ? "" : " ").append(((TextView) v.findViewById(id)).getText());
        }
        return all.toString();
    }

    /**
     * Takes the next started activity's intent off Robolectric's queue, so each call consumes one
     * intent. Calls must follow the clicks that started those activities, in the same order.
     */
    private static String nextExtras(Activity a, String... keys) {
        Bundle extras = shadowOf(a).getNextStartedActivity().getExtras();
        StringBuilder all = new StringBuilder();
        for (String key : keys) {
            all.append(all.length() == 0 ? "" : " ").append(extras.get(key));
        }
        return all.toString();
    }

    /** Sends map-server requests to a port where nothing answers. */
    private static void noServer() {
        // Only the proxy port changes. Requests still go to the local proxy host, now on port 1,
        // where the connection fails. baseUrl is left as it was.
        System.setProperty("http.proxyPort", "1");
    }

    @Test
    public void layerChooserKeepsOneChoicePerGroupAndOpensDownloads() {
        storeLayers("google", "vegeNew50", "vege50_plaque", "contour_line");
        MapLayerActivity chooser = Robolectric.buildActivity(MapLayerActivity.class).setup().get();
        assertTrue(on(chooser, R.id.sb_google) && on(chooser, R.id.sb_1_50) && on(chooser, R.id.sb_1_50_plaque)
                && on(chooser, R.id.sb_contour_line) && !on(chooser, R.id.sb_gaode) && !on(chooser, R.id.sb_1_100));

        MMKV kv = MMKV.defaultMMKV();
        // Picking another satellite map switches the first one off and stores its key. Picking it
        // again clears the group to an empty string, so each group holds at most one choice.
        click(chooser, R.id.sb_gaode);
        assertFalse(on(chooser, R.id.sb_google));
        assertEquals("gaode", kv.decodeString("satellite_map", "?"));
        click(chooser, R.id.sb_gaode);
        assertEquals("", kv.decodeString("satellite_map", "?"));
        click(chooser, R.id.sb_1_100);
        assertFalse(on(chooser, R.id.sb_1_50));
        assertEquals("vege100", kv.decodeString("vege_map", "?"));
        // Unticking the plaque layer clears only its own key; contour_line keeps the value stored
        // earlier.
        click(chooser, R.id.sb_1_50_plaque);
        assertEquals("", kv.decodeString("plaque_map", "?"));
        assertEquals("contour_line", kv.decodeString("contour_line", "?"));

        // The 1:50 download link carries the layer id, URL, layer name and type into the next
        // activity's extras.
        click(chooser, R.id.tv_download_1_50);
        assertEquals("vegeNew50 " + VEGE50_URL + " vegenew:vege21 Layer",
                nextExtras(chooser, "layer_id", "layer_url", "layer_name", "LayerType"));
        click(chooser, R.id.tv_download_gaode);
        assertEquals(OfflineMapActivity.class.getName(), waitForStarted(chooser));
        click(chooser, R.id.tv_download_tianditu);
        // This link starts no activity and only shows a toast, so the latest toast is read at once
        // without waiting.
        assertEquals("暂不支持天地图下载", ShadowToast.getTextOfLatestToast());
        click(chooser, R.id.btn_back);
        assertTrue(chooser.isFinishing());
    }

    /**
     * Builds a fresh row view from the adapter on each call. The switch states read from it
     * therefore reflect the adapter's current data, not a view kept from an earlier call.
     */
    private static View row(MapLayerActivity2 screen, int position) {
        ListView list = screen.findViewById(R.id.layer_list);
        return list.getAdapter().getView(position, null, list);
    }

    private static String download(MapLayerActivity2 screen, int position, String... keys) {
        row(screen, position).findViewById(R.id.download_offline).performClick();
        return nextExtras(screen, keys);
    }

    @Test
    public void layerListKeepsSwitchesDeletesWmsLayersAndOpensEachDownload() {
        // layerStates is static and outlives activities and tests, so it is emptied first.
        MapLayerActivity2.layerStates.clear();
        WmsLayerStore.getInstance().addLayer(new WMSLayer("wms-1", "ns:parcels", "http://203.0.113.30/wms?",
                Arrays.asList(110.0, 30.0, 112.0, 32.0), false));
        ActivityController<MapLayerActivity2> first = Robolectric.buildActivity(MapLayerActivity2.class).setup();
        MapLayerActivity2 list = first.get();
        // Row 1 is the first satellite entry and row 6 is the added WMS layer, placed after the
        // six built-in rows. Deleting it later leaves a count of 6.
        assertEquals("谷歌地图 ns:parcels", text(row(list, 1), R.id.text_name) + " " + text(row(list, 6), R.id.text_name));
        // Switches rows 1, 3 and 6 on. Built-in rows record "1" in layerStates under their key,
        // while the WMS row sets the stored layer's load flag.
        for (int position : new int[]{1, 3, 6}) {
            row(list, position).findViewById(R.id.switch_map).performClick();
        }
        assertEquals("1", MapLayerActivity2.layerStates.get("谷歌地图"));
        assertEquals("1", MapLayerActivity2.layerStates.get("vege100"));
        assertTrue(WmsLayerStore.getInstance().getLayer("wms-1").getmMapLoad());
        // Back to the map: the switched layers reach the keys the map reads.
        first.pause();
        MMKV kv = MMKV.defaultMMKV();
        // Pausing the screen is what copies layerStates into the MMKV keys the map reads.
        assertEquals("google vege100", kv.decodeString("satellite_map", "") + " " + kv.decodeString("vege_map", ""));

        ActivityController<MapLayerActivity2> second = Robolectric.buildActivity(MapLayerActivity2.class).setup();
        MapLayerActivity2 again = second.get();
        // A second instance restores its switches from layerStates, so exactly rows 1, 3 and 6
        // come back on.
        for (int position = 0; position < 7; position++) {
            boolean checked = ((CompoundButton) row(again, position).findViewById(R.id.switch_map)).isChecked();
            assertEquals("row " + position, position == 1 || position == 3 || position == 6, checked);
        }
        row(again, 1).findViewById(R.id.switch_map).performClick();
        assertEquals("0", MapLayerActivity2.layerStates.get("谷歌地图"));
        second.pause();
        // Switching the row off and pausing clears the satellite key to an empty string.
        assertEquals("", kv.decodeString("satellite_map", "?"));

        row(again, 0).findViewById(R.id.download_offline).performClick();
        assertEquals(OfflineMapActivity.class.getName(), waitForStarted(again));
        row(again, 1).findViewById(R.id.download_offline).performClick();
        assertEquals(app.getString(R.string.google_map_unavailable), ShadowToast.getTextOfLatestToast());
        // The tile-template row passes a URL whose column, row and matrix placeholders are still
        // unfilled.
        assertTrue(download(again, 2, "layer_url").contains("TILECOL=%d&TILEROW=%d&TILEMATRIX=%d"));
        assertEquals("vege100 " + VEGE100_URL, download(again, 3, "layer_id", "layer_url"));
        assertEquals("vege50_plaque " + PLAQUE_URL, download(again, 4, "layer_id", "layer_url"));
        assertEquals("contour_line CONTOUR:contour 256.0 256.0",
                download(again, 5, "layer_id", "layer_name", "latitude", "longitude"));
        // The WMS row passes the centre of its bounds 110, 30, 112, 32: latitude (30+32)/2 = 31.0
        // and longitude (110+112)/2 = 111.0.
        assertEquals("wms-1 ns:parcels 31.0 111.0 WMSLayer",
                download(again, 6, "layer_id", "layer_name", "latitude", "longitude", "LayerType"));

        // Deleting the WMS row removes it from the list, leaving the six built-in rows, and also
        // from WmsLayerStore.
        row(again, 6).findViewById(R.id.delete).performClick();
        assertEquals(6, ((ListView) again.findViewById(R.id.layer_list)).getAdapter().getCount());
        assertEquals(null, WmsLayerStore.getInstance().getLayer("wms-1"));
    }

    /**
     * Opens the download screen for the 1:50 vegetation layer at the given centre and selects the
     * max-level spinner entry by its index.
     */
    private OfflineMapListActivity openDownload(double lat, double lng, int maxLevelIndex) {
        Intent intent = new Intent(app, OfflineMapListActivity.class).putExtra("latitude", lat)
                .putExtra("longitude", lng).putExtra("layer_id", "vegeNew50").putExtra("layer_url", VEGE50_URL)
                .putExtra("layer_name", "vegenew:vege21").putExtra("LayerType", "Layer");
        OfflineMapListActivity screen = Robolectric.buildActivity(OfflineMapListActivity.class, intent).setup().get();
        ((Spinner) screen.findViewById(R.id.spinner_max_level)).setSelection(maxLevelIndex);
        return screen;
    }

    @Test
    public void downloadStoresALayersTilesListsItAndTheMapServesThemOffline() throws Exception {
        OfflineMapListActivity screen = openDownload(30.52, 114.36, 1);
        // The download runs against the local server; the done toast marks the end of the
        // asynchronous job, so the test waits for it.
        click(screen, R.id.btn_download);
        assertEquals(app.getString(R.string.screen_offline_done), waitForToast());
        ListView list = screen.findViewById(R.id.download_list);
        assertEquals(1, list.getAdapter().getCount());
        View record = list.getAdapter().getView(0, null, list);
        // The saved row is checked as one joined string, so a change in any of the four fields
        // fails the test.
        assertEquals("vegenew:vege21 层级:4 18个瓦片 900KB",
                text(record, R.id.txt_map_name, R.id.text_max_level, R.id.text_level, R.id.text_size));

        // With the server unreachable, the provider must return tile (13, 6, 4) from the
        // downloaded store, byte for byte. 0x89 is the first byte of the PNG signature.
        noServer();
        byte[] stored = new DownloadHelper(app).getTileBytes(13, 6, 4, "vegeNew50");
        assertEquals((byte) 0x89, stored[0]);
        assertArrayEquals(stored, new WmsTileProvider(app, "vegeNew50", VEGE50_URL, "vegenew:vege21",
                null, null, null, null, "vegeNew50").getTile(13, 6, 4).data);
    }

    @Test
    public void downloadWithoutACentreUsesTheLastFixAndReportsFailure() throws Exception {
        // With coordinates 256, 256 and no fix yet, the screen shows the no-centre status, and the
        // download button only repeats it as a toast.
        OfflineMapListActivity none = openDownload(256, 256, 0);
        String noCentre = app.getString(R.string.screen_offline_no_centre);
        assertEquals(noCentre, text(none.getWindow().getDecorView(), R.id.offline_status));
        click(none, R.id.btn_download);
        assertEquals(noCentre, ShadowToast.getTextOfLatestToast());

        // The map, opened before the first fix, keeps the later fix for the download.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Opening the map with location permission granted lets it record the simulated fix, which
        // the next download screen then uses as its centre.
        Robolectric.buildActivity(MainActivity2.class).setup();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.5);
        fix.setLongitude(114.3);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        idle();
        OfflineMapListActivity located = openDownload(256, 256, 0);
        // The status shows the fix longitude first, formatted to six decimals.
        assertEquals(app.getString(R.string.screen_offline_centre, "114.300000", "30.500000"),
                text(located.getWindow().getDecorView(), R.id.offline_status));
        noServer();
        click(located, R.id.btn_download);
        // The failure toast comes from a background request, so the test polls for it; no record
        // is saved.
        waitUntil(() -> app.getString(R.string.screen_offline_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, ((ListView) located.findViewById(R.id.download_list)).getAdapter().getCount());
    }

    /**
     * The id is passed as both the second and the last argument, and the tile cache files then
     * appear under amap/<id>/, which is where the cached helper looks.
     */
    private WmsTileProvider provider(String id, String url) {
        return new WmsTileProvider(app, id, url, "layer", null, null, null, null, id);
    }

    private File cached(String id, String name) {
        // Cache files sit under external storage at amap/<id>/<name>. A fetched tile is named
        // zoom_x_y followed by .0, as 10_837_415.0 shows.
        return new File(Environment.getExternalStorageDirectory(), "amap/" + id + "/" + name);
    }

    @Test
    public void wmsTileComesFromTheStoreElseTheCacheElseTheServer() throws Exception {
        WmsTileProvider provider = provider("vege100", VEGE100_URL);
        // The first request goes to the server, after which the provider writes the tile to the
        // file cache.
        assertEquals((byte) 0x89, provider.getTile(837, 415, 10).data[0]);
        File file = cached("vege100", "10_837_415.0");
        // The cache is written on its own thread: wait for the PNG's closing IEND chunk.
        waitUntil(() -> {
            try {
                byte[] png = Files.readAllBytes(file.toPath());
                // A PNG ends with the IEND chunk type followed by a 4-byte CRC, so the type
                // occupies the last eight bytes minus four. Checking for it avoids reading a
                // half-written file.
                return png.length > 12 && new String(png, png.length - 8, 4, "ISO-8859-1").equals("IEND");
            } catch (IOException e) {
                return false;
            }
        });

        noServer();
        WmsTileProvider offline = provider("vege100", VEGE100_URL);
        // With the server off, a fresh provider serves the cached file, while a neighbouring tile
        // that was never fetched gives NO_TILE.
        assertArrayEquals(Files.readAllBytes(file.toPath()), offline.getTile(837, 415, 10).data);
        assertSame(TileProvider.NO_TILE, offline.getTile(838, 415, 10));
        byte[] stored = {1, 2, 3};
        // A tile saved in the download store is served ahead of the cache file for the same tile.
        new DownloadHelper(app).saveTile("vege100", 837, 415, 10, stored);
        assertArrayEquals(stored, offline.getTile(837, 415, 10).data);

        // The server is asked for the tile's bounds in degrees, converted to WGS-84.
        String[] bbox = WmsTileMath.buildBboxParam(837, 415, 10).split("&")[0].split(",");
        // Converts the Web Mercator tile column to the west longitude: column 837 of 1024 at zoom
        // 10 gives 837*360/1024 - 180 ≈ 114.258°.
        double west = 837 * 360.0 / 1024 - 180;
        // Converts the tile row to the north latitude with the inverse Mercator formula: 1 -
        // 2*415/1024 ≈ 0.1895, times pi ≈ 0.595, then sinh ≈ 0.631 and atan ≈ 32.26°.
        double north = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * 415 / 1024.0))));
        // The north-east corner, one tile width (360/1024°) east of the west edge, is converted
        // from GCJ-02 to WGS-84. Fields 2 and 3 of the bbox must match its longitude and latitude.
        LatLng corner = CoordinateConverter.gcj02ToWgs84(new LatLng(north, west + 360.0 / 1024));
        assertEquals(corner.longitude, Double.parseDouble(bbox[2]), 1e-7);
        assertEquals(corner.latitude, Double.parseDouble(bbox[3]), 1e-7);
    }

    private static Bitmap plain(int colour) {
        Bitmap bitmap = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        return bitmap;
    }

    @Test
    public void blackOrGreyTilesAreNotCachedButPlaqueTilesAreAndHideWithShowPlaque() throws Exception {
        WmsTileProvider vege = provider("vege100", VEGE100_URL);
        // All-black and mid-grey tiles passed to saveTile are not written to the cache, while the
        // coloured one is.
        vege.saveTile(plain(Color.BLACK), "black", "1");
        vege.saveTile(plain(Color.rgb(128, 128, 128)), "grey", "1");
        vege.saveTile(plain(Color.rgb(30, 140, 60)), "green", "1");
        waitUntil(cached("vege100", "green")::exists);
        assertFalse(cached("vege100", "black").exists() || cached("vege100", "grey").exists());

        WmsTileProvider plaque = provider("vege50_plaque", PLAQUE_URL);
        plaque.saveTile(plain(Color.BLACK), "black", "1");
        // The plaque layer keeps even an all-black tile.
        waitUntil(cached("vege50_plaque", "black")::exists);
        assertNotEquals(TileProvider.NO_TILE, plaque.getTile(837, 415, 10));
        MainActivity2.showPlaque = true;
        // Setting showPlaque to true makes the plaque provider return NO_TILE for the same tile it
        // served a moment before.
        assertSame(TileProvider.NO_TILE, plaque.getTile(837, 415, 10));
    }

    @Test
    public void aTileServerThatDoesNotAnswerShowsTheLoadFailure() throws Exception {
        // This socket listens but never answers, so the request must end with NO_TILE rather than
        // tile data. try-with-resources closes the socket afterwards.
        try (ServerSocket silent = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(silent.getLocalPort()));
            assertSame(TileProvider.NO_TILE, provider("vege100", VEGE100_URL).getTile(837, 415, 10));
        }
        // The load-failure toast arrives later, so the test waits for it after the socket is
        // closed.
        assertEquals("图层加载失败", waitForToast());
    }

    @Test
    public void tiandituFillsItsTemplateAndPointTilesComeFromTheServer() throws Exception {
        String template = "http://t%d.tianditu.gov.cn/img_w/wmts?tk=K&TILECOL=%d&TILEROW=%d&TILEMATRIX=%d";
        TiandituTileProvider tianditu = new TiandituTileProvider(app, template, true);
        // Column, row and zoom fill the template's last three placeholders, and the first
        // placeholder becomes the server number in the host name.
        assertEquals("http://t1.tianditu.gov.cn/img_w/wmts?tk=K&TILECOL=6&TILEROW=3&TILEMATRIX=3",
                tianditu.getTileUrl(6, 3, 3));
        byte[] image = tianditu.getTile(6, 3, 3).data;
        assertEquals((byte) 0x89, image[0]);
        // Offline, the provider serves the tile it fetched before and gives NO_TILE for one it
        // never fetched.
        noServer();
        TiandituTileProvider offline = new TiandituTileProvider(app, template, true);
        assertArrayEquals(image, offline.getTile(6, 3, 3).data);
        assertSame(TileProvider.NO_TILE, offline.getTile(7, 3, 3));

        PointTileProvider points = new PointTileProvider(app);
        assertEquals((byte) 0x89, points.getTile(837, 415, 10).data[0]);
        // Point tiles are requested through baseUrl, so pointing it at port 1 makes the request
        // fail and the provider return NO_TILE.
        HttpClientUtil.baseUrl = "http://127.0.0.1:1";
        assertSame(TileProvider.NO_TILE, points.getTile(837, 415, 10));
    }

    @Test
    public void pointPickerOpensOnThePlaceWithTheStoredLayersAndReturnsThePin() {
        storeLayers("google", "vegeNew50", "vege50_plaque", "contour_line");
        Intent start = new Intent(app, MapGPSActivity.class).putExtra("latitude", 30.52).putExtra("longitude", 114.36);
        ActivityController<MapGPSActivity> controller = Robolectric.buildActivity(MapGPSActivity.class, start).setup();
        MapGPSActivity picker = controller.get();
        AMap map = ((MapView) picker.findViewById(R.id.map_view)).getMap();
        // The picker centres on the given latitude and longitude at zoom 17, with no tilt or
        // bearing.
        assertEquals(new CameraPosition(new LatLng(30.52, 114.36), 17f, 0f, 0f), map.getCameraPosition());
        // The four stored layer choices give four tile overlays.
        assertEquals(4, map.getTileOverlays().size());

        // A choice made meanwhile shows when the screen comes back.
        storeLayers("gaode", "vege100", "", "");
        // Pausing and resuming reloads the stored keys: the map switches to the satellite type,
        // shows one overlay for vege100, and adds the centre marker again.
        controller.pause().resume();
        assertEquals(AMap.MAP_TYPE_SATELLITE, map.getMapType());
        assertEquals(1, map.getTileOverlays().size());
        assertEquals(1, map.getMarkers().size()); // the centre pin is back

        // The marker position is in GCJ-02 map coordinates. Its WGS-84 conversion is what the
        // result extras are compared against.
        LatLng pin = CoordinateConverter.gcj02ToWgs84(map.getMarkers().get(0).getPosition());
        click(picker, R.id.btn_sure_gps);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Bundle result = shadowOf(picker).getResultIntent().getExtras();
        assertEquals(pin, new LatLng(result.getDouble("latitude"), result.getDouble("longitude")));
        assertTrue(picker.isFinishing());

        // Latitude and longitude of 0, 0 do not place the camera, so its zoom differs from 17.
        MapGPSActivity unplaced = Robolectric.buildActivity(MapGPSActivity.class,
                start.putExtra("latitude", 0.0).putExtra("longitude", 0.0)).setup().get();
        assertNotEquals(17f, ((MapView) unplaced.findViewById(R.id.map_view)).getMap().getCameraPosition().zoom, 0);
        click(unplaced, R.id.btn_toolbar_back);
        assertTrue(unplaced.isFinishing());
        // Going back finishes the picker with RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(unplaced).getResultCode());
    }
}
