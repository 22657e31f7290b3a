/*
 * A FrameLayout that is always as tall as it is wide, because the width spec is passed to the
 * superclass as the height spec too.
 */
package com.belmelor.android.crossword.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public final class SquareFrameLayout extends FrameLayout {

  public SquareFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public SquareFrameLayout(Context context, AttributeSet attrs) {
    // The shorter constructors pass null attributes and a default style of 0.
    this(context, attrs, 0);
  }

  public SquareFrameLayout(Context context) {
    this(context, null);
  }

  // Height follows the width, keeping the layout square
  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, widthMeasureSpec);
  }
}
