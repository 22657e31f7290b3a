/*
 * Static helpers write a TrackerHub or a CrossDatabase directly into the matching field of a given
 * WordListActivity, one field per call, with no checks.
 */
package com.belmelor.android.crossword.manage;

import com.belmelor.android.crossword.db.CrossDatabase;
import com.belmelor.android.crossword.analytics.TrackerHub;

public final class WordListActivityInjector {

    public static void setAnalyticsWrapper(WordListActivity init, TrackerHub analyticsWrapper) {
        init.analyticsWrapper = analyticsWrapper;
    }

    public static void setDatabase(WordListActivity init, CrossDatabase database) {
        init.database = database;
    }
}
