/*
 * Sets three package-visible fields of a HintsFragment through static methods, one per field. Each
 * argument is stored as given, and injectSettings writes the settings field, injectAdManager
 * adManager and injectRemoteConfig remoteConfig.
 */
package com.belmelor.android.crossword.fragments;

import com.belmelor.android.crossword.billing.RemoteConfigManager;
import com.belmelor.android.crossword.util.AdManager;
import com.belmelor.android.crossword.util.AppPreferences;

public final class HintsFragmentInjector {
    public static void injectSettings(HintsFragment target, AppPreferences object) {
        target.settings = object;
    }

    public static void injectAdManager(HintsFragment target, AdManager object) {
        target.adManager = object;
    }

    public static void injectRemoteConfig(HintsFragment target, RemoteConfigManager object) {
        target.remoteConfig = object;
    }
}
