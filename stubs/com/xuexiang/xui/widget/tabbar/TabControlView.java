// Stand-in for XUI's com.xuexiang.xui.widget.tabbar.TabControlView: a row of choices reporting the chosen label and value.
package com.xuexiang.xui.widget.tabbar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TabControlView extends LinearLayout {
    private static final int SELECTED_COLOR = Color.parseColor("#299EE3");
    private String[] titles = new String[0];
    private String[] values = new String[0];
    private int selected = -1;
    private OnTabSelectionChangedListener listener;

    public TabControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /** One tab per title, the first one chosen; throws when the arrays differ in length. */
    public TabControlView setItems(String[] titles, String[] values) throws Exception {
        if (titles == null || values == null || titles.length != values.length) {
            throw new Exception("Item labels and value arrays must be the same size");
        }
        this.titles = titles.clone();
        this.values = values.clone();
        removeAllViews();
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < titles.length; i++) {
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(pad * 2, pad, pad * 2, pad);
            tab.setClickable(true);
            tab.setOnClickListener(v -> choose(index, true));
            addView(tab, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        selected = -1;
        if (titles.length > 0) choose(0, false);
        return this;
    }

    public TabControlView setOnTabSelectionChangedListener(OnTabSelectionChangedListener listener) {
        this.listener = listener;
        return this;
    }

    /** Chooses the tab with that value without reporting it. */
    public TabControlView setSelection(String value) {
        for (int i = 0; i < values.length; i++) {
            if (values[i].equals(value)) {
                choose(i, false);
                break;
            }
        }
        return this;
    }

    private void choose(int index, boolean report) {
        if (index == selected) return;
        selected = index;
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            boolean on = i == index;
            tab.setSelected(on);
            tab.setBackgroundColor(on ? SELECTED_COLOR : Color.WHITE);
            tab.setTextColor(on ? Color.WHITE : SELECTED_COLOR);
        }
        if (report && listener != null) listener.newSelection(titles[index], values[index]);
    }

    public interface OnTabSelectionChangedListener {
        void newSelection(String title, String value);
    }
}
