package com.belmelor.android.crossword.play;

import com.belmelor.android.crossword.util.AppPreferences;
import com.belmelor.android.crossword.util.GamesManager;
import com.belmelor.android.crossword.util.SoundPlayer;
import com.belmelor.android.crossword.analytics.TrackerHub;
import com.belmelor.android.crossword.billing.RemoteConfigManager;

/**
 * Static setters for GameController's injected fields; each only stores the object passed in.
 * Field names differ from the types: statsListener gets TrackerHub, soundManager gets SoundPlayer,
 * progressStore gets GamesManager and remoteConfig gets RemoteConfigManager.
 */
public final class GameControllerInjector {
  public static void injectAnalytics(com.belmelor.android.crossword.play.GameController instance, TrackerHub objAnalytics) {
    instance.statsListener = objAnalytics;
  }

  public static void injectPlayState(com.belmelor.android.crossword.play.GameController instance, SoundPlayer objSoundManager) {
    instance.soundManager = objSoundManager;
  }

  public static void injectSettings(com.belmelor.android.crossword.play.GameController instance, AppPreferences objSettings) {
    instance.settings = objSettings;
  }

  public static void injectProgress(com.belmelor.android.crossword.play.GameController instance, GamesManager objProgressStore) {
    instance.progressStore = objProgressStore;
  }

  public static void injectRemoteConfig(com.belmelor.android.crossword.play.GameController instance, RemoteConfigManager objRemoteConfig) {
    instance.remoteConfig = objRemoteConfig;
  }
}
