/*
 * Adapts a mixed list of MapLayer and WMSLayer objects into rows with a visibility switch, a name,
 * a delete control and an offline-download control. getView attaches the row listeners only when
 * it inflates a row, and stores the bound position in the switch's tag so those shared listeners
 * find the right item after recycling. A download tap picks a target by item type and, for
 * MapLayer, by display name, then shows a toast or starts an offline screen with a Bundle of
 * center coordinates, layer id, URL, name and a LayerType string. Switch taps write the new state
 * to the entity, to LayerStore or WmsLayerStore, and for MapLayer to
 * MapLayerActivity2.layerStates.
 */
package app.ui.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import app.ui.store.LayerStore;
import app.ui.store.WmsLayerStore;
import app.util.ToastHelper;

import com.amap.api.maps.offlinemap.OfflineMapActivity;
import com.example.cugxy.vegetationresearch2.R;
import com.example.cugxy.vegetationresearch2.activity.main.MainActivity2;
import com.example.cugxy.vegetationresearch2.activity.maplayer.MapLayerActivity2;
import com.example.cugxy.vegetationresearch2.activity.maplayer.mapdownload.OfflineMapListActivity;
import com.example.cugxy.vegetationresearch2.base.BaseListAdapter;
import com.example.cugxy.vegetationresearch2.base.LayerType;
import com.example.cugxy.vegetationresearch2.logic.entity.MapLayer;
import com.example.cugxy.vegetationresearch2.logic.entity.WMSLayer;

import java.util.List;

/**
 * 地图图层ListView的适配器
 *
 */
public class MapLayerAdapter extends BaseListAdapter<Object> {

    /**
     * 删除图层的监听器
     */
    public DeleteListener listener;
    private final String TAG = MapLayerAdapter.class.getSimpleName();

    /**
     * The activity reaches the base class, where it is later used as mActivity to start screens
     * and resolve string resources for name matching.
     */
    public MapLayerAdapter(MapLayerActivity2 mapLayerActivity, List<Object> list) {
        super(list, mapLayerActivity);
    }

    /**
     * 打开高德离线地图
     */
    private void openAmapOfflineMap() {
        Intent intent = new Intent(mActivity, OfflineMapActivity.class);
        mActivity.startActivity(intent);
    }

    /**
     * 打开非高德的地图图层的下载区域提交界面
     */
    private void openMapLayer(MapLayer mapLayer) {
        String layer_id = mapLayer.getlayer_id();
        String layer_url = mapLayer.geturl();
        String layer_name = mapLayer.getname();

        // Both stay 256, outside any real latitude or longitude, whenever the bounding box cannot
        // be read.
        double latitude = 256;
        double longitude = 256;
        // The box is read as [minX, minY, maxX, maxY] and the center is the mean of each pair:
        // [100, 20, 110, 30] gives longitude 105 and latitude 25.
        List<Double> extent = mapLayer.getmBbox();
        // A null list or one with fewer than four entries throws inside the try; the trace is
        // printed and the 256 defaults are sent, so the screen still opens.
        try {
            longitude = (extent.get(0) + extent.get(2)) / 2.0; //经度
            latitude = (extent.get(1) + extent.get(3)) / 2.0;  //纬度
        } catch (Exception e) {
            e.printStackTrace();
        }

        Intent intent = new Intent(mActivity, OfflineMapListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putDouble("latitude", latitude); // 纬度
        bundle.putDouble("longitude", longitude); // 经度
        bundle.putString("layer_id", layer_id);
        bundle.putString("layer_url", layer_url);
        bundle.putString("layer_name", layer_name);
        // The type string separates the callers: generic MapLayers send "OtherLayer", WMS layers
        // "WMSLayer" and the fixed services below "Layer".
        bundle.putString("LayerType", "OtherLayer");
        intent.putExtras(bundle);
        mActivity.startActivity(intent);
    }

    /**
     * 打开WMS图层的下载区域提交界面
     */
    private void openWmsLayer(WMSLayer wmsLayer) {
        // Same flow as openMapLayer, except that id, URL and name come from the WMSLayer getters
        // and the type string is "WMSLayer".
        String layer_id = wmsLayer.getmUuid();
        String layer_url = wmsLayer.getmUrl();
        String layer_name = wmsLayer.getmName();

        double latitude = 256;
        double longitude = 256;
        List<Double> extent = wmsLayer.getmBbox();
        try {
            longitude = (extent.get(0) + extent.get(2)) / 2.0; //经度
            latitude = (extent.get(1) + extent.get(3)) / 2.0;  //纬度
        } catch (Exception e) {
            e.printStackTrace();
        }

        Intent intent = new Intent(mActivity, OfflineMapListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putDouble("latitude", latitude); // 纬度
        bundle.putDouble("longitude", longitude); // 经度
        bundle.putString("layer_id", layer_id);
        bundle.putString("layer_url", layer_url);
        bundle.putString("layer_name", layer_name);
        bundle.putString("LayerType", "WMSLayer");
        intent.putExtras(bundle);
        mActivity.startActivity(intent);
    }

    /**
     * 打开国土资源部天地图的影像图
     */
    private void openTiandituLayer() {
        // Fixed services carry no extent, so both coordinates are sent as 256, and this one puts
        // no layer_name into the bundle.
        Intent intent = new Intent(mActivity, OfflineMapListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putDouble("latitude", 256); // 纬度
        bundle.putDouble("longitude", 256); // 经度
        bundle.putString("layer_id", "tianditu");
        // The URL holds four %d slots, making it a String.format-style template rather than a
        // ready request.
        bundle.putString("layer_url", "http://t%d.tianditu.gov.cn/img_w/wmts?tk=YOUR_TIANDITU_KEY&SERVICE=WMTS&REQUEST=GetTile&VERSION=1.0.0&LAYER=img&STYLE=default&TILEMATRIXSET=w&FORMAT=tiles&TILECOL=%d&TILEROW=%d&TILEMATRIX=%d");
        bundle.putString("LayerType", "Layer");
        intent.putExtras(bundle);
        mActivity.startActivity(intent);
    }

    /**
     * 打开图件服务vege之100万图件
     */
    private void openVege100Layer() {
        // Only the layer_id, URL and layer_name differ between this method and openVege50Layer.
        Intent intent = new Intent(mActivity, OfflineMapListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putDouble("latitude", 256); // 纬度
        bundle.putDouble("longitude", 256); // 经度
        bundle.putString("layer_id", "vege100");
        bundle.putString("layer_url", "http://203.0.113.18:9003/geoserver/vege/wms?");
        bundle.putString("layer_name", "vege:zhibeituWGS1984");
        bundle.putString("LayerType", "Layer");
        intent.putExtras(bundle);
        mActivity.startActivity(intent);
    }

    /**
     * 打开图件服务中的50万植被图件
     */
    private void openVege50Layer() {
        Intent intent = new Intent(mActivity, OfflineMapListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putDouble("latitude", 256); // 纬度
        bundle.putDouble("longitude", 256); // 经度
        bundle.putString("layer_id", "vege50_plaque");
        bundle.putString("layer_url", "http://203.0.113.18:9003/geoserver/zbt50/wms?");
        bundle.putString("layer_name", "zbt50:zbt50bk");
        bundle.putString("LayerType", "Layer");
        intent.putExtras(bundle);
        mActivity.startActivity(intent);
    }

    public void setDeleteListener(DeleteListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Listeners are attached only when a row is first inflated; they look up the item through
        // the switch tag, which is set below on every bind, instead of capturing this call's
        // position.
        MapLayerHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.map_layer_list_item, null);
            holder = new MapLayerHolder();
            holder.switchMap = (Switch) convertView.findViewById(R.id.switch_map);
            holder.nameText = (TextView) convertView.findViewById(R.id.text_name);
            holder.deleteText = (TextView) convertView.findViewById(R.id.delete);
            holder.downloadText = (TextView) convertView.findViewById(R.id.download_offline);

            // The anonymous listeners use finalHolder to reach this row's views; it is the same
            // object that is stored as the row's tag.
            final MapLayerHolder finalHolder = holder;
            // 跳转到离线地图管理界面
            holder.downloadText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tag holds the position from the latest bind, so a recycled row opens the
                    // layer it currently shows.
                    int itemPosition = (int) finalHolder.switchMap.getTag();
                    Object item = getItem(itemPosition);
                    if (item instanceof MapLayer) {
                        MapLayer mapLayer = (MapLayer) item;
                        // Matching is by display name against localized string resources, so a
                        // MapLayer whose name matches none of them falls through to openMapLayer.
                        if (mapLayer.layer_name.equals(mActivity.getString(R.string.Amap))) {
                            openAmapOfflineMap();    // 打开高德离线地图
                        } else if (mapLayer.layer_name.equals(mActivity.getString(R.string.google_map))) {
                            ToastHelper.show(R.string.google_map_unavailable);// 谷歌地图不可用！
                        } else if (mapLayer.layer_name.equals(mActivity.getString(R.string.tianditu_map))) {
                            openTiandituLayer();// 打开国土资源部天地图的影像图
                        } else if (mapLayer.layer_name.equals(mActivity.getString(R.string.map_vege))) {
                            openVege100Layer();// 打开图件服务vege之100万图件
                        } else if (mapLayer.layer_name.equals(mActivity.getString(R.string.map_vege_50))) {
                            openVege50Layer();// 打开图件服务中的50万植被图件
                        } else {
                            openMapLayer(mapLayer);         // 打开非高德的地图图层的下载区域提交界面
                        }
                    } else if (item instanceof WMSLayer) {
                        WMSLayer wmsLayer = (WMSLayer) item;
                        openWmsLayer(wmsLayer);          // 打开WMS图层的下载区域提交界面
                    }
                }
            });

            // Removal is left entirely to the DeleteListener, which receives the row's current
            // position; with no listener set, the tap does nothing.
            holder.deleteText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        int itemPosition = (int) finalHolder.switchMap.getTag();
                        listener.onDelete(itemPosition);
                    }

                }
            });

            convertView.setTag(holder);
            holder.switchMap.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    int itemPosition = (int) finalHolder.switchMap.getTag();
                    Object item = getItem(itemPosition);
                    if (item instanceof MapLayer) {
                        MapLayer mapLayer = (MapLayer) item;
                        // The state is stored in layerStates as the string "1" for on and "0" for
                        // off.
                        String nvalue = "0";
                        if (finalHolder.switchMap.isChecked()) {
                            nvalue = "1";
                        }
                        // The three satellite base maps are keyed by layer_name and every other
                        // MapLayer by layer_id, so readers of layerStates have to use the same key
                        // for each kind.
                        if (mapLayer.type == LayerType.gaode_satellite
                                || mapLayer.type == LayerType.google_satellite
                                || mapLayer.type == LayerType.tianditu_satellite) {
                            MapLayerActivity2.layerStates.put(mapLayer.layer_name, nvalue);
                            Log.d(TAG, "onClick: " + position);
                        } else {
                            MapLayerActivity2.layerStates.put(mapLayer.layer_id, nvalue);
                        }
                        // getView reads mapLayer.checked on the next bind, so the entity must be
                        // updated here or a recycled row would show the old switch state.
                        mapLayer.checked = finalHolder.switchMap.isChecked();
                        LayerStore.getInstance().updateLayer(mapLayer);
                        MainActivity2.locationSet = true;
                    } else if (item instanceof WMSLayer) {
                        WMSLayer wmsLayer = (WMSLayer) item;
                        WmsLayerStore store = WmsLayerStore.getInstance();
                        // WMS layers keep their state only on the entity and in WmsLayerStore;
                        // nothing is written to layerStates for them.
                        wmsLayer.setmMapLoad(finalHolder.switchMap.isChecked());
                        store.updateLayer(wmsLayer);
                    }

                }

            });
        } else {
            holder = (MapLayerHolder) convertView.getTag();
        }
        // Runs on every bind, new or recycled, which keeps the position read by all three
        // listeners current.
        holder.switchMap.setTag(position);
        Object item = getItem(position);
        // MapLayer rows hide delete with INVISIBLE, which keeps its layout space and takes no
        // taps, so only WMSLayer rows offer deletion.
        if (item instanceof MapLayer) {
            MapLayer mapLayer = (MapLayer) getItem(position);
            holder.nameText.setText(mapLayer.layer_name);
            holder.switchMap.setChecked(mapLayer.checked);
            holder.deleteText.setVisibility(View.INVISIBLE);
        } else if (item instanceof WMSLayer) {
            WMSLayer wmsLayer = (WMSLayer) getItem(position);
            holder.nameText.setText(wmsLayer.getmName());
            holder.switchMap.setChecked(wmsLayer.getmMapLoad());
            holder.deleteText.setVisibility(View.VISIBLE);
        } else return convertView;
        return convertView;
    }

    /**
     * The index passed is the adapter position of the tapped row; the adapter itself removes
     * nothing.
     */
    public interface DeleteListener {
        void onDelete(int index);
    }

    static class MapLayerHolder {
        Switch switchMap;
        TextView nameText;
        TextView deleteText;
        TextView downloadText;
    }

}
