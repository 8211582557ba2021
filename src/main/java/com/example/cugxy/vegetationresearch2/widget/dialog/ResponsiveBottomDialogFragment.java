/*
 * Docks a DialogFragment's window at the bottom centre with full width and a transparent
 * background, and picks one of two fixed heights each time the fragment resumes.
 */
package com.example.cugxy.vegetationresearch2.widget.dialog;

import android.app.DialogFragment;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.WindowManager;

import app.util.StringUtils;

import com.example.cugxy.vegetationresearch2.R;
import com.example.cugxy.vegetationresearch2.base.MyApplication;

/**
 * 响应式赋值
 */
public class ResponsiveBottomDialogFragment extends DialogFragment{
    @Override
    public void onResume() {
        super.onResume();
        getDialog().getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        // The short dp_210 height is used when the context is compact, or when neither extra space
        // nor long text is reported; e.g. not compact with needsExtraSpace true gives dp_240.
        if (StringUtils.isCompact(MyApplication.getContext())||
                !(StringUtils.needsExtraSpace()||StringUtils.hasLongText())) {
            params.height = getResources().getDimensionPixelSize(R.dimen.dp_210);
        } else {
            params.height = getResources().getDimensionPixelSize(R.dimen.dp_240);
        }
        // The edited attributes are applied to the window only by this call.
        getDialog().getWindow().setAttributes(params);
        getDialog().getWindow().setBackgroundDrawableResource(R.color.transparent);
    }
}
