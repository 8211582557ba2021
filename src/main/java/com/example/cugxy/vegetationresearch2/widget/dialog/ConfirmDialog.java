/*
 * A dialog with a title, a message and two buttons that reports the user's choice to a
 * ConfirmCallback. The title and message may be set before or after the dialog is created: the
 * setters store the text, and updateViews copies it once onCreate has found the views. Confirm
 * dismisses and then calls onConfirm; the cancel button dismisses and then calls cancel; the back
 * key reaches cancel through the cancel listener.
 */
package com.example.cugxy.vegetationresearch2.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.example.cugxy.vegetationresearch2.R;

/**
 * Confirm/cancel dialog. Confirm calls ConfirmCallback.onConfirm; the cancel button and the back
 * key call ConfirmCallback.cancel. Each closes the dialog and the callback runs once.
 */
public class ConfirmDialog extends Dialog {
    private final ConfirmCallback callback;
    private String titleText;
    private String messageText;
    private TextView titleView;
    private TextView messageView;

    public ConfirmDialog(Context context, ConfirmCallback callback) {
        super(context, R.style.CustomDialog);
        this.callback = callback;
    }

    public ConfirmDialog setTitle(String title) {
        titleText = title;
        updateViews();
        return this;
    }

    public ConfirmDialog setMessage(String message) {
        messageText = message;
        updateViews();
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_confirm);
        // Touches outside cannot close it, so the only ways out are the two buttons and the back
        // key.
        setCanceledOnTouchOutside(false);
        titleView = findViewById(R.id.tv_confirm_title);
        messageView = findViewById(R.id.tv_confirm_message);
        updateViews();
        findViewById(R.id.btn_confirm_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (callback != null) {
                    callback.onConfirm();
                }
            }
        });
        findViewById(R.id.btn_confirm_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss, unlike cancel, does not run the cancel listener set below, so the
                // callback gets exactly one cancel call here.
                dismiss();
                if (callback != null) {
                    callback.cancel();
                }
            }
        });
        // The back key cancels the dialog; that is a cancel as well.
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (callback != null) {
                    callback.cancel();
                }
            }
        });
    }

    private void updateViews() {
        // Before onCreate the views are null, so the setters only store the text. onCreate calls
        // this method again to apply it.
        if (titleView == null) {
            return;
        }
        titleView.setText(titleText);
        // A null or empty title hides the title view, leaving only the message.
        titleView.setVisibility(TextUtils.isEmpty(titleText) ? View.GONE : View.VISIBLE);
        messageView.setText(messageText != null ? messageText : "");
    }

    public interface ConfirmCallback {
        void onConfirm();

        void cancel();
    }
}
