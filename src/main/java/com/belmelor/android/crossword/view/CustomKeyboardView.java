/*
 * Adds nothing to KeyboardView but its two constructors, so keys, drawing and listener calls all
 * behave as in the platform class.
 */
package com.belmelor.android.crossword.view;

import android.content.Context;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

/**
 * The in-app letter keyboard of the play screen. GameController loads R.xml.keyboard into it and
 * turns each key code into a key event for GridWordView (101 + i for letter i, 999 for the menu).
 */
public class CustomKeyboardView extends KeyboardView {

    public CustomKeyboardView(Context context, AttributeSet attrs) {
        // Layout inflation calls this two-argument form.
        super(context, attrs);
    }

    public CustomKeyboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
