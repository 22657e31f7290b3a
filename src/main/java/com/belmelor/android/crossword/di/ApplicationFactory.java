/*
 * Adapts AppModule.provideApplication to Factory so the component can cache it; if the module
 * returns null, checkNotNull throws NullPointerException with the message instead of handing null
 * on.
 */
package com.belmelor.android.crossword.di;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationFactory implements Factory<Application> {
	private final AppModule module;

	public ApplicationFactory(AppModule module) {
		this.module = module;
	}

	@Override
	public Application get() {
		return provideApplication();
	}

	public Application provideApplication() {
		return Preconditions.checkNotNull(module.provideApplication(), "Cannot return null from a non-@Nullable @Provides method");
	}

	public static ApplicationFactory create(AppModule module) {
		return new ApplicationFactory(module);
	}
}
