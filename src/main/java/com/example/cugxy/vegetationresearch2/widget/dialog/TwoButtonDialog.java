package com.example.cugxy.vegetationresearch2.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.cugxy.vegetationresearch2.R;

/**
 * Two-button dialog with two equivalent builder forms (set... and with...). Setters only store
 * values; they are copied into the views at every show, so one instance can be reconfigured and
 * shown again. Either button dismisses the dialog first and then calls the listener, so a listener
 * that dismisses as well does no harm and one that does not still leaves no dialog behind.
 */
public class TwoButtonDialog extends Dialog {
    private String titleText;
    private String messageText;
    private String positiveText;
    private String negativeText;
    private boolean showNoRemind = false;
    private boolean dialogCancelable = true;
    private ButtonListener listener;

    private TextView titleView;
    private TextView messageView;
    private Button positiveButton;
    private Button negativeButton;
    private View columnLine;
    private CheckBox noRemindCheckBox;
    private RelativeLayout noRemindLayout;

    public TwoButtonDialog(Context context) {
        super(context, R.style.CustomDialog);
    }

    public TwoButtonDialog setTitleText(String title) {
        titleText = title;
        return this;
    }

    public TwoButtonDialog setMessageText(String message) {
        messageText = message;
        return this;
    }

    public TwoButtonDialog setContent(String content) {
        return setMessageText(content);
    }

    public TwoButtonDialog setPositiveText(String text) {
        positiveText = text;
        return this;
    }

    public TwoButtonDialog setNegativeText(String text) {
        negativeText = text;
        return this;
    }

    public TwoButtonDialog setButtonListener(ButtonListener listener) {
        this.listener = listener;
        return this;
    }

    public TwoButtonDialog setDialogCancelable(boolean cancelable) {
        dialogCancelable = cancelable;
        return this;
    }

    public TwoButtonDialog setNoRemindVisible(boolean visible) {
        showNoRemind = visible;
        return this;
    }

    public TwoButtonDialog withTitle(String title) {
        return setTitleText(title);
    }

    public TwoButtonDialog withMessage(String message) {
        return setMessageText(message);
    }

    public TwoButtonDialog withPositiveText(String text) {
        return setPositiveText(text);
    }

    public TwoButtonDialog withNegativeText(String text) {
        return setNegativeText(text);
    }

    public TwoButtonDialog withCancelable(boolean cancelable) {
        return setDialogCancelable(cancelable);
    }

    public TwoButtonDialog withListener(ButtonListener listener) {
        return setButtonListener(listener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_twobutton);
        setCanceledOnTouchOutside(false);
        negativeButton = findViewById(R.id.negative);
        positiveButton = findViewById(R.id.positive);
        noRemindCheckBox = findViewById(R.id.cb_no_remind);
        noRemindLayout = findViewById(R.id.rl_chk_no_remind);
        titleView = findViewById(R.id.title);
        messageView = findViewById(R.id.message);
        columnLine = findViewById(R.id.column_line);
        updateViews();
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onPositiveClick();
                    listener.onConfirm();
                }
            }
        });
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onNegativeClick();
                    listener.onCancel();
                }
            }
        });
        noRemindCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (listener != null) {
                    listener.onNoRemindChecked(isChecked);
                }
            }
        });
    }

    private void updateViews() {
        setCancelable(dialogCancelable);
        if (titleView == null) {
            return;
        }
        if (!TextUtils.isEmpty(titleText)) {
            titleView.setText(titleText);
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }
        messageView.setText(messageText != null ? messageText : "");
        positiveButton.setText(!TextUtils.isEmpty(positiveText) ? positiveText : "确定");
        negativeButton.setText(!TextUtils.isEmpty(negativeText) ? negativeText : "取消");
        negativeButton.setVisibility(View.VISIBLE);
        columnLine.setVisibility(View.VISIBLE);
        noRemindLayout.setVisibility(showNoRemind ? View.VISIBLE : View.GONE);
    }

    @Override
    public void show() {
        super.show();
        // The first show creates the views through onCreate; later shows apply what was set since.
        updateViews();
    }

    /**
     * Callbacks of the dialog; a listener overrides only those it needs. The positive button calls
     * onPositiveClick then onConfirm, the negative one onNegativeClick then onCancel.
     */
    public interface ButtonListener {
        default void onPositiveClick() {
        }

        default void onNegativeClick() {
        }

        default void onNoRemindChecked(boolean isChecked) {
        }

        default void onConfirm() {
        }

        default void onCancel() {
        }
    }
}
