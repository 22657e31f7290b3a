/*
 * Dagger factory for GamesManager. It holds providers for the context, the sign-in preferences,
 * the database and the app preferences. Each get() goes through createGamesManager, which takes
 * one value from each provider and builds a new GamesManager. The factory itself keeps no
 * instance, so any reuse of a single manager has to come from how the factory is used.
 */
package com.belmelor.android.crossword.util;

import android.content.Context;

import dagger.internal.Factory;
import javax.inject.Provider;

import com.belmelor.android.crossword.db.CrossDatabase;

public final class GamesManagerFactory implements Factory<GamesManager> {
  private final Provider<Context> contextProvider;
  private final Provider<SignInPrefs> signInPrefsProvider;
  private final Provider<CrossDatabase> databaseProvider;
  private final Provider<AppPreferences> statsProvider;

  public GamesManagerFactory(
      Provider<Context> contextProvider,
      Provider<SignInPrefs> signInPrefsProvider,
      Provider<CrossDatabase> databaseProvider,
      Provider<AppPreferences> statsProvider) {
    this.contextProvider = contextProvider;
    this.signInPrefsProvider = signInPrefsProvider;
    this.databaseProvider = databaseProvider;
    this.statsProvider = statsProvider;
  }

  @Override
  public GamesManager get() {
    return createGamesManager();
  }

  public GamesManager createGamesManager() {
    // The provider values are passed in the same order as the GamesManager constructor's
    // parameters.
    return new GamesManager(
        contextProvider.get(),
        signInPrefsProvider.get(),
        databaseProvider.get(),
        statsProvider.get());
  }

  public static GamesManagerFactory create(
      Provider<Context> contextProvider,
      Provider<SignInPrefs> signInPrefsProvider,
      Provider<CrossDatabase> databaseProvider,
      Provider<AppPreferences> statsProvider) {
    // create and the public constructor give the same factory.
    return new GamesManagerFactory(
        contextProvider, signInPrefsProvider, databaseProvider, statsProvider);
  }
}
