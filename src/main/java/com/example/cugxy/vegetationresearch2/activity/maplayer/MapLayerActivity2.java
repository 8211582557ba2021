package com.example.cugxy.vegetationresearch2.activity.maplayer;

import android.os.Bundle;
import android.widget.ListView;

import app.ui.adapter.MapLayerAdapter;
import app.ui.store.LayerStore;
import app.ui.store.WmsLayerStore;

import com.example.cugxy.vegetationresearch2.R;
import com.example.cugxy.vegetationresearch2.activity.TopBarActivity;
import com.example.cugxy.vegetationresearch2.logic.entity.MapLayer;
import com.example.cugxy.vegetationresearch2.logic.entity.WMSLayer;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 图层列表: the built-in and added layers of LayerStore followed by the WMS layers of
 * WmsLayerStore, each with its switch and download control; WMS layers can be deleted.
 */
public class MapLayerActivity2 extends TopBarActivity {

    /**
     * Switch states written by MapLayerAdapter, "1" on and "0" off: satellite layers keyed by
     * name, the others by layer id; in the order last switched.
     */
    public static Map<String, String> layerStates = new LinkedHashMap<>(16, 0.75f, true);

    /** The layer chooser's MMKV key for each built-in layer; the layer id is the value it writes there. */
    private static final String[][] MAP_KEYS = {{"gaode", "satellite_map"}, {"google", "satellite_map"},
            {"tianditu", "satellite_map"}, {"vege100", "vege_map"}, {"vege50_plaque", "plaque_map"},
            {"contour_line", "contour_line"}};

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
        // Only WMS rows react to delete. The index points into layers, where LayerStore entries
        // come first.
        adapter.setDeleteListener(index -> {
            Object item = layers.get(index);
            if (item instanceof WMSLayer) {
                WmsLayerStore.getInstance().removeLayer(((WMSLayer) item).getmUuid());
                // The list is reloaded so row indices match the stores again.
                loadLayers();
            }
        });
        listView.setAdapter(adapter);
        // Layers are loaded only here, not on resume.
        loadLayers();
    }

    /**
     * Back to the map: the switches of this visit reach the keys the map reads, as the layer
     * chooser writes them (on sets the layer, off empties the key that holds it).
     */
    @Override
    protected void onPause() {
        super.onPause();
        MMKV mmkv = MMKV.defaultMMKV();
        List<MapLayer> storedLayers = LayerStore.getInstance().getLayers();
        // The map iterates least recently switched first. So when several satellite layers were
        // switched on, the last one switched is written last and stays in satellite_map.
        for (Map.Entry<String, String> state : layerStates.entrySet()) {
            for (MapLayer layer : storedLayers) {
                String mapKey = mapKey(layer.layer_id);
                // && binds tighter than ||. A layer is skipped when it has no map key, or when the
                // state key is neither its id nor its name.
                if (mapKey == null || !state.getKey().equals(layer.layer_id) && !state.getKey().equals(layer.layer_name)) {
                    continue;
                }
                // Off clears the key only while it still holds this layer. For example, turning
                // gaode off after turning google on leaves satellite_map as "google".
                if ("1".equals(state.getValue())) {
                    mmkv.encode(mapKey, layer.layer_id);
                } else if (layer.layer_id.equals(mmkv.decodeString(mapKey, ""))) {
                    mmkv.encode(mapKey, "");
                }
            }
        }
        // Cleared so the next visit starts with no pending switches.
        layerStates.clear();
    }

    private static String mapKey(String layerId) {
        for (String[] key : MAP_KEYS) {
            if (key[0].equals(layerId)) {
                return key[1];
            }
        }
        // null marks a layer that no map key holds; onPause ignores its switch.
        return null;
    }

    private void loadLayers() {
        layers.clear();
        // LayerStore layers come first, then WMS layers, so the list holds both types as Object.
        layers.addAll(LayerStore.getInstance().getLayers());
        layers.addAll(WmsLayerStore.getInstance().getLayers());
        adapter.notifyDataSetChanged();
    }
}
