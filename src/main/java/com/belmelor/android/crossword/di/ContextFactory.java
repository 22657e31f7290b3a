/*
 * Adapts AppModule.provideContext to Factory; the Context is the Application object itself, and a
 * null from the module throws NullPointerException rather than being returned.
 */
package com.belmelor.android.crossword.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ContextFactory implements Factory<Context> {
	private final AppModule module;

	public ContextFactory(AppModule module) {
		this.module = module;
	}

	@Override
	public Context get() {
		return provideContext();
	}

	public Context provideContext() {
		return Preconditions.checkNotNull(module.provideContext(), "Cannot return null from a non-@Nullable @Provides method");
	}

	public static ContextFactory create(AppModule module) {
		return new ContextFactory(module);
	}
}
