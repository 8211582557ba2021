// Stand-in for XUI's com.xuexiang.xui.adapter.recyclerview.XLinearLayoutManager: a LinearLayoutManager that survives stale-adapter layouts.
package com.xuexiang.xui.adapter.recyclerview;

import android.content.Context;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class XLinearLayoutManager extends LinearLayoutManager {
    public XLinearLayoutManager(Context context) {
        super(context);
    }

    /** Data changed without a notify call makes RecyclerView throw here; the layout is skipped instead. */
    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.w("XLinearLayoutManager", "onLayoutChildren: " + e.getMessage());
        }
    }
}
