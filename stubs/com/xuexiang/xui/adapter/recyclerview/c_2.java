// Stand-in for XUI's RecyclerViewHolder (obfuscated com.xuexiang.xui.adapter.recyclerview.c_2): a ViewHolder that finds and keeps item views.
package com.xuexiang.xui.adapter.recyclerview;

import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class c_2 extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();

    public c_2(View itemView) {
        super(itemView);
    }

    /** findViewById: the item's view with the id, kept for later calls. */
    @SuppressWarnings("unchecked")
    public <T extends View> T c(int id) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return (T) view;
    }
}
