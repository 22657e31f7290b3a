/*
 * Lists the one-time data migrations for MigrationRunner, each keyed by the stored app version
 * from which it must run, so the runner can call them in ascending order.
 */
package com.belmelor.android.crossword.util;

import android.content.Context;
import android.util.SparseArray;

class MigrationRegistry {

    static SparseArray<MigrationRunner.Migration> createMigrations(Context context) {
        SparseArray<MigrationRunner.Migration> migrations = new SparseArray<>();
        // Key 5 runs for anyone upgrading from a stored version of 5 or lower, and key 14 for a
        // stored version of 14 or lower.
        migrations.put(5, new BonusHintsMigration(context));
        migrations.put(14, new ClearLevelsMigration(context));
        return migrations;
    }

    private static class ClearLevelsMigration implements MigrationRunner.Migration {

        private Context context;

        public ClearLevelsMigration(Context context) {
            this.context = context;
        }

        @Override
        public void migrate() {
            // Deletes the saved file 5 of category easy0 through LevelStorage, which only logs a
            // failure.
            LevelStorage.deleteFile("5","easy0");
        }
    }

    /**
     * Multiplies the stored hints count by 5
     */
    private static class BonusHintsMigration implements MigrationRunner.Migration {

        private Context context;

        public BonusHintsMigration(Context context) {
            this.context = context;
        }

        @Override
        public void migrate() {
            final AppPreferences appPreferences = new AppPreferences(context);
            // With 15 hints stored, the first addHints below stores 0 and the second stores 75,
            // because each call adds to the count currently stored.
            final int currentHints = appPreferences.getHintsCount();
            // reset current hints to 0
            appPreferences.addHints(-currentHints);
            // set the previous count multiplied by 5
            appPreferences.addHints(currentHints * 5);
        }
    }
}
