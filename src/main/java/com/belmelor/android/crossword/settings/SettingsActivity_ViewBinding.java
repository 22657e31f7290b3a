/*
 * The constructor looks up every view in source and writes it to the target's fields. It then
 * gives each of fourteen rows a listener that forwards to one handler on the target, and keeps
 * those rows in fields of this class. unbind undoes this: it nulls the target's view fields, then
 * removes each row's listener and drops the reference. The constructor needs the full layout in
 * place, and unbind may run only once.
 */
package com.belmelor.android.crossword.settings;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.orium.english.crosswords.R;

/**
 * Binds the settings screen's checkboxes, labels and rows, and the fourteen click targets. Every id
 * is required. The checkboxes and the switch only show state; clicks land on their rows (btn_*),
 * and the handlers flip the view and the stored setting together.
 */
public class SettingsActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses null to detect a second call.
   */
  private SettingsActivity target;

  /**
   * This row field and the thirteen below are kept only so that unbind can remove their listeners.
   */
  private View viewAbout;

  private View viewPrivacyPolicy;

  private View viewTermsOfUse;

  private View viewSelectFirstCell;

  private View viewResetAddSettings;

  private View viewOrientation;

  private View viewKeyboard;

  private View viewFullscreen;

  private View viewSound;

  private View viewSoundCell;

  private View viewClearWord;

  private View viewOptionBlackCell;

  private View viewTheme;

  private View viewGridZoom;

  public SettingsActivity_ViewBinding(final SettingsActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing or the view is not of the given class.
    // The quoted text names the field in that error.
    target.cbxKeyboard = Utils.findRequiredViewAsType(source, R.id.cbx_keyboard, "field 'cbxKeyboard'", CheckBox.class);
    target.cbxFullscreen = Utils.findRequiredViewAsType(source, R.id.cbx_fullscreen, "field 'cbxFullscreen'", CheckBox.class);
    target.cbxSound = Utils.findRequiredViewAsType(source, R.id.cbx_sound, "field 'cbxSound'", CheckBox.class);
    target.cbxClearWord = Utils.findRequiredViewAsType(source, R.id.cbx_clear_word, "field 'cbxClearWord'", CheckBox.class);
    target.cbxBlackCells = Utils.findRequiredViewAsType(source, R.id.cbx_option_black_cell, "field 'cbxBlackCells'", CheckBox.class);
    target.cbxSoundCell = Utils.findRequiredViewAsType(source, R.id.cbx_sound_cell, "field 'cbxSoundCell'", CheckBox.class);
    // Typed as CompoundButton, so either a switch or a checkbox in the layout fits.
    target.sch_select_first_cell = Utils.findRequiredViewAsType(source, R.id.sch_select_first_cell, "field 'sch_select_first_cell'", CompoundButton.class);
    target.cbxGridZoom = Utils.findRequiredViewAsType(source, R.id.cbx_grid_zoom, "field 'cbxGridZoom'", CheckBox.class);
    target.tvTheme = Utils.findRequiredViewAsType(source, R.id.tv_theme, "field 'tvTheme'", TextView.class);
    target.tvOrientation = Utils.findRequiredViewAsType(source, R.id.tv_current_orientation, "field 'tvOrientation'", TextView.class);
    target.ivGamesIcon = Utils.findRequiredViewAsType(source, R.id.iv_games_icon, "field 'ivGamesIcon'", ImageView.class);
    target.tvGamesState = Utils.findRequiredViewAsType(source, R.id.tv_games_state, "field 'tvGamesState'", TextView.class);
    target.tvGamesPlayerName = Utils.findRequiredViewAsType(source, R.id.tv_games_login, "field 'tvGamesPlayerName'", TextView.class);
    // Handlers differ in signature: some take the clicked view p0 and others take nothing, and
    // each listener calls the matching form.
    view = Utils.findRequiredView(source, R.id.btn_about, "method 'onAboutClick'");
    viewAbout = view;
    // Debouncing drops a second click that arrives before the first is handled. This applies to
    // all fourteen targets.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAboutClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_privacy_policy, "method 'onPrivacyClick'");
    viewPrivacyPolicy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPrivacyClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_terms_of_use, "method 'onTermsClick'");
    viewTermsOfUse = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTermsClick(p0);
      }
    });
    // Clicks on this row go to onSelectFirstEmptyCell, not to the switch bound above.
    view = Utils.findRequiredView(source, R.id.btn_select_first_cell, "method 'onSelectFirstEmptyCell'");
    viewSelectFirstCell = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectFirstEmptyCell();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_reset_add_settings, "method 'onSettingsAdsResetClick'");
    viewResetAddSettings = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSettingsAdsResetClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_orientation, "method 'onOrientationClick'");
    viewOrientation = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOrientationClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_keyboard, "method 'onKeyboardClick'");
    viewKeyboard = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onKeyboardClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_fullscreen, "method 'onFullscreenClick'");
    viewFullscreen = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFullscreenClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_sound, "method 'onSoundClick'");
    viewSound = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSoundClick();
      }
    });
    // The only row also written to the target, as btn_sound_cell, as well as kept here for unbind.
    view = Utils.findRequiredView(source, R.id.btn_sound_cell, "field 'btn_sound_cell' and method 'onSoundCellClick'");
    target.btn_sound_cell = view;
    viewSoundCell = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSoundCellClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_clear_word, "method 'onClearWordClick'");
    viewClearWord = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClearWordClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_option_black_cell, "method 'onBlackCellsOptionClick'");
    viewOptionBlackCell = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBlackCellsOptionClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_theme, "method 'onBtnThemeClick'");
    viewTheme = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnThemeClick();
      }
    });
    // The last of the fourteen click targets.
    view = Utils.findRequiredView(source, R.id.btn_grid_zoom, "method 'onSettingZoom'");
    viewGridZoom = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSettingZoom();
      }
    });
  }

  @Override
  public void unbind() {
    // Copied to a local before the field is cleared, so the target's fields can still be nulled
    // below.
    SettingsActivity target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every view field set on the target in the constructor is cleared, btn_sound_cell included,
    // so the activity holds no views after unbind.
    target.cbxKeyboard = null;
    target.cbxFullscreen = null;
    target.cbxSound = null;
    target.cbxClearWord = null;
    target.cbxBlackCells = null;
    target.cbxSoundCell = null;
    target.btn_sound_cell = null;
    target.sch_select_first_cell = null;
    target.cbxGridZoom = null;
    target.tvTheme = null;
    target.tvOrientation = null;
    target.ivGamesIcon = null;
    target.tvGamesState = null;
    target.tvGamesPlayerName = null;

    // Listeners are removed so the rows no longer reference the activity.
    viewAbout.setOnClickListener(null);
    viewAbout = null;
    viewPrivacyPolicy.setOnClickListener(null);
    viewPrivacyPolicy = null;
    viewTermsOfUse.setOnClickListener(null);
    viewTermsOfUse = null;
    viewSelectFirstCell.setOnClickListener(null);
    viewSelectFirstCell = null;
    viewResetAddSettings.setOnClickListener(null);
    viewResetAddSettings = null;
    viewOrientation.setOnClickListener(null);
    viewOrientation = null;
    viewKeyboard.setOnClickListener(null);
    viewKeyboard = null;
    viewFullscreen.setOnClickListener(null);
    viewFullscreen = null;
    viewSound.setOnClickListener(null);
    viewSound = null;
    viewSoundCell.setOnClickListener(null);
    viewSoundCell = null;
    viewClearWord.setOnClickListener(null);
    viewClearWord = null;
    viewOptionBlackCell.setOnClickListener(null);
    viewOptionBlackCell = null;
    viewTheme.setOnClickListener(null);
    viewTheme = null;
    // After this the binding holds no views and no target.
    viewGridZoom.setOnClickListener(null);
    viewGridZoom = null;
  }
}
