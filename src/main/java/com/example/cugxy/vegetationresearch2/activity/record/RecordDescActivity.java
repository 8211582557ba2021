/*
 * Reads its starting state from the launching Intent's extras in onCreate into fields that the
 * rest of the activity shares, then shows the position in a text view. The pick-position button
 * sends that position, converted to GCJ-02, to MapGPSActivity for a result. An OK result replaces
 * latitude and longitude. The save button runs saveRecord, which either loads the LocalRecord
 * keyed by img_uuid or builds a new one. It copies the edit boxes and the extras into the record,
 * writes it through the shared DAO session, returns img_uuid and activity_from to the caller, and
 * finishes.
 */
package com.example.cugxy.vegetationresearch2.activity.record;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.db.AppDatabaseProvider;
import app.util.CoordinateConverter;
import app.util.DateFormatter;

import com.example.cugxy.vegetationresearch2.R;
import com.example.cugxy.vegetationresearch2.activity.main.MapGPSActivity;
import com.example.cugxy.vegetationresearch2.activity.TopBarActivity;
import com.example.cugxy.vegetationresearch2.base.MyApplication;
import com.example.cugxy.vegetationresearch2.logic.entity.User;
import com.example.cugxy.vegetationresearch2.logic.entity.record.Gps_info;
import com.example.cugxy.vegetationresearch2.logic.entity.record.LocalRecord;
import com.amap.api.maps.model.LatLng;
import com.google.gson.Gson;

import java.util.Locale;
import java.util.UUID;

/**
 * 记录描述: edits the description of a point marked on the map (activity_from "MainActivity2") or
 * of a stored local record (activity_from "LocalRecordActivity"), and saves it as a LocalRecord.
 */
public class RecordDescActivity extends TopBarActivity implements View.OnClickListener {

    /**
     * Request code checked in onActivityResult; results carrying any other code only reach the
     * superclass call.
     */
    private static final int REQUEST_PICK_POSITION = 1;

    private TextView positionText;
    private EditText descEdit;
    private EditText otherDescEdit;

    /** WGS-84, as both callers pass it. */
    private double latitude;
    private double longitude;
    /** Null for a new point; the key of the record being edited otherwise. */
    private String imgUuid;
    private String imagePath1;
    private String imagePath2;
    private String imagePath3;
    /** More image paths, ";" between them. */
    private String photos;
    /**
     * Read only so it can be put back unchanged in the result Intent under the same key.
     */
    private String activityFrom;
    private boolean isPoint;
    private int vegetationType;
    private int reviewState;

    public RecordDescActivity() {
        super(R.layout.activity_record_desc, R.string.screen_record_desc);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        positionText = (TextView) findViewById(R.id.record_position);
        descEdit = (EditText) findViewById(R.id.edit_desc);
        otherDescEdit = (EditText) findViewById(R.id.edit_other_desc);
        findViewById(R.id.btn_pick_position).setOnClickListener(this);
        findViewById(R.id.btn_save_record).setOnClickListener(this);

        // Without extras an empty Bundle is used, so each read below takes its default: 0.0 for
        // the coordinates, null for the strings, true for ispoint, -1 and 0 for the two ints, and
        // empty text for both edit boxes.
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            extras = new Bundle();
        }
        latitude = extras.getDouble("latitude");
        longitude = extras.getDouble("longitude");
        imgUuid = extras.getString("img_uuid");
        imagePath1 = extras.getString("full");
        imagePath2 = extras.getString("single");
        imagePath3 = extras.getString("max_ratio");
        photos = extras.getString("photos");
        activityFrom = extras.getString("activity_from");
        isPoint = extras.getBoolean("ispoint", true);
        vegetationType = extras.getInt("vegetation_type", -1);
        reviewState = extras.getInt("review_state", 0);
        descEdit.setText(extras.getString("description", ""));
        otherDescEdit.setText(extras.getString("otherdesc", ""));
        showPosition();
    }

    private void showPosition() {
        // The US locale fixes the dot as decimal separator, and six decimals turn 114.4 into
        // "114.400000". Longitude is the first format argument and latitude the second.
        positionText.setText(getString(R.string.screen_record_position,
                String.format(Locale.US, "%.6f", longitude), String.format(Locale.US, "%.6f", latitude)));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_pick_position:
                // The picker always shows the Gaode map and answers WGS-84: it gets GCJ-02.
                LatLng shown = CoordinateConverter.wgs84ToGcj02(new LatLng(latitude, longitude));
                Intent intent = new Intent(this, MapGPSActivity.class);
                intent.putExtra("latitude", shown.latitude);
                intent.putExtra("longitude", shown.longitude);
                // The fields stay as they are until onActivityResult gets an OK result, so a
                // cancelled pick changes nothing.
                startActivityForResult(intent, REQUEST_PICK_POSITION);
                break;
            case R.id.btn_save_record:
                saveRecord();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK_POSITION && resultCode == RESULT_OK && data != null) {
            // A missing extra keeps the current value, because the field itself is passed as the
            // default.
            latitude = data.getDoubleExtra("latitude", latitude);
            longitude = data.getDoubleExtra("longitude", longitude);
            showPosition();
        }
    }

    /**
     * An edit updates the stored record in place, so its owner, time and GPS info stay as they
     * were; a new point gets a new image uuid, the logged-in user's id ("nologin" without one) and
     * the current time.
     */
    private void saveRecord() {
        LocalRecord record = null;
        // A null or empty img_uuid means a new point. load returns null when no row has that key,
        // and the record is then built below under the same uuid.
        if (imgUuid != null && imgUuid.length() != 0) {
            record = AppDatabaseProvider.getInstance().getDaoSession().load(LocalRecord.class, imgUuid);
        } else {
            // Kept in the field because the result Intent below returns it.
            imgUuid = UUID.randomUUID().toString();
        }
        if (record == null) {
            record = new LocalRecord();
            record.setMImgUuid(imgUuid);
            User user = MyApplication.getInstance().getUserInfo();
            record.setMUserId(user != null && user.getmUserId() != null ? user.getmUserId() : "nologin");
            record.setMStrImgTime(DateFormatter.getCurrentTime());
            Gps_info gpsInfo = new Gps_info();
            // Longitude comes first, so 114.4 and 30.5 give "114.4,30.5", which Gson then
            // serialises as part of the Gps_info object.
            gpsInfo.setGps_info(longitude + "," + latitude);
            record.setMGpsInfo(new Gson().toJson(gpsInfo));
        }
        // These are set on every save, so an edit also takes the coordinates, image paths, type
        // and review state from this screen's extras and picks.
        record.setMDesc(descEdit.getText().toString());
        record.setMOther(otherDescEdit.getText().toString());
        record.setMgpsLat(latitude);
        record.setMgpsLng(longitude);
        record.setMVegeType(vegetationType);
        record.setMReviewState(reviewState);
        record.setImagePath1(imagePath1);
        record.setImagePath2(imagePath2);
        record.setImagePath3(imagePath3);
        // A null photos string is stored as empty text, while null image paths above are stored as
        // null.
        record.setImagePathMore(photos == null ? "" : photos);
        record.setIsPoint(isPoint);
        // insertOrReplace overwrites any row with the same uuid key, so saving an edited record
        // adds no second row.
        AppDatabaseProvider.getInstance().getDaoSession().insertOrReplace(record);

        Intent result = new Intent();
        result.putExtra("img_uuid", imgUuid);
        result.putExtra("activity_from", activityFrom);
        setResult(RESULT_OK, result);
        finish();
    }
}
