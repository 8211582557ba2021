package app.ui.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.example.cugxy.vegetationresearch2.base.MyApplication;
import com.example.cugxy.vegetationresearch2.logic.entity.WMSLayer;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户添加的 WMS 图层，按添加顺序以 JSON 保存在 SharedPreferences 中。
 */
public class WmsLayerStore {
    private static final String PREFS = "wms_layer_store";
    private static final String KEY_LAYERS = "layers";

    private static WmsLayerStore instance;
    private final SharedPreferences prefs;
    private final Gson gson = new Gson();
    /**
     * Loaded once in the constructor, then kept in memory. Every change rewrites the whole list to
     * prefs.
     */
    private final List<WMSLayer> layers = new ArrayList<>();

    private WmsLayerStore(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String json = prefs.getString(KEY_LAYERS, null);
        if (json != null) {
            try {
                List<WMSLayer> saved = gson.fromJson(json, new TypeToken<List<WMSLayer>>() {
                }.getType());
                if (saved != null) {
                    layers.addAll(saved);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static synchronized WmsLayerStore getInstance() {
        if (instance == null) {
            instance = new WmsLayerStore(MyApplication.getContext());
        }
        return instance;
    }

    private void save() {
        prefs.edit().putString(KEY_LAYERS, gson.toJson(layers)).apply();
    }

    /**
     * Called only from synchronized methods, so the list is not read while it is being changed.
     */
    private int indexOf(String uuid) {
        for (int i = 0; i < layers.size(); i++) {
            // Layers with a null uuid never match. A null uuid therefore gives -1, and addLayer
            // appends it every time.
            if (layers.get(i).getmUuid() != null && layers.get(i).getmUuid().equals(uuid)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * A copy of the stored layers in the order they were added.
     */
    public synchronized List<WMSLayer> getLayers() {
        // A new list, but holding the same WMSLayer objects as the store.
        return new ArrayList<>(layers);
    }

    public synchronized WMSLayer getLayer(String uuid) {
        int i = indexOf(uuid);
        // Returns the stored object. Changes to it reach prefs only through addLayer or
        // updateLayer.
        return i < 0 ? null : layers.get(i);
    }

    /**
     * Adds the layer, replacing a stored layer with the same uuid.
     */
    public synchronized void addLayer(WMSLayer layer) {
        int i = indexOf(layer.getmUuid());
        if (i >= 0) {
            layers.set(i, layer);
        } else {
            layers.add(layer);
        }
        save();
    }

    public synchronized void updateLayer(WMSLayer layer) {
        addLayer(layer);
    }

    public synchronized boolean removeLayer(String uuid) {
        int i = indexOf(uuid);
        if (i < 0) {
            return false;
        }
        layers.remove(i);
        save();
        return true;
    }
}
