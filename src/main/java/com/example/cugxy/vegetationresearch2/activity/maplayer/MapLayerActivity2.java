package com.example.cugxy.vegetationresearch2.activity.maplayer;

import android.os.Bundle;
import android.widget.ListView;

import app.ui.adapter.MapLayerAdapter;
import app.ui.store.LayerStore;
import app.ui.store.WmsLayerStore;

import com.example.cugxy.vegetationresearch2.R;
import com.example.cugxy.vegetationresearch2.activity.TopBarActivity;
import com.example.cugxy.vegetationresearch2.logic.entity.WMSLayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 图层列表: the built-in and added layers of LayerStore followed by the WMS layers of
 * WmsLayerStore, each with its switch and download control; WMS layers can be deleted.
 */
public class MapLayerActivity2 extends TopBarActivity {

    /**
     * Switch states written by MapLayerAdapter, "1" on and "0" off: satellite layers keyed by
     * name, the others by layer id.
     */
    public static Map<String, String> layerStates = new HashMap<>();

    /** Shared with the adapter, so it is refilled in place. */
    private final List<Object> layers = new ArrayList<>();
    private MapLayerAdapter adapter;

    public MapLayerActivity2() {
        super(R.layout.activity_map_layer2, R.string.screen_map_layer);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView listView = (ListView) findViewById(R.id.layer_list);
        adapter = new MapLayerAdapter(this, layers);
        adapter.setDeleteListener(index -> {
            Object item = layers.get(index);
            if (item instanceof WMSLayer) {
                WmsLayerStore.getInstance().removeLayer(((WMSLayer) item).getmUuid());
                loadLayers();
            }
        });
        listView.setAdapter(adapter);
        loadLayers();
    }

    private void loadLayers() {
        layers.clear();
        layers.addAll(LayerStore.getInstance().getLayers());
        layers.addAll(WmsLayerStore.getInstance().getLayers());
        adapter.notifyDataSetChanged();
    }
}
