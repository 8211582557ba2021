/*
 * Renders each Notification as a row showing its title and time. Recycled rows keep a ViewHolder
 * in their tag, so only new rows are inflated and searched.
 */
package com.example.cugxy.vegetationresearch2.activity.notification;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.cugxy.vegetationresearch2.R;
import com.example.cugxy.vegetationresearch2.base.BaseListAdapter;

import java.util.List;

/*
* 通知列表中条目适配器
* */

public class NotificationAdapter extends BaseListAdapter<Notification> {

    public NotificationAdapter(Activity activity, List<Notification> list) {
        super(list, activity);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null){
            // Inflated with a null parent, so the row root's layout_ attributes are not applied.
            convertView = mInflater.inflate(R.layout.notification_itemview, null);

            holder = new ViewHolder();
            holder.titleTextView = (TextView) convertView.findViewById(R.id.notification_itemview_title);
            holder.timeTextView = (TextView) convertView.findViewById(R.id.notification_itemview_time);
            // The holder is stored on the view so a recycled convertView skips the findViewById
            // lookups.
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        // getItem comes from BaseListAdapter; the cast relies on it returning the list element at
        // position.
        Notification notification = (Notification) getItem(position);
        holder.titleTextView.setText(notification.getTitle());
        holder.timeTextView.setText(notification.getTime());

        return convertView;
    }

    static class ViewHolder{
        TextView titleTextView;
        TextView timeTextView;
    }
}
