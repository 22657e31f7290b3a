/*
 * Holds no state. KeyboardView reports presses, keys, text and swipes here, and each report is
 * dropped unless a subclass overrides that callback.
 */
package com.belmelor.android.crossword.util;

import android.inputmethodservice.KeyboardView;

/**
 * KeyboardView.OnKeyboardActionListener whose callbacks all do nothing; a subclass overrides only
 * the ones it needs, such as onKey.
 */
public abstract class SimpleKeyboardActionListener implements KeyboardView.OnKeyboardActionListener {
    @Override public void onPress(int primaryCode) { }

    @Override public void onRelease(int primaryCode) { }

    /**
     * primaryCode is the pressed key's code, and keyCodes holds it together with any alternative
     * codes.
     */
    @Override public void onKey(int primaryCode, int[] keyCodes) { }

    @Override public void onText(CharSequence text) { }

    @Override public void swipeLeft() { }

    @Override public void swipeRight() { }

    @Override public void swipeDown() { }

    @Override public void swipeUp() { }
}
