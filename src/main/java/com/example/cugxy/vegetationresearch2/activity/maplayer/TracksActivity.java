package com.example.cugxy.vegetationresearch2.activity.maplayer;

import android.content.Intent;
import android.widget.BaseAdapter;

import app.ui.adapter.TrackAdapter;

import com.example.cugxy.vegetationresearch2.R;
import com.example.cugxy.vegetationresearch2.activity.ItemListActivity;
import com.example.cugxy.vegetationresearch2.activity.main.MainActivity2;
import com.example.cugxy.vegetationresearch2.logic.entity.Overay;

import java.util.List;

/**
 * 轨迹列表: the saved tracks with their show-on-map switch; "new track" sends the map screen
 * recording one, and a track recorded there shows on return. The adapter's checkbox is
 * display-only, so rows are checked by tapping them.
 */
public class TracksActivity extends ItemListActivity<Overay> {

    public TracksActivity() {
        super(R.string.screen_tracks, R.string.screen_track_new);
    }

    @Override
    protected BaseAdapter createAdapter() {
        // The adapter gets the shared items list, so reloads show without a new adapter.
        TrackAdapter adapter = new TrackAdapter(items, this);
        adapter.setShowSwitch(true);
        return adapter;
    }

    @Override
    protected List<Overay> loadItems() {
        // Called on every resume, so a track recorded on the map shows on return.
        return downloadHelper.getOverlays();
    }

    @Override
    protected void delete(Overay overay) {
        // Tracks are deleted by UUID; the row disappears when the list reloads after the delete.
        downloadHelper.deleteOverlay(overay.getUUID());
    }

    @Override
    protected void onAdd() {
        // MainActivity2 starts recording when it receives add_overlay (onCreate or onNewIntent).
        Intent intent = new Intent(this, MainActivity2.class);
        intent.putExtra("add_overlay", true);
        startActivity(intent);
        // This list finishes, leaving the map screen on top. The list is read fresh on its next
        // visit.
        finish();
    }
}
