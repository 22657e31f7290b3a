/*
 * Its single static method stores the given AppPreferences in the dialog's prefs field.
 */
package com.belmelor.android.crossword;

import com.belmelor.android.crossword.util.AppPreferences;

public final class FieldBinder {

    public static void bind(final LanguageDialog dialog, final AppPreferences prefs) {
        dialog.prefs = prefs;
    }

}
