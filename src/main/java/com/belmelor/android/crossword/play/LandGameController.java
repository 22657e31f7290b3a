/*
 * Adapts GameController to layouts whose across and down word lists sit in left and right side
 * drawers. The pane buttons open a drawer and report the click to analytics. Back presses close an
 * open drawer before falling back to the base behaviour. Tapping a list row closes its drawer and
 * selects that word on the grid.
 */
package com.belmelor.android.crossword.play;

import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.belmelor.android.crossword.core.Level;
import com.belmelor.android.crossword.core.Word;
import com.belmelor.android.crossword.view.GridWordView;
import com.orium.english.crosswords.R;

/**
 * Game controller for layouts with side drawers holding the word lists
 */
public class LandGameController extends GameController {
    @BindView(R.id.drawer_layout) DrawerLayout mDrawerLayout;

    public LandGameController(PlayActivity activity,
                              GridWordView gridWordView,
                              String levelType) {
        super(activity, gridWordView, levelType);
    }

    @OnClick(R.id.btnPaneLeft)
    public void onLeftBtnClick(View view) {
        mDrawerLayout.openDrawer(Gravity.LEFT);

        statsListener.reportWordsListClick("left");
    }

    @OnClick(R.id.btnPaneRight)
    public void onRightBtnClick(View view) {
        mDrawerLayout.openDrawer(Gravity.RIGHT);

        statsListener.reportWordsListClick("right");
    }

    /**
     * The left drawer is checked first. Returning true consumes the press, so at most one drawer
     * closes per press.
     */
    @Override
    public boolean onBackPressed() {
        if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
            mDrawerLayout.closeDrawer(Gravity.LEFT);
            return true;
        } else if (mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            mDrawerLayout.closeDrawer(Gravity.RIGHT);
            return true;
        } else {
            return super.onBackPressed();
        }
    }

    @Override
    void populateLists(Level level) {
        super.populateLists(level);

        leftAdapter.setOnClickListener(leftItemClickListener);
        rightAdapter.setOnClickListener(rightItemClickListener);
    }

    private View.OnClickListener leftItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Position 0 is the header row, and -1 means the view is no longer bound. The check
            // above 0 skips both cases.
            int position = mListLeft.getChildAdapterPosition(v);
            if (position > 0) {
                Word word = leftAdapter.getWord(position);
                // The drawer is closed before the word is selected on the grid.
                mDrawerLayout.closeDrawer(Gravity.LEFT);
                gridView.selectWord(word);
            }
        }

    };

    private View.OnClickListener rightItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Same handling as the left list, applied to the right list and the right drawer.
            int position = mListRight.getChildAdapterPosition(v);
            if (position > 0) {
                Word word = rightAdapter.getWord(position);
                mDrawerLayout.closeDrawer(Gravity.RIGHT);
                gridView.selectWord(word);
            }
        }

    };
}
