/*
 * Adapts AppModule.provideRepository to Factory; each get() makes a new AppPreferences, so the
 * component caches it to share one, and a null result throws NullPointerException.
 */
package com.belmelor.android.crossword.di;

import com.belmelor.android.crossword.util.AppPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RepositoryFactory implements Factory<AppPreferences> {
	private final AppModule module;

	public RepositoryFactory(AppModule module) {
		this.module = module;
	}

	@Override
	public AppPreferences get() {
		return provideRepository();
	}

	public AppPreferences provideRepository() {
		return Preconditions.checkNotNull(module.provideRepository(), "Cannot return null from a non-@Nullable @Provides method");
	}

	public static RepositoryFactory create(AppModule module) {
		return new RepositoryFactory(module);
	}
}
