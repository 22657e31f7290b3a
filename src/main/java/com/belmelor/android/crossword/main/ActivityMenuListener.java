package com.belmelor.android.crossword.main;

import android.app.Activity;
import android.view.Menu;

/**
 * Listener that takes part in building an activity's menu and handling its items.
 */
public interface ActivityMenuListener {
    /**
     * Prepares the menu of the given activity.
     */
    void prepareMenu(Activity activity, Menu menu);

    /**
     * Handles a click on the menu item with the given id.
     */
    boolean handleMenuItem(Activity activity, int itemId);
}
