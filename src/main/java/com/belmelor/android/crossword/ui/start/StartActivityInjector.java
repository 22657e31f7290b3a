/*
 * Static setters for StartActivity's dependencies: each writes one field directly, which works
 * because those fields are package-private and this class shares the activity's package. All seven
 * must run before StartActivity.onCreate reads prefs and the other fields.
 */
package com.belmelor.android.crossword.ui.start;

import com.belmelor.android.crossword.db.CrossDatabase;
import com.belmelor.android.crossword.main.ActivityMenuListener;
import com.belmelor.android.crossword.util.AdManager;
import com.belmelor.android.crossword.util.AppPreferences;
import com.belmelor.android.crossword.util.GamesManager;
import com.belmelor.android.crossword.util.SoundPlayer;
import com.belmelor.android.crossword.analytics.TrackerHub;

public final class StartActivityInjector {

  public static void injectAdManager(StartActivity target, AdManager adManager) {
    target.adManager = adManager;
  }

  /**
   * Named for settings but fills the prefs field, the first one onCreate reads.
   */
  public static void injectSettings(StartActivity target, AppPreferences prefs) {
    target.prefs = prefs;
  }

  public static void injectAnalytics(StartActivity target,
      TrackerHub analytics) {
    target.analytics = analytics;
  }

  public static void injectMenuListener(StartActivity target, ActivityMenuListener menuHelper) {
    target.menuHelper = menuHelper;
  }

  public static void injectSoundPlayer(StartActivity target, SoundPlayer soundPlayer) {
    target.soundPlayer = soundPlayer;
  }

  public static void injectGamesManager(StartActivity target, GamesManager playGames) {
    target.playGames = playGames;
  }

  public static void injectDatabase(StartActivity target, CrossDatabase database) {
    target.database = database;
  }
}
