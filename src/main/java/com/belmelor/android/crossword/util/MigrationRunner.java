/*
 * Runs the registered migrations once per upgrade by comparing the version stored in preferences
 * with VERSION, then records VERSION so they do not run again. AppPreferences must be initialised
 * before runMigrations is called.
 */
package com.belmelor.android.crossword.util;

import android.content.Context;
import android.util.SparseArray;

import timber.log.Timber;

public class MigrationRunner {

    private final SparseArray<Migration> migrations;
    private final static int VERSION = 15;

    public MigrationRunner(Context context) {
        migrations = MigrationRegistry.createMigrations(context);
    }

    public void runMigrations() {
        // -1 means no version is stored, as on a fresh install, in which case VERSION is recorded
        // and nothing is migrated.
        int prevVersion = AppPreferences.getStoredVersion(-1);

        if (prevVersion == -1) {
            AppPreferences.setStoredVersion(VERSION);
            return;
        }

        if (VERSION == prevVersion) return;

        Timber.d("migration started");
        Migration migration;

        // Checks each version from the stored one up to VERSION - 1: a stored 5 runs the
        // migrations keyed 5 and 14, and a stored 14 runs only 14. A stored version above VERSION
        // runs none and is then set to VERSION.
        for (int i = prevVersion; i < VERSION; i++) {
            migration = migrations.get(i);

            if (migration == null) continue;

            Timber.d("migration for %d", i);

            migration.migrate();
            Timber.d("migration completed: %s", migration.getClass().toString());
        }

        // Written only after every migration has returned, so a migration that throws leaves the
        // old version in place and everything is tried again on the next run.
        AppPreferences.setStoredVersion(VERSION);
        // Any upgrade from a stored version above 0 marks the user as having played before.
        if (prevVersion > 0) {
            AppPreferences.markNotFirstPlay();
        }
    }

    interface Migration {
        void migrate();
    }
}
