/*
 * Sets App's prefs field directly, with no null check.
 */
package com.belmelor.android.crossword;

import com.belmelor.android.crossword.util.AppPreferences;

public final class AppInjector {
    public static final void injectPrefs(App receiver, AppPreferences prefs) {
        receiver.prefs = prefs;
    }

}
