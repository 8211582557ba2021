/*
 * Generic BaseAdapter over a List<T>: count and item lookups read the list directly, item ids are
 * positions, and getView returns null, so subclasses must build rows, typically with mInflater.
 */
package com.example.cugxy.vegetationresearch2.base;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public class BaseListAdapter<T> extends BaseAdapter {
    protected List<T> mList;
    protected Activity mActivity;
    protected LayoutInflater mInflater;

    public BaseListAdapter(List<T> list, Activity activity) {
        mList = list;
        mActivity = activity;
        mInflater = mActivity.getLayoutInflater();
    }

    /**
     * This constructor leaves mActivity null, so subclasses built this way must not rely on it.
     */
    public BaseListAdapter(List<T> list, LayoutInflater inflater) {
        mList = list;
        mInflater = inflater;
    }

    public int getCount() {
        // A null list counts as empty rather than throwing.
        return mList == null ? 0 : mList.size();
    }

    public T getItem(int position) {
        return mList == null ? null : mList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        return null;
    }
}
