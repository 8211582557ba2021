package com.example.cugxy.vegetationresearch2.base;

import android.os.Bundle;

import com.example.cugxy.vegetationresearch2.logic.entity.MapBaseView;

/**
 * Base of the map screens that share MapBaseView (MapGPSActivity, AddPOIActivity). The helper is
 * created before the subclass's onCreate body runs; the subclass sets its content view and calls
 * initView() and the map hook itself, and this class runs the map's lifecycle.
 */
public abstract class BaseMapActivty extends BaseActivity {
    protected MapBaseView mapBaseView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The helper exists from here on, so the lifecycle methods below never see it null. Its
        // map is created only when the subclass calls initMapView().
        mapBaseView = new MapBaseView(this, null);
    }

    /**
     * Binds the screen's views; subclasses call it from onCreate after setContentView.
     */
    protected abstract void initView();

    /**
     * Creates the map in the window's decor view, which holds the layout's map_view.
     */
    protected void initMapView(Bundle savedInstanceState) {
        // The decor view is used so the lookup works whatever layout the subclass sets, as long as
        // the layout holds map_view.
        mapBaseView.initMap(getWindow().getDecorView(), savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapBaseView.resume();
    }

    @Override
    protected void onPause() {
        // The map is paused and destroyed before the activity, the reverse of the order used on
        // resume.
        mapBaseView.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mapBaseView.destroy();
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The map's state goes into the same bundle that later reaches initMapView().
        mapBaseView.saveInstanceState(outState);
    }
}
