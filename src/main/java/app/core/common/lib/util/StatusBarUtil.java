package app.core.common.lib.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

public final class StatusBarUtil {

    private StatusBarUtil() {
    }

    /**
     * Colours the status bar with colorRes. Before Android 6 the icons cannot be made dark, so a
     * light colorRes would hide them; there fallbackColorRes is used instead.
     */
    public static void setStatusBarColor(Activity activity, int colorRes, int fallbackColorRes) {
        int color = ContextCompat.getColor(activity, colorRes);
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from Android 6 (M). Below that, a light bar
        // would carry light icons.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && isLight(color)) {
            color = ContextCompat.getColor(activity, fallbackColorRes);
        }
        setColor(activity, color);
    }

    /**
     * Colours the status bar with a resolved colour; on a light colour the icons turn dark
     * (Android 6 and later).
     */
    public static void setColor(Activity activity, int color) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        // The translucent flag must be cleared, and the system-bar-background flag set, or
        // setStatusBarColor has no visible effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = window.getDecorView();
            // The current flags are read first so that other system UI flags stay as they are.
            int flags = decor.getSystemUiVisibility();
            if (isLight(color)) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                // Cleared on a dark colour so that dark icons left by an earlier light colour do
                // not vanish.
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decor.setSystemUiVisibility(flags);
        }
    }

    private static boolean isLight(int color) {
        // Rec. 601 luma weights. White gives 1.0 (light). Pure red gives 0.299 (dark). Grey 128
        // gives about 0.502, so it counts as light.
        double luminance = (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        return luminance > 0.5;
    }
}
