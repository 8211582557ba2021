package com.example.cugxy.vegetationresearch2.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.example.cugxy.vegetationresearch2.R;

/**
 * A spinner with the text "加载中…", shown while a request runs. Touches outside do not close it;
 * the back key does.
 */
public class LoadingDialog extends Dialog {
    public LoadingDialog(Context context) {
        super(context, R.style.CustomDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading);
        // Outside touches are ignored. The back key still cancels, since the dialog stays
        // cancelable.
        setCanceledOnTouchOutside(false);
    }
}
