/*
 * A tablet GameController with two side word lists, one for each pane button. Each pane button
 * toggles its list between the side_words_width dimension and zero with a 300 ms width animation;
 * a selected button means its panel is open, and both start selected. Tapping a list row selects
 * that row's word on the grid. The lists, adapters, gridView and statsListener come from
 * GameController, and the pane buttons must already be bound when its constructor returns.
 */
package com.belmelor.android.crossword.play;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import butterknife.BindView;
import butterknife.OnClick;

import com.belmelor.android.crossword.core.Level;
import com.belmelor.android.crossword.core.Word;
import com.belmelor.android.crossword.view.GridWordView;
import com.orium.english.crosswords.R;

public class TabletGameConroller extends GameController {
  @BindView(R.id.btnPaneLeft) View mBntLeft;
  @BindView(R.id.btnPaneRight) View mBntRight;

  public TabletGameConroller(PlayActivity activity, GridWordView gridView, String levelType) {
    super(activity, gridView, levelType);
    mBntLeft.setSelected(true);
    mBntRight.setSelected(true);
  }

  @OnClick(R.id.btnPaneLeft) public void onLeftBtnClick(View view) {
    // animateSidePanel reads the selected state before it is flipped, so an open (selected) panel
    // shrinks to 0 and a closed one grows to full width.
    animateSidePanel(view, mListLeft);
    view.setSelected(!view.isSelected());
    view.requestLayout();
    statsListener.reportWordsListClick("left");
  }

  @OnClick(R.id.btnPaneRight) public void onRightBtnClick(View view) {
    animateSidePanel(view, mListRight);
    view.setSelected(!view.isSelected());
    view.requestLayout();
    statsListener.reportWordsListClick("right");
  }

  // a selected button means the panel is open, so it collapses to zero width
  private void animateSidePanel(View view, RecyclerView listView) {
    int width = view.isSelected() ?
        0 :
        view.getResources().getDimensionPixelSize(R.dimen.side_words_width);
    WidthAnimation wAnim = new WidthAnimation(listView, width);
    wAnim.setDuration(300);
    listView.startAnimation(wAnim);
  }

  /**
   * Click listeners are attached only after super.populateLists has run.
   */
  @Override void populateLists(Level level) {
    super.populateLists(level);

    leftAdapter.setOnClickListener(leftClickListener);
    rightAdapter.setOnClickListener(rightClickListener);
  }

  private View.OnClickListener leftClickListener = new View.OnClickListener() {
    @Override public void onClick(View view) {
      int index = mListLeft.getChildAdapterPosition(view);
      // Only positions above 0 select a word; position 0 and RecyclerView.NO_POSITION (-1) are
      // ignored.
      if (index > 0) {
        Word word = leftAdapter.getWord(index);
        gridView.selectWord(word);
      }
    }
  };

  private View.OnClickListener rightClickListener = new View.OnClickListener() {
    @Override public void onClick(View view) {
      int index = mListRight.getChildAdapterPosition(view);
      if (index > 0) {
        Word word = rightAdapter.getWord(index);
        gridView.selectWord(word);
      }
    }
  };

  /**
   * Animates a view's layout width from its width at construction time to targetWidth.
   */
  static class WidthAnimation extends Animation {
    final int targetWidth;
    final int startWidth;
    View view;

    public WidthAnimation(View listView, int targetWidth) {
      this.view = listView;
      this.targetWidth = targetWidth;
      this.startWidth = listView.getWidth();
    }

    @Override protected void applyTransformation(float interpolatedTime, Transformation t) {
      // Linear mix: going from 0 to 300 px, an interpolatedTime of 0.5 gives 150.
      int newWidth = (int) (startWidth + (targetWidth - startWidth) * interpolatedTime);
      view.getLayoutParams().width = newWidth;
      view.requestLayout();
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
      super.initialize(width, height, parentWidth, parentHeight);
    }

    /**
     * Tells the framework that this animation changes the view's bounds.
     */
    @Override public boolean willChangeBounds() {
      return true;
    }
  }
}
