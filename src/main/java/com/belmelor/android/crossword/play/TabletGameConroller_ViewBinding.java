/*
 * Binding for TabletGameConroller. The superclass binding runs first for GameController's views,
 * then the two pane buttons are stored and wired to onLeftBtnClick and onRightBtnClick through
 * debounced listeners. unbind clears this class's fields and listeners before handing over to the
 * superclass unbind.
 */
package com.belmelor.android.crossword.play;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.orium.english.crosswords.R;

public class TabletGameConroller_ViewBinding extends GameController_ViewBinding {
  private TabletGameConroller target;

  private View viewBtnPaneLeft;

  private View viewBtnPaneRight;

  public TabletGameConroller_ViewBinding(TabletGameConroller target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Throws if the layout lacks the pane button; the same view is both the field and the click
    // source.
    target.mBntLeft = Utils.findRequiredView(source, R.id.btnPaneLeft, "field 'mBntLeft' and method 'onLeftBtnClick'");
    view = target.mBntLeft;
    viewBtnPaneLeft = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLeftBtnClick(v);
      }
    });
    target.mBntRight = Utils.findRequiredView(source, R.id.btnPaneRight, "field 'mBntRight' and method 'onRightBtnClick'");
    view = target.mBntRight;
    viewBtnPaneRight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRightBtnClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    TabletGameConroller target = this.target;
    // A second call throws; super.unbind runs only after this class's fields are cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBntLeft = null;
    target.mBntRight = null;

    viewBtnPaneLeft.setOnClickListener(null);
    viewBtnPaneLeft = null;
    viewBtnPaneRight.setOnClickListener(null);
    viewBtnPaneRight = null;

    super.unbind();
  }
}
