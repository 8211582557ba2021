// Stand-in for XUI's com.xuexiang.xui.widget.popupwindow.bar.CookieBar: a bar on top of the window with a title and message.
package com.xuexiang.xui.widget.popupwindow.bar;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Unlike XUI's CookieBar, this stub neither animates the bar in or out nor offers an icon, an
 * action button or swipe-to-dismiss; it only adds or removes a plain view.
 */
public class CookieBar {
    private static final Object TAG = "CookieBar";
    private final Activity activity;
    private final LinearLayout view;
    private final TextView titleView;
    private final TextView messageView;

    private CookieBar(Builder builder) {
        activity = builder.activity;
        view = new LinearLayout(activity);
        view.setOrientation(LinearLayout.VERTICAL);
        view.setTag(TAG);
        int pad = (int) (12 * activity.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        titleView = new TextView(activity);
        titleView.setText(builder.title);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setVisibility(builder.title == null ? View.GONE : View.VISIBLE);
        messageView = new TextView(activity);
        messageView.setText(builder.message);
        messageView.setVisibility(builder.message == null ? View.GONE : View.VISIBLE);
        if (builder.backgroundColorRes != 0) view.setBackgroundColor(color(builder.backgroundColorRes));
        if (builder.titleColorRes != 0) titleView.setTextColor(color(builder.titleColorRes));
        if (builder.messageColorRes != 0) messageView.setTextColor(color(builder.messageColorRes));
        view.addView(titleView);
        view.addView(messageView);
    }

    private int color(int res) {
        return activity.getResources().getColor(res, activity.getTheme());
    }

    public static Builder builder(Activity activity) {
        return new Builder(activity);
    }

    /** Puts the bar on top of the window, replacing a bar already there; a duration of 0 or more removes it after that many ms. */
    private void show(long duration) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View old = decor.findViewWithTag(TAG);
        if (old != null) decor.removeView(old);
        decor.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        if (duration >= 0) view.postDelayed(this::dismiss, duration);
    }

    public void dismiss() {
        if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
    }

    public boolean isShowing() {
        return view.getParent() != null;
    }

    public static class Builder {
        private final Activity activity;
        private String title;
        private String message;
        private int backgroundColorRes;
        private int titleColorRes;
        private int messageColorRes;
        private long duration = 2000;

        Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setBackgroundColor(int colorRes) {
            this.backgroundColorRes = colorRes;
            return this;
        }

        public Builder setTitleColor(int colorRes) {
            this.titleColorRes = colorRes;
            return this;
        }

        public Builder setMessageColor(int colorRes) {
            this.messageColorRes = colorRes;
            return this;
        }

        /** Negative keeps the bar until dismissed. */
        public Builder setDuration(long duration) {
            this.duration = duration;
            return this;
        }

        /** Builds and shows the bar. */
        public CookieBar show() {
            CookieBar bar = new CookieBar(this);
            bar.show(duration);
            return bar;
        }
    }
}
