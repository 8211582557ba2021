package com.example.cugxy.vegetationresearch2.activity.maplayer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import app.ui.adapter.TrackAdapter;
import app.util.DownloadHelper;

import com.example.cugxy.vegetationresearch2.R;
import com.example.cugxy.vegetationresearch2.activity.main.MainActivity2;
import com.example.cugxy.vegetationresearch2.base.BaseActivity;
import com.example.cugxy.vegetationresearch2.logic.entity.Overay;

import java.util.LinkedList;

/**
 * 轨迹列表: the saved tracks with their show-on-map switch; edit mode checks rows by tapping and
 * deletes the checked tracks; "new track" sends the map screen recording one.
 */
public class TracksActivity extends BaseActivity implements View.OnClickListener {

    /** Read by TrackAdapter on every bind to show or hide the checkboxes. */
    public boolean editMode = false;

    /** Shared with the adapter, so it is refilled in place. */
    private final LinkedList<Overay> overlays = new LinkedList<>();
    private TrackAdapter adapter;
    private DownloadHelper downloadHelper;
    private Button editButton;
    private Button deleteButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_list);
        setTitle(getString(R.string.screen_tracks));
        downloadHelper = new DownloadHelper(this);
        editButton = (Button) findViewById(R.id.btn_list_edit);
        deleteButton = (Button) findViewById(R.id.btn_list_delete);
        Button newButton = (Button) findViewById(R.id.btn_list_add);
        newButton.setText(R.string.screen_track_new);
        findViewById(R.id.btn_back).setOnClickListener(this);
        editButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        newButton.setOnClickListener(this);

        ListView listView = (ListView) findViewById(R.id.item_list);
        adapter = new TrackAdapter(overlays, this);
        adapter.setShowSwitch(true);
        listView.setAdapter(adapter);
        // The adapter's checkbox is display-only, so a row tap checks it in edit mode.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (editMode) {
                overlays.get(position).checked = !overlays.get(position).checked;
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Read again on every resume, so a track recorded on the map shows on return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadTracks();
    }

    private void loadTracks() {
        overlays.clear();
        overlays.addAll(downloadHelper.getOverlays());
        adapter.notifyDataSetChanged();
    }

    private void setEditMode(boolean edit) {
        editMode = edit;
        if (!edit) {
            for (Overay overay : overlays) {
                overay.checked = false;
            }
        }
        editButton.setText(edit ? R.string.screen_done : R.string.screen_edit);
        deleteButton.setVisibility(edit ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    private void deleteChecked() {
        for (Overay overay : overlays) {
            if (overay.checked) {
                downloadHelper.deleteOverlay(overay.getUUID());
            }
        }
        setEditMode(false);
        loadTracks();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_list_edit:
                setEditMode(!editMode);
                break;
            case R.id.btn_list_delete:
                deleteChecked();
                break;
            case R.id.btn_list_add:
                // MainActivity2 starts recording when it receives add_overlay (onCreate or
                // onNewIntent).
                Intent intent = new Intent(this, MainActivity2.class);
                intent.putExtra("add_overlay", true);
                startActivity(intent);
                finish();
                break;
        }
    }
}
