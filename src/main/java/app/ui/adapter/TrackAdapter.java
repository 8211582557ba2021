/*
 * Lists Overay tracks in rows showing a name, a start address from data_info, a creation time
 * marked 上午 or 下午, an edit-mode checkbox and a show-on-map switch. The constructor resolves the
 * hosting TracksActivity from the context and creates one DownloadHelper that all rows share.
 * getView reads the activity's editMode on every bind, and the switch listener uses the holder's
 * last bound position to update the Overay and persist the change through downloadHelper.
 */
package app.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import app.util.DownloadHelper;

import com.example.cugxy.vegetationresearch2.R;
import com.example.cugxy.vegetationresearch2.activity.maplayer.TracksActivity;
import com.example.cugxy.vegetationresearch2.logic.entity.Overay;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 显示在ListView控件中的轨迹适配器
 *
 */
public class TrackAdapter extends BaseAdapter {
    private Context context;
    private LinkedList<Overay> overlays;
    /**
     * The pattern uses 12-hour hh and has no AM/PM field, so formatTime inserts the marker itself.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd hh:mm");
    private TracksActivity activity;
    private DownloadHelper downloadHelper;
    private boolean showSwitch;

    public TrackAdapter(LinkedList<Overay> overlays, Context context) {
        this.overlays = overlays;
        this.context = context;
        // The context has to lead to a TracksActivity; any other Activity makes this cast throw
        // ClassCastException.
        activity = (TracksActivity) getActivity(context);
        downloadHelper = new DownloadHelper(context);
    }

    // 获取上下文所属的Activity
    public static Activity getActivity(Context context) {
        if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof ContextWrapper) {
            return getActivity(((ContextWrapper) context).getBaseContext());
        }

        return null;
    }

    private String formatTime(Overay overay) {
        Log.d("ZZZ", "overay time " + overay.getmcreate_time());
        // The stored time is treated as seconds since the epoch and scaled to milliseconds, so
        // 1600000000 becomes 1600000000000.
        long lTime = Long.valueOf(overay.getmcreate_time()) * 1000;
        Log.d("ZZZ", "overay time LONG " + lTime);
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(lTime);
        String time = sdf.format(cal.getTime());
        // AM_PM is 0 before noon; the pattern has exactly one space, between date and time, so
        // replace puts the marker there and a 14:30 time formatted as 02:30 becomes 下午02:30.
        boolean isAM = cal.get(Calendar.AM_PM) == 0;
        if (isAM) {
            time = time.replace(" ", " 上午");
        } else {
            time = time.replace(" ", " 下午");
        }
        return time;
    }

    public void setShowSwitch(boolean showSwitch) {
        this.showSwitch = showSwitch;
    }

    @Override
    public int getCount() {
        return overlays.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        TrackHolder holder = null;
        if (view == null) {
            // Inflated against the parent with attachToRoot false, so layout params come from the
            // ListView without adding the row twice.
            view = LayoutInflater.from(context).inflate(R.layout.track_list_cell, viewGroup, false);
            holder = new TrackHolder();
            holder.nameText = (TextView) view.findViewById(R.id.overay_name);
            holder.addressText = (TextView) view.findViewById(R.id.overay_address);
            holder.checkBox = (CheckBox) view.findViewById(R.id.overay_checkbox);
            // Taps on the box do not toggle it and its listener does nothing, so the box only
            // mirrors overay.checked as set on each bind.
            holder.checkBox.setClickable(false);
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                }
            });
            holder.switchView = (Switch) view.findViewById(R.id.overay_switch);
            final TrackHolder finalHolder = holder;

            // A click listener, not a checked-change listener, so the setChecked call in getView
            // never persists anything.
            holder.switchView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View buttonView) {
                    Log.d("zzz", "TracksAdapter onCheckedChanged");
                    boolean isChecked = ((Switch) buttonView).isChecked();   // 按钮是否被激活
                    // finalHolder.position is rewritten on every bind, so the tap acts on the
                    // Overay the row currently shows.
                    Overay overay = overlays.get(finalHolder.position);         // 矢量采集点
                    overay.setShowOnMap(isChecked);                             // 设置可以在地图上显示
                    String uuid = overay.getUUID();                             // 矢量采集点标识
                    downloadHelper.setOverlayShowOnMap(uuid, isChecked);
                }
            });
            holder.timeText = (TextView) view.findViewById(R.id.overay_time);
            view.setTag(holder);
        } else {
            holder = (TrackHolder) view.getTag();
        }
        holder.position = i;
        Overay overay = overlays.get(i);
        if (activity.editMode) { // 进入编辑状态
            holder.checkBox.setVisibility(View.VISIBLE); //checkBox可见
        } else {
            holder.checkBox.setVisibility(View.GONE); //checkBox不可见
        }
        holder.checkBox.setChecked(overay.checked);
        holder.switchView.setChecked(overay.showOnMap);
        if (showSwitch) {
            holder.switchView.setVisibility(View.VISIBLE);
        } else {
            holder.switchView.setVisibility(View.GONE);
        }
        holder.timeText.setText(formatTime(overay));
        if (overay.getmname() != null) {
            holder.nameText.setText(overay.getmname());
        } else {
            holder.nameText.setText("");
        }
        // Rows without data_info, or without a "start" key, show no address.
        holder.addressText.setText("");
        // Clearing the text first keeps a recycled row from showing the previous track's address;
        // getString throws JSONException when "start" is missing, and the catch leaves the cleared
        // text.
        if (overay.getmdata_info() != null) {
            try {
                JSONObject data_info = overay.getmdata_info();
                String start = data_info.getString("start");
                holder.addressText.setText(start);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return view;
    }

    /**
     * position is the last bound index, and the switch listener reads it.
     */
    static class TrackHolder {
        TextView nameText;
        TextView addressText;
        CheckBox checkBox;
        TextView timeText;
        Switch switchView;
        int position;
    }
}
