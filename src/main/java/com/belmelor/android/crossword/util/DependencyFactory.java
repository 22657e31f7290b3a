package com.belmelor.android.crossword.util;

import android.content.Context;

import com.belmelor.android.crossword.analytics.TrackerHub;
import com.belmelor.android.crossword.billing.RemoteConfigManager;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Every get() builds a new AdManager, taking each dependency from its provider at that moment.
 */
public final class DependencyFactory implements Factory<AdManager> {
  private final Provider<Context> contextProvider;

  private final Provider<TrackerHub> storeProvider;

  private final Provider<AppPreferences> hintsProvider;

  private final Provider<RemoteConfigManager> categoryProvider;

  public DependencyFactory(
      Provider<Context> contextProvider,
      Provider<TrackerHub> storeProvider,
      Provider<AppPreferences> hintsProvider,
      Provider<RemoteConfigManager> categoryProvider) {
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
  public static DependencyFactory newFactory(
      Provider<Context> contextProvider,
      Provider<TrackerHub> storeProvider,
      Provider<AppPreferences> hintsProvider,
      Provider<RemoteConfigManager> categoryProvider) {
    return new DependencyFactory(
        contextProvider, storeProvider, hintsProvider, categoryProvider);
  }
}
