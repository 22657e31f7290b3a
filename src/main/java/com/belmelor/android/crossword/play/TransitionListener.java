package com.belmelor.android.crossword.play;

/**
 * Subclasses get one onViewStateChanged call for each a and b callback, after the superclass has
 * handled it.
 */
public abstract class TransitionListener extends com.b.a.c_2.a_2 {
  @Override public void a(com.b.a.c_2 transition) {
    super.a(transition);
    onViewStateChanged();
  }

  @Override public void b(com.b.a.c_2 transition) {
    super.b(transition);
    onViewStateChanged();
  }

  public abstract void onViewStateChanged();
}
