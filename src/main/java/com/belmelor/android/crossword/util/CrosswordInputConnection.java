/*
 * Gives the crossword view a text input connection for soft keyboards. On Ice Cream Sandwich and
 * later it keeps its own editable, refilled with the separator whenever emptied, with the cursor
 * at 1. It turns a one-character backspace into DEL key presses for the view to handle. Older
 * versions use the base behaviour throughout.
 */
package com.belmelor.android.crossword.util;

import android.os.Build;
import android.text.Editable;
import android.text.Selection;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;

public class CrosswordInputConnection extends BaseInputConnection {

  Editable editable = null;

  public CrosswordInputConnection(View view, boolean fullEditor) {
    super(view, fullEditor);
  }

  @Override
  public Editable getEditable() {
    // The editable is created lazily, once, and reused. When a delete has emptied it, the
    // separator is put back and the cursor is set after it again.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
      if (editable == null) {
        editable = new SeparatorSpannableBuilder(SeparatorSpannableBuilder.separator);
        Selection.setSelection(editable, 1);
      } else if (editable.length() == 0) {
        editable.append(SeparatorSpannableBuilder.separator);
        Selection.setSelection(editable, 1);
      }
      return editable;
    } else {
      return super.getEditable();
    }
  }

  @Override
  public boolean deleteSurroundingText(int beforeLength, int afterLength) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
      // Only a delete of one character before the cursor, with none after, is rerouted. The
      // non-short-circuit & sends both the down and the up event, and the result is true only if
      // both were accepted.
      if (beforeLength == 1 && afterLength == 0) {
        // backspace: send it as a DEL key press instead
        return super.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
            & super.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
      }
    }

    return super.deleteSurroundingText(beforeLength, afterLength);
  }
}
