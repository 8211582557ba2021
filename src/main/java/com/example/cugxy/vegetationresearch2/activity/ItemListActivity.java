/*
 * Provides the list screen that subclasses fill by supplying the adapter, the loader, the per-item
 * delete and the add action. onCreate creates the helper, then the adapter bound to items. Each
 * onResume replaces the items with a fresh loadItems result. The edit button toggles edit mode,
 * and delete calls delete for each checked item, leaves edit mode and reloads from storage.
 */
package com.example.cugxy.vegetationresearch2.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;

import app.util.DownloadHelper;

import com.example.cugxy.vegetationresearch2.R;
import com.example.cugxy.vegetationresearch2.logic.entity.CheckedItem;

import java.util.LinkedList;
import java.util.List;

/**
 * List screen shared by the POI list and the track list: the stored items, read again on every
 * resume; edit mode shows the checkboxes (a row tap checks it) and deletes the checked items.
 */
public abstract class ItemListActivity<T extends CheckedItem> extends TopBarActivity implements View.OnClickListener {

    /** Read by the adapter on every bind to show or hide the checkboxes. */
    public boolean editMode = false;

    /** Shared with the adapter, so it is refilled in place. */
    protected final LinkedList<T> items = new LinkedList<>();
    /**
     * Created in onCreate before the adapter and before the first load in onResume, so subclasses
     * can use it in createAdapter, loadItems and delete.
     */
    protected DownloadHelper downloadHelper;
    private final int addTextRes;
    private BaseAdapter adapter;
    private Button editButton;
    private Button deleteButton;

    /**
     * The layout is always activity_item_list, and addTextRes only labels the add button.
     */
    protected ItemListActivity(int titleRes, int addTextRes) {
        super(R.layout.activity_item_list, titleRes);
        this.addTextRes = addTextRes;
    }

    protected abstract BaseAdapter createAdapter();

    /**
     * Called on every resume and after each delete, and its result replaces the whole list.
     */
    protected abstract List<T> loadItems();

    /**
     * Must not change items, because deleteChecked is iterating that list while it calls this. The
     * reload afterwards drops the deleted rows.
     */
    protected abstract void delete(T item);

    protected abstract void onAdd();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        downloadHelper = new DownloadHelper(this);
        editButton = (Button) findViewById(R.id.btn_list_edit);
        deleteButton = (Button) findViewById(R.id.btn_list_delete);
        Button addButton = (Button) findViewById(R.id.btn_list_add);
        addButton.setText(addTextRes);
        editButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        addButton.setOnClickListener(this);

        ListView listView = (ListView) findViewById(R.id.item_list);
        adapter = createAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (editMode) {
                // position indexes items directly because the adapter is built on this same list.
                // Outside edit mode, a tap does nothing here.
                items.get(position).checked = !items.get(position).checked;
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        load();
    }

    private void load() {
        items.clear();
        items.addAll(loadItems());
        adapter.notifyDataSetChanged();
    }

    private void setEditMode(boolean edit) {
        editMode = edit;
        // Leaving edit mode clears every check, so the next edit session starts with nothing
        // checked.
        if (!edit) {
            for (T item : items) {
                item.checked = false;
            }
        }
        editButton.setText(edit ? R.string.screen_done : R.string.screen_edit);
        deleteButton.setVisibility(edit ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    private void deleteChecked() {
        for (T item : items) {
            if (item.checked) {
                delete(item);
            }
        }
        // setEditMode clears the flags on the old objects first, then load replaces them with
        // fresh ones from loadItems.
        setEditMode(false);
        load();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_list_edit:
                setEditMode(!editMode);
                break;
            case R.id.btn_list_delete:
                deleteChecked();
                break;
            case R.id.btn_list_add:
                onAdd();
                break;
        }
    }
}
