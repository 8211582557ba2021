// Stand-in for XUI's CookieBar (obfuscated com.xuexiang.xui.o.e.a.b_2 = widget.popupwindow.bar.CookieBar, builder b_3): a bar on top of the window with a title and message.
package com.xuexiang.xui.o.e.a;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class b_2 {
    private static final Object TAG = "CookieBar";
    private final Activity activity;
    private final LinearLayout view;
    private final TextView titleView;
    private final TextView messageView;

    private b_2(b_3 builder) {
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

    /** builder(Activity). */
    public static b_3 a(Activity activity) {
        return new b_3(activity);
    }

    /** Puts the bar on top of the window, replacing a bar already there; a duration of 0 or more removes it after that many ms. */
    private void show(long duration) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View old = decor.findViewWithTag(TAG);
        if (old != null) decor.removeView(old);
        decor.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        if (duration >= 0) view.postDelayed(this::a, duration);
    }

    /** dismiss(). */
    public void a() {
        if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
    }

    public boolean isShowing() {
        return view.getParent() != null;
    }

    /** CookieBar.Builder. */
    public static class b_3 {
        private final Activity activity;
        private String title;
        private String message;
        private int backgroundColorRes;
        private int titleColorRes;
        private int messageColorRes;
        private long duration = 2000;

        b_3(Activity activity) {
            this.activity = activity;
        }

        /** setTitle(String). */
        public b_3 b(String title) {
            this.title = title;
            return this;
        }

        /** setMessage(String). */
        public b_3 a(String message) {
            this.message = message;
            return this;
        }

        /** setBackgroundColor(@ColorRes int). */
        public b_3 a(int colorRes) {
            this.backgroundColorRes = colorRes;
            return this;
        }

        /** setTitleColor(@ColorRes int). */
        public b_3 b(int colorRes) {
            this.titleColorRes = colorRes;
            return this;
        }

        /** setMessageColor(@ColorRes int). */
        public b_3 c(int colorRes) {
            this.messageColorRes = colorRes;
            return this;
        }

        /** setDuration(ms); negative keeps the bar until dismissed. */
        public b_3 a(long duration) {
            this.duration = duration;
            return this;
        }

        /** show(): builds and shows the bar. */
        public b_2 b() {
            b_2 bar = new b_2(this);
            bar.show(duration);
            return bar;
        }
    }
}
