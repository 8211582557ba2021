/*
 * Fills ItemListActivity with POIs. The rows come from DownloadHelper, a deletion goes by each
 * POI's uuid, and add opens AddPOIActivity without finishing this list, so the base class's
 * onResume reloads it on return.
 */
package com.example.cugxy.vegetationresearch2.activity.poi;

import android.content.Intent;
import android.widget.BaseAdapter;

import app.ui.adapter.PoiAdapter;

import com.example.cugxy.vegetationresearch2.R;
import com.example.cugxy.vegetationresearch2.activity.ItemListActivity;
import com.example.cugxy.vegetationresearch2.logic.entity.POI;

import java.util.List;

/**
 * 兴趣点列表: the saved POIs with their map switch; add opens AddPOIActivity, and a POI added
 * there shows on return.
 */
public class POIListActivity2 extends ItemListActivity<POI> {

    public POIListActivity2() {
        super(R.string.screen_poi_list, R.string.point_interest_add);
    }

    @Override
    protected BaseAdapter createAdapter() {
        // The adapter wraps the shared items list, so each reload in the base class shows without
        // a new adapter.
        PoiAdapter adapter = new PoiAdapter(this, items);
        adapter.setShowSwitch(true);
        return adapter;
    }

    @Override
    protected List<POI> loadItems() {
        return downloadHelper.getPois();
    }

    @Override
    protected void delete(POI poi) {
        downloadHelper.deletePoi(poi.getmUuid());
    }

    @Override
    protected void onAdd() {
        startActivity(new Intent(this, AddPOIActivity.class));
    }
}
