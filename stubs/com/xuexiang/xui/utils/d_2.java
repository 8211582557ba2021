// Stand-in for XUI's KeyboardUtils (obfuscated com.xuexiang.xui.utils.d_2).
package com.xuexiang.xui.utils;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

public class d_2 {
    /** isShouldHideKeyboard: true when the focused view is an EditText and the touch falls outside it. */
    public static boolean a(View focused, MotionEvent event) {
        if (!(focused instanceof EditText) || event == null) return false;
        int[] location = new int[2];
        focused.getLocationOnScreen(location);
        float x = event.getRawX();
        float y = event.getRawY();
        return !(x > location[0] && x < location[0] + focused.getWidth()
                && y > location[1] && y < location[1] + focused.getHeight());
    }
}
