package com.belmelor.android.crossword.manage

import com.belmelor.android.crossword.util.WordEntry

// Zero-pads the level so that it sorts in numeric order as text.
internal object LevelSortKey : (WordEntry) -> String {

    override fun invoke(it: WordEntry): String {
        // For example, "7" becomes "007" and sorts before "12", which becomes "012".
        return it.level.padStart(3, '0')
    }
}
