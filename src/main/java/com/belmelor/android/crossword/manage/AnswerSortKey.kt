/*
 * Sort key that orders word entries by answer, ignoring case under the default locale.
 */
package com.belmelor.android.crossword.manage

import com.belmelor.android.crossword.util.WordEntry
import java.util.Locale

internal object AnswerSortKey : (WordEntry) -> String {

    override fun invoke(it: WordEntry): String {
        return it.word.answer.lowercase(Locale.getDefault())
    }
}
