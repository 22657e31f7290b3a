/*
 * Walks a player through the game screen as a chain of TapTargetView highlights, each one started
 * from the previous step's TransitionListener callback. The order is the grid area, word info, the
 * keyboard step when AppPreferences reports the keyboard enabled, the hint button, the side-panel
 * button, and last the menu step, again only with the keyboard enabled. The constructor derives
 * the grid rectangle, target radius and text sizes once from the display metrics, while the
 * keyboard and menu steps compute their rectangles on each call. The tour ends with
 * AppPreferences.markNotFirstPlay, called directly after the side panel or through
 * SidePanelTourAction after the menu.
 */
package com.belmelor.android.crossword.play;

import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;

import com.belmelor.android.crossword.util.AppPreferences;
import com.belmelor.android.crossword.util.AppUtils;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.orium.english.crosswords.R;
import timber.log.Timber;

public final class GameTour {

    private final PlayActivity activity;

    // area above the screen centre that is highlighted for the grid step
    private final Rect highlightRect;

    private final int targetRadius;
    private final int textSizeMedium;
    private final int textSizeNormal;

    private final AppPreferences prefs;

    public GameTour(PlayActivity activity, AppPreferences prefs) {
        this.activity = activity;
        this.prefs = prefs;

        DisplayMetrics dm = AppUtils.getDisplayMetrics(this.activity);
        int wdelta = dm.widthPixels / 8;
        int hdelta = dm.heightPixels / 8;

        int cx = dm.widthPixels / 2;
        int cy = dm.heightPixels / 2;

        // Screen eighths set the grid rectangle: on a 1080x1920 display wdelta is 135 and hdelta
        // 240, so with centre (540, 960) it runs from (405, 480) to (675, 960).
        highlightRect = new Rect(cx - wdelta, cy - hdelta * 2, cx + wdelta, cy);
        Timber.d("%sx%s, (%s,%s) %s %s", dm.widthPixels, dm.heightPixels,
                cx, cy, wdelta, hdelta);
        // The smaller eighth is doubled and divided by the density scale densityDpi/160; with the
        // numbers above at 480 dpi, 270 / 3 gives a radius of 90.
        targetRadius = (int) ((Math.min(wdelta, hdelta) * 2) / ((float) dm.densityDpi / DisplayMetrics.DENSITY_DEFAULT));
        // getDimension returns pixels, so dividing by density turns both sizes back into
        // density-independent values for the TapTarget text sizes.
        textSizeMedium = (int) (this.activity.getResources().getDimension(R.dimen.text_size_medium) / dm.density);
        textSizeNormal = (int) (this.activity.getResources().getDimension(R.dimen.text_size) / dm.density);
    }

    /**
     * Read by the tour listeners to choose between the keyboard and non-keyboard branches.
     */
    public AppPreferences getPrefs() {
        return prefs;
    }

    /**
     * Entry point of the tour: shows a transparent circle over highlightRect and chains to the
     * word-info step.
     */
    public void start() {
        TapTargetView.showFor(activity,
                TapTarget.forBounds(highlightRect, activity.getString(R.string.game_tour_grid), activity.getString(R.string.game_tour_grid_info)).transparentTarget(true).dimColor(android.R.color.black)
                        .targetRadius(targetRadius).titleTextSize(textSizeMedium).descriptionTextSize(textSizeNormal).outerCircleColor(R.color.colorPrimaryDark_Blue)
                , new TransitionListener() {
                    @Override
                    public void onViewStateChanged() {
                        showWordInfoTour();
                    }
                });
    }

    private void showWordInfoTour() {
        View wordInfo = activity.findViewById(R.id.wordInfo);
        String hintWordInfo = activity.getString(R.string.game_tour_desc);
        // buildTarget makes the target transparent; the later transparentTarget(false) call
        // overrides that for this step only.
        TapTarget info = buildTarget(wordInfo, hintWordInfo, activity.getString(R.string.game_tour_desc_info))
                .transparentTarget(false);

        TapTargetView.showFor(this.activity, info, new TransitionListener() {
            @Override
            public void onViewStateChanged() {
                // Without the on-screen keyboard the keyboard step is skipped and the tour goes
                // straight to the hint button.
                if (getPrefs().isKeyboardEnabled()) {
                    showKeyboardTour();
                } else {
                    showHintTour();
                }
            }
        });
    }

    private void showKeyboardTour() {
        String hint = activity.getString(R.string.game_tour_keyboard);
        String descr = activity.getString(R.string.game_tour_keyboard_info);
        DisplayMetrics dm = AppUtils.getDisplayMetrics(activity);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        // A square of side width/5 centred at 80% of the height: on 1080x1920, delta 108 and
        // centre (540, 1536) give (432, 1428) to (648, 1644).
        int delta = width / 10;
        int x = width / 2;
        double y = height * 0.8D;
        Rect rect = new Rect(x - delta, (int) (y - delta), x + delta, (int) (y + delta));

        TapTarget target = TapTarget.forBounds(rect,
                hint, descr)
                .transparentTarget(true)
                .outerCircleColor(R.color.colorPrimaryDark_Blue).dimColor(android.R.color.black)
                .titleTextSize(textSizeMedium).descriptionTextSize(textSizeNormal);
        TapTargetView.showFor(activity, target,
                new TransitionListener() {
                    @Override
                    public void onViewStateChanged() {
                        showHintTour();
                    }
                });
    }

    private void showHintTour() {
        TapTarget hintTarget = buildTarget(activity.findViewById(R.id.btnHint), activity.getString(R.string.game_tour_hint),
                activity.getString(R.string.game_tour_hint_info));

        TapTargetView.showFor(activity, hintTarget, new TransitionListener() {
            @Override
            public void onViewStateChanged() {
                showSidePanelTour();
            }
        });
    }

    private void showSidePanelTour() {
        String hintForSidePanels = activity.getString(R.string.game_tour_side);
        View hintButton = activity.findViewById(R.id.btnPaneLeft);

        TapTarget hintTarget = buildTarget(hintButton, hintForSidePanels, activity.getString(R.string.game_tour_side_info));

        TapTargetView.showFor(activity,
                hintTarget,
                new TransitionListener() {
                    @Override
                    public void onViewStateChanged() {
                        // The menu step belongs only to the keyboard branch; otherwise the tour
                        // ends here and first play is marked done.
                        if (getPrefs().isKeyboardEnabled()) {
                            showMenuTour();
                        } else {
                            AppPreferences.markNotFirstPlay();
                        }
                    }
                });
    }

    private void showMenuTour() {
        String title = activity.getString(R.string.game_tour_menu);
        String descr = activity.getString(R.string.game_tour_menu_info);
        DisplayMetrics dm = AppUtils.getDisplayMetrics(activity);
        int width = dm.widthPixels;
        // The target sits in the bottom-left corner, from 90% of the height down, 10 px in, one
        // ninth of the width wide; on 1080x1920 it spans (10, 1728) to (130, 1920).
        int height = (int) (dm.heightPixels * 0.9);
        int delta = 10;

        Rect rect = new Rect(delta, height, width / 9 + delta, dm.heightPixels);
        TapTarget target = TapTarget.forBounds(rect,
                title, descr)
                .transparentTarget(true)
                .outerCircleColor(R.color.colorPrimaryDark_Blue).dimColor(android.R.color.black)
                .titleTextSize(textSizeMedium).descriptionTextSize(textSizeNormal).cancelable(true);
        // The last step of the keyboard branch; SidePanelTourAction marks first play done.
        TapTargetView.showFor(activity, target,
                new SidePanelTourAction());
    }

    /**
     * Shared styling for view-anchored steps: transparent target, dark-blue outer circle, black
     * dim, the precomputed text sizes, and cancelable.
     */
    private TapTarget buildTarget(View view, String hint, String hintDescr) {
        return TapTarget.forView(view, hint,
                hintDescr).transparentTarget(true)
                .outerCircleColor(R.color.colorPrimaryDark_Blue).dimColor(android.R.color.black)
                .titleTextSize(textSizeMedium).descriptionTextSize(textSizeNormal).cancelable(true);
    }
}
