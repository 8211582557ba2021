/*
 * Connects LocalRecordActivity's fields to views in its layout and routes clicks to its onClick.
 * bind builds an ActivityViewUnbinder. Its constructor looks up each required view by id and
 * stores it in the matching field of the activity. For the eight clickable views it also installs
 * a debouncing listener that forwards to target.onClick, and keeps its own reference to each of
 * those views. unbind later clears the same fields and listeners, so the constructor and unbind
 * must name the same set of views.
 */
package com.example.cugxy.vegetationresearch2.activity.record;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.example.cugxy.vegetationresearch2.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * The bound T is LocalRecordActivity or a subclass, so the unbinder can write that class's
 * package-visible and public view fields directly.
 */
public class LocalRecordActivity$$ViewBinder<T extends LocalRecordActivity> implements ViewBinder<T>{

    @Override
    public Unbinder bind(Finder finder, T source, Object object) {
        // finder decides how views are looked up, and object is the root passed to each lookup.
        // The returned unbinder owns the bindings until unbind is called.
        return new ActivityViewUnbinder<>(source, finder, object);
    }

    protected static class ActivityViewUnbinder<T extends LocalRecordActivity> implements Unbinder {
        /**
         * Held until unbind sets it to null, which marks the bindings as cleared.
         */
        protected T target;
        /**
         * These private references exist only so unbind can detach the click listeners. The
         * activity's own fields are cleared separately.
         */
        private View backButtonView;
        private View selectAllView;
        private View cancelView;
        private View commitView;
        private View deleteView;
        private View editView;
        private View commitAllView;
        private View tvEditView;

        protected ActivityViewUnbinder(final T target, Finder finder, Object object) {
            this.target = target;

            View view;
            // 退出
            view = finder.findRequiredView(object, R.id.btn_toolbar_back, "field 'mBtnBack' and method 'onClick'");
            target.mBtnBack = finder.castView(view, R.id.btn_toolbar_back, "field 'mBtnBack'");
            backButtonView = view;
            // DebouncingOnClickListener suppresses repeated clicks in quick succession, so a rapid
            // double tap reaches onClick once. Every bound button shares that one onClick, which
            // dispatches on the view id.
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View view) {
                    target.onClick(view);
                }
            });
            view = finder.findRequiredView(object,R.id.select_all,"field 'select_all' and method 'onClick'");
            target.select_all=finder.castView(view, R.id.select_all, "field 'select_all'");
            selectAllView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View view) {
                    target.onClick(view);
                }
            });
            view = finder.findRequiredView(object,R.id.tv_cancel,"field 'tv_cancel' and method 'onClick'");
            target.tv_cancel=finder.castView(view, R.id.tv_cancel, "field 'tv_cancel'");
            cancelView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View view) {
                    target.onClick(view);
                }
            });
            view = finder.findRequiredView(object,R.id.tv_commit,"field 'tv_commit' and method 'onClick'");
            target.tv_commit=finder.castView(view, R.id.tv_commit, "field 'tv_commit'");
            commitView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View view) {
                    target.onClick(view);
                }
            });
            view = finder.findRequiredView(object,R.id.tv_delete,"field 'tv_delete' and method 'onClick'");
            target.tv_delete=finder.castView(view, R.id.tv_delete, "field 'tv_delete'");
            deleteView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View view) {
                    target.onClick(view);
                }
            });
            // These two bars have no click handler, so findRequiredViewAsType both finds and casts
            // them. No view reference is kept for unbind.
            target.top_view=finder.findRequiredViewAsType(object,R.id.top_view,"field 'top_view'",RelativeLayout.class);
            target.bottom_view=finder.findRequiredViewAsType(object,R.id.bottom_view,"field 'bottom_view'",RelativeLayout.class);

            view = finder.findRequiredView(object, R.id.btn_toolbar_edit, "field 'mBtnEdit' and method 'onClick'");
            target.mBtnEdit = finder.castView(view, R.id.btn_toolbar_edit, "field 'mBtnEdit'");
            editView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View view) {
                    target.onClick(view);
                }
            });
            view = finder.findRequiredView(object, R.id.btn_toolbar_commit_all, "field 'mBtnCommitAll' and method 'onClick'");
            target.mBtnCommitAll = finder.castView(view, R.id.btn_toolbar_commit_all, "field 'mBtnCommitAll'");
            commitAllView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View view) {
                    target.onClick(view);
                }
            });
            view = finder.findRequiredView(object,R.id.tv_edit,"field 'tvEdit' and method 'onClick'");
            target.tvEdit = finder.castView(view, R.id.tv_edit, "field 'tvEdit'");
            tvEditView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View view) {
                    target.onClick(view);
                }
            });
            // The list and the refresh layout are also bound without listeners; the activity
            // attaches its own in initView.
            target.listView = finder.findRequiredViewAsType(object,R.id.list_view,"field 'listView'",RecyclerView.class);

            target.srlLocalRefresh=finder.findRequiredViewAsType(object,R.id.srl_local_refresh,"field 'srlLocalRefresh'",SmartRefreshLayout.class);
        }



        @Override
        public void unbind() {
            T target = this.target;
            // A second unbind call fails here instead of reaching the null view references below.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            target.mBtnBack = null;

            target.select_all=null;
            target.tv_cancel=null;
            target.tv_commit=null;
            target.tv_delete=null;

            target.top_view=null;

            target.bottom_view=null;
            target.mBtnEdit = null;
            target.mBtnCommitAll = null;
            target.tvEdit = null;
            target.listView = null;
            target.srlLocalRefresh = null;
            // Listeners are removed through the stored views, because the activity fields were
            // nulled just above.
            backButtonView.setOnClickListener(null);
            backButtonView = null;
            selectAllView.setOnClickListener(null);
            selectAllView=null;
            cancelView.setOnClickListener(null);
            cancelView=null;
            commitView.setOnClickListener(null);
            commitView=null;
            deleteView.setOnClickListener(null);
            deleteView=null;
            editView.setOnClickListener(null);
            editView = null;
            commitAllView.setOnClickListener(null);
            commitAllView = null;
            tvEditView.setOnClickListener(null);
            tvEditView = null;

            // Clearing target last makes any later unbind throw.
            this.target = null;
        }
    }
}
