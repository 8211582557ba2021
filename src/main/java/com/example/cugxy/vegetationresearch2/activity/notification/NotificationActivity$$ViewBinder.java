/*
 * Wires NotificationActivity's back button. The constructor looks up the required view in source,
 * casts it into target.mBtnBack and attaches a debouncing click listener that forwards to
 * target.onClick. unbind reverses these steps and can succeed only once, because it clears target,
 * which the next call checks.
 */
package com.example.cugxy.vegetationresearch2.activity.notification;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.example.cugxy.vegetationresearch2.R;

public class NotificationActivity$$ViewBinder<T extends NotificationActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // All the binding work happens in the InnerUnbinder constructor, so the returned object is
    // both the result of binding and the handle that undoes it.
    return new NotificationActivity$$ViewBinder.InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends NotificationActivity> implements Unbinder {
    protected T target;

    private View btnToolbarBackView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      view = finder.findRequiredView(source, R.id.btn_toolbar_back, "field 'mBtnBack' and method 'onClick'");
      target.mBtnBack = finder.castView(view, R.id.btn_toolbar_back, "field 'mBtnBack'");
      // Kept separately so unbind can still detach the listener after target.mBtnBack has been
      // nulled.
      btnToolbarBackView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // target serves as the still-bound flag; it becomes null at the end of unbind, so a second
      // unbind throws here.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mBtnBack = null;

      btnToolbarBackView.setOnClickListener(null);
      btnToolbarBackView = null;
      this.target = null;
    }
  }
}
