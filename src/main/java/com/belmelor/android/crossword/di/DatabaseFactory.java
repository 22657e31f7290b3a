/*
 * Adapts AppModule.provideDatabase to Factory; each get() builds a new database, so the component
 * wraps it in DoubleCheck, and a null from the module throws NullPointerException.
 */
package com.belmelor.android.crossword.di;

import com.belmelor.android.crossword.db.CrossDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DatabaseFactory implements Factory<CrossDatabase> {
	private final AppModule module;

	public DatabaseFactory(AppModule module) {
		this.module = module;
	}

	@Override
	public CrossDatabase get() {
		return provideDatabase();
	}

	public CrossDatabase provideDatabase() {
		return Preconditions.checkNotNull(module.provideDatabase(), "Cannot return null from a non-@Nullable @Provides method");
	}

	public static DatabaseFactory create(AppModule module) {
		return new DatabaseFactory(module);
	}
}
