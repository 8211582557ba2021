package com.example.cugxy.vegetationresearch2.logic.entity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import app.util.CoordinateConverter;
import app.util.StringCache;
import app.util.ToastHelper;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MyLocationStyle;
import com.example.cugxy.vegetationresearch2.R;
import com.example.cugxy.vegetationresearch2.activity.main.MainActivity2;
import com.example.cugxy.vegetationresearch2.activity.maplayer.MapLayerActivity2;

import org.json.JSONObject;

/**
 * Map helper of the map screens (MainActivity2, MapGPSActivity, AddPOIActivity): finds the map view
 * and its buttons, creates the map, runs the location client and keeps the camera centre while the
 * screen is paused.
 */
public class MapBaseView implements AMapLocationListener {
    /**
     * Zoom used by moveCameraToLocation when no scale level is chosen in settings and the map is
     * zoomed out below 15.
     */
    private static final String TAG = "MapBaseView";
    // Zoom used when a location is shown without a level, and when the camera jumps to the user
    // with no scale level chosen in settings.
    private static final float DEFAULT_LEVEL = 18f;
    private static final float LOCATION_LEVEL = 17f;
    /**
     * Bundle keys that saveInstanceState writes and initMap reads back.
     */
    private static final String KEY_CENTER_LAT = "map_base_center_lat";
    private static final String KEY_CENTER_LNG = "map_base_center_lng";
    private static final String KEY_CENTER_ZOOM = "map_base_center_zoom";

    public AMap mMap;
    public MapView mMapView;
    public UiSettings mUiSettings;
    public MyLocationStyle myLocationStyle;

    private final Activity mActivity;
    private LocationCallBack mLocationCallBack;
    private View btnLocation;
    private View btnLayer;

    private AMapLocationClient mLocationClient;
    private AMapLocation mLastLocation;
    // initLocation(true): the first fix after the call moves the camera to the user.
    private boolean moveOnFirstFix = false;
    /**
     * Set only by pause(), so resume() restarts only a client that pause() stopped.
     */
    private boolean locationPaused = false;

    // Camera centre kept by pause() (or by the last showLocation) for moveToLastCenter().
    private LatLng lastCenter;
    private float lastZoom = DEFAULT_LEVEL;

    /**
     * Receives every fix with error code 0, after any first-fix camera move.
     */
    public interface LocationCallBack {
        void userLocationCallBack(AMapLocation amapLocation);
    }

    public MapBaseView(Activity activity, LocationCallBack locationCallBack) {
        this.mActivity = activity;
        this.mLocationCallBack = locationCallBack;
    }

    public void setmLocationCallBack(LocationCallBack locationCallBack) {
        this.mLocationCallBack = locationCallBack;
    }

    /**
     * Finds the map view, the location button and the layer button (the layer list) under root.
     */
    public void initView(View root) {
        mMapView = (MapView) root.findViewById(R.id.map_view);
        btnLocation = root.findViewById(R.id.btn_location);
        btnLayer = root.findViewById(R.id.btn_layer);
        // Both buttons are optional; a layout without one simply gets no handler.
        if (btnLocation != null) {
            btnLocation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    moveToMyLocation();
                }
            });
        }
        if (btnLayer != null) {
            btnLayer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mActivity.startActivity(new Intent(mActivity, MapLayerActivity2.class));
                }
            });
        }
    }

    /**
     * Creates the map in the map view under root (found again when initView has not run yet).
     */
    public void initMap(View root, Bundle savedInstanceState) {
        // Lets initMap run before initView, or without it.
        if (mMapView == null) {
            mMapView = (MapView) root.findViewById(R.id.map_view);
        }
        mMapView.onCreate(savedInstanceState);
        mMap = mMapView.getMap();
        mUiSettings = mMap.getUiSettings();
        // The screens have their own location button.
        mUiSettings.setMyLocationButtonEnabled(false);
        mUiSettings.setScaleControlsEnabled(true);
        myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_SHOW);
        // The blue dot refreshes every 2000 ms, the same interval as the location client.
        myLocationStyle.interval(2000);
        mMap.setMyLocationStyle(myLocationStyle);
        mMap.setMyLocationEnabled(true);
        // Restores the centre that saveInstanceState kept; moveToLastCenter applies it. A bundle
        // without the zoom key falls back to 18.
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_CENTER_LAT)) {
            lastCenter = new LatLng(savedInstanceState.getDouble(KEY_CENTER_LAT), savedInstanceState.getDouble(KEY_CENTER_LNG));
            lastZoom = savedInstanceState.getFloat(KEY_CENTER_ZOOM, DEFAULT_LEVEL);
        }
    }

    /**
     * Starts (or restarts) the location client; every fix goes to the LocationCallBack.
     *
     * @param moveToFirstFix true moves the camera to the first fix (the screen opens on the user);
     *                       false leaves the camera where the screen put it (MapGPSActivity centres
     *                       on the point it was given).
     */
    public void initLocation(boolean moveToFirstFix) {
        // The flag and the paused state are reset on every call, also when the client already
        // exists.
        moveOnFirstFix = moveToFirstFix;
        locationPaused = false;
        // An existing client is restarted with its options and listener unchanged.
        if (mLocationClient != null) {
            mLocationClient.startLocation();
            return;
        }
        // If the client cannot be created, location stays off and mLocationClient stays null, so
        // the next call tries again.
        try {
            mLocationClient = new AMapLocationClient(mActivity.getApplicationContext());
        } catch (Exception e) {
            Log.e(TAG, "initLocation: " + e);
            return;
        }
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // One fix every 2000 ms, with address lookup so that fixes carry an address.
        option.setInterval(2000);
        option.setNeedAddress(true);
        mLocationClient.setLocationOption(option);
        mLocationClient.setLocationListener(this);
        mLocationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        if (location == null) {
            return;
        }
        // A fix with a non-zero error code is logged and dropped. mLastLocation keeps the previous
        // good fix and the callback is not called.
        if (location.getErrorCode() != 0) {
            Log.w(TAG, "onLocationChanged: error " + location.getErrorCode());
            return;
        }
        mLastLocation = location;
        // Follow mode is carried out by the map's own my-location layer (setMyLocationStyle).
        if (mMap != null && moveOnFirstFix) {
            moveOnFirstFix = false;
            moveCameraToLocation(toMapLatLng(location));
        }
        if (mLocationCallBack != null) {
            mLocationCallBack.userLocationCallBack(location);
        }
    }

    // Fixes are GCJ-02; the 天地图 base map (mapSource 132) is drawn in WGS-84.
    private LatLng toMapLatLng(AMapLocation location) {
        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
        if (MainActivity2.mapSource == 132) {
            latLng = CoordinateConverter.gcj02ToWgs84(latLng);
        }
        return latLng;
    }

    /**
     * Before any good fix, the button shows a message and restarts location so that the first fix
     * moves the camera.
     */
    private void moveToMyLocation() {
        if (mLastLocation != null) {
            moveCameraToLocation(toMapLatLng(mLastLocation));
        } else {
            ToastHelper.show(mActivity, mActivity.getString(R.string.map_locating));
            initLocation(true);
        }
    }

    /**
     * Sets the location type of the map's my-location style (MyLocationStyle.LOCATION_TYPE_*); the
     * map follows the user in follow mode. Follow and locate also bring the camera to the last fix
     * at once.
     */
    public void changeLocationType(int type) {
        // No-op until initMap has created the map and the style.
        if (myLocationStyle == null || mMap == null) {
            return;
        }
        myLocationStyle.myLocationType(type);
        mMap.setMyLocationStyle(myLocationStyle);
        // Other types only change the style; the camera stays where it is.
        if (mLastLocation != null && (type == MyLocationStyle.LOCATION_TYPE_FOLLOW || type == MyLocationStyle.LOCATION_TYPE_LOCATE)) {
            moveCameraToLocation(toMapLatLng(mLastLocation));
        }
    }

    /**
     * Moves the camera to a GCJ-02 position at the scale level chosen in settings; without one it
     * zooms in to street level when the map is further out.
     */
    public void moveCameraToLocation(LatLng latLng) {
        if (mMap == null || latLng == null) {
            return;
        }
        // The level text chosen in settings, parsed as a float below; null means none was chosen.
        String scaleLevel = StringCache.loadString("map_default_scale_level");
        CameraPosition position = mMap.getCameraPosition();
        // With no chosen level and the map at zoom 15 or closer, only the centre moves. For
        // example zoom 16 stays 16, while zoom 12 becomes 17.
        if (scaleLevel == null && position != null && position.zoom >= 15) {
            mMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
        } else {
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng,
                    scaleLevel != null ? Float.parseFloat(scaleLevel) : LOCATION_LEVEL));
        }
    }

    /**
     * Moves the camera to json's latitude/longitude at its level (18 when absent). The shown place
     * also becomes the kept centre, so a later moveToLastCenter() stays there.
     */
    public void showLocation(JSONObject json) {
        if (json == null || mMap == null) {
            return;
        }
        // Missing coordinates read as NaN and fail isValid.
        double latitude = json.optDouble("latitude", Double.NaN);
        double longitude = json.optDouble("longitude", Double.NaN);
        if (!isValid(latitude, longitude)) {
            Log.w(TAG, "showLocation: invalid position " + json);
            return;
        }
        float level = (float) json.optDouble("level", DEFAULT_LEVEL);
        LatLng target = new LatLng(latitude, longitude);
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(target, level));
        // Kept only after a valid move, so an invalid json leaves the earlier centre.
        lastCenter = target;
        lastZoom = level;
    }

    /**
     * Shows the position in the extras "lat" and "lng" (doubles, as MainActivity2.launchWithLocation
     * puts them) at level 18.
     */
    public void showLocation(Intent intent) {
        if (intent == null) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            // 256 is outside both ranges, so a missing extra fails isValid and the camera stays
            // put.
            json.put("latitude", intent.getDoubleExtra("lat", 256));
            json.put("longitude", intent.getDoubleExtra("lng", 256));
            json.put("level", (double) DEFAULT_LEVEL);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        showLocation(json);
    }

    private static boolean isValid(double lat, double lng) {
        // (0, 0) counts as no position.
        if (Double.isNaN(lat) || Double.isNaN(lng) || (lat == 0 && lng == 0)) {
            return false;
        }
        return lat >= -90 && lat <= 90 && lng >= -180 && lng <= 180;
    }

    /**
     * Restores the centre kept when the screen paused (or the last shown location); nothing before.
     */
    public void moveToLastCenter() {
        if (mMap == null || lastCenter == null) {
            return;
        }
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(lastCenter, lastZoom));
    }

    public void hideLayerBtn(boolean hide) {
        if (btnLayer != null) {
            btnLayer.setVisibility(hide ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Copies the current camera into lastCenter and lastZoom. With no map or no camera target, the
     * previous values stay.
     */
    private void keepCenter() {
        if (mMap == null) {
            return;
        }
        CameraPosition position = mMap.getCameraPosition();
        if (position != null && position.target != null) {
            lastCenter = position.target;
            lastZoom = position.zoom;
        }
    }

    public void resume() {
        if (mMapView != null) {
            mMapView.onResume();
        }
        if (mLocationClient != null && locationPaused) {
            locationPaused = false;
            mLocationClient.startLocation();
        }
    }

    public void pause() {
        // The centre is read before the map view is paused, so it is the one on screen at that
        // moment.
        keepCenter();
        if (mMapView != null) {
            mMapView.onPause();
        }
        if (mLocationClient != null) {
            locationPaused = true;
            mLocationClient.stopLocation();
        }
    }

    public void destroy() {
        // The client is stopped before onDestroy. Nulling it makes a later initLocation build a
        // new client and makes resume() skip the restart.
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
            mLocationClient = null;
        }
        if (mMapView != null) {
            mMapView.onDestroy();
        }
    }

    public void saveInstanceState(Bundle outState) {
        // The map view writes its own state first; the centre keys go into the same bundle for
        // initMap to read.
        if (mMapView != null) {
            mMapView.onSaveInstanceState(outState);
        }
        keepCenter();
        if (lastCenter != null) {
            outState.putDouble(KEY_CENTER_LAT, lastCenter.latitude);
            outState.putDouble(KEY_CENTER_LNG, lastCenter.longitude);
            outState.putFloat(KEY_CENTER_ZOOM, lastZoom);
        }
    }
}
