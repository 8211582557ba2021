package com.example.cugxy.vegetationresearch2.activity.poi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import app.ui.adapter.PoiAdapter;
import app.util.DownloadHelper;

import com.example.cugxy.vegetationresearch2.R;
import com.example.cugxy.vegetationresearch2.base.BaseActivity;
import com.example.cugxy.vegetationresearch2.logic.entity.POI;

import java.util.ArrayList;
import java.util.List;

/**
 * 兴趣点列表: the saved POIs with their map switch; edit mode shows the checkboxes and deletes the
 * checked POIs.
 */
public class POIListActivity2 extends BaseActivity implements View.OnClickListener {

    /** Read by PoiAdapter on every bind to show or hide the checkboxes. */
    public boolean editMode = false;

    /** Shared with the adapter, so it is refilled in place. */
    private final List<POI> pois = new ArrayList<>();
    private PoiAdapter adapter;
    private DownloadHelper downloadHelper;
    private Button editButton;
    private Button deleteButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_list);
        setTitle(getString(R.string.screen_poi_list));
        downloadHelper = new DownloadHelper(this);
        editButton = (Button) findViewById(R.id.btn_list_edit);
        deleteButton = (Button) findViewById(R.id.btn_list_delete);
        Button addButton = (Button) findViewById(R.id.btn_list_add);
        addButton.setText(R.string.point_interest_add);
        findViewById(R.id.btn_back).setOnClickListener(this);
        editButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        addButton.setOnClickListener(this);

        ListView listView = (ListView) findViewById(R.id.item_list);
        adapter = new PoiAdapter(this, pois);
        adapter.setShowSwitch(true);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (editMode) {
                pois.get(position).checked = !pois.get(position).checked;
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Read again on every resume, so a POI added through AddPOIActivity shows on return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadPois();
    }

    private void loadPois() {
        pois.clear();
        pois.addAll(downloadHelper.getPois());
        adapter.notifyDataSetChanged();
    }

    private void setEditMode(boolean edit) {
        editMode = edit;
        if (!edit) {
            for (POI poi : pois) {
                poi.checked = false;
            }
        }
        editButton.setText(edit ? R.string.screen_done : R.string.screen_edit);
        deleteButton.setVisibility(edit ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    private void deleteChecked() {
        for (POI poi : pois) {
            if (poi.checked) {
                downloadHelper.deletePoi(poi.getmUuid());
            }
        }
        setEditMode(false);
        loadPois();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_list_edit:
                setEditMode(!editMode);
                break;
            case R.id.btn_list_delete:
                deleteChecked();
                break;
            case R.id.btn_list_add:
                startActivity(new Intent(this, AddPOIActivity.class));
                break;
        }
    }
}
