package app.ui.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.example.cugxy.vegetationresearch2.R;
import com.example.cugxy.vegetationresearch2.base.LayerType;
import com.example.cugxy.vegetationresearch2.base.MyApplication;
import com.example.cugxy.vegetationresearch2.logic.entity.MapLayer;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图图层列表：内置图层（名称取自字符串资源，随语言变化）在前，添加的图层在后。
 * 开关状态按 layer_id 保存在 SharedPreferences 中，添加的图层整体以 JSON 保存。
 */
public class LayerStore {
    private static final String PREFS = "layer_store";
    private static final String KEY_ADDED = "added_layers";
    /**
     * Switch state of a built-in layer is stored under "checked_" + layer_id, e.g.
     * "checked_gaode". Added layers keep theirs inside the JSON.
     */
    private static final String KEY_CHECKED = "checked_";

    private static LayerStore instance;
    private final SharedPreferences prefs;
    private final Gson gson = new Gson();

    private LayerStore(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized LayerStore getInstance() {
        if (instance == null) {
            instance = new LayerStore(MyApplication.getContext());
        }
        return instance;
    }

    /**
     * Built fresh on every call, so names follow the current language. Setting checked on the
     * returned objects changes nothing stored.
     */
    private List<MapLayer> builtInLayers() {
        Context ctx = MyApplication.getContext();
        List<MapLayer> layers = new ArrayList<>();
        // layer_id is the key of the saved switch state. Changing an id loses that layer's stored
        // state.
        layers.add(new MapLayer("gaode", ctx.getString(R.string.Amap), null, "", LayerType.gaode_satellite));
        layers.add(new MapLayer("google", ctx.getString(R.string.google_map), "tianditu:gm_layer",
                "http://203.0.113.18:9003/geoserver/tianditu/wms?", LayerType.google_satellite));
        layers.add(new MapLayer("tianditu", ctx.getString(R.string.tianditu_map), null,
                "http://t%d.tianditu.gov.cn/img_w/wmts?tk=YOUR_TIANDITU_KEY&SERVICE=WMTS&REQUEST=GetTile&VERSION=1.0.0&LAYER=img&STYLE=default&TILEMATRIXSET=w&FORMAT=tiles&TILECOL=%d&TILEROW=%d&TILEMATRIX=%d",
                LayerType.tianditu_satellite));
        layers.add(new MapLayer("vege100", ctx.getString(R.string.map_vege), "vege:zhibeituWGS1984",
                "http://203.0.113.18:9003/geoserver/vege/wms?", LayerType.vege));
        layers.add(new MapLayer("vege50_plaque", ctx.getString(R.string.map_vege_50), "zbt50:zbt50bk",
                "http://203.0.113.18:9003/geoserver/zbt50/wms?", LayerType.vege));
        // This name is a literal, so unlike the others it does not change with the language.
        layers.add(new MapLayer("contour_line", "等高线", "CONTOUR:contour",
                "http://203.0.113.18:9003/geoserver/CONTOUR/wms?", LayerType.contour_line));
        return layers;
    }

    private List<MapLayer> addedLayers() {
        String json = prefs.getString(KEY_ADDED, null);
        List<MapLayer> layers = null;
        if (json != null) {
            try {
                // JSON that cannot be read is treated as an empty list. The next saveAdded then
                // overwrites it.
                layers = gson.fromJson(json, new TypeToken<List<MapLayer>>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Never null, so callers can add to the result directly.
        return layers == null ? new ArrayList<MapLayer>() : layers;
    }

    private void saveAdded(List<MapLayer> layers) {
        prefs.edit().putString(KEY_ADDED, gson.toJson(layers)).apply();
    }

    private boolean isBuiltIn(String layerId) {
        for (MapLayer layer : builtInLayers()) {
            if (layer.layer_id.equals(layerId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Built-in layers with their saved switch state, then the added layers.
     */
    public List<MapLayer> getLayers() {
        List<MapLayer> layers = builtInLayers();
        for (MapLayer layer : layers) {
            // A layer whose switch was never saved starts unchecked.
            layer.checked = prefs.getBoolean(KEY_CHECKED + layer.layer_id, false);
        }
        layers.addAll(addedLayers());
        return layers;
    }

    /**
     * Persists the layer's state (the switch; an added layer is stored whole).
     */
    public void updateLayer(MapLayer layer) {
        if (layer == null || layer.layer_id == null) {
            return;
        }
        // For a built-in id only the switch is persisted. This also applies to an added layer that
        // reuses a built-in id.
        if (isBuiltIn(layer.layer_id)) {
            prefs.edit().putBoolean(KEY_CHECKED + layer.layer_id, layer.checked).apply();
            return;
        }
        List<MapLayer> added = addedLayers();
        boolean found = false;
        // There is no break, so every stored entry with this id is replaced.
        for (int i = 0; i < added.size(); i++) {
            if (layer.layer_id.equals(added.get(i).layer_id)) {
                added.set(i, layer);
                found = true;
            }
        }
        if (!found) {
            added.add(layer);
        }
        saveAdded(added);
    }

    /**
     * Same as updateLayer: adding an id that already exists replaces that layer.
     */
    public void addLayer(MapLayer layer) {
        updateLayer(layer);
    }
}
