package com.belmelor.android.crossword.manage;

import com.belmelor.android.crossword.util.WordEntry;

/**
 * Callback that receives a selected word entry
 */

public interface ClueSelectionListener {
        /**
         * Called with the word entry the user picked from the list.
         */
        void onClueSelected(WordEntry word);
}
