/*
 * Assigns four collaborators straight onto package-visible fields of a DailyRewardDialog, with one
 * static method per field. The fields are named differently from the methods: injectSettings
 * writes preferences, injectAnalytics writes analyticsWrapper, injectGamesManager writes
 * gameHelper and injectAdManager writes adHelper.
 */
package com.belmelor.android.crossword.fragments;

import com.belmelor.android.crossword.analytics.TrackerHub;
import com.belmelor.android.crossword.util.AdManager;
import com.belmelor.android.crossword.util.AppPreferences;
import com.belmelor.android.crossword.util.GamesManager;

public final class DependencyInjector {
    public static void injectSettings(DailyRewardDialog target, AppPreferences object) {
        target.preferences = object;
    }

    public static void injectAnalytics(DailyRewardDialog target, TrackerHub object) {
        target.analyticsWrapper = object;
    }

    public static void injectGamesManager(DailyRewardDialog target, GamesManager object) {
        target.gameHelper = object;
    }

    public static void injectAdManager(DailyRewardDialog target, AdManager object) {
        target.adHelper = object;
    }
}
