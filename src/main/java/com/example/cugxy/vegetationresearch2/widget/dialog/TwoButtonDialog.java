package com.example.cugxy.vegetationresearch2.widget.dialog;

import android.content.Context;
import android.widget.TextView;

import com.example.cugxy.vegetationresearch2.R;

/**
 * PrivacyDialog's layout, views and show logic with two equivalent builder forms (set... and
 * with...) and the message shown as given. The buttons only call the listener; the listener
 * dismisses the dialog when it is done with it (the map screen's background-running dialog stays
 * open after "查看" so that "取消" can still start the track).
 */
public class TwoButtonDialog extends PrivacyDialog {
    private String messageText;
    private ButtonListener buttonListener;

    public TwoButtonDialog(Context context) {
        super(context);
        // The bridge reads buttonListener at click time, so setButtonListener may be called before
        // or after this.
        setListener(new PrivacyListener() {
            @Override
            public void onPositiveClicked() {
                // With no listener a click does nothing and the dialog stays open.
                if (buttonListener != null) {
                    // Both callbacks run, in this order, so a listener that overrides both gets
                    // both.
                    buttonListener.onPositiveClick();
                    buttonListener.onConfirm();
                }
            }

            @Override
            public void onNoRemindChanged(boolean selected) {
                if (buttonListener != null) {
                    buttonListener.onNoRemindChecked(selected);
                }
            }

            @Override
            public void onNegativeClicked() {
                if (buttonListener != null) {
                    // Same order as the positive button: onNegativeClick, then onCancel.
                    buttonListener.onNegativeClick();
                    buttonListener.onCancel();
                }
            }
        });
    }

    public TwoButtonDialog setTitleText(String title) {
        setDialogTitle(title);
        return this;
    }

    public TwoButtonDialog setMessageText(String message) {
        // Only stored here; show applies it, so a call after show does not change the visible
        // text.
        messageText = message;
        return this;
    }

    public TwoButtonDialog setContent(String content) {
        return setMessageText(content);
    }

    /**
     * Returns this type so that a chain can go on with TwoButtonDialog methods.
     */
    @Override
    public TwoButtonDialog setPositiveText(String text) {
        super.setPositiveText(text);
        return this;
    }

    @Override
    public TwoButtonDialog setNegativeText(String text) {
        super.setNegativeText(text);
        return this;
    }

    public TwoButtonDialog setButtonListener(ButtonListener listener) {
        buttonListener = listener;
        return this;
    }

    public TwoButtonDialog setDialogCancelable(boolean cancelable) {
        // With false, neither the back key nor an outside touch closes the dialog, and the
        // listener has to dismiss it.
        setCancelable(cancelable);
        return this;
    }

    @Override
    public TwoButtonDialog setNoRemindVisible(boolean visible) {
        super.setNoRemindVisible(visible);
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
    public void show() {
        // Must come first: show creates the content, and PrivacyDialog's fixed text would
        // otherwise replace the message set below.
        super.show();
        // PrivacyDialog puts its fixed text in for a message; this dialog shows the message itself.
        ((TextView) findViewById(R.id.message)).setText(messageText != null ? messageText : "");
    }

    /**
     * Callbacks of the dialog; a listener overrides only those it needs. The positive button calls
     * onPositiveClick then onConfirm, the negative one onNegativeClick then onCancel.
     */
    public interface ButtonListener {
        /**
         * Every callback is empty by default, so a listener that overrides none leaves the buttons
         * inert.
         */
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
