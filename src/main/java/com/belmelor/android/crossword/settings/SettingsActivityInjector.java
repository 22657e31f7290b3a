/*
 * A helper in the same package whose static methods write SettingsActivity's package-private
 * fields directly, one method per dependency. Nothing here checks for null or for an earlier
 * value, so a second call simply replaces the field. The parameter names differ from some field
 * names: the TrackerHub goes to analyticsWrapper, the GamesManager to gamesHelper and the
 * AdManager to adsManager.
 */
package com.belmelor.android.crossword.settings;

import com.belmelor.android.crossword.analytics.TrackerHub;
import com.belmelor.android.crossword.util.AdManager;
import com.belmelor.android.crossword.util.AppPreferences;
import com.belmelor.android.crossword.util.GamesManager;
import com.belmelor.android.crossword.util.GridStyle;

/**
 * Static setters for the package-private @Inject fields of SettingsActivity. Each only assigns the
 * given object, so a field stays null until its setter runs.
 */
public final class SettingsActivityInjector {

  public static void injectSettings(SettingsActivity instance, AppPreferences settings) {
    instance.settings = settings;
  }

  public static void injectGridStyle(SettingsActivity instance, GridStyle gridStyle) {
    instance.gridStyle = gridStyle;
  }

  public static void injectAnalytics(SettingsActivity instance, TrackerHub analyticsWrapper) {
    instance.analyticsWrapper = analyticsWrapper;
  }

  public static void injectGamesManager(SettingsActivity instance, GamesManager gamesHelper) {
    instance.gamesHelper = gamesHelper;
  }

  public static void injectAdManager(SettingsActivity instance, AdManager adsManager) {
    instance.adsManager = adsManager;
  }
}
