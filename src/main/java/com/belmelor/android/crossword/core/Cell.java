/*
 * Holds one crossword square: its letter, its display type and the one or two words that run
 * through it. A letter is stored only while neither word is solved, and each write re-checks both
 * words. The type field drives drawing. Select and highlight requests leave a solved cell alone,
 * except that a highlight turns it into HIGHLIGHTED_SOLVED. onWordSelect swaps the two words so
 * that the chosen word is the one getWord returns, which is how a shared square follows the active
 * word.
 */
package com.belmelor.android.crossword.core;

/**
 * Contains cell info.
 * If user select some cell which is in 2 words then second word became main.
 */
public class Cell {

    /**
     * First direction.
     */
    private Word mWord;

    /**
     * Second word.
     */
    private Word mSecondWord;

    /**
     * Stays null until a letter is set; getLetter swaps null for a single space, but unSelect
     * stores an empty string instead.
     */
    String letter;

    /**
     * Id of word.
     */
    String id;

    /**
     * Cell can't be cleared.
     */
    private boolean unclearable;

    public CellType type = CellType.Normal;

    /**
     * Only buildBlackCell passes a null word here, so setLetter, unSelect and isSolved, which all
     * use mWord, must not be called on black cells.
     */
    Cell(Word word) {
        mWord = word;
    }

    public static Cell buildBlackCell() {
        Cell cell = new Cell(null);
        cell.type = CellType.BLACK;
        return cell;
    }

    public String getLetter() {
        return letter != null ? letter : " ";
    }

    /**
     * Returns true when either word checks out after the call, even if the letter was refused
     * because a word was already solved.
     */
    boolean setLetter(String s) {
        if (!mWord.isSolved() && !isAnotherWordSolved()) {
            letter = s;
        }
        boolean solved = mWord.checkAnswer();
        // Both words are checked because a letter in a shared square can complete the crossing
        // word too; the && keeps a single-word cell from touching a null word.
        solved |= mSecondWord != null && mSecondWord.checkAnswer();
        return solved;
    }

    public Word getWord() {
        return mWord;
    }

    public void addSecondWord(Word secondWord) {
        mSecondWord = secondWord;
    }

    private boolean isAnotherWordSolved() {
        return mSecondWord != null && mSecondWord.isSolved();
    }

    void setSelected() {
        setType(CellType.Active);
    }

    public boolean isSelected() {
        return type == CellType.Active;
    }

    void setHighlighted() {
        setType(CellType.Highlighted);
    }

    public boolean isHighlihgted() {
        return type == CellType.Highlighted;
    }

    /**
     * A solved or unclearable cell keeps its letter and gets the Solved type. Any other cell goes
     * back to Normal and is blanked only when deleteLetters is true.
     */
    void unSelect(boolean deleteLetters) {
        if (mWord.isSolved() || isAnotherWordSolved() || unclearable) {
            type = CellType.Solved;
        } else {
            type = CellType.Normal;
            if (deleteLetters) {
                letter = "";
            }
        }
    }

    /**
     * Both words stay on the cell; only their roles change. A cell with one word is left as it is.
     */
    public void swapWords() {
        if (mSecondWord != null) {
            Word tmp = mSecondWord;
            mSecondWord = mWord;
            mWord = tmp;
        }
    }

    void setSolved() {
        type = CellType.Solved;
    }

    public boolean isSolved() {
        return unclearable || mWord.isSolved() || isAnotherWordSolved();
    }

    /**
     * The type is set before any swap, and setType ignores it on solved cells. Swapping only when
     * word differs from mWord makes repeated selection of the same word stable.
     */
    public void onWordSelect(Word word, CellType type) {
        setType(type);
        if (mWord != word) {
            swapWords();
        }
    }

    /**
     * On a solved cell an Active request does nothing, while a Highlighted request becomes
     * HIGHLIGHTED_SOLVED.
     */
    private void setType(CellType type) {
        if (!isSolved()) {
            this.type = type;
        } else if (type == CellType.Highlighted) {
            this.type = CellType.HIGHLIGHTED_SOLVED;
        }
    }

    /**
     * Once set, the flag makes isSolved true whatever the words hold and keeps unSelect from
     * clearing the letter.
     */
    public void setUnClearable() {
        unclearable = true;
        type = CellType.Solved;
    }

    public boolean isUnclearable() {
        return unclearable;
    }

    public Word getSecondWord() {
        return mSecondWord;
    }

    /**
     * @return true if clickable
     */
    public boolean isClickable() {
        // BLACK is the only type that blocks clicks.
        return type != CellType.BLACK;
    }
}
