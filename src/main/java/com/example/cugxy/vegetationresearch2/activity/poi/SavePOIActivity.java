/*
 * Names and stores the POI handed in through the intent. onCreate shows its position and any
 * existing name. The save button trims the name, rejects an empty name or a missing POI, sets a
 * creation time when none exists and inserts the POI through DownloadHelper. The screen finishes
 * with RESULT_OK only when the insert does not return -1.
 */
package com.example.cugxy.vegetationresearch2.activity.poi;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.util.DownloadHelper;
import app.util.ToastHelper;

import com.example.cugxy.vegetationresearch2.R;
import com.example.cugxy.vegetationresearch2.activity.TopBarActivity;
import com.example.cugxy.vegetationresearch2.logic.entity.POI;

import java.util.Date;
import java.util.Locale;

/**
 * 保存兴趣点: names the POI AddPOIActivity passes as "poi" and stores it. RESULT_OK tells
 * AddPOIActivity to close as well; back leaves the user there.
 */
public class SavePOIActivity extends TopBarActivity implements View.OnClickListener {

    private POI poi;
    private EditText nameEdit;

    public SavePOIActivity() {
        super(R.layout.activity_save_poi, R.string.screen_save_poi);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is null when the extra is absent. savePoi then refuses to save and shows the
        // empty-name message.
        poi = (POI) getIntent().getSerializableExtra("poi");
        nameEdit = (EditText) findViewById(R.id.edit_poi_name);
        // The position is shown as longitude then latitude with six decimals, using Locale.US so
        // the decimal mark is always a point.
        if (poi != null) {
            ((TextView) findViewById(R.id.poi_position)).setText(getString(R.string.screen_record_position,
                    String.format(Locale.US, "%.6f", poi.getmLng()), String.format(Locale.US, "%.6f", poi.getmLat())));
            if (poi.getmName() != null) {
                nameEdit.setText(poi.getmName());
            }
        }
        findViewById(R.id.btn_save_poi).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_save_poi:
                savePoi();
                break;
        }
    }

    private void savePoi() {
        // A name of spaces only trims to "" and is rejected below.
        String name = nameEdit.getText().toString().trim();
        if (poi == null || name.length() == 0) {
            ToastHelper.show(this, getString(R.string.screen_poi_name_empty));
            return;
        }
        poi.setmName(name);
        // The list shows the creation time, which AddPOIActivity does not set.
        if (poi.getmCreateTime() == null) {
            poi.setmCreateTime(new Date());
        }
        // A new DownloadHelper is made for each save. A result of -1 marks failure, and the screen
        // then stays open with the typed name kept.
        if (new DownloadHelper(this).insertPoi(poi) == -1) {
            ToastHelper.show(this, getString(R.string.screen_save_failed));
            return;
        }
        setResult(RESULT_OK);
        finish();
    }
}
