/*
 * Connects a SettingActivity instance to its inflated layout. bind hands the work to an unbinder
 * whose constructor looks up each required view by id, stores eight of them in the activity's
 * fields, and attaches click forwarders that all call the activity's single onClick. The unbinder
 * keeps its own references to the ten clickable views so that unbind can later detach their
 * listeners, clear the activity fields and drop the target. unbind may run only once per bind.
 */
package com.example.cugxy.vegetationresearch2.activity.setting;

import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.example.cugxy.vegetationresearch2.R;

/**
 * Entry point the binding library uses for SettingActivity and its subclasses. It does no lookups
 * itself and returns the unbinder that holds every binding made.
 */
public class SettingActivity$$ViewBinder<T extends SettingActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new SettingActivityUnbinder<>(target, finder, source);
  }

  /**
   * Holds the target and the clickable views between bind and unbind. The target field also serves
   * as the "still bound" flag that unbind checks.
   */
  protected static class SettingActivityUnbinder<T extends SettingActivity> implements Unbinder {
    protected T target;

    /**
     * Kept only so unbind can remove the listener again; each of the view fields below follows the
     * same pattern.
     */
    private View viewBack;

    private View viewLoginOut;

    private View viewUserInfo;

    private View viewAccountBinding;

    private View viewAbout;

    private View viewModifyPassword;

    private View viewCheckUpdate;

    private View viewScaleLevel;

    private View viewLanguage;

    private View viewPersonalInfo;

    /**
     * Each findRequiredView call fails rather than returning null when the id is missing from
     * source, and the quoted text names the field or method for that failure message. Views that
     * have a field are cast to the field's type. The ids wanted only for clicks (user info,
     * account binding, about, password, update, scale level, language, personal info) get a
     * listener but no field.
     */
    protected SettingActivityUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      view = finder.findRequiredView(source, R.id.btn_toolbar_back, "field 'mBtnBack' and method 'onClick'");
      target.mBtnBack = finder.castView(view, R.id.btn_toolbar_back, "field 'mBtnBack'");
      viewBack = view;
      // The debouncing wrapper drops further clicks until the first one has been handled, so a
      // quick double tap does not open a screen twice. Every wrapper passes the clicked view on,
      // so onClick can switch on its id.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
      // Views that have no click handler are looked up and cast in one step.
      target.stitchImage = finder.findRequiredViewAsType(source, R.id.switch_image, "field 'stitchImage'", Switch.class);
      target.switchSaveLocal = finder.findRequiredViewAsType(source, R.id.user_save_point_local, "field 'switchSaveLocal'", Switch.class);
      target.scaleLevelSpinner = finder.findRequiredViewAsType(source, R.id.setting_scale_level_text, "field 'scaleLevelSpinner'", Spinner.class);
      view = finder.findRequiredView(source, R.id.login_out, "field 'loginout' and method 'onClick'");
      target.loginout = finder.castView(view, R.id.login_out, "field 'loginout'");
      viewLoginOut = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
      target.tvLanguageSet = finder.findRequiredViewAsType(source, R.id.tv_language_set, "field 'tvLanguageSet'", TextView.class);
      target.switchCustomGroups = finder.findRequiredViewAsType(source, R.id.switch_custom_groups, "field 'switchCustomGroups'", Switch.class);
      target.switchShowLocalOnMap = finder.findRequiredViewAsType(source, R.id.switch_show_local_on_map, "field 'switchShowLocalOnMap'", Switch.class);
      // Bound for clicks only. The activity has no field for this row, so only viewUserInfo keeps
      // a reference to it for unbind.
      view = finder.findRequiredView(source, R.id.setting_wodeziliao, "method 'onClick'");
      viewUserInfo = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
      view = finder.findRequiredView(source, R.id.setting_zhanghaobangding, "method 'onClick'");
      viewAccountBinding = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
      view = finder.findRequiredView(source, R.id.layout_about, "method 'onClick'");
      viewAbout = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
      view = finder.findRequiredView(source, R.id.layout_mofify_pw, "method 'onClick'");
      viewModifyPassword = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
      view = finder.findRequiredView(source, R.id.layout_checkupdate, "method 'onClick'");
      viewCheckUpdate = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
      view = finder.findRequiredView(source, R.id.setting_scale_level_content, "method 'onClick'");
      viewScaleLevel = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
      view = finder.findRequiredView(source, R.id.layout_language, "method 'onClick'");
      viewLanguage = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
      view = finder.findRequiredView(source, R.id.layout_personal_info, "method 'onClick'");
      viewPersonalInfo = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
    }

    /**
     * Undoes the constructor. The activity fields are nulled so the activity stops holding its
     * views, and each listener is removed so the views stop holding the activity through the
     * forwarders.
     */
    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind finds target already null and throws, so each bind must be paired with
      // exactly one unbind.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mBtnBack = null;
      target.stitchImage = null;
      target.switchSaveLocal = null;
      target.scaleLevelSpinner = null;
      target.loginout = null;
      target.tvLanguageSet = null;
      target.switchCustomGroups = null;
      target.switchShowLocalOnMap = null;

      viewBack.setOnClickListener(null);
      viewBack = null;
      viewLoginOut.setOnClickListener(null);
      viewLoginOut = null;
      viewUserInfo.setOnClickListener(null);
      viewUserInfo = null;
      viewAccountBinding.setOnClickListener(null);
      viewAccountBinding = null;
      viewAbout.setOnClickListener(null);
      viewAbout = null;
      viewModifyPassword.setOnClickListener(null);
      viewModifyPassword = null;
      viewCheckUpdate.setOnClickListener(null);
      viewCheckUpdate = null;
      viewScaleLevel.setOnClickListener(null);
      viewScaleLevel = null;
      viewLanguage.setOnClickListener(null);
      viewLanguage = null;
      viewPersonalInfo.setOnClickListener(null);
      viewPersonalInfo = null;

      // Cleared last because it marks this unbinder as used.
      this.target = null;
    }
  }
}
