/*
 * Binds ReportErrorDialog's input field and OK button and routes OK clicks to onOkClick; unbind
 * clears them and throws on a repeated call.
 */
package com.belmelor.android.crossword.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.orium.english.crosswords.R;

public class ReportErrorDialog_ViewBinding implements Unbinder {
  private ReportErrorDialog target;

  private View viewOk;

  public ReportErrorDialog_ViewBinding(final ReportErrorDialog target, View source) {
    this.target = target;

    View view;
    target.etInput = Utils.findRequiredViewAsType(source, R.id.et_input, "field 'etInput'", TextView.class);
    // btn_ok is both a field, used for enabling and disabling, and a click source, so the same
    // view is stored twice.
    view = Utils.findRequiredView(source, R.id.btn_ok, "field 'btnOk' and method 'onOkClick'");
    target.btnOk = view;
    viewOk = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOkClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ReportErrorDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etInput = null;
    target.btnOk = null;

    // Detaching the listener keeps a late click from calling onOkClick after unbind.
    viewOk.setOnClickListener(null);
    viewOk = null;
  }
}
