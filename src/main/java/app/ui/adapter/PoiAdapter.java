/*
 * Shows POI rows with a name, coordinates, a creation time, an edit-mode checkbox and a map
 * switch. Each holder records the position it last bound, and the listeners, created once per
 * inflated row, use it to reach the matching POI in mList. The checkbox sets that POI's checked
 * flag, while the switch sets its map-load flag and saves it through DownloadHelper. The hosting
 * activity must be a POIListActivity2, since getView casts to it to read editMode.
 */
package app.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import app.util.DateFormatter;
import app.util.DownloadHelper;

import com.example.cugxy.vegetationresearch2.R;
import com.example.cugxy.vegetationresearch2.activity.poi.POIListActivity2;
import com.example.cugxy.vegetationresearch2.base.BaseListAdapter;
import com.example.cugxy.vegetationresearch2.logic.entity.POI;

import java.util.List;

/**
 * 兴趣点列表的适配器
 *
 */
public class PoiAdapter extends BaseListAdapter<POI> {
    /**
     * Applies only when rows are bound again, since each getView sets the switch's visibility from
     * it.
     */
    private boolean showSwitch;

    public PoiAdapter(Activity lisActivity, List<POI> pois) {
        super(pois, lisActivity);
    }

    public void setShowSwitch(boolean showSwitch) {
        this.showSwitch = showSwitch;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PoiHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.track_list_cell, null);
            holder = new PoiHolder();
            final PoiHolder finalHolder = holder;
            holder.nameText = (TextView) convertView.findViewById(R.id.overay_name);
            holder.addressText = (TextView) convertView.findViewById(R.id.overay_address);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.overay_checkbox);
            holder.checkBox.setClickable(true);
            // This also fires for the setChecked call in getView, but holder.position is updated
            // before that call, so it only writes the item's own value back to that item.
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    mList.get(finalHolder.position).checked = isChecked;
                }
            });
            holder.mapSwitch = (Switch) convertView.findViewById(R.id.overay_switch);
            // A click listener rather than a checked-change listener, so only user taps save the
            // POI; the setChecked calls in getView trigger no save.
            holder.mapSwitch.setOnClickListener(new View.OnClickListener() {
                /**
                 * 地图兴趣点按钮点击事件
                 * @param view overay_switch的控件对象
                 */
                @Override
                public void onClick(View view) {
                    POI poi = mList.get(finalHolder.position);
                    poi.setmMapLoad(finalHolder.mapSwitch.isChecked());// 地图上显示兴趣点图层
                    new DownloadHelper(mActivity).savePoi(poi);
                }
            });
            holder.timeText = (TextView) convertView.findViewById(R.id.overay_time);
            convertView.setTag(holder);
        } else {
            holder = (PoiHolder) convertView.getTag();
        }
        POI data = (POI) getItem(position);
        if (data == null) {
            return null;
        }
        holder.position = position;
        holder.nameText.setText(data.getmName());
        // Longitude comes first, then latitude, each with six decimals: 114.5 and 30.25 show as
        // "114.500000 30.250000".
        holder.addressText.setText("位置：" + String.format("%.6f", data.getmLng()) + " " + String.format("%.6f", data.getmLat()));
        // getmCreateTime must not be null; its epoch milliseconds are what DateFormatter receives.
        holder.timeText.setText(DateFormatter.format(data.getmCreateTime().getTime()));
        if (data.getmMapLoad()) {
            holder.mapSwitch.setChecked(true);
        } else {
            holder.mapSwitch.setChecked(false);
        }
        if (showSwitch) {
            holder.mapSwitch.setVisibility(View.VISIBLE);
        } else {
            holder.mapSwitch.setVisibility(View.GONE);
        }
        // Throws ClassCastException if the adapter was built with an Activity that is not a
        // POIListActivity2.
        POIListActivity2 overayActivity = (POIListActivity2) mActivity;
        if (overayActivity.editMode) {
            holder.checkBox.setVisibility(View.VISIBLE);
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }

        holder.checkBox.setChecked(data.checked);

        return convertView;
    }

    static class PoiHolder {
        TextView nameText;
        TextView addressText;
        CheckBox checkBox;
        TextView timeText;
        Switch mapSwitch;
        int position;
    }
}
