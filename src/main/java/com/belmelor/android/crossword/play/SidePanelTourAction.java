/*
 * Final tour listener that marks first play done when the menu step reports.
 */
package com.belmelor.android.crossword.play;

import com.belmelor.android.crossword.util.AppPreferences;

public final class SidePanelTourAction extends TransitionListener {
    SidePanelTourAction() {}

    @Override
    public void onViewStateChanged() {
        AppPreferences.markNotFirstPlay();
    }
}
