/*
 * Turns MenuModule.provideMenuCallback into a Factory of ActivityMenuListener. The component uses
 * the static proxy, passing the module together with the tracker and preferences it has already
 * resolved. Both paths throw NullPointerException with a message if the module returns null.
 */
package com.belmelor.android.crossword.di;

import com.belmelor.android.crossword.main.ActivityMenuListener;
import com.belmelor.android.crossword.util.AppPreferences;
import com.belmelor.android.crossword.analytics.TrackerHub;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class MenuCallbackFactory implements Factory<ActivityMenuListener> {
	private MenuModule module;

	private Provider<TrackerHub> analyticsProvider;

	private Provider<AppPreferences> repository;

	@Override
	public ActivityMenuListener get() {
		return provideMenuCallback();
	}

	/**
	 * Resolves the tracker and preferences from the stored providers at call time, then asks the
	 * stored module for a listener.
	 */
	public ActivityMenuListener provideMenuCallback() {
		return Preconditions.checkNotNull(
				module.provideMenuCallback(analyticsProvider.get(), repository.get()),
				"Cannot return null from a non-@Nullable @Provides method");
	}

	/**
	 * Called from DaggerAppComponent.createMenuCallback; it takes resolved values, so each call
	 * returns whatever new listener the module makes.
	 */
	public static ActivityMenuListener proxyProvideMenuCallback(
			MenuModule module, TrackerHub tracker, AppPreferences repository) {
		return Preconditions.checkNotNull(
				module.provideMenuCallback(tracker, repository), "Cannot return null from a non-@Nullable @Provides method");
	}
}
