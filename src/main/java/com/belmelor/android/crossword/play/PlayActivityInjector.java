/*
 * Static setters for PlayActivity's @Inject fields; each assigns the object passed in to one field
 * and does nothing else. They write the fields directly, which works because those fields are
 * package-private and this class is in the same package.
 */
package com.belmelor.android.crossword.play;

import com.belmelor.android.crossword.db.CrossDatabase;
import com.belmelor.android.crossword.util.AdManager;
import com.belmelor.android.crossword.util.AppPreferences;
import com.belmelor.android.crossword.util.GridStyle;
import com.belmelor.android.crossword.analytics.TrackerHub;

/**
 * injectAds sets adsManager; each other setter's name matches the field it sets.
 */
public final class PlayActivityInjector {
  public static void injectAnalytics(com.belmelor.android.crossword.play.PlayActivity instance, TrackerHub objAnalytics) {
    instance.analytics = objAnalytics;
  }

  public static void injectSettings(com.belmelor.android.crossword.play.PlayActivity instance, AppPreferences objSettings) {
    instance.settings = objSettings;
  }

  public static void injectAds(com.belmelor.android.crossword.play.PlayActivity instance, AdManager objAdsManager) {
    instance.adsManager = objAdsManager;
  }

  public static void injectGridStyle(com.belmelor.android.crossword.play.PlayActivity instance, GridStyle objGridStyle) {
    instance.gridStyle = objGridStyle;
  }

  public static void injectDatabase(com.belmelor.android.crossword.play.PlayActivity instance, CrossDatabase objDatabase) {
    instance.database = objDatabase;
  }
}
