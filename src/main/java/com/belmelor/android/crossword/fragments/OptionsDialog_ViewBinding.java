/*
 * Wires OptionsDialog to its inflated layout. It stores the sound switch in the dialog's field and
 * attaches a click listener to each of eight views, each calling the matching handler with no
 * arguments. unbind clears the field and all listeners, and throws if it is called a second time.
 */
package com.belmelor.android.crossword.fragments;

import android.view.View;
import android.widget.CompoundButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.orium.english.crosswords.R;

public class OptionsDialog_ViewBinding implements Unbinder {
  private OptionsDialog target;

  /**
   * One reference per clickable view, kept so that unbind can detach that view's listener.
   */
  private View viewSound;

  private View viewClose;

  private View viewClearLevel;

  private View viewHelp;

  private View viewMoreSettings;

  private View viewColorPicker;

  private View viewFile;

  private View viewReportError;

  public OptionsDialog_ViewBinding(final OptionsDialog target, View source) {
    this.target = target;

    View view;
    // The switch is bound only as a field; the separate btn_sound view is the one that triggers
    // onSoundChecked.
    target.sch_sound = Utils.findRequiredViewAsType(source, R.id.sch_sound, "field 'sch_sound'", CompoundButton.class);
    // If the layout lacks btn_sound, findRequiredView throws with this description, which names
    // the handler method.
    view = Utils.findRequiredView(source, R.id.btn_sound, "method 'onSoundChecked'");
    viewSound = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSoundChecked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_close, "method 'onClose'");
    viewClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClose();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_clear_level, "method 'onBtnClear'");
    viewClearLevel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnClear();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_help, "method 'onBtnHelp'");
    viewHelp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnHelp();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_more_settings, "method 'onBtnSettings'");
    viewMoreSettings = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnSettings();
      }
    });
    // Every listener here debounces, so a rapid second tap is dropped before it can open a second
    // picker.
    view = Utils.findRequiredView(source, R.id.color_picker, "method 'onColorPicker'");
    viewColorPicker = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onColorPicker();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_file, "method 'onBtnFileClick'");
    viewFile = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnFileClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_report_error, "method 'onBtnReportError'");
    viewReportError = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnReportError();
      }
    });
  }

  @Override
  public void unbind() {
    OptionsDialog target = this.target;
    // Nulling target first turns a repeated unbind into an IllegalStateException instead of a
    // second cleanup.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Cleared so that the dialog holds no view after onDestroyView.
    target.sch_sound = null;

    // Each listener is detached before its reference is dropped, so the views stop calling into
    // the dialog.
    viewSound.setOnClickListener(null);
    viewSound = null;
    viewClose.setOnClickListener(null);
    viewClose = null;
    viewClearLevel.setOnClickListener(null);
    viewClearLevel = null;
    viewHelp.setOnClickListener(null);
    viewHelp = null;
    viewMoreSettings.setOnClickListener(null);
    viewMoreSettings = null;
    viewColorPicker.setOnClickListener(null);
    viewColorPicker = null;
    viewFile.setOnClickListener(null);
    viewFile = null;
    viewReportError.setOnClickListener(null);
    viewReportError = null;
  }
}
