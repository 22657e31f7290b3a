package com.belmelor.android.crossword.analytics;

import android.app.Application;

import com.belmelor.android.crossword.util.AppPreferences;

/**
 * Every get() builds a fresh TrackerHub, which rebuilds the shared tracker list and constructs new
 * trackers.
 */
public final class TrackerHubFactory implements a.a.b_2<TrackerHub>{
	private final javax.a.a_2<Application> applicationProvider;
	private final javax.a.a_2<AppPreferences> settingsProvider;

	@Override
	public TrackerHub get() {
		return provide();
	}

	public TrackerHubFactory(javax.a.a_2<Application> applicationProvider, javax.a.a_2<AppPreferences> settingsProvider) {
		this.applicationProvider = applicationProvider;
		this.settingsProvider = settingsProvider;
	}

	/**
	 * Both providers are read at each call, not when the factory is built.
	 */
	public TrackerHub provide() {
		return new TrackerHub(applicationProvider.get(), settingsProvider.get());
	}

	public static TrackerHubFactory create(javax.a.a_2<Application> applicationProvider, javax.a.a_2<AppPreferences> settingsProvider) {
		return new TrackerHubFactory(applicationProvider, settingsProvider);
	}
}
