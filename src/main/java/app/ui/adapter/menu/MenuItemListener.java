package app.ui.adapter.menu;

import android.view.MenuItem;

public interface MenuItemListener {
    /**
     * Receives the MenuItem the user selected.
     */
    void onItemSelected(MenuItem item);
}
