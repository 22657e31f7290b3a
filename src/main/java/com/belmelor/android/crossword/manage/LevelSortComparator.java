/*
 * Orders WordEntry objects by their level string read as an integer, ascending; a level that fails
 * to parse, including null, counts as 1. Elements are cast to WordEntry, so any other element type
 * throws ClassCastException.
 */
package com.belmelor.android.crossword.manage;

import com.belmelor.android.crossword.util.WordEntry;

import java.util.Comparator;

/**
 * Sorts entries by level number (ascending).
 * Levels that have no number are considered as level 1
 */

public final class LevelSortComparator<T> implements Comparator<T> {
    @Override
    public final int compare(T a, T b) {
        Integer aLevel;
        try {
            aLevel = Integer.valueOf(((WordEntry) a).getLevel());
        } catch (NumberFormatException e) {
            aLevel = null;
        }
        aLevel = (aLevel == null ? 1 : aLevel);
        Integer bLevel;
        try {
            bLevel = Integer.valueOf(((WordEntry) b).getLevel());
        } catch (NumberFormatException e) {
            bLevel = null;
        }
        bLevel = (bLevel == null ? 1 : bLevel);
        return aLevel.compareTo(bLevel);
    }
}
