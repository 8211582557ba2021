// Stand-in for XUI's com.xuexiang.xui.widget.guidview.GuideCaseView: a full-window overlay showing a title by a focused view; a tap dismisses it.
package com.xuexiang.xui.widget.guidview;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Unlike XUI's GuideCaseView, which highlights a shape around the focused view and animates in and
 * out, this stub covers the whole window, focused view included, with one flat translucent colour
 * and appears or disappears at once.
 */
public class GuideCaseView extends FrameLayout {
    private final Activity activity;
    private final View focusView;
    private final TextView titleView;
    private Runnable onDismiss;

    GuideCaseView(Builder builder) {
        super(builder.activity);
        this.activity = builder.activity;
        this.focusView = builder.focusView;
        setBackgroundColor(Color.parseColor("#B3000000"));
        setClickable(true);
        setOnClickListener(v -> hide());
        titleView = new TextView(activity);
        titleView.setText(builder.title);
        titleView.setTextColor(Color.WHITE);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(builder.titleSizeUnit, builder.titleSize);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /** Adds the overlay over the activity's window; the title goes below the focused view (above it in the lower half). */
    public void show() {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        if (getParent() != null) return;
        if (focusView != null && focusView.getHeight() > 0 && decor.getHeight() > 0) {
            Rect r = new Rect();
            focusView.getGlobalVisibleRect(r);
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP);
            boolean upper = r.centerY() < decor.getHeight() / 2;
            lp.gravity = upper ? Gravity.TOP : Gravity.BOTTOM;
            if (upper) lp.topMargin = r.bottom;
            else lp.bottomMargin = decor.getHeight() - r.top;
            titleView.setLayoutParams(lp);
        }
        decor.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Removes the overlay; the queue then shows its next view. */
    public void hide() {
        if (getParent() instanceof ViewGroup) ((ViewGroup) getParent()).removeView(this);
        Runnable r = onDismiss;
        onDismiss = null;
        if (r != null) r.run();
    }

    public boolean isShowing() {
        return getParent() != null;
    }

    void setOnDismiss(Runnable onDismiss) {
        this.onDismiss = onDismiss;
    }

    public static class Builder {
        private final Activity activity;
        private String title;
        private View focusView;
        private int titleSize = 20;
        private int titleSizeUnit = TypedValue.COMPLEX_UNIT_SP;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        /** The size in the TypedValue unit. */
        public Builder titleSize(int size, int unit) {
            this.titleSize = size;
            this.titleSizeUnit = unit;
            return this;
        }

        public Builder focusOn(View view) {
            this.focusView = view;
            return this;
        }

        public GuideCaseView build() {
            return new GuideCaseView(this);
        }
    }
}
