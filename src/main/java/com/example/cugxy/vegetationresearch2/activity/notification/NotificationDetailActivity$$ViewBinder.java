/*
 * Wires NotificationDetailActivity's back button. The constructor finds the required view in
 * source, stores it in target.mBtnBack and attaches a debouncing listener that calls
 * target.onClick. unbind removes the listener and clears both references; because target is
 * cleared, a second unbind throws.
 */
package com.example.cugxy.vegetationresearch2.activity.notification;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.example.cugxy.vegetationresearch2.R;

public class NotificationDetailActivity$$ViewBinder<T extends NotificationDetailActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // Binding is finished inside the InnerUnbinder constructor; the returned object is what later
    // undoes it.
    return new NotificationDetailActivity$$ViewBinder.InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends NotificationDetailActivity> implements Unbinder {
    protected T target;

    private View btnToolbarBackView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      view = finder.findRequiredView(source, R.id.btn_toolbar_back, "field 'mBtnBack' and method 'onClick'");
      target.mBtnBack = finder.castView(view, R.id.btn_toolbar_back, "field 'mBtnBack'");
      // Held on its own so unbind can detach the listener after the target's field is cleared.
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
      // A null target means unbind already ran, so the second call fails with
      // IllegalStateException.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mBtnBack = null;

      btnToolbarBackView.setOnClickListener(null);
      btnToolbarBackView = null;
      this.target = null;
    }
  }
}
