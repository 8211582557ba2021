/*
 * Fills a ListView row for each DownloadMapRecord with the map name, its maximum level, a tile
 * count and an estimated size, reusing inflated rows through a view holder kept in the row's tag.
 */
package app.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.util.FileSizeFormatter;

import com.example.cugxy.vegetationresearch2.R;
import com.example.cugxy.vegetationresearch2.base.BaseListAdapter;
import com.example.cugxy.vegetationresearch2.base.MyApplication;
import com.example.cugxy.vegetationresearch2.logic.entity.DownloadMapRecord;

import java.util.List;

/**
 * 下载地图的记录适配器
 */
public class DownloadRecordAdapter extends BaseListAdapter<DownloadMapRecord> {

    public DownloadRecordAdapter(LayoutInflater inflater, List<DownloadMapRecord> recordList) {
        super(recordList, inflater);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The four TextViews are looked up once per inflated row and taken from the tag when the
        // ListView hands back a recycled convertView.
        DownloadRecordHolder holder = null;
        if (convertView == null) {
            holder = new DownloadRecordHolder();
            // Inflated with a null parent, so layout params declared on the root of
            // map_record_item are not applied by the ListView.
            convertView = mInflater.inflate(R.layout.map_record_item, null);
            holder.nameText = (TextView) convertView.findViewById(R.id.txt_map_name);
            holder.levelText = (TextView) convertView.findViewById(R.id.text_level);
            holder.maxLevelText = (TextView) convertView.findViewById(R.id.text_max_level);
            holder.sizeText = (TextView) convertView.findViewById(R.id.text_size);
            convertView.setTag(holder);
        } else {
            holder = (DownloadRecordHolder) convertView.getTag();
        }
        DownloadMapRecord downloadMapRecord = getItem(position);
        holder.nameText.setText(downloadMapRecord.name);
        holder.maxLevelText.setText("层级:" + downloadMapRecord.maxLevel);
        //下载的文件大小
        String sSize = FileSizeFormatter.formatSize(downloadMapRecord.downloadMapList.size() * 50.0);
        // Despite the view name, this text shows the number of tiles in downloadMapList followed
        // by the poi_tile_size string, not a zoom level.
        String sLevel = downloadMapRecord.downloadMapList.size() + MyApplication.getContext().getString(R.string.poi_tile_size);
        holder.levelText.setText(sLevel);
        holder.sizeText.setText(sSize);
        return convertView;
    }

    /**
     * A non-static inner class, so each holder also keeps a reference to its adapter.
     */
    class DownloadRecordHolder {
        TextView nameText;
        TextView levelText;
        TextView maxLevelText;
        TextView sizeText;
    }
}
