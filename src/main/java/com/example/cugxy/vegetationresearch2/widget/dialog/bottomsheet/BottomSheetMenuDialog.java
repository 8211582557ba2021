package com.example.cugxy.vegetationresearch2.widget.dialog.bottomsheet;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.ui.adapter.menu.MenuItemListener;

import com.example.cugxy.vegetationresearch2.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

/***
 * BottomSheet menu dialog
 */
public class BottomSheetMenuDialog extends BottomSheetDialog implements MenuItemListener {

    /**
     * Null until onStart finds the sheet view, so every use outside onStart checks it.
     */
    BottomSheetBehavior behavior;
    BottomSheetBehavior.BottomSheetCallback userCallback;
    /**
     * Becomes true after the first expandOnShow layout pass. The listener can then be removed on a
     * later pass, once the sheet is settling.
     */
    boolean layoutReady;
    private MenuItemListener menuListener;
    /**
     * Only the first item selection hides the sheet and notifies menuListener. It also stops a
     * cancel being reported when the sheet hides.
     */
    boolean itemSelected;
    /**
     * When set, the sheet's top margin is matched to the height of this AppBarLayout.
     */
    private AppBarLayout appBarLayout;
    /**
     * When true, the sheet is expanded as soon as it is laid out.
     */
    private boolean expandOnShow;
    /**
     * Dialog.cancel() calls dismiss(). This flag makes that dismiss hide the sheet with its
     * animation, and onStateChanged then does the real dismiss.
     */
    boolean cancelRequested;
    boolean dismissRequested;
    DialogInterface.OnCancelListener cancelListener;

    public BottomSheetMenuDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Sets the top margin of the BottomSheet to the height of the AppBarLayout.
     */
    private void adjustTopMargin(View bottomSheet) {
        // The cast assumes the sheet's parent is a CoordinatorLayout. Any other layout params type
        // throws ClassCastException.
        ViewGroup.MarginLayoutParams params =
                (CoordinatorLayout.LayoutParams) bottomSheet.getLayoutParams();

        // The height is read at call time, so it is 0 if the app bar has not been laid out yet.
        params.topMargin = appBarLayout.getHeight();
        bottomSheet.setLayoutParams(params);
    }

    /**
     * Sets the peek height of the BottomSheet to half its own height, but no less than the
     * landscape peek dimension.
     */
    private void setPeekHeight(final View bottomSheet) {
        final int peek = bottomSheet.getResources()
                .getDimensionPixelOffset(R.dimen.bottomsheet_landscape_peek);

        // Example with a 300 px peek dimen: an 800 px sheet gets a 400 px peek, and a 500 px sheet
        // gets 300 px.
        if (bottomSheet.getHeight() != 0) {
            behavior.setPeekHeight(Math.max(bottomSheet.getHeight() / 2, peek));
            return;
        }

        // While the height is still 0, wait for the first layout pass with a real height. The
        // listener removes itself so the peek is set only once.
        bottomSheet.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (bottomSheet.getHeight() > 0) {
                            // removeOnGlobalLayoutListener exists only from API 16. Older versions
                            // use the deprecated name.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                bottomSheet.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            } else {
                                bottomSheet.getViewTreeObserver().removeGlobalOnLayoutListener
                                        (this);
                            }

                            behavior.setPeekHeight(Math.max(bottomSheet.getHeight() / 2, peek));
                        }
                    }
                });
    }

    @Override
    public void onItemSelected(MenuItem item) {
        if (!itemSelected) {
            if (behavior != null) {
                // Hiding leads to STATE_HIDDEN, where the callback dismisses the dialog.
                behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            }

            if (menuListener != null) {
                menuListener.onItemSelected(item);
            }

            itemSelected = true;
        }
    }

    public void setMenuListener(MenuItemListener listener) {
        menuListener = listener;
    }

    public void setAppBarLayout(AppBarLayout appBarLayout) {
        this.appBarLayout = appBarLayout;
    }

    public void setExpandOnShow(boolean expandOnShow) {
        this.expandOnShow = expandOnShow;
    }

    public void hideSheet() {
        if (behavior != null) {
            behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        }
    }

    @Override
    public void cancel() {
        cancelRequested = true;
        super.cancel();
    }

    @Override
    public void dismiss() {
        dismissRequested = true;

        // After cancel() the sheet slides out first. The window is dismissed later, from
        // onStateChanged.
        if (cancelRequested) {
            hideSheet();
        } else {
            super.dismiss();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The container id used by BottomSheetDialog. If it is absent, no behavior is set up and
        // behavior stays null.
        final FrameLayout sheet = findViewById(R.id.design_bottom_sheet);

        if (sheet == null) {
            return;
        }

        behavior = BottomSheetBehavior.from(sheet);
        // This replaces any other callback on the behavior. Outside observers get events only
        // through userCallback.
        behavior.setBottomSheetCallback(sheetCallback);

        // On tablet landscape, give the sheet a fixed width.
        if (getContext().getResources().getBoolean(R.bool.tablet_landscape)) {
            ViewGroup.MarginLayoutParams params =
                    (CoordinatorLayout.LayoutParams) sheet.getLayoutParams();

            params.width = getContext().getResources().getDimensionPixelSize(
                    R.dimen.bottomsheet_width);
            sheet.setLayoutParams(params);
        }

        // If an AppBarLayout was given, place the sheet below it, waiting for its layout
        // when its height is not known yet.
        if (appBarLayout != null) {
            // The listener removes itself after the first app bar layout pass.
            if (appBarLayout.getHeight() == 0) {
                appBarLayout.getViewTreeObserver()
                        .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                appBarLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                adjustTopMargin(sheet);
                            }
                        });
            } else {
                adjustTopMargin(sheet);
            }
        }

        // Called if the calling class sets the expandOnShow boolean to true. Otherwise,
        // this step is skipped.
        if (expandOnShow) {
            sheet.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // Expand on every layout pass.
                            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);

                            // Stop listening once the sheet is settling after an earlier
                            // layout pass.
                            if (behavior.getState() == BottomSheetBehavior.STATE_SETTLING
                                    && layoutReady) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    sheet.getViewTreeObserver()
                                            .removeOnGlobalLayoutListener(this);
                                } else {
                                    sheet.getViewTreeObserver().removeGlobalOnLayoutListener
                                            (this);
                                }
                            }

                            // This is set after the check, so the first layout pass can never
                            // remove the listener.
                            layoutReady = true;
                        }
                    });
        } else if (getContext().getResources().getBoolean(R.bool.landscape)) {
            // In landscape, set the peek height from the sheet's height.
            setPeekHeight(sheet);
        }
    }

    @Override
    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        super.setOnCancelListener(listener);
        // Kept so a swipe-down hide can be reported as a cancel from onStateChanged.
        cancelListener = listener;
    }

    /**
     * Forwards every event to userCallback, then turns STATE_HIDDEN into a dismiss.
     */
    private BottomSheetBehavior.BottomSheetCallback sheetCallback =
            new BottomSheetBehavior.BottomSheetCallback() {
                @Override
                public void onSlide(View bottomSheet, float slideOffset) {
                    if (userCallback != null) {
                        userCallback.onSlide(
                                bottomSheet, slideOffset);
                    }
                }

                @Override
                public void onStateChanged(View bottomSheet, int newState) {
                    if (userCallback != null) {
                        userCallback.onStateChanged(
                                bottomSheet, newState);
                    }

                    // Once hidden, remove the callback and dismiss the dialog.
                    if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                        // The callback is cleared first so later state changes cannot trigger a
                        // second dismiss.
                        behavior.setBottomSheetCallback(null);

                        // Dismissing may throw; the exception is ignored.
                        try {
                            // This calls super directly to bypass the overridden dismiss(), which
                            // would only hide the sheet again after a cancel.
                            BottomSheetMenuDialog.super.dismiss();
                        } catch (IllegalArgumentException ignored) {
                        }

                        // Report a cancel only if no item was selected and neither
                        // cancel() nor dismiss() was called.
                        if (!itemSelected && !dismissRequested && !cancelRequested
                                && cancelListener != null) {
                            // A hide with no selection, cancel() or dismiss() comes from the user
                            // dragging the sheet away.
                            cancelListener.onCancel(BottomSheetMenuDialog.this);
                        }
                    }
                }
            };
}
