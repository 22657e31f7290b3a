/*
 * Static setters that store an AppPreferences into OptionsDialog.settings and a GridStyle into its
 * colorSettings field.
 */
package com.belmelor.android.crossword.fragments;

import com.belmelor.android.crossword.util.AppPreferences;
import com.belmelor.android.crossword.util.GridStyle;

public final class OptionsDialogInjector {
    public static void injectSettings(OptionsDialog target, AppPreferences object) {
        target.settings = object;
    }

    public static void injectGridStyle(OptionsDialog target, GridStyle object) {
        target.colorSettings = object;
    }
}
