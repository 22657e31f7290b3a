package com.belmelor.android.crossword.fragments;

import com.belmelor.android.crossword.analytics.TrackerHub;
import com.belmelor.android.crossword.billing.RemoteConfigManager;
import com.belmelor.android.crossword.db.CrossDatabase;
import com.belmelor.android.crossword.util.AppPreferences;

public final class SelectLevelFragmentInjector {
    public static void injectDatabase(SelectLevelFragment target, CrossDatabase object) {
        target.database = object;
    }

    public static void injectSettings(SelectLevelFragment target, AppPreferences object) {
        target.hintsManager = object;
    }

    public static void injectAnalytics(SelectLevelFragment target, TrackerHub object) {
        target.analyticsWrapper = object;
    }

    public static void injectRemoteConfig(SelectLevelFragment target, RemoteConfigManager object) {
        target.levelSettings = object;
    }
}
