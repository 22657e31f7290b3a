/*
 * A callback with one method that ClueAdapter calls with the bound DbGenClue; what deleting means
 * is left to the implementer.
 */
package com.belmelor.android.crossword.clues;

import com.belmelor.android.crossword.db.DbGenClue;

/**
 * Told by ClueAdapter when the delete button of a listed clue is tapped.
 */
public interface ClueActionListener {
    void delete(DbGenClue clue);
}
