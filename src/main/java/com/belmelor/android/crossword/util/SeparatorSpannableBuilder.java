/*
 * Text buffer that holds one entry at a time: any insertion replaces the whole content with the
 * inserted text, and any deletion replaces it with the separator. For example, typing "C" into
 * "AB" gives "C", and a backspace on "C" gives "/".
 */
package com.belmelor.android.crossword.util;

import android.text.SpannableStringBuilder;

public class SeparatorSpannableBuilder extends SpannableStringBuilder {
    /**
     * Shared by every instance; only its first character is used, so it must be at least one
     * character long.
     */
    public static CharSequence separator = "/";

    SeparatorSpannableBuilder(CharSequence text) {
        super(text);
    }

    @Override
    public SpannableStringBuilder replace(int start, int end, CharSequence tb, int tbstart, int tbend) {
        if (tbend > tbstart) {
            super.replace(0, length(), "", 0, 0);
            return super.replace(0, 0, tb, tbstart, tbend);
        } else if (end > start) {
            super.replace(0, length(), "", 0, 0);
            return super.replace(0, 0, separator, 0, 1);
        } else
            return super.replace(start, end, tb, tbstart, tbend);
    }
}
