/*
 * Screen and stream helpers: status bar and screen height in pixels, dp/px conversion rounded to
 * the nearest integer, and closing several streams while ignoring errors.
 */
package app.util;

import android.content.Context;
import android.content.res.Resources;

import java.io.Closeable;
import java.io.IOException;

public final class ScreenUtil {

    // get the height of status bar -- begin
    public static int getStatusBarHeight() {
        return getDimenByName(Resources.getSystem(), "status_bar_height");
    }
    // -- end

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dp2px(Context context, int dp) {
        // Adding 0.5 before the int cast rounds to the nearest value: at density 2.75, 10 dp gives
        // 27.5 + 0.5, truncated to 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dp(Context context, int px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private static int getDimenByName(Resources res, String name) {
        int resId = res.getIdentifier(name, "dimen", "android");
        // Returns 0 when the system defines no dimen of that name.
        return resId > 0 ? res.getDimensionPixelSize(resId) : 0;
    }

    // 关闭流对象
    public static void closeQuietly(Closeable... closeables) {
        if (closeables == null) {
            return;
        }
        // Null entries are skipped and each IOException is swallowed, so one failing close does
        // not stop the rest.
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException ignored) {
                    // Do nothing.
                }
            }
        }
    }

}
