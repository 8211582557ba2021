// Stand-in for XUI's BaseRecyclerAdapter (obfuscated com.xuexiang.xui.adapter.recyclerview.a_2): a list adapter inflating one layout per item.
package com.xuexiang.xui.adapter.recyclerview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class a_2<T> extends RecyclerView.Adapter<c_2> {
    protected final List<T> mData = new ArrayList<>();

    public a_2(Collection<T> data) {
        if (data != null) mData.addAll(data);
    }

    /** getItemLayoutId: the layout of an item of this view type. */
    protected abstract int e(int viewType);

    /** bindData: fills an item's views. */
    protected abstract void a(c_2 holder, int position, T item);

    @Override
    public c_2 onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(e(viewType), parent, false);
        return new c_2(view);
    }

    @Override
    public void onBindViewHolder(c_2 holder, int position) {
        a(holder, position, mData.get(position));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
}
