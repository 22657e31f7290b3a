package com.belmelor.android.crossword.play;

import com.getkeepsafe.taptargetview.TapTargetView;

/**
 * Subclasses get one onViewStateChanged call for each onTargetClick and onTargetCancel callback,
 * after the superclass has handled it.
 */
public abstract class TransitionListener extends TapTargetView.Listener {
  @Override public void onTargetClick(TapTargetView transition) {
    super.onTargetClick(transition);
    onViewStateChanged();
  }

  @Override public void onTargetCancel(TapTargetView transition) {
    super.onTargetCancel(transition);
    onViewStateChanged();
  }

  public abstract void onViewStateChanged();
}
