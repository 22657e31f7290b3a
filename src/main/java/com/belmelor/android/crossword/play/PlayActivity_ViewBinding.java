/*
 * Binds PlayActivity's views from a layout root. The hint label, the grid and the zoom buttons go
 * into the activity's fields, and the next and previous buttons get click listeners that call
 * onNextWordButton and onPrevWordButton. unbind reverses all of this and may run only once.
 */
package com.belmelor.android.crossword.play;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belmelor.android.crossword.view.GridWordView;
import com.orium.english.crosswords.R;

public class PlayActivity_ViewBinding implements Unbinder {
  private PlayActivity target;

  private View viewBtnNext;

  private View viewBtnPrev;

  public PlayActivity_ViewBinding(final PlayActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing from the layout, and the typed lookups also check
    // the view's class; the description string names the field in that error.
    target.btnHint = Utils.findRequiredViewAsType(source, R.id.btn_hint_tv, "field 'btnHint'", TextView.class);
    target.gridView = Utils.findRequiredViewAsType(source, R.id.grid, "field 'gridView'", GridWordView.class);
    target.btnZoomOut = Utils.findRequiredView(source, R.id.btnZoomOut, "field 'btnZoomOut'");
    target.btnZoomIn = Utils.findRequiredView(source, R.id.btnZoomIn, "field 'btnZoomIn'");
    view = Utils.findRequiredView(source, R.id.btn_next, "method 'onNextWordButton'");
    viewBtnNext = view;
    // A debounced listener, so rapid repeat taps count once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNextWordButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_prev, "method 'onPrevWordButton'");
    viewBtnPrev = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPrevWordButton();
      }
    });
  }

  @Override
  public void unbind() {
    PlayActivity target = this.target;
    // A second unbind throws because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnHint = null;
    target.gridView = null;
    target.btnZoomOut = null;
    target.btnZoomIn = null;

    viewBtnNext.setOnClickListener(null);
    viewBtnNext = null;
    viewBtnPrev.setOnClickListener(null);
    viewBtnPrev = null;
  }
}
