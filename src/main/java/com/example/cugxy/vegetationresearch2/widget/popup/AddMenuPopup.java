package com.example.cugxy.vegetationresearch2.widget.popup;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.example.cugxy.vegetationresearch2.R;

/**
 * The map's tools menu, a bottom popup with seven items. A click on an item goes to the listener
 * given (which closes the popup); the cancel row and an outside touch only close it. The window
 * behind is dimmed through setBackgroundAlpha and brought back when the popup closes.
 */
public class AddMenuPopup extends PopupWindow {
    /**
     * All seven items share the listener passed in; the clicked view's id tells them apart.
     */
    private static final int[] ITEM_IDS = {R.id.tools_area_calc, R.id.tools_destination, R.id.tools_compass,
            R.id.tools_planning, R.id.tools_emergency, R.id.tools_ranging, R.id.tools_transform};

    public AddMenuPopup(final Activity activity, View.OnClickListener listener) {
        super(activity);
        // Inflated with no parent, so the root's layout size is ignored; the window size is set
        // below.
        View content = LayoutInflater.from(activity).inflate(R.layout.popup_add_menu, null);
        for (int id : ITEM_IDS) {
            content.findViewById(id).setOnClickListener(listener);
        }
        content.findViewById(R.id.tools_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable so that the popup takes the back key, which closes it like an outside touch.
        setFocusable(true);
        setOutsideTouchable(true);
        // Runs on every dismiss, whatever closed the popup, so the dim is always lifted.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(activity, 1f);
            }
        });
    }

    /**
     * @param alpha 1 for a normal window, below 1 to dim it (0.5 halves it)
     */
    public void setBackgroundAlpha(Activity activity, float alpha) {
        // Changes to params take effect only when written back through setAttributes at the end.
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = alpha;
        // Exactly 1 clears the dim flag; any value below 1 adds it.
        if (alpha < 1f) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        activity.getWindow().setAttributes(params);
    }
}
