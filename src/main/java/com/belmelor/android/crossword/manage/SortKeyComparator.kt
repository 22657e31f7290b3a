/*
 * Orders word entries by comparing, as plain strings, the keys the given sort key returns.
 */
package com.belmelor.android.crossword.manage

import com.belmelor.android.crossword.util.WordEntry

class SortKeyComparator(private val sortKey: (WordEntry) -> String) : Comparator<WordEntry> {

    override fun compare(o1: WordEntry, o2: WordEntry): Int {
        return compareValues(sortKey(o1), sortKey(o2))
    }
}
