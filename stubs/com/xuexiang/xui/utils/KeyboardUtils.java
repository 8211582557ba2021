// Stand-in for XUI's com.xuexiang.xui.utils.KeyboardUtils.
package com.xuexiang.xui.utils;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

public class KeyboardUtils {
    /** True when the focused view is an EditText and the touch falls outside it. */
    public static boolean isShouldHideKeyboard(View focused, MotionEvent event) {
        if (!(focused instanceof EditText) || event == null) return false;
        int[] location = new int[2];
        focused.getLocationOnScreen(location);
        float x = event.getRawX();
        float y = event.getRawY();
        return !(x > location[0] && x < location[0] + focused.getWidth()
                && y > location[1] && y < location[1] + focused.getHeight());
    }
}
