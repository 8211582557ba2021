package com.example.cugxy.vegetationresearch2.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.cugxy.vegetationresearch2.R;

/**
 * Setters only store values. updateViews copies them into the views from onCreate and again after
 * every show(), so values set before a show are applied at that show.
 */
public class PrivacyDialog extends Dialog {
    private String titleText;// title
    private String messageText;// message
    private String positiveText;// positive button text
    private String negativeText;// negative button text

    /**
     * When true, only the positive button stays visible. The negative button and the divider
     * between the buttons are hidden.
     */
    private boolean hideButtons = false;// hide the negative button and the divider
    private boolean showNoRemind = false;

    private TextView titleView;
    private TextView messageView;// message textview
    private Button positiveButton;// positive  button
    private Button negativeButton;// negative button
    private View columnLine;// divide the two buttons
    private CheckBox noRemindCheckBox;// no remind checkbox
    private RelativeLayout noRemindLayout;


    /**
     * Read at click time, so it can be set or replaced after the dialog is shown. While it is
     * null, clicks and checkbox changes are ignored.
     */
    public PrivacyListener listener;

    public PrivacyDialog(Context context) {
        super(context, R.style.CustomDialog);
    }

    /**
     * button and checkbox listeners
     */
    private void bindListeners() {
        // confirm button listener
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPositiveClicked();
                }
            }
        });
        // cancel button listener
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onNegativeClicked();
                }
            }
        });
        // no remind checkbox listener
        noRemindCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Log.d("tag", "onCheckedChanged: " + isChecked);
                if (listener != null) {
                    listener.onNoRemindChanged(isChecked);
                }
            }
        });
    }


    /**
     * get views
     */
    private void findViews() {
        negativeButton = findViewById(R.id.negative);
        positiveButton = findViewById(R.id.positive);
        noRemindCheckBox = findViewById(R.id.cb_no_remind);
        noRemindLayout = findViewById(R.id.rl_chk_no_remind);
        titleView = findViewById(R.id.title);
        messageView = findViewById(R.id.message);
        columnLine = findViewById(R.id.column_line);
    }

    /**
     * update text and title
     */
    private void updateViews() {
        // set title if exists, else set gone
        if (!TextUtils.isEmpty(titleText)) {
            titleView.setText(titleText);
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }

        // show the fixed privacy text if a message was set
        if (!TextUtils.isEmpty(messageText)) {
            // The text passed to setMessage is never displayed. A non-empty value only switches on
            // this fixed HTML text, and a null or empty one leaves the layout's own text.
            messageView.setText(Html.fromHtml("感谢您选择绿途APP！<br>我们非常重视您的个人信息和隐私保护。" +
                    "        为了更好地保障您的个人权益，在您使用我们的产品前，请务必审慎阅读<a " +
                    "href='https://docs.example/Privacy.html'>《绿途用户服务协议与隐私政策》</a>内的所有条款，尤其是：<br>" +
                    "        1、我们对您的个人信息的收集、保存、使用、对外提供、保护等规则条款，" +
                    "以及您的用户权利等条款；<br>" +
                    "    2、约定我们的限制责任、免责条款；<br>" +
                    "3、以加粗标识的重要条款。"));
            // Without LinkMovementMethod the <a> link in the HTML is drawn but cannot be tapped.
            messageView.setMovementMethod(LinkMovementMethod.getInstance());
        }

        // set button text if exists
        positiveButton.setText(!TextUtils.isEmpty(positiveText) ? positiveText : "确定");
        negativeButton.setText(!TextUtils.isEmpty(negativeText) ? negativeText : "取消");

        if (hideButtons) {
            columnLine.setVisibility(View.GONE);
            negativeButton.setVisibility(View.GONE);
        } else {
            negativeButton.setVisibility(View.VISIBLE);
            columnLine.setVisibility(View.VISIBLE);
        }

        // The no-remind row stays hidden unless setNoRemindVisible(true) was called before the
        // show.
        if (showNoRemind) {
            noRemindLayout.setVisibility(View.VISIBLE);
        } else {
            noRemindLayout.setVisibility(View.GONE);
        }
    }

    /**
     * @param listener the button and checkbox listener
     * @return this dialog
     */
    public PrivacyDialog setListener(PrivacyListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * @param message the dialog message
     * @return this dialog
     */
    public PrivacyDialog setMessage(String message) {
        messageText = message;
        return this;
    }

    /**
     * @param noRemindVisible whether the no remind checkbox is shown
     * @return this dialog
     */
    public PrivacyDialog setNoRemindVisible(boolean noRemindVisible) {
        showNoRemind = noRemindVisible;
        return this;
    }

    /**
     * @param negativeText the text for negative button
     * @return this dialog
     */
    public PrivacyDialog setNegativeText(String negativeText) {
        this.negativeText = negativeText;
        return this;
    }

    /**
     * @param positiveText the text for positive button
     * @return this dialog
     */
    public PrivacyDialog setPositiveText(String positiveText) {
        this.positiveText = positiveText;
        return this;
    }

    /**
     * @param title the dialog title
     * @return this dialog
     */
    public PrivacyDialog setDialogTitle(String title) {
        this.titleText = title;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_twobutton);
        // Only outside touches are blocked. The back key can still cancel, since cancelable is
        // left unchanged.
        setCanceledOnTouchOutside(false);
        // Views must be found first, because updateViews and bindListeners dereference every one
        // of them.
        findViews();
        updateViews();
        bindListeners();
    }

    @Override
    public void show() {
        super.show();
        // This runs after super.show() because the first show creates the views through onCreate.
        // It runs again here so setter changes made between shows are applied.
        updateViews();
    }

    /**
     * confirm/cancel button and no remind checkbox listener
     */
    public interface PrivacyListener {
        void onPositiveClicked();

        void onNoRemindChanged(boolean selected);

        void onNegativeClicked();
    }
}
