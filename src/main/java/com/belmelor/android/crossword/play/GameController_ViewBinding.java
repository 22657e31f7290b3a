/*
 * Connects a GameController to its layout. It looks up each required view by id, assigns it to the
 * matching field, and sends clicks on the clue text, hint button and zoom buttons to their handler
 * methods. A missing view fails during construction, with the quoted field and method names in the
 * error message. unbind clears the fields and listeners and may run only once, since a second call
 * throws IllegalStateException.
 */
package com.belmelor.android.crossword.play;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belmelor.android.crossword.view.CustomKeyboardView;
import com.orium.english.crosswords.R;

public class GameController_ViewBinding implements Unbinder {
  private GameController target;

  /**
   * The clickable views are kept here so unbind can detach their listeners after the controller's
   * fields are cleared.
   */
  private View wordInfoClickView;
  private View hintButtonView;
  private View zoomOutButtonView;
  private View zoomInButtonView;

  public GameController_ViewBinding(GameController target, View source) {
    this.target = target;

    View view;
    target.mKeyboardView = Utils.findRequiredViewAsType(source, R.id.keyboardview, "field 'mKeyboardView'", CustomKeyboardView.class);
    view = Utils.findRequiredView(source, R.id.wordInfo, "field 'mWordInfoView' and method 'showWordDialog'");
    target.mWordInfoView = Utils.castView(view, R.id.wordInfo, "field 'mWordInfoView'", TextView.class);
    wordInfoClickView = view;
    // Quick repeated taps are debounced before showWordDialog runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showWordDialog();
      }
    });
    target.mLoading = Utils.findRequiredViewAsType(source, R.id.pbLoading, "field 'mLoading'", ProgressBar.class);
    target.mListLeft = Utils.findRequiredViewAsType(source, R.id.list_left, "field 'mListLeft'", RecyclerView.class);
    target.mListRight = Utils.findRequiredViewAsType(source, R.id.list_right, "field 'mListRight'", RecyclerView.class);
    // btnHints is a plain View, so no cast is needed here.
    view = Utils.findRequiredView(source, R.id.btnHint, "field 'btnHints' and method 'onHint'");
    target.btnHints = view;
    hintButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onHint();
      }
    });
    // The zoom buttons have no field in the controller, so only the view reference for unbinding
    // is kept.
    view = Utils.findRequiredView(source, R.id.btnZoomOut, "method 'zoomOut'");
    zoomOutButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.zoomOut();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnZoomIn, "method 'zoomIn'");
    zoomInButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.zoomIn();
      }
    });
  }

  @Override
  public void unbind() {
    GameController target = this.target;
    // The target is cleared first, so a second call throws before touching views that are already
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mKeyboardView = null;
    target.mWordInfoView = null;
    target.mLoading = null;
    target.mListLeft = null;
    target.mListRight = null;
    target.btnHints = null;

    wordInfoClickView.setOnClickListener(null);
    wordInfoClickView = null;
    hintButtonView.setOnClickListener(null);
    hintButtonView = null;
    zoomOutButtonView.setOnClickListener(null);
    zoomOutButtonView = null;
    zoomInButtonView.setOnClickListener(null);
    zoomInButtonView = null;
  }
}
