/*
 * Models one crossword entry: its grid position, direction, answer, clues in two languages, and
 * the Cell array the grid fills through addCell. select and selectFirst make one cell Active and
 * the rest Highlighted, and store that cell's index in mCurrentCell. setLetter, onHint and the
 * cursor helpers then read and move that index. onHint calls checkAnswer, which on a
 * case-insensitive match marks every cell and the word solved. Progress round-trips through
 * WordData: getEnteredValue and getMetadata produce letters and unclearable flags, and
 * setSavedValueToCells restores them once cells are attached.
 */
package com.belmelor.android.crossword.core;

import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.belmelor.android.crossword.util.AppUtils;
import com.belmelor.android.crossword.util.LocaleManager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Word {
    public static final int HOR = 0;
    public static final int VER = 1;

    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
    }

    public int x;
    public int y;
    public int type;
    /**
     * Marked transient, so default serialization skips it; saved state travels through WordData
     * instead. Its length equals the answer length, and each slot stays null until addCell fills
     * it.
     */
    transient Cell[] mCells;
    private String mInfo;
    private String clueEs;
    private String word;
    private int mId;
    private boolean mSolved;
    /**
     * Index into mCells of the active cell; selectCells sets it and the move helpers shift it.
     */
    private int mCurrentCell;
    private String mSavedValue;
    private boolean mIsSelected;
    //Contains clearable/unclearable letter in the guessed word
    private transient String oldMeta;

    public static final String SPACE = " ";
    private transient String userClue;

    /**
     * The cell array is only allocated for a non-null word, so a null word leaves mCells null;
     * getValue checks for that, while the other methods index it directly.
     */
    public Word(int x, int y, @Type int type, String word, String infoRu) {
        this.x = x;
        this.y = y;
        this.type = type;
        this.word = word;
        this.mInfo = infoRu;
        if (word != null) {
            mCells = new Cell[word.length()];
        }
    }

    public boolean isSelected() {
        return mIsSelected;
    }

    /**
     * type is not copied here, so a Word rebuilt from WordData keeps the default 0, which equals
     * HOR.
     */
    public Word(WordData wordData) {
        this.x = wordData.getX();
        this.y = wordData.getY();
        this.mId = wordData.getId();
        this.mSavedValue = wordData.getSavedValue();
        this.word = wordData.getWord();
        this.mInfo = wordData.getInfoRus();
        this.clueEs = wordData.getInfoES();
        this.mCells = new Cell[word.length()];
        this.oldMeta = wordData.getMeta();
    }

    /**
     * Blank letters become a space, so the result has one character per cell, e.g. cells C, empty,
     * T give "C T"; every slot must already hold a cell.
     */
    public String getValue() {
        StringBuilder s = new StringBuilder();
        if (mCells != null) {
            for (int i = 0; i < mCells.length; i++) {
                String letter = mCells[i].getLetter();
                if (TextUtils.isEmpty(letter)) {
                    letter = " ";
                }

                s.append(letter);
            }
        }
        return s.toString();
    }

    public boolean isSolved() {
        return mSolved;
    }

    /**
     * A null answer is replaced by "" and stored, so later calls see the same empty string.
     */
    public String getAnswer() {
        if (word == null) {
            word = "";
        }
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public Cell getActiveCell() {
        return mCells[mCurrentCell];
    }

    /**
     * The Spanish clue is used only when the locale is exactly "es" and that clue has text;
     * otherwise the Russian clue mInfo is returned.
     */
    public String getOriginalClue(String locale) {
        if ("es".equals(locale) && AppUtils.hasText(clueEs)) {
            return clueEs;
        }
        return mInfo;
    }

    public String getOriginalClue() {
        if (!LocaleManager.isRussian() && AppUtils.hasText(clueEs)) {
            return clueEs;
        }
        return mInfo;
    }

    /**
     * Priority is the user clue, then the Spanish clue when the app is not in Russian, then mInfo.
     */
    public String getClue() {
        if (AppUtils.hasText(userClue)) {
            return userClue;
        }
        if (!LocaleManager.isRussian() && AppUtils.hasText(clueEs)) {
            return clueEs;
        }
        return mInfo;
    }

    public String getInfoRU() {
        return mInfo;
    }

    public String getInfoES() {
        return clueEs;
    }

    public void setUserClue(String newClue) {
        this.userClue = newClue;
    }

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        this.mId = id;
    }

    /**
     * Cells must be attached through addCell first, since letters are written straight into
     * mCells[i], and the saved value must not be longer than the cell array. Flags from oldMeta
     * apply only when it has the same length as the saved value; a '1' locks the cell, and any
     * other character parses to the fallback 0.
     */
    public void setSavedValueToCells() {
        if (!TextUtils.isEmpty(mSavedValue)) {
            for (int i = 0; i < mSavedValue.length(); i++) {
                Cell cell = mCells[i];
                cell.letter = mSavedValue.substring(i, i + 1);

                if (oldMeta != null && oldMeta.length() == mSavedValue.length()) {
                    int metaValue = AppUtils.parseInt(oldMeta.substring(i, i + 1), 0);
                    //Unclearable
                    if (metaValue == 1)
                        cell.setUnClearable();
                }
            }
        }
    }

    /**
     * Uses the shared AppUtils.scratchBuilder, reset with setLength(0), and returns a String copy
     * so the builder can be reused. Null slots become a space, so for three slots holding A, null
     * and C the result is "A C".
     */
    public String getEnteredValue() {
        StringBuilder s = AppUtils.scratchBuilder;
        s.setLength(0);
        for (Cell c : mCells) {
            if (c == null) {
                s.append(SPACE);
            } else {
                String letter = c.getLetter();
                if (AppUtils.isNullOrEmpty(letter)) {
                    letter = " ";
                }
                s.append(letter);
            }
        }
        return s.toString();
    }

    /**
     * @return 1 for each unclearable cell and a space otherwise
     */
    String getMetadata() {
        // Shares the same scratch builder as getEnteredValue; fromWord calls them one after the
        // other, which works because each result becomes a String before the next reset. For three
        // cells with only index 1 unclearable, this returns " 1 ".
        StringBuilder s = AppUtils.scratchBuilder;
        s.setLength(0);
        for (Cell c : mCells) {
            if (c != null && c.isUnclearable()) {
                s.append("1");
            } else {
                s.append(" ");
            }
        }
        return s.toString();
    }

    /**
     * Only the first cell receives the word id as its label, so a later setId does not relabel a
     * cell that is already attached.
     */
    public void addCell(Cell cell, int number) {
        mCells[number] = cell;
        if (number == 0) {
            cell.id = Integer.toString(mId);
        }
    }

    /**
     * When the given cell is null or solved, the first unsolved cell in order is taken instead; if
     * none exists, nothing is selected. On a solved word, the cell is switched via swapWords, and
     * its word at that point is selected if it is another unsolved word; otherwise the cell is
     * only marked selected.
     */
    public void select(Cell current) {
        if (current == null || current.isSolved()) {
            for (int i = 0; i < mCells.length; i++) {

                if (mCells[i].isSolved()) {
                    continue;
                }

                current = mCells[i];
                break;
            }
        }

        if (current == null || current.isSolved()) return;
        mIsSelected = true;
        if (!mSolved) {
            selectCells(current);
        } else {
            current.swapWords();
            Word word = current.getWord();
            if (word != this && !word.isSolved())
                word.select(current);
            else
                current.setSelected();

        }
    }

    /**
     * Prefers the first unsolved cell whose letter is blank after trimming; if every unsolved cell
     * already has a letter, it falls back to select(current).
     */
    public void selectFirst(Cell current) {
        if (isSolved()) return;
        Cell first = null;
        for (int i = 0; i < mCells.length; i++) {

            if (mCells[i].isSolved()) {
                continue;
            }

            if (mCells[i].getLetter().trim().length() == 0) {
                first = mCells[i];
                break;
            }
        }
        if (first == null) {
            select(current);
        } else {
            mIsSelected = true;
            selectCells(first);
        }
    }

    /**
     * Visits each cell at most once, going circularly from the cursor; with length 4 and cursor 2
     * the order is 2, 3, 0, 1. The first unsolved cell whose letter differs case-insensitively
     * from the answer gets the answer letter and is locked. If that does not complete the word,
     * the cursor advances. Returns false when the word is solved or nothing differs.
     */
    public boolean onHint() {
        if (!mSolved) {
            int i = mCurrentCell;
            for (int j = mCells.length; j != 0; j--) {
                Cell c = mCells[i];
                String answer = word.substring(i, i + 1);
                if (!c.isSolved() && !c.getLetter().equalsIgnoreCase(answer)) {
                    c.setLetter(answer);
                    c.setUnClearable();
                    if (!checkAnswer()) moveCurrentCellForward(true);
                    return true;
                }
                if (++i == mCells.length) i = 0;
            }
        }
        return false;
    }

    /**
     * Unlike onHint, this fills every differing cell but neither locks them nor calls checkAnswer;
     * it returns true if at least one letter changed.
     */
    public boolean onHintWordOpen() {
        if (!mSolved) {
            boolean isUpdate = false;
            for (int i = 0; i < mCells.length; i++) {
                Cell c = mCells[i];
                String answer = word.substring(i, i + 1);
                if (!c.isSolved() && !c.getLetter().equalsIgnoreCase(answer)) {
                    c.setLetter(answer);
                    isUpdate = true;
                }
            }
            return isUpdate;
        }
        return false;
    }

    /**
     * If current is not one of this word's cells, all cells are highlighted and mCurrentCell keeps
     * its old value.
     */
    private void selectCells(Cell current) {
        for (int i = 0; i < mCells.length; i++) {
            Cell temp = mCells[i];
            if (temp != current) {
                temp.onWordSelect(this, CellType.Highlighted);
            } else {
                mCurrentCell = i;
                temp.onWordSelect(this, CellType.Active);
            }
        }
    }

    public void unSelect(boolean highlight) {
        mIsSelected = false;
        for (int i = 0; i < mCells.length; i++) {
            mCells[i].unSelect(highlight);
        }
    }

    /**
     * The letter is written only into an unlockable cell, and the solved flag comes from
     * Cell.setLetter. A space erases: the cursor steps back only when the cell was already blank
     * or locked, so a first space clears and a second moves left. Other letters advance the cursor
     * unless the previous cell is solved, holds that same letter, and the letter is not the answer
     * at the cursor. The returned cell is null when the word was already solved.
     */
    public Pair<Boolean, Cell> setLetter(String letter) {
        Cell current = null;
        boolean wordSolved = false;
        if (!mSolved) {
            current = mCells[mCurrentCell];
            String prevLetter = current.getLetter();
            if (!current.isUnclearable()) {
                wordSolved = current.setLetter(letter);
            }

            char correctLetter = current.getWord().getAnswer().charAt(mCurrentCell);
            if (String.valueOf(' ').equals(letter)) {
                if (TextUtils.isEmpty(prevLetter.trim()) || current.isUnclearable()) {
                    moveCurrentCellBack();
                }
            } else if (mCurrentCell <= 0 || !mCells[mCurrentCell - 1].isSolved() || !mCells[mCurrentCell - 1].getLetter().equalsIgnoreCase(letter) || String.valueOf(correctLetter).equalsIgnoreCase(letter)) {
                moveCurrentCellForward(current.isSolved());
            }
        }

        return new Pair<>(wordSolved, current);
    }

    /**
     * Skips solved cells and wraps to index 0 only when isSolved is true; the loop runs at most
     * length+1 times. With length 5, cursor 3, cell 4 solved and isSolved false, the scan reaches
     * 5 and stops, so the cursor stays at 3.
     */
    private void moveCurrentCellForward(boolean isSolved) {
        if (mCurrentCell + 1 < mCells.length || isSolved) {

            int nextCurrentCell = mCurrentCell + 1;
            int leftCell = mCells.length;

            while (leftCell-- >= 0) {
                if (nextCurrentCell == mCells.length) {
                    if (isSolved) {
                        nextCurrentCell = 0;
                    } else {
                        break;
                    }
                }
                if (!mCells[nextCurrentCell].isSolved()) {
                    break;
                }
                nextCurrentCell++;
            }

            if (nextCurrentCell < mCells.length && !mCells[nextCurrentCell].isSolved()) {
                mCells[mCurrentCell].setHighlighted();
                mCurrentCell = nextCurrentCell;
                mCells[mCurrentCell].setSelected();
            }
        }
    }

    /**
     * Steps left over solved cells but never past index 0; if the cell it lands on is still
     * solved, the cursor returns to where it started.
     */
    private void moveCurrentCellBack() {
        if (mCurrentCell > 0) {
            int previousCell = mCurrentCell;
            mCurrentCell--;
            while (mCurrentCell > 0 && isCurrentCellSolved()) {
                mCurrentCell--;
            }
            if (!mCells[mCurrentCell].isSolved()) {
                mCells[mCurrentCell].setSelected();
                mCells[previousCell].setHighlighted();
            } else {
                mCurrentCell = previousCell;
            }
        }
    }

    private boolean isCurrentCellSolved() {
        return mCells[mCurrentCell].isSolved();
    }

    /**
     * Raw cell letters are concatenated and compared case-insensitively, so any blank cell
     * prevents a match.
     */
    boolean checkAnswer() {
        int len = mCells.length;
        StringBuilder checkedWord = new StringBuilder(len);
        for (int i = 0; i < len; i++) {
            checkedWord.append(mCells[i].getLetter());
        }

        if (checkedWord.toString().equalsIgnoreCase(word)) {
            setSolved();
            return true;
        } else {
            return false;
        }
    }

    private void setSolved() {
        int len = mCells.length;
        for (int i = 0; i < len; i++) {
            mCells[i].setSolved();
        }
        mSolved = true;
    }

    /**
     * Writes the answer into every cell and marks it solved without comparing what was entered.
     */
    public void makeSolved() {
        int len = mCells.length;
        for (int i = 0; i < len; i++) {
            mCells[i].setLetter(word.substring(i, i + 1));
            mCells[i].setSolved();
        }
        mSolved = true;
    }

    public Cell[] getCells() {
        return mCells;
    }

    @Override
    public String toString() {
        return "Word{" +
                "mInfo='" + mInfo + '\'' +
                ", word='" + word + '\'' +
                ", mId='" + mId + '\'' +
                ", type=" + type +
                ", y=" + y +
                ", x=" + x +
                '}';
    }
}
