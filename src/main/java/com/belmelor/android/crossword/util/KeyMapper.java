/*
 * Turns hardware and soft keyboard key events into letters for the grid, and maps a numeric index
 * onto the alphabet A to Z followed by a space.
 */
package com.belmelor.android.crossword.util;

import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;

import timber.log.Timber;

public final class KeyMapper {

    /**
     * Maps the key codes of the Latin letter keys to upper-case letters. The delete key maps to
     * the space character, the same value getLetter returns for the last index. Key codes missing
     * from the table give null.
     */
    private final static SparseArray<Character> keyCodeToLetter = new SparseArray<Character>(35) {
        {
            put(KeyEvent.KEYCODE_Q, 'Q');
            put(KeyEvent.KEYCODE_W, 'W');
            put(KeyEvent.KEYCODE_E, 'E');
            put(KeyEvent.KEYCODE_R, 'R');
            put(KeyEvent.KEYCODE_T, 'T');
            put(KeyEvent.KEYCODE_Y, 'Y');
            put(KeyEvent.KEYCODE_U, 'U');
            put(KeyEvent.KEYCODE_I, 'I');
            put(KeyEvent.KEYCODE_O, 'O');
            put(KeyEvent.KEYCODE_P, 'P');
            put(KeyEvent.KEYCODE_DEL, ' ');

            put(KeyEvent.KEYCODE_A,  'A');
            put(KeyEvent.KEYCODE_S,  'S');
            put(KeyEvent.KEYCODE_D,  'D');
            put(KeyEvent.KEYCODE_F,  'F');
            put(KeyEvent.KEYCODE_G,  'G');
            put(KeyEvent.KEYCODE_H,  'H');
            put(KeyEvent.KEYCODE_J,  'J');
            put(KeyEvent.KEYCODE_K,  'K');
            put(KeyEvent.KEYCODE_L,  'L');
            put(KeyEvent.KEYCODE_Z,  'Z');
            put(KeyEvent.KEYCODE_X,  'X');
            put(KeyEvent.KEYCODE_C,  'C');
            put(KeyEvent.KEYCODE_V,  'V');
            put(KeyEvent.KEYCODE_B,  'B');
            put(KeyEvent.KEYCODE_N,  'N');
            put(KeyEvent.KEYCODE_M,  'M');
        }
    };

    /**
     * Holds 27 characters: indexes 0 to 25 are A to Z and index 26 is the space, so getLetter(2)
     * gives C, getLetter(26) gives a space and getLetter(27) gives null.
     */
    private static char[] letters = new char["ABCDEFGHIJKLMNOPQRSTUVWXYZ ".length()];
    static {
        "ABCDEFGHIJKLMNOPQRSTUVWXYZ ".getChars(0, letters.length, letters, 0);
    }

    /**
     * Text carried by the event comes first, and only its first character is taken. Otherwise only
     * key-up events go through the table, so a press and release give one letter, not two, and a
     * key-down gives null.
     */
    public static Character toCharacter(KeyEvent event) {
        Character result;
        if (!TextUtils.isEmpty(event.getCharacters())) {
            result = event.getCharacters().charAt(0);
        } else if (event.getAction() == KeyEvent.ACTION_UP) {
            result = keyCodeToLetter.get(event.getKeyCode());
        } else {
            result = null;
        }

        Timber.d(event.toString());

        return result;
    }

    /**
     * Get the letter at the given index of the keyboard alphabet (A-Z, then space)
     * @param id index of the letter
     * @return character for the index, or null when the index is out of range
     */
    public static Character getLetter(final int id) {
        return (id >= 0 && id < letters.length) ? letters[id] : null;
    }
}
