/*
 * Holds the Application and turns it into the app-wide context, the preferences store and the Room
 * database in app_data.db with its migrations. The factory classes call these methods, and the
 * component caches each result.
 */
package com.belmelor.android.crossword.di;

import android.app.Application;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.content.Context;

import com.belmelor.android.crossword.db.CrossDatabase;
import com.belmelor.android.crossword.util.AppPreferences;
import com.belmelor.android.crossword.util.CategoryRepository;

public class AppModule {

		private final Application application;

		public AppModule(Application application) {
			this.application = application;
		}

		public Context provideContext() {
			return application;
		}

		public Application provideApplication() {
			return application;
		}

		/**
		 * Each call builds a new database, so only the component's caching keeps the app to one
		 * instance.
		 */
		public CrossDatabase provideDatabase() {
			RoomDatabase.Builder<CrossDatabase> builder = Room.databaseBuilder(application,
					  CrossDatabase.class, "app_data.db");
			// Migrations go onto the builder before build() because Room reads the builder's
			// configuration when it builds.
			CategoryRepository.addMigrations(builder);
			return builder.build();
		}

		public AppPreferences provideRepository() {
			return new AppPreferences(application);
		}
}
