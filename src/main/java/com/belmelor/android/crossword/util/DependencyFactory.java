/*
 * Dagger factory that builds an AdManager from four providers for the context, analytics tracker
 * hub, app preferences and remote config. Each get call runs createAdManager, which pulls a value
 * from every provider and returns a new AdManager, so this factory caches nothing itself.
 * newFactory is a static shortcut for the constructor.
 */
package com.belmelor.android.crossword.util;

import android.content.Context;

import com.belmelor.android.crossword.analytics.TrackerHub;
import com.belmelor.android.crossword.billing.RemoteConfigManager;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class DependencyFactory implements Factory<AdManager> {
  private final Provider<Context> contextProvider;

  private final Provider<TrackerHub> trackerHubProvider;

  private final Provider<AppPreferences> preferencesProvider;

  private final Provider<RemoteConfigManager> remoteConfigProvider;

  public DependencyFactory(
      Provider<Context> contextProvider,
      Provider<TrackerHub> trackerHubProvider,
      Provider<AppPreferences> preferencesProvider,
      Provider<RemoteConfigManager> remoteConfigProvider) {
    this.contextProvider = contextProvider;
    this.trackerHubProvider = trackerHubProvider;
    this.preferencesProvider = preferencesProvider;
    this.remoteConfigProvider = remoteConfigProvider;
  }

  @Override
  public AdManager get() {
    return createAdManager();
  }

  public AdManager createAdManager() {
    // Providers are queried in this order on every call, so each one resolves its own dependencies
    // at that point.
    return new AdManager(
        contextProvider.get(),
        trackerHubProvider.get(),
        preferencesProvider.get(),
        remoteConfigProvider.get());
  }

  public static DependencyFactory newFactory(
      Provider<Context> contextProvider,
      Provider<TrackerHub> trackerHubProvider,
      Provider<AppPreferences> preferencesProvider,
      Provider<RemoteConfigManager> remoteConfigProvider) {
    return new DependencyFactory(
        contextProvider, trackerHubProvider, preferencesProvider, remoteConfigProvider);
  }
}
