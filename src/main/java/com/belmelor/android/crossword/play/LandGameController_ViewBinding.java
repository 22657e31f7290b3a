/*
 * Extends the base binding for LandGameController. After the base constructor binds the shared
 * views, it binds the drawer layout and sends taps on the two pane buttons, along with the tapped
 * view, to onLeftBtnClick and onRightBtnClick. unbind clears these bindings before calling the
 * base unbind.
 */
package com.belmelor.android.crossword.play;

import android.support.v4.widget.DrawerLayout;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.orium.english.crosswords.R;

public class LandGameController_ViewBinding extends GameController_ViewBinding {
  /**
   * Kept apart from the base class's private target, so this class can clear its own fields and
   * detect a repeated unbind.
   */
  private LandGameController target;

  private View leftPaneButtonView;
  private View rightPaneButtonView;

  public LandGameController_ViewBinding(LandGameController target, View source) {
    // The shared views are bound first, so a missing shared view throws before the drawer is
    // looked up.
    super(target, source);

    this.target = target;

    View view;
    target.mDrawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'mDrawerLayout'", DrawerLayout.class);
    view = Utils.findRequiredView(source, R.id.btnPaneLeft, "method 'onLeftBtnClick'");
    leftPaneButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLeftBtnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnPaneRight, "method 'onRightBtnClick'");
    rightPaneButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRightBtnClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    LandGameController target = this.target;
    // A repeated unbind throws here, before the base unbind is reached.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDrawerLayout = null;

    leftPaneButtonView.setOnClickListener(null);
    leftPaneButtonView = null;
    rightPaneButtonView.setOnClickListener(null);
    rightPaneButtonView = null;

    // The shared bindings are released after this class's own.
    super.unbind();
  }
}
