/*
 * While the toolbar is visible, each location fix is converted to GCJ-02 and kept if it lies at
 * least a metre from the last kept point. A kept fix is added to the running length and the whole
 * track is redrawn as one polyline. The recording flag gates onLocationChanged, so fixes still
 * queued after onToolbarHidden or stopRecording are dropped. Until setMap is called, points
 * collect without a line. stopRecording saves through DownloadHelper only with two or more points,
 * sets the map's location type back to SHOW and hides the fragment; onDestroy keeps a
 * still-running track of two or more points without any toast.
 */
package com.example.cugxy.vegetationresearch2.fragment;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.util.CoordinateConverter;
import app.util.DownloadHelper;
import app.util.ToastHelper;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.example.cugxy.vegetationresearch2.R;
import com.example.cugxy.vegetationresearch2.activity.main.MainActivity2;
import com.example.cugxy.vegetationresearch2.base.MyApplication;
import com.example.cugxy.vegetationresearch2.logic.entity.User;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Track toolbar of the map screen. While shown it listens to the location providers, keeps the
 * points (GCJ-02, as the map and the stored tracks use) and draws the line; the stop button saves
 * the track as an Overay and hides the toolbar.
 */
public class RecordTrackFragment extends Fragment implements LocationListener {
    private static final String TAG = "RecordTrackFragment";
    /**
     * Both limits go to requestLocationUpdates; MIN_DISTANCE_M is also the step below which
     * onLocationChanged drops a fix.
     */
    private static final long MIN_TIME_MS = 2000;
    private static final float MIN_DISTANCE_M = 1;

    private AMap mMap;
    private Polyline trackLine;
    private TextView infoText;
    private LocationManager locationManager;
    /**
     * True from onToolbarShown until stop, hide or destroy; it blocks a second start and turns
     * away late fixes.
     */
    private boolean recording = false;
    private long startTime;
    /**
     * Kept fixes in arrival order, always GCJ-02 whatever base map is shown.
     */
    private final List<LatLng> points = new ArrayList<>();
    /**
     * Sum of the steps between consecutive kept points, in metres; the first point adds nothing.
     */
    private double lengthMetres = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_record_track, container, false);
        infoText = (TextView) view.findViewById(R.id.tv_track_info);
        view.findViewById(R.id.btn_track_stop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopRecording();
            }
        });
        // Fills the text with the current count and length, so a view recreated mid-track shows
        // the running figures.
        updateInfo();
        return view;
    }

    public void setMap(AMap map) {
        this.mMap = map;
    }

    /**
     * The toolbar was shown: a new track starts.
     */
    public void onToolbarShown() {
        if (recording) {
            return;
        }
        points.clear();
        lengthMetres = 0;
        removeLine();
        startTime = System.currentTimeMillis();
        recording = true;
        startListening();
        updateInfo();
    }

    /**
     * The toolbar was hidden by the screen: listening stops, nothing is saved.
     */
    public void onToolbarHidden() {
        recording = false;
        stopListening();
    }

    private void startListening() {
        Context context = getActivity() != null ? getActivity() : MyApplication.getContext();
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return;
        }
        // Only providers the device has are requested; GPS and network both register, so their
        // fixes interleave.
        List<String> providers = locationManager.getAllProviders();
        try {
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (providers.contains(provider)) {
                    // Callbacks arrive on the main looper, the thread that also touches points and
                    // the map.
                    locationManager.requestLocationUpdates(provider, MIN_TIME_MS, MIN_DISTANCE_M, this, Looper.getMainLooper());
                }
            }
        } catch (SecurityException e) {
            // When permission is missing the loop stops at the first provider refused, so the
            // network provider may stay unregistered.
            Log.w(TAG, "startListening: " + e);
            ToastHelper.show(context, getString(R.string.track_no_permission));
        }
    }

    private void stopListening() {
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Fixes already queued when recording stopped still arrive here and are dropped.
        if (!recording || location == null) {
            return;
        }
        // Fixes from the providers are WGS-84.
        LatLng point = CoordinateConverter.wgs84ToGcj02(new LatLng(location.getLatitude(), location.getLongitude()));
        if (!points.isEmpty()) {
            // Example: a fix 0.4 m from the last kept point returns early and changes nothing; one
            // 5 m away adds 5 to lengthMetres and is appended.
            double step = distance(points.get(points.size() - 1), point);
            // A second provider reporting the same spot adds nothing.
            if (step < MIN_DISTANCE_M) {
                return;
            }
            lengthMetres += step;
        }
        points.add(point);
        drawLine();
        updateInfo();
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    // The line is added anew on every point, since the screen clears the map on resume.
    private void drawLine() {
        // One point cannot form a line, so the first fix only updates the count.
        if (mMap == null || points.size() < 2) {
            return;
        }
        // A converted copy is drawn; points stay GCJ-02, so switching base maps does not change
        // what is saved.
        List<LatLng> linePoints = new ArrayList<>();
        for (LatLng point : points) {
            // The 天地图 base map (mapSource 132) is drawn in WGS-84.
            linePoints.add(MainActivity2.mapSource == 132 ? CoordinateConverter.gcj02ToWgs84(point) : point);
        }
        // Removing first keeps a single track line on the map.
        removeLine();
        trackLine = mMap.addPolyline(new PolylineOptions().addAll(linePoints)
                .width(12).color(Color.parseColor("#FF3D7BF7")).zIndex(3000));
    }

    private void removeLine() {
        if (trackLine != null) {
            trackLine.remove();
            trackLine = null;
        }
    }

    private void updateInfo() {
        if (infoText != null) {
            infoText.setText(getString(R.string.track_info, points.size(), formatLength(lengthMetres)));
        }
    }

    private static String formatLength(double metres) {
        // Whole metres below one kilometre: 999.6 falls here and prints as 1000米 because
        // Math.round rounds it up. From 1000 on, 1234.5 prints as 1.23公里; Locale.US keeps the
        // decimal separator a dot.
        if (metres < 1000) {
            return String.format(Locale.US, "%d米", Math.round(metres));
        }
        return String.format(Locale.US, "%.2f公里", metres / 1000);
    }

    private static double distance(LatLng a, LatLng b) {
        float[] result = new float[1];
        // Location.distanceBetween writes the ellipsoidal distance in metres into result[0].
        Location.distanceBetween(a.latitude, a.longitude, b.latitude, b.longitude, result);
        return result[0];
    }

    /**
     * Stop button: saves the track (two points at least) and hides the toolbar, which lets the map
     * screen reload records again.
     */
    private void stopRecording() {
        // Stopping before saving keeps new fixes out of the list while it is written.
        recording = false;
        stopListening();
        Context context = getActivity() != null ? getActivity() : MyApplication.getContext();
        if (points.size() < 2) {
            ToastHelper.show(context, getString(R.string.track_too_short));
        } else if (saveTrack(context)) {
            ToastHelper.show(context, getString(R.string.track_saved));
        } else {
            ToastHelper.show(context, getString(R.string.track_save_failed));
        }
        removeLine();
        MainActivity2.isRecording = false;
        // Recording put the map in follow mode; region reloads need the plain location type back.
        if (mMap != null) {
            // The current style is fetched, its type changed and set back, leaving its other
            // settings as they were.
            mMap.setMyLocationStyle(mMap.getMyLocationStyle().myLocationType(MyLocationStyle.LOCATION_TYPE_SHOW));
        }
        // getFragmentManager is null once the fragment is detached, so hiding is skipped then.
        if (getFragmentManager() != null) {
            getFragmentManager().beginTransaction().hide(this).commit();
        }
        onToolbarHidden();
    }

    private boolean saveTrack(Context context) {
        User user = MyApplication.getInstance() != null ? MyApplication.getInstance().getUserInfo() : null;
        // Without a logged-in user the track is saved with an empty user id.
        String userId = user != null ? user.getmUserId() : "";
        String name = getString(R.string.track_name,
                new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(startTime)));
        JSONObject dataInfo = new JSONObject();
        try {
            LatLng start = points.get(0);
            LatLng end = points.get(points.size() - 1);
            // Stored longitude first with six decimals: a start at latitude 30.5, longitude 114.4
            // becomes "114.400000,30.500000".
            dataInfo.put("start", String.format(Locale.US, "%.6f,%.6f", start.longitude, start.latitude));
            dataInfo.put("end", String.format(Locale.US, "%.6f,%.6f", end.longitude, end.latitude));
            dataInfo.put("count", points.size());
            dataInfo.put("length", Math.round(lengthMetres));
            // Integer division gives whole seconds: 125999 ms yields 125.
            dataInfo.put("duration", (System.currentTimeMillis() - startTime) / 1000);
        } catch (Exception e) {
            // A JSON failure only prints the stack trace; the track is still saved with whatever
            // keys were put before it.
            e.printStackTrace();
        }
        // DownloadHelper gets a copy, so a later points.clear() cannot change the list it was
        // handed.
        return new DownloadHelper(context).saveTrack(userId, name, new ArrayList<>(points), dataInfo);
    }

    @Override
    public void onDestroy() {
        // A track still recording when the screen goes away is kept rather than lost.
        if (recording && points.size() >= 2) {
            Context context = getActivity() != null ? getActivity() : MyApplication.getContext();
            saveTrack(context);
        }
        recording = false;
        stopListening();
        super.onDestroy();
    }
}
