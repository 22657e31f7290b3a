/*
 * Holds the Room schema migrations and registers them on the database builder, locates the
 * directory for saved level files, builds the category list for the current language, orders
 * levels within a category, and lists the purchasable hint packs with their hint counts.
 * Categories are not read from the database here but rebuilt in code on every getCategories call.
 * The migrations have to be registered through addMigrations before the database is built so that
 * older installs can move up to schema version 7.
 */
package com.belmelor.android.crossword.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.belmelor.android.crossword.core.Level;
import com.belmelor.android.crossword.core.LevelInfo;
import com.belmelor.android.crossword.db.CrossDatabase;
import com.belmelor.android.crossword.db.DbCategory;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CategoryRepository extends CategoryLookup {

    private static android.arch.persistence.room.migration.Migration migration1To2 = new android.arch.persistence.room.migration.Migration(1, 2) {
        @Override
        public void migrate(android.arch.persistence.db.SupportSQLiteDatabase database) {
            // Adds the easy2 category row; CONFLICT_REPLACE overwrites a row that already has the
            // same id instead of failing the upgrade.
            ContentValues values = new ContentValues();
            values.put("id", "easy2");
            values.put("name", "Easy (3000 words)");
            values.put("savedLevelsCount", 65);
            values.put("solved_count", 0);
            values.put("is_local", true);
            values.put("is_new", true);
            database.insert("DbCategory", SQLiteDatabase.CONFLICT_REPLACE, values);
        }
    };

    private static android.arch.persistence.room.migration.Migration migration2To3 = new android.arch.persistence.room.migration.Migration(2, 3) {
        @Override
        public void migrate(android.arch.persistence.db.SupportSQLiteDatabase database) {
            // Every category that already exists gets have_lock set to 1 by the column default.
            database.execSQL(String.format("ALTER TABLE %s ADD COLUMN have_lock INTEGER NOT NULL DEFAULT 1", "DbCategory"));
        }
    };

    private static android.arch.persistence.room.migration.Migration migration3To4 = new android.arch.persistence.room.migration.Migration(3, 4) {
        @Override
        public void migrate(android.arch.persistence.db.SupportSQLiteDatabase database) {
            // Each level has at most one score row, because the level name is the primary key.
            database.execSQL("CREATE TABLE IF NOT EXISTS `DbScore` (`level` TEXT NOT NULL, `score` TEXT,`hints` INTEGER NOT NULL DEFAULT 0,`time` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`level`))");
        }
    };

    private static final android.arch.persistence.room.migration.Migration migration4To5 = new android.arch.persistence.room.migration.Migration(4, 5) {
        @Override
        public void migrate(android.arch.persistence.db.SupportSQLiteDatabase database) {
            // Existing score rows get unlocked 0 and a null old_score.
            database.execSQL("ALTER TABLE `DbScore` ADD COLUMN `unlocked` INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE `DbScore` ADD COLUMN `old_score` TEXT");
        }
    };

    private static final android.arch.persistence.room.migration.Migration migration5To6 = new android.arch.persistence.room.migration.Migration(5, 6) {
        @Override
        public void migrate(android.arch.persistence.db.SupportSQLiteDatabase database) {
            // The composite key lets the same word text appear under different ids, but only once
            // per id.
            database.execSQL("CREATE TABLE IF NOT EXISTS `word` (`id` TEXT NOT NULL, `word` TEXT NOT NULL,`clue` TEXT NOT NULL, PRIMARY KEY(`id`, `word`))");
        }
    };

    /**
     * Version 6 to 7 adds the generator's gen_clue table; the app fills it on first use.
     */
    private static final android.arch.persistence.room.migration.Migration migration6To7 = new android.arch.persistence.room.migration.Migration(6, 7) {
        @Override
        public void migrate(android.arch.persistence.db.SupportSQLiteDatabase database) {
            database.execSQL(com.belmelor.android.crossword.db.DbGenClue.SQL_CREATE);
        }
    };

    static File getLevelsDir(String dirSuffix, Context context) {
        // For example, dirSuffix "2" resolves to the "levels2" folder inside the app files
        // directory.
        return new File(context.getFilesDir().getAbsolutePath(), "levels" + dirSuffix);
    }

    /**
     * The migrations chain 1→2→…→7, so a database at any of these versions can be upgraded. A new
     * schema version needs its own migration added to this list.
     */
    public static void addMigrations(android.arch.persistence.room.RoomDatabase.Builder<CrossDatabase> cpBuilder) {
        cpBuilder.addMigrations(migration1To2, migration2To3, migration3To4, migration4To5, migration5To6, migration6To7)
                .addCallback(new android.arch.persistence.room.RoomDatabase.Callback() {
            @Override
            public void onCreate(android.arch.persistence.db.SupportSQLiteDatabase db) {
            }
        }).allowMainThreadQueries();
    }

    public static List<DbCategory> getCategories() {
        List<DbCategory> categories = new ArrayList<>();
        String locale = LocaleManager.getLocale();
        // Spanish gets three categories without "easy"; every other locale gets all four, and a
        // new list is returned each time.
        if ("es".equals(locale)) {
            categories.add(new DbCategory("easy0", "Easy", 30, false, false));
            categories.add(new DbCategory("easy2", "3000 words", 99, false, true));
            categories.add(new DbCategory("tema", "Thematic", 15, false, false));
        } else {
            categories.add(new DbCategory("easy0", "Easy", 30, false, false));
            categories.add(new DbCategory("easy2", "3000 words", 99, false, true));
            categories.add(new DbCategory("easy", "5000 words", 99, false, true));
            categories.add(new DbCategory("tema", "Thematic", 15, false, false));
        }
        return categories;
    }

    public static class LevelInfoComparator implements Comparator<LevelInfo> {
        private String category;
        public LevelInfoComparator(String _category) {
            category = _category;
        }

        @Override
        public int compare(LevelInfo o1, LevelInfo o2) {
            return compareLevels(o1, o2);
        }

        public int compareLevels(LevelInfo o1, LevelInfo o2) {
            // Thematic levels sort by name as text; all other categories sort by the number in the
            // name.
            if ("tema".equals(category)) {
                return o1.name.compareTo(o2.name);
            }

            // Names compare numerically, so "2" comes before "10" although text order would put
            // "10" first; a name that is not a number counts as 0, so such names tie with each
            // other and with "0".
            int number1 = AppUtils.parseInt(o1.name, 0);
            int number2 = AppUtils.parseInt(o2.name, 0);
            int res = 0;
            if (number1 < number2) {
                res = -1;
            } else if (number1 != number2) {
                res = 1;
            }
            return res;
        }
    }

    public static boolean isLevelLocked(Level level) {
        // Returns false for every level, so no level is locked.
        return false;
    }

    /**
     * Same three product ids as hintSkuIds.
     */
    public static final List<String> hintSkus = new ArrayList<String>(){{
        add("hints_250");
        add("hints_600");
        add("hints_1000");
    }};

    public static final List<String> hintSkuIds = new ArrayList<String>(){{
        add("hints_250");
        add("hints_600");
        add("hints_1000");
    }};

    /**
     * Maps each hint product id to the hints it grants, for example hints_600 to 600.
     */
    public static final Map<String, Integer> hintAmounts = new HashMap<String, Integer>(){{
        put("hints_250", 250);
        put("hints_600", 600);
        put("hints_1000", 1000);
    }};
}
