/*
 * Shows a language picker with auto, Chinese and English radio buttons and a negative button, and
 * forwards each click to an optional LanguageListener. onCreate sets the layout first and then
 * lets ButterKnife bind the annotated fields and the click handler, so these views exist only
 * after onCreate has run. Tapping outside the dialog does not close it.
 */
package com.example.cugxy.vegetationresearch2.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.cugxy.vegetationresearch2.R;

public class SingleChoiceDialog extends Dialog {

    private void initTitleView() {
        TextView title = findViewById(R.id.title);
    }
    /**
     * Public and optional; clicks that arrive while it is null are dropped, so set it before the
     * dialog is shown.
     */
    public LanguageListener listener;
    @BindView(R.id.rb_language_auto)
    RadioButton rbLanguageAuto;
    @BindView(R.id.rb_language_chn)
    RadioButton rbLanguageChn;
    @BindView(R.id.rb_language_en)
    RadioButton rbLanguageEn;
    @BindView(R.id.rg_language)
    RadioGroup rgLanguage;

    public SingleChoiceDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_single_choice);
        // Must follow setContentView, because ButterKnife resolves the ids against the content
        // view that was just set.
        ButterKnife.bind(this);
        setCanceledOnTouchOutside(false);
        initTitleView();

    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * The radio buttons report on click, not on check change, so tapping the option that is
     * already checked calls the listener again.
     */
    @OnClick({R.id.negative, R.id.rb_language_auto, R.id.rb_language_chn, R
            .id.rb_language_en})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.negative:
                if (listener != null) {
                    listener.onCancelled();
                }
                break;
            case R.id.rb_language_auto:
                if (listener != null) {
                    listener.onAutoSelected();
                }
                break;
            case R.id.rb_language_chn:
                if (listener != null) {
                    listener.onChineseSelected();
                }
                break;
            case R.id.rb_language_en:
                if (listener != null) {
                    listener.onEnglishSelected();
                }
                break;
            default:
                break;
        }
    }

    /**
     * language choice/cancel listener
     */
    public interface LanguageListener {
        void onAutoSelected();

        void onEnglishSelected();

        void onChineseSelected();

        void onCancelled();

    }
}
