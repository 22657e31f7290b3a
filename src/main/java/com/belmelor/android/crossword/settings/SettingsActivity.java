/*
 * Shows and edits the app's settings. onCreate copies each stored value from AppPreferences into
 * its checkbox or switch, and each ButterKnife click handler flips the control and writes the new
 * value back at once. Orientation and theme are picked in single-choice dialogs: the orientation
 * choice is applied through the shared-preference listener, while a new theme clears the grid
 * background and restarts the screen. The games sign-in state arrives through SignInListener
 * callbacks, and the GDPR consent callbacks show the consent dialog and switch personalized ads.
 * With the mini extra from createMiniIntent, the legal, ad-reset and games panels are hidden.
 */
package com.belmelor.android.crossword.settings;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import javax.inject.Inject;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.michaelflisar.gdprdialog.GDPRConsentState;
import com.belmelor.android.crossword.App;
import com.belmelor.android.crossword.activities.AboutActivity;
import com.belmelor.android.crossword.activities.BaseThemedActivity;
import com.belmelor.android.crossword.util.AdManager;
import com.belmelor.android.crossword.util.AppPreferences;
import com.belmelor.android.crossword.util.AppUtils;
import com.belmelor.android.crossword.util.GamesManager;
import com.belmelor.android.crossword.util.GridStyle;
import com.belmelor.android.crossword.util.ThemeUtils;
import com.belmelor.android.crossword.analytics.TrackerHub;
import com.orium.english.crosswords.R;

/**
 * Implements the preference listener, the GDPR callback and the sign-in listener so this one
 * screen receives all three kinds of events.
 */
public class SettingsActivity extends BaseThemedActivity
        implements SharedPreferences.OnSharedPreferenceChangeListener,
        com.michaelflisar.gdprdialog.GDPR.IGDPRCallback, GamesManager.SignInListener {

    @Inject
    TrackerHub analyticsWrapper;

    @Inject
    GridStyle gridStyle;

    @Inject
    AppPreferences settings;

    @Inject
    AdManager adsManager;

    @Inject
    GamesManager gamesHelper;

    @BindView(R.id.cbx_keyboard)
    CheckBox cbxKeyboard;

    @BindView(R.id.cbx_fullscreen)
    CheckBox cbxFullscreen;

    @BindView(R.id.cbx_sound)
    CheckBox cbxSound;

    @BindView(R.id.cbx_clear_word)
    CheckBox cbxClearWord;

    @BindView(R.id.cbx_option_black_cell)
    CheckBox cbxBlackCells;

    @BindView(R.id.cbx_sound_cell)
    CheckBox cbxSoundCell;

    @BindView(R.id.btn_sound_cell)
    View btn_sound_cell;

    @BindView(R.id.sch_select_first_cell)
    CompoundButton sch_select_first_cell;

    @BindView(R.id.cbx_grid_zoom)
    CheckBox cbxGridZoom;

    @BindView(R.id.tv_theme)
    TextView tvTheme;

    @BindView(R.id.tv_current_orientation)
    TextView tvOrientation;

    @BindView(R.id.iv_games_icon)
    ImageView ivGamesIcon;

    @BindView(R.id.tv_games_state)
    TextView tvGamesState;

    @BindView(R.id.tv_games_login)
    TextView tvGamesPlayerName;

    private String[] orientationValues;
    private String[] orientationTitles;
    private String orientationKey;

    private boolean miniMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings);

        // Views are bound and then the injected fields are filled; both must happen before any
        // settings value is read below.
        ButterKnife.bind(this);

        ((App) getApplicationContext()).getAppComponent().inject(this);

        Bundle extras = getIntent().getExtras();
        // Mini mode is on only when the launch intent carries a true "mini" extra; an intent
        // without extras means full mode.
        miniMode = extras != null && extras.getBoolean("mini");

        Toolbar toolbar = ButterKnife.findById(this, R.id.toolbar);
        setSupportActionBar(toolbar);

        // Show the Up button in the action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.title_settings);

        orientationValues = getResources().getStringArray(R.array.pref_orientation_values);
        orientationTitles = getResources().getStringArray(R.array.pref_orientation_titles);

        // The first orientation value is the default when nothing is stored.
        String orientation = settings.getOrientation(orientationValues[0]);
        orientationKey = getString(R.string.pref_key_orientation);

        showOrientation(orientation);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // The orientation dialog only stores the choice; applying it and updating the label
        // happens in onSharedPreferenceChanged. The listener is removed in onDestroy.
        prefs.registerOnSharedPreferenceChangeListener(this);

        cbxKeyboard.setChecked(settings.isKeyboardEnabled());

        cbxFullscreen.setChecked(settings.isFullscreen());

        boolean sound = settings.isSoundEnabled();
        cbxSound.setChecked(sound);

        cbxClearWord.setChecked(settings.isClearIndicatedWords());

        cbxGridZoom.setChecked(settings.isZoomOption());

        sch_select_first_cell.setChecked(settings.isSelectFirstEmptyCell());

        cbxBlackCells.setChecked(settings.isBlackCellsOption());

        cbxSoundCell.setChecked(settings.isSoundCellsOption());
        // With sound off the per-cell sound controls are disabled but still show the stored
        // per-cell value.
        if (!sound) {
            cbxSoundCell.setEnabled(false);
            btn_sound_cell.setEnabled(false);
        }
        tvTheme.setText(ThemeUtils.getThemeName(this,
                currentTheme));

        // An activated icon stands for the signed-out state, as in onDisconnect; onSignedIn clears
        // it.
        ivGamesIcon.setActivated(true);
        // The listener is added before the refresh so the resulting sign-in callback reaches this
        // screen; onDestroy removes it.
        gamesHelper.addListener(this);
        gamesHelper.refreshSignInState();
        ivGamesIcon.setOnClickListener(this::onGamesIconClick);

        if (miniMode) {
            hideLegalAndGamesPanels();
        }
    }

    private void onGamesIconClick(View view) {
        gamesHelper.onSignInClicked(this);
    }

    private void hideLegalAndGamesPanels() {
        findViewById(R.id.btn_terms_of_use).setVisibility(View.GONE);
        findViewById(R.id.btn_privacy_policy).setVisibility(View.GONE);
        findViewById(R.id.btn_reset_add_settings).setVisibility(View.GONE);
        findViewById(R.id.panel_google_games).setVisibility(View.GONE);
    }

    /**
     * Linear search for the value; when none matches, the label keeps its previous text.
     */
    private void showOrientation(String rotation) {
        for (int i = 0; i < orientationValues.length; i++) {
            if (orientationValues[i].equals(rotation)) {
                tvOrientation.setText(orientationTitles[i]);
                break;
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (orientationKey.equals(key)) {
            // The chosen value is parsed as an integer orientation code, stored in App, applied to
            // this activity and shown as its title; "0" is read when the key has no value.
            String value = sharedPreferences.getString(orientationKey, "0");
            App.setOrientation(Integer.parseInt(value));
            AppUtils.applyOrientation(this);
            showOrientation(value);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplies the saved orientation each time the screen comes back to the front.
        AppUtils.applyOrientation(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    @OnClick
    void onAboutClick(View view) {
        startActivity(new Intent(this, AboutActivity.class));
    }


    @OnClick
    void onPrivacyClick(View view) {
        startActivity(new Intent(Intent.ACTION_VIEW).setData(
                Uri.parse("http://docs.example/privacy_policy_learn_eng.html")));
    }

    @OnClick
    void onTermsClick(View view) {
        startActivity(new Intent(Intent.ACTION_VIEW).setData(
                Uri.parse("http://docs.example/terms_and_conditions_learn_eng.html")));
    }

    @OnClick
    void onSelectFirstEmptyCell() {
        // Unlike the checkbox handlers, this one flips the stored value first and then reads it
        // back into the switch.
        settings.setSelectFirstEmptyCell(!settings.isSelectFirstEmptyCell());
        sch_select_first_cell.setChecked(settings.isSelectFirstEmptyCell());
    }

    @OnClick
    void onSettingsAdsResetClick(View view) {
        // Passes this activity, which implements the GDPR callback, to the ad manager's consent
        // form.
        adsManager.showConsentForm(this);
    }

    @OnClick
    void onOrientationClick(View view) {
        final String orientation = settings.getOrientation(orientationValues[0]);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(R.string.pref_title_orientation);
        // The stored value doubles as the row index to check; AppUtils.parseInt is given -1 as
        // fallback, which AlertDialog treats as no row checked.
        builder.setSingleChoiceItems(orientationTitles, AppUtils
                .parseInt(orientation, -1), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                settings.setOrientation(orientationValues[which]);
                dialog.dismiss();
            }
        });

        builder.create().show();
    }

    @OnClick
    void onKeyboardClick() {
        // Each checkbox handler flips the box first and then stores its new state, so view and
        // preference stay equal.
        cbxKeyboard.setChecked(!cbxKeyboard.isChecked());
        settings.setKeyboardEnabled(cbxKeyboard.isChecked());
    }

    @OnClick
    void onFullscreenClick() {
        cbxFullscreen.setChecked(!cbxFullscreen.isChecked());
        settings.setFullscreen(cbxFullscreen.isChecked());
    }

    @OnClick
    void onSoundClick() {
        cbxSound.setChecked(!cbxSound.isChecked());
        settings.setSoundEnabled(cbxSound.isChecked());
        // The per-cell sound controls follow the master sound switch: turning sound off unchecks
        // the per-cell box without changing its stored value, and turning it on shows the stored
        // value again.
        cbxSoundCell.setEnabled(cbxSound.isChecked());
        btn_sound_cell.setEnabled(cbxSound.isChecked());
        if (!cbxSound.isChecked()) {
            cbxSoundCell.setChecked(false);
        } else {
            cbxSoundCell.setChecked(settings.isSoundCellsOption());
        }
    }

    @OnClick
    void onSoundCellClick() {
        cbxSoundCell.setChecked(!cbxSoundCell.isChecked());
        settings.setSoundCellsOption(cbxSoundCell.isChecked());
    }

    @OnClick
    void onClearWordClick() {
        cbxClearWord.setChecked(!cbxClearWord.isChecked());
        settings.setClearIndicatedWords(cbxClearWord.isChecked());
    }

    @OnClick
    void onBlackCellsOptionClick() {
        cbxBlackCells.setChecked(!cbxBlackCells.isChecked());
        settings.setBlackCellsOption(cbxBlackCells.isChecked());
    }

    @OnClick
    void onBtnThemeClick() {
        final int selectedTheme = settings.getTheme();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(R.string.pref_night_mode);
        builder.setSingleChoiceItems(new ThemeAdapter(this, selectedTheme), selectedTheme,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Picking the current theme only closes the dialog. A different theme is
                        // stored, the grid background colour and image are cleared, the change is
                        // reported, and the screen is finished and started again with the same
                        // mini mode, so it is rebuilt with the new theme.
                        if (selectedTheme != which) {
                            settings.setTheme(which);
                            gridStyle.clearGridBgColor();
                            gridStyle.clearGridBgImage();
                            String theme = ThemeUtils.getThemeName(
                                    SettingsActivity.this, which);
                            analyticsWrapper.reportThemeChanged(theme);
                            finish();
                            if (miniMode) {
                                startActivity(createMiniIntent(getApplicationContext()));
                            } else {
                                startActivity(new Intent(getApplicationContext(),
                                        SettingsActivity.class));
                            }
                        }
                    }
                });

        builder.create().show();
    }

    @OnClick
    void onSettingZoom() {
        cbxGridZoom.setChecked(!cbxGridZoom.isChecked());
        settings.setZoomOption(cbxGridZoom.isChecked());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is also handed to the games helper together with this activity.
        gamesHelper.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onSignedIn(String playerName) {
        // Signed in: the player name is shown and the icon leaves its activated, signed-out look.
        tvGamesState.setText(R.string.connected);
        tvGamesPlayerName.setText(playerName);
        ivGamesIcon.setActivated(false);
    }

    @Override
    public void onDisconnect() {
        tvGamesState.setText(R.string.disconnected);
        tvGamesPlayerName.setText("");
        ivGamesIcon.setActivated(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        gamesHelper.removeListener(this);
        // Undoes both registrations made in onCreate.
        PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onConsentNeedsToBeRequested(com.michaelflisar.gdprdialog.helper.GDPRPreperationData consent) {
        // Shows the library's consent dialog with the ad configuration and the location found
        // during preparation.
        com.michaelflisar.gdprdialog.GDPR.getInstance()
                .showDialog(
                        this,
                        adsManager.getAdsConfig(),
                        consent.getLocation());
    }

    @Override
    public void onConsentInfoUpdate(GDPRConsentState consentStatus, boolean isNewState) {
        // Only an answer just given in the consent dialog (a new state) is applied. Then only
        // PERSONAL_CONSENT turns personalized ads on, and every other status turns them off.
        if (!isNewState) {
            return;
        }

        switch (consentStatus.getConsent()) {
            case PERSONAL_CONSENT:
                adsManager.setPersonalizedAds(true);
                break;
            case NON_PERSONAL_CONSENT_ONLY:
            case NO_CONSENT:
            case UNKNOWN:
                adsManager.setPersonalizedAds(false);
                break;
        }
    }

    /**
     * Theme rows for the dialog: each position is a theme index, and only the row equal to the
     * selected theme is checked.
     */
    static class ThemeAdapter extends BaseAdapter {

        private Context context;
        private int theme;

        @Override
        public Object getItem(int position) {
            return getThemeName(position);
        }

        ThemeAdapter(Context context, int selectedTheme) {
            this.context = context;
            theme = selectedTheme;
        }

        public String getThemeName(int index) {
            return ThemeUtils.getThemeName(context, index);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CheckedTextView ctv = (CheckedTextView) LayoutInflater.from(context)
                    .inflate(
                    R.layout.list_item_theme, parent, false);

            ctv.setText(getThemeName(position));
            ctv.setChecked(position == theme);
            return ctv;
        }

        @Override
        public int getCount() {
            // Exactly five themes are offered, indices 0 to 4, each named through ThemeUtils.
            return 5;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    /**
     * Builds the launch intent for the reduced screen read by onCreate, which hides the legal,
     * ad-reset and games panels.
     */
    public static Intent createMiniIntent(Context context) {
        return new Intent(context, SettingsActivity.class).putExtra("mini", true);
    }


}
