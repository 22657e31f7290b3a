/*
 * Stores the given TrackerHub in the errorReporter field of a ReportErrorDialog.
 */
package com.belmelor.android.crossword.fragments;

import com.belmelor.android.crossword.analytics.TrackerHub;

public final class ReportErrorDialogInjector {
    public static void injectAnalytics(ReportErrorDialog target, TrackerHub object) {
        target.errorReporter = object;
    }
}
