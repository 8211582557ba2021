/*
 * Sizes a bottom sheet dialog's window at creation to full width and about two thirds of the
 * screen height minus the status bar, docked at the bottom.
 */
package com.example.cugxy.vegetationresearch2.widget.dialog.bottomsheet;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import app.util.ScreenUtil;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public class MyBottomSheetDialog extends BottomSheetDialog {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int mHeight = ScreenUtil.getScreenHeight(getContext());
        // Without this, a zero height would make the computed window height negative.
        if (mHeight == 0) { // fall back to 1920 when the height is unknown
            mHeight = 1920;
        }
        Window window = getWindow();
        int statusBarHeight = ScreenUtil.getStatusBarHeight();
        // Division runs before multiplication, so 1920 / 3 * 2 = 1280; a 72 px status bar then
        // leaves 1208.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, mHeight / 3 * 2 - statusBarHeight);
        window.setGravity(Gravity.BOTTOM);
    }

    public MyBottomSheetDialog(Context context) {
        super(context);
    }
}
