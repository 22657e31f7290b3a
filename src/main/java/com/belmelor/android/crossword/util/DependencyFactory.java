package com.belmelor.android.crossword.util;

import android.content.Context;

import com.belmelor.android.crossword.analytics.TrackerHub;
import com.belmelor.android.crossword.billing.RemoteConfigManager;

/**
 * Every get() builds a new AdManager, taking each dependency from its provider at that moment.
 */
public final class DependencyFactory implements a.a.b_2<AdManager> {
  private final javax.a.a_2<Context> contextProvider;

  private final javax.a.a_2<TrackerHub> storeProvider;

  private final javax.a.a_2<AppPreferences> hintsProvider;

  private final javax.a.a_2<RemoteConfigManager> categoryProvider;

  public DependencyFactory(
      javax.a.a_2<Context> contextProvider,
      javax.a.a_2<TrackerHub> storeProvider,
      javax.a.a_2<AppPreferences> hintsProvider,
      javax.a.a_2<RemoteConfigManager> categoryProvider) {
    this.contextProvider = contextProvider;
    this.storeProvider = storeProvider;
    this.hintsProvider = hintsProvider;
    this.categoryProvider = categoryProvider;
  }

  @Override
  public AdManager get() {
    return createAdManager();
  }

  public AdManager createAdManager() {
    // Argument order must match the AdManager constructor: context, tracker hub, preferences,
    // remote config.
    return new AdManager(
        contextProvider.get(),
        storeProvider.get(),
        hintsProvider.get(),
        categoryProvider.get());
  }

  /**
   * Static equivalent of the constructor.
   */
  public static DependencyFactory create(
      javax.a.a_2<Context> contextProvider,
      javax.a.a_2<TrackerHub> storeProvider,
      javax.a.a_2<AppPreferences> hintsProvider,
      javax.a.a_2<RemoteConfigManager> categoryProvider) {
    return new DependencyFactory(
        contextProvider, storeProvider, hintsProvider, categoryProvider);
  }
}
