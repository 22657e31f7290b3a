/*
 * Immutable holder tying a word to an id and a level name.
 */
package com.belmelor.android.crossword.util;

import com.belmelor.android.crossword.core.Word;

public final class WordEntry {

    private final String id;
    private final Word word;
    private final String level;

    public WordEntry(
            String id, Word data, String level) {
        this.id = id;
        this.word = data;
        this.level = level;
    }

    public final String getId() {
        return id;
    }

    public final Word getWord() {
        return word;
    }

    public final String getLevel() {
        return level;
    }

}
