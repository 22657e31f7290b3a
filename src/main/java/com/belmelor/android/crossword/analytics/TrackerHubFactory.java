/*
 * Dagger factory that builds a TrackerHub from the injected application and preferences providers.
 * Each get or provide call reads both providers and constructs a new hub, which resets the shared
 * tracker list and creates fresh trackers. create is a static helper that wraps the two providers
 * in a new factory.
 */
package com.belmelor.android.crossword.analytics;

import android.app.Application;

import com.belmelor.android.crossword.util.AppPreferences;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class TrackerHubFactory implements Factory<TrackerHub>{
	private final Provider<Application> applicationProvider;
	private final Provider<AppPreferences> settingsProvider;

	@Override
	public TrackerHub get() {
		return provide();
	}

	public TrackerHubFactory(Provider<Application> applicationProvider, Provider<AppPreferences> settingsProvider) {
		this.applicationProvider = applicationProvider;
		this.settingsProvider = settingsProvider;
	}

	public TrackerHub provide() {
		return new TrackerHub(applicationProvider.get(), settingsProvider.get());
	}

	public static TrackerHubFactory create(Provider<Application> applicationProvider, Provider<AppPreferences> settingsProvider) {
		return new TrackerHubFactory(applicationProvider, settingsProvider);
	}
}
