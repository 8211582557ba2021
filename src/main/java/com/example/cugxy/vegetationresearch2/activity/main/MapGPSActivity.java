/*
 * Lets the user pick a map position by panning under a fixed centre pin, then returns that point's
 * coordinates to the caller. onCreate reads an optional starting latitude and longitude from the
 * launching intent. Each onResume clears the map and redraws the base map and the WMS tile layers
 * named in the mmkv keys "satellite_map", "contour_line", "vege_map" and "plaque_map", the keys
 * MapLayerActivity writes. It then centres on the starting point if
 * CoordinateConverter.isValidPosition accepts it and adds a fresh centre marker. The confirm
 * button reads the marker's map position, converts it from GCJ-02 to WGS-84 when
 * MainActivity2.mapSource is 131, and finishes with RESULT_OK and the coordinates in the intent
 * extras.
 */
package com.example.cugxy.vegetationresearch2.activity.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import app.util.WmsTileProvider;
import app.util.CoordinateConverter;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.TileOverlay;
import com.amap.api.maps.model.TileOverlayOptions;
import com.example.cugxy.vegetationresearch2.R;
import com.example.cugxy.vegetationresearch2.base.BaseMapActivty;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MapGPSActivity extends BaseMapActivty {

    @BindView(R.id.btn_toolbar_back)
    public Button mBtnBack;
    @BindView(R.id.btn_sure_gps)
    public Button mBtnSureGps;

    // 中心Maker
    private Marker gpsMarker;

    /**
     * Starting position from the launching intent; confirmPosition overwrites both with the chosen
     * point just before returning them. Both stay 0.0 when the intent carries no extras.
     */
    private double latitude =  0.0;
    private double longitude = 0.0;
    private Polygon gridPolygon;

    //overlays
    private List<TileOverlay> overlays = new ArrayList<>();
    /**
     * Each overlay field is set by its add method and removed and reset to null by clearOverlays,
     * so a null value means that layer is not on the map.
     */
    private TileOverlay googleOverlay = null;
    private TileOverlay gridOverlay = null;
    private TileOverlay contourOverlay = null;
    private TileOverlay vege100Overlay = null;
    private TileOverlay vege50Overlay = null;
    private TileOverlay plaqueOverlay = null;
    private TileOverlay gridOverlayAlt = null;

    private List<Polygon> gridPolygons = new ArrayList<>();
    private List<LatLng> points = new ArrayList<>();
    private String[] xbh = new String[]{"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V"};

    /**
     * Adds the contour WMS layer at z-index 100, caching tiles on disk in its own folder and in
     * memory. The last provider argument is the same "contour_line" id that MapLayerActivity
     * stores and passes to its download screen.
     */
    private void addContourLine(){
        Log.d("MapGPSActivity", "addContourLine: ");
        WmsTileProvider provider = new WmsTileProvider(this, "contour_line",
                "http://203.0.113.18:9003/geoserver/CONTOUR/wms?", "CONTOUR:contour",
                "", null, null, null, "contour_line");

        contourOverlay = mapBaseView.mMap.addTileOverlay (new TileOverlayOptions()
                .tileProvider(provider)
                .zIndex(100)
                .diskCacheDir("/storage/emulated/0/amap/contour_line")
                .diskCacheEnabled(true)
                .diskCacheSize(50000)
                .memoryCacheEnabled(true)
                .memCacheSize(10000));
    }

    /**
     * Same tile setup as addContourLine for the "google" layer id, drawn when "satellite_map"
     * holds "google".
     */
    private void addGoogleOverlay(){
        Log.d("MapGPSActivity", "addGoogleOverlay: ");

        WmsTileProvider provider = new WmsTileProvider(this, "google", "http://203.0.113.18:9003/geoserver/tianditu/wms?",
                "tianditu:gm_layer", null, null, null, null, "google");

        googleOverlay = mapBaseView.mMap.addTileOverlay (new TileOverlayOptions()
                .tileProvider(provider)
                .zIndex(100)
                .diskCacheDir("/storage/emulated/0/amap/google")
                .diskCacheEnabled(true)
                .diskCacheSize(50000)
                .memoryCacheEnabled(true)
                .memCacheSize(10000));

    }

    /**
     * Tile layer for the "vegeNew50" id, drawn when "vege_map" holds that value; it shares z-index
     * 100 with the other overlays.
     */
    private void addVege50Overlay(){
        Log.d("MapGPSActivity", "addVege50Overlay: ");

        WmsTileProvider provider = new WmsTileProvider(this, "vegeNew50", "http://203.0.113.18:9003/geoserver/vegenew/wms?",
                "vegenew:vege21", null, null, null, null, "vegeNew50");

        vege50Overlay = mapBaseView.mMap.addTileOverlay (new TileOverlayOptions()
                .tileProvider(provider)
                .zIndex(100)
                .diskCacheDir("/storage/emulated/0/amap/1_50")
                .diskCacheEnabled(true)
                .diskCacheSize(50000)
                .memoryCacheEnabled(true)
                .memCacheSize(10000));
    }

    /**
     * Tile layer for "vege50_plaque"; it has its own mmkv key, so it can be drawn together with
     * either vegetation layer.
     */
    private void addVege50PlaqueOverlay(){
        Log.d("MapGPSActivity", "addVege50PlaqueOverlay: ");

        WmsTileProvider provider = new WmsTileProvider(this, "vege50_plaque", "http://203.0.113.18:9003/geoserver/zbt50/wms?",
                "zbt50:zbt50bk", null, null, null, null, "vege50_plaque");

        plaqueOverlay = mapBaseView.mMap.addTileOverlay (new TileOverlayOptions()
                .tileProvider(provider)
                .zIndex(100)
                .diskCacheDir("/storage/emulated/0/amap/1_50_plaque")
                .diskCacheEnabled(true)
                .diskCacheSize(50000)
                .memoryCacheEnabled(true)
                .memCacheSize(10000));

    }

    private void addVegeOverlay(){
        Log.d("MapGPSActivity", "addVegeOverlay: ");

        WmsTileProvider provider = new WmsTileProvider(this, "vege100",
                "http://203.0.113.18:9003/geoserver/vege/wms?", "vege:zhibeituWGS1984",
                null, null, null, null, "vege100");

        // Unlike the other overlays, no diskCacheDir is set here, so this overlay keeps the tile
        // overlay options' default disk cache location.
        vege100Overlay = mapBaseView.mMap.addTileOverlay (new TileOverlayOptions()
                .tileProvider(provider)
                .zIndex(100)
                .diskCacheEnabled(true)
                .diskCacheSize(50000)
                .memoryCacheEnabled(true)
                .memCacheSize(10000));
    }

    /**
     * Creates a marker only when none exists. restoreLayers sets gpsMarker to null after clearing
     * the map, so each onResume ends with exactly one new marker.
     */
    private void addCenterMarker() {
        if (this.gpsMarker == null) {
            WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE); // 获取屏幕、手机参数
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            int width = dm.widthPixels;
            int height = dm.heightPixels;

            // The pin goes at half the width and at half of the height less 96 pixels; a 1080x1920
            // screen gives (540, 912).
            int centerX = width / 2;
            int centerY = (height - 96) / 2;

            MarkerOptions options = new MarkerOptions ();
            options.title("添加兴趣点");

            BitmapDescriptor ico1 = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(
                    this.getResources(), R.mipmap.pin_purple_64));
            options.icon(ico1);
            this.gpsMarker = mapBaseView.mMap.addMarker(options);
            // Places the marker at that screen pixel; confirmPosition later calls getPosition to
            // learn which map coordinate lies under it.
            this.gpsMarker.setPositionByPixels(centerX, centerY);
            this.gpsMarker.setZIndex(2000);

            // The snippet shows the centre converted from GCJ-02 to WGS-84, computed once when the
            // marker is created.
            LatLng center = this.gpsMarker.getPosition();
            center = CoordinateConverter.gcj02ToWgs84(center);
            this.gpsMarker.setSnippet("经度：" + String.valueOf(center.longitude) + "\n" + "纬度：" + String.valueOf(center.latitude));
        }
    }


    /**
     * Resets the map to the normal map type and removes each tile overlay that is present, nulling
     * its field so later add calls start clean. It also sets MainActivity2.mapSource to 131, the
     * value confirmPosition tests before converting coordinates.
     */
    private void clearOverlays() {
        switchToGaode();
        MainActivity2.mapSource = 131;
        mapBaseView.mMap.setMapType(AMap.MAP_TYPE_NORMAL);
        if (gridOverlay != null || gridOverlayAlt != null) {
            gridOverlay.remove();
            gridOverlay = null;
            gridOverlayAlt.remove();
            gridOverlayAlt = null;
            Log.d("MapGPSActivity", "updateOverlay: gridPolygon.remove()");
            gridPolygon.remove();
        }
        if (googleOverlay != null) {
            googleOverlay.remove();
            googleOverlay = null;
        }
        if (contourOverlay != null) {
            contourOverlay.remove();
            contourOverlay = null;
        }
        if (vege100Overlay != null) {
            vege100Overlay.remove();
            vege100Overlay = null;
        }
        if (vege50Overlay != null) {
            vege50Overlay.remove();
            vege50Overlay = null;
        }
        if (plaqueOverlay != null) {
            plaqueOverlay.remove();
            plaqueOverlay = null;
        }
    }

    /**
     * ButterKnife routes both buttons here; back finishes without calling setResult, leaving the
     * caller the default cancelled result and no coordinates.
     */
    @OnClick({R.id.btn_sure_gps, R.id.btn_toolbar_back})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_toolbar_back: // 返回上一页
                finish();
                break;

            case R.id.btn_sure_gps: // 将中心点坐标传回
                confirmPosition();

                break;
        }
    }

    /**
     * Reads the map coordinate under the centre marker and hands it back to the caller through the
     * intent that launched this activity.
     */
    private void confirmPosition() {
        LatLng center = this.gpsMarker.getPosition();
        // Logs the fields before they are replaced, so this line shows the starting position from
        // the intent.
        Log.d("MapGPSActivity", "sureBtnClicked:=====" + latitude + "," + longitude);

        // 转换中心点坐标
        if (MainActivity2.mapSource == 131) {
            // clearOverlays sets mapSource to 131 during each onResume, so while it still holds
            // that value the returned point is in WGS-84.
            center = CoordinateConverter.gcj02ToWgs84(center);
        }

        latitude = center.latitude;
        longitude = center.longitude;

        Log.d("MapGPSActivity", "sureBtnClicked:-----" + latitude + "," + longitude);
        // Reuses the launching intent, so its original extras travel back together with the new
        // latitude and longitude, which replace earlier values under the same keys.
        Intent intent = getIntent();
        Bundle data = new Bundle();
        data.putDouble("latitude", latitude);
        data.putDouble("longitude", longitude);
        intent.putExtras(data);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_gps);
        ButterKnife.bind(this);
        gpsMarker = null;

        // getExtras returns null when the intent has no extras; getDouble then throws, the
        // exception is logged, and both fields keep 0.0. A bundle that lacks one key yields 0.0
        // for that key.
        Bundle param = this.getIntent().getExtras();
        try {
            latitude = param.getDouble("latitude");
            longitude = param.getDouble("longitude");
        } catch (Exception ex) {
            Log.e("MapGPSActivity", ex.toString());
        }

        // Views and map are set up here, before onResume draws layers and the marker through
        // mapBaseView.
        initView();
        setupMap(savedInstanceState);
    }

    /**
     * Called first in clearOverlays to resume the map view and turn buildings and text labels back
     * on.
     */
    private void switchToGaode() {
        Log.d("MapGPSActivity", "switchGaode: 切换高德");
        mapBaseView.resume();
        mapBaseView.mMap.showBuildings(true);
        mapBaseView.mMap.showMapText(true);
    }

    /**
     * Rebuilds the map from the stored layer choices. Markers, tile overlays and the overlays list
     * are all cleared first, so repeated resumes do not stack duplicate layers.
     */
    private void restoreLayers() {
        mapBaseView.changeLocationType(0);
        // mMap.clear() also removes the centre marker, so addCenterMarker puts a new one back.
        mapBaseView.mMap.clear();
        gpsMarker = null;
        clearOverlays();
        for (TileOverlay overlay : overlays){
            overlay.remove();
        }
        overlays.clear();

        //设置底图、绘制专项图
        String satelliteMap = mmkv.decodeString("satellite_map", "");
        String vege_map = mmkv.decodeString("vege_map", "");
        String plaque_map = mmkv.decodeString("plaque_map", "");
        String contour_line = mmkv.decodeString("contour_line", "");
        Log.d("MapGPSActivity", "显示图层: " + satelliteMap);
        Log.d("MapGPSActivity", "显示图层:vege_map: " + vege_map);
        Log.d("MapGPSActivity", "显示图层:plaque_map: " + plaque_map);

        // An empty or unknown value matches no case and leaves the normal map type set by
        // clearOverlays; "tianditu" adds nothing here either.
        switch (satelliteMap) {
            case "gaode":
                mapBaseView.mMap.setMapType(AMap.MAP_TYPE_SATELLITE);
                break;
            case "tianditu":
                break;
            case "google":
                addGoogleOverlay();
                break;
        }

        if (contour_line.equals("contour_line")) {
            addContourLine();
        }

        // "vege100" and "vegeNew50" are alternatives under one key, so at most one vegetation
        // layer is drawn.
        switch (vege_map) {
            case "vege100":
                Log.d("MapGPSActivity", "updateOverlay: 1:100W checked");
                addVegeOverlay();
                break;
            case "vegeNew50":
                Log.d("MapGPSActivity", "updateOverlay: 1:50W checked");
                addVege50Overlay();
                break;
        }

        switch (plaque_map) {
            case "vege50_plaque":
                Log.d("MapGPSActivity", "updateOverlay: 1:50W斑块 checked");
                addVege50PlaqueOverlay();
                break;
        }

        // The camera moves only when the starting position passes isValidPosition; otherwise
        // showLocation is not called.
        if (CoordinateConverter.isValidPosition(latitude, longitude)) {
            // The JSON command asks showLocation to move to the starting point at zoom level 17.
            JSONObject position = new JSONObject();
            try {
                position.put("type", "changePosition");
                position.put("latitude", latitude);
                position.put("longitude", longitude);
                position.put("level", 17d);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            mapBaseView.showLocation(position);
        }
    }

    @Override
    public void onResume() {
        Log.d("MapGPSActivity", "onResume");
        mapBaseView.resume();
        super.onResume();

        // restoreLayers must come before addCenterMarker; with the order reversed, the clear
        // inside restoreLayers would remove the new pin and leave confirmPosition without a
        // marker.
        restoreLayers();
        mapBaseView.initLocation(false);
        addCenterMarker();
    }

    protected void setupMap(Bundle savedInstanceState) {
        mapBaseView.initMap(this.getWindow().getDecorView(), savedInstanceState);
    }

    /**
     * The layer button is hidden on this screen, and the layers shown come from the mmkv keys read
     * in restoreLayers.
     */
    protected void initView() {
        mapBaseView.initView(this.getWindow().getDecorView());

        setTitle(getString(R.string.map_gps));
        mapBaseView.hideLayerBtn(true);
    }
}
