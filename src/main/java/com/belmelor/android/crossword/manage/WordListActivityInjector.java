package com.belmelor.android.crossword.manage;

import com.belmelor.android.crossword.db.CrossDatabase;
import com.belmelor.android.crossword.util.AppPreferences;

/**
 * Assigns dependencies straight into the activity's fields; call before the activity uses them.
 */
public final class WordListActivityInjector {

    public static void setAppPreferences(WordListActivity init, AppPreferences appPreferences) {
        init.appPreferences = appPreferences;
    }

    public static void setDatabase(WordListActivity init, CrossDatabase database) {
        init.database = database;
    }
}
