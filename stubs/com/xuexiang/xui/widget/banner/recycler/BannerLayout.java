// Stand-in for XUI's com.xuexiang.xui.widget.banner.recycler.BannerLayout: a horizontal, page-snapping RecyclerView.
package com.xuexiang.xui.widget.banner.recycler;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Unlike XUI's BannerLayout, this stub never auto-plays its pages or shows an indicator.
 */
public class BannerLayout extends RecyclerView {
    public BannerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        new PagerSnapHelper().attachToRecyclerView(this);
    }

    public interface OnBannerItemClickListener {
        void onItemClick(int position);
    }
}
