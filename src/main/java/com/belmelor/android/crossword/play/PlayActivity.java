/*
 * Hosts one crossword level. onCreate reads the level name and type from the intent, loads the
 * level off the main thread (file, user-edited clues, stored score, cloud-solved state) and hands
 * it to a GameController that drives the grid. Lifecycle methods work in pairs: the hint-count
 * subscription and rewarded ads in onResume/onPause, keyboard padding in onStart/onStop, and
 * disposables and controller release in onDestroy. Progress is saved on a background executor at
 * every pause. Callbacks from the hints and options dialogs spend hints, share a clue, clear the
 * level or change the grid background, and checkAdAfterSolve decides whether an interstitial runs
 * before the screen closes.
 */
package com.belmelor.android.crossword.play;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ShareCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belmelor.android.crossword.App;
import com.belmelor.android.crossword.activities.BaseThemedActivity;
import com.belmelor.android.crossword.core.Level;
import com.belmelor.android.crossword.core.LevelData;
import com.belmelor.android.crossword.core.Word;
import com.belmelor.android.crossword.db.CrossDatabase;
import com.belmelor.android.crossword.db.DbLevel;
import com.belmelor.android.crossword.db.DbWord;
import com.belmelor.android.crossword.fragments.HintsFragment;
import com.belmelor.android.crossword.fragments.OptionsDialog;
import com.belmelor.android.crossword.fragments.ReportErrorDialog;
import com.belmelor.android.crossword.settings.SettingsActivity;
import com.belmelor.android.crossword.util.AdManager;
import com.belmelor.android.crossword.util.AppPreferences;
import com.belmelor.android.crossword.util.AppUtils;
import com.belmelor.android.crossword.util.BitmapUtils;
import com.belmelor.android.crossword.util.GridStyle;
import com.belmelor.android.crossword.util.KeyboardPaddingHelper;
import com.belmelor.android.crossword.util.LevelStorage;
import com.belmelor.android.crossword.util.LocaleManager;
import com.belmelor.android.crossword.util.Result;
import com.belmelor.android.crossword.analytics.TrackerHub;
import com.belmelor.android.crossword.view.GridWordView;
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener;
import com.michaelflisar.gdprdialog.GDPR;
import com.michaelflisar.gdprdialog.GDPRConsentState;
import com.michaelflisar.gdprdialog.helper.GDPRPreperationData;
import com.orium.english.crosswords.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import timber.log.Timber;

public class PlayActivity extends BaseThemedActivity
    implements GDPR.IGDPRCallback, AdManager.AdCallback, HintsFragment.HintsListener,
        OptionsDialog.OptionsListener, ColorPickerDialogListener {

  /**
   * Intent extra; when true the loaded level is marked solved and, if a database row exists, takes
   * its hints and time from that row.
   */
  private static final String EXTRA_SOLVED_IN_CLOUD = "isSolvedInCloud";
  /**
   * Saved-state key for adShownAfterSolve; a recreated activity that restores true from it closes
   * at once.
   */
  private static final String KEY_INTERSTITIAL_SHOWN = "showingAdAfterSolve";
  private static final String EXTRA_SELECTED_LEVEL = "extras_selected_level";
  private static final String EXTRA_LEVEL_TYPE = "extras_level_type";
  /**
   * Request codes that let onActivityResult and onRequestPermissionsResult tell which flow is
   * answering.
   */
  private static final int REQUEST_LOAD_IMAGE = 1123;
  private static final int REQUEST_READ_EXTERNAL_STORAGE = 1124;

  /**
   * Set once an interstitial is started after a solve, so a recreate during or after the ad closes
   * the screen instead of resuming play.
   */
  private boolean adShownAfterSolve = false;
  /**
   * Null until loading finishes and again after the level is cleared; saveProgress skips saving
   * while it is null.
   */
  private Level level;
  private String levelType;

  @Inject CrossDatabase database;
  @Inject AppPreferences settings;
  @Inject TrackerHub analytics;
  @Inject AdManager adsManager;
  @Inject GridStyle gridStyle;

  private String levelName;
  private GameController gameController;
  @BindView(R.id.btn_hint_tv) TextView btnHint;
  @BindView(R.id.grid) GridWordView gridView;
  @BindView(R.id.btnZoomOut) View btnZoomOut;
  @BindView(R.id.btnZoomIn) View btnZoomIn;

  private String locale;
  /**
   * These start as empty disposables, so onPause and onDestroy can dispose them even when no work
   * was ever started.
   */
  private Disposable loadSubscription = Disposables.empty();
  private Disposable fileSubscription = Disposables.empty();
  private boolean keyboardEnabled;
  private boolean fullscreen;
  private KeyboardPaddingHelper keyboardPaddingHelper;
  /**
   * Dialogs shown from this screen; onPause dismisses every one and empties the list.
   */
  private final List<DialogFragment> openDialogs = new ArrayList<>();
  private Disposable hintSubscription = Disposables.empty();

  @Override public void onCreate(Bundle savedInstanceState) {
    ((App) getApplicationContext()).getAppComponent().inject(this);
    super.onCreate(savedInstanceState);

    fullscreen = settings.isFullscreen();
    AppUtils.setFullScreen(fullscreen, getWindow());
    setContentView(R.layout.activity_play);
    ButterKnife.bind(this);
    keyboardPaddingHelper =
        new KeyboardPaddingHelper(this, findViewById(R.id.content));

    Intent data = getIntent();
    levelName = data.getStringExtra(EXTRA_SELECTED_LEVEL);
    levelType = data.getStringExtra(EXTRA_LEVEL_TYPE);
    boolean solvedInCloud = data.getBooleanExtra(EXTRA_SOLVED_IN_CLOUD, false);
    settings.saveLastLevel(null, null);

    locale = LocaleManager.getLocale();

    // Without a level name nothing can load; this early return also leaves gameController null,
    // which onDestroy checks for.
    if (TextUtils.isEmpty(levelName)) {
      finish();
      return;
    }
    // The level is read and merged on the io scheduler and delivered through the main-thread
    // scheduler, so onSuccess runs after onCreate has created gameController. Any load error
    // closes the screen.
    loadSubscription = Single.fromCallable(() -> loadLevelData(solvedInCloud))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeWith(new DisposableSingleObserver() {
          @Override public void onSuccess(Object result) {
            Result<Level> loaded = (Result<Level>) result;
            // A result that arrives after finish() is dropped.
            if (!isFinishing()) {
              showLevel(loaded.data);
            }
          }

          @Override public void onError(Throwable e) {
            finish();
          }
        });

    gameController = GameController.create(this, gridView, levelType);
    // Content selection is reported only on a fresh start, not after a recreate.
    if (savedInstanceState == null) {
      analytics.reportContentSelected(getApplicationContext(), levelType, levelName);
    }

    adsManager.setAdCallback(this);
    // A restored true flag means an ad was already shown after a solve, so the recreated screen
    // closes.
    if (savedInstanceState != null) {
      adShownAfterSolve = savedInstanceState.getBoolean(KEY_INTERSTITIAL_SHOWN);
      if (adShownAfterSolve) {
        finish();
      }
    }
    keyboardEnabled = settings.isKeyboardEnabled();
    if (keyboardEnabled) {
      // keep the system soft keyboard hidden
      getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }
  }

  public static Intent newIntent(Context context, String levelType, String levelName,
      boolean solvedInCloud) {
    Intent intent = new Intent(context, PlayActivity.class);
    intent.putExtra(EXTRA_SELECTED_LEVEL, levelName);
    intent.putExtra(EXTRA_SOLVED_IN_CLOUD, solvedInCloud);
    intent.putExtra(EXTRA_LEVEL_TYPE, levelType);
    return intent;
  }

  /**
   * Runs on the io thread. Builds the level from storage, replaces clues with the user's edited
   * ones, applies the cloud-solved state and sets oldScore from the database row.
   */
  private Result loadLevelData(boolean solvedInCloud) throws Exception {
    Level loadedLevel = readLevel(levelType, levelName);
    DbLevel levelInfo = database.getLevelInfo(loadedLevel.getFullName(levelType));
    List<DbWord> editedWords = database.getEditedCluesByLevel(levelType, levelName);

    if (AppUtils.isNotEmptyCollection(editedWords)) {
      // Maps each answer to its edited clue; if two rows share an answer, the later row wins.
      Map<String, String> dict = new HashMap<>();
      for (DbWord word : editedWords) {
        dict.put(word.word, word.clue);
      }
      for (Word word : loadedLevel.words) {
        String userClue = dict.get(word.getAnswer());
        if (userClue != null) {
          word.setUserClue(userClue);
        }
      }
    }

    // Hints and seconds are restored only when a database row exists; without one the level is
    // still marked solved.
    if (solvedInCloud) {
      loadedLevel.makeSolved();
      if (levelInfo != null) {
        loadedLevel.setHintUsed(levelInfo.hints);
        loadedLevel.seconds = levelInfo.time;
      }
    }
    // The real score is used unless it is null or zero, otherwise the old score: for example real
    // 0 and old 120 gives oldScore 120, and both null leave oldScore unchanged.
    if (levelInfo != null) {
      Integer score = levelInfo.getRealScore();
      if (score != null && score != 0) {
        loadedLevel.oldScore = score;
      } else if (levelInfo.getOldScore() != null) {
        loadedLevel.oldScore = levelInfo.getOldScore();
      }
    }
    return new Result(loadedLevel);
  }

  @Override protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putBoolean(KEY_INTERSTITIAL_SHOWN, adShownAfterSolve);
  }

  @OnClick(R.id.btn_next) void onNextWordButton() {
    gameController.selectNextWord();
  }

  @OnClick(R.id.btn_prev) void onPrevWordButton() {
    gameController.selectPreviousWord();
  }

  /**
   * A null level closes the screen, but the first-play check below still runs.
   */
  void showLevel(Level level) {
    if (level != null) {
      this.level = level;
      gameController.setLevel(level);
    } else {
      finish();
    }

    if (settings.isFirstPlay()) {
      // The tutorial starts 300 ms later through the grid view's message queue.
      gridView.postDelayed(this::showTutorial, 300);
    }
  }

  void showTutorial() {
    new GameTour(this, settings).start();
  }

  private void setHintCount(int hints) {
    btnHint.setText(String.valueOf(hints));
  }

  @Override public void onBackPressed() {
    Timber.d("onBackPressed");
    // The controller gets the first chance to consume the back press; the activity handles it only
    // when the controller returns false.
    if (!gameController.onBackPressed()) {
      Timber.d("mGameController.onBackPressed");
      super.onBackPressed();
    }
  }

  @Override protected void onResume() {
    super.onResume();

    // keyboard or fullscreen settings changed while away: rebuild the screen
    if (keyboardEnabled != settings.isKeyboardEnabled()
        || fullscreen != settings.isFullscreen()) {
      recreate();
      return;
    }
    adsManager.resumeRewardedAd(this);
    gridView.onResume();
    // This subscription is disposed in onPause, so each resume keeps only one live hint-count
    // subscription.
    hintSubscription = settings.hintsCountObservable()
        .subscribe(hints -> setHintCount((int) hints));

    // Zoom buttons change only when their visibility disagrees with the zoom setting, and both
    // always change together.
    if (btnZoomIn.getVisibility() == View.VISIBLE && !settings.isZoomOption()) {
      btnZoomIn.setVisibility(View.GONE);
      btnZoomOut.setVisibility(View.GONE);
    } else if (btnZoomIn.getVisibility() == View.GONE && settings.isZoomOption()) {
      btnZoomIn.setVisibility(View.VISIBLE);
      btnZoomOut.setVisibility(View.VISIBLE);
    }
  }

  @Override protected void onPause() {
    super.onPause();
    hintSubscription.dispose();

    adsManager.pauseRewardedAd(this);
    gridView.onPause();
    saveProgress();

    // Dismissing with state loss allowed keeps this from throwing once the activity state has been
    // saved.
    for (DialogFragment dialog : openDialogs) {
      dialog.dismissAllowingStateLoss();
    }
    openDialogs.clear();
    AppUtils.hideKeyboard(this);
  }

  @Override protected void onStart() {
    super.onStart();
    // The padding helper runs only when the in-app keyboard is off and the window is fullscreen;
    // onStop disables it in every case.
    if (!keyboardEnabled && fullscreen) {
      keyboardPaddingHelper.enable();
    }
  }

  @Override protected void onStop() {
    super.onStop();
    gameController.onStop();
    keyboardPaddingHelper.disable();
  }

  void saveProgress() {
    if (level != null) {
      // The save runs on App.backgroundExecutor, off the main thread; nothing is saved before the
      // level has loaded or after it has been cleared.
      App.backgroundExecutor.execute(new SaveLevelTask(level, levelType));
    }
  }

  public void deleteLevel(final OptionsDialog dialog) {
    AlertDialog confirmDialog = new AlertDialog.Builder(this).setMessage(
        R.string.dialog_level_remove)
        .setTitle(R.string.dialog_title)
        .setPositiveButton(android.R.string.ok,
            new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialogInterface, int which) {
                if (dialog != null) {
                  dialog.dismissAllowingStateLoss();
                }
                // Order: the file is deleted, the screen finishes, the score is kept through the
                // controller, and level is set to null so the saveProgress in the coming onPause
                // does not write the cleared level back.
                LevelStorage.deleteFile(level.file, levelType);
                finish();
                gameController.saveScore(level);
                analytics.reportLevelDataClear(level); //Analytics
                level = null;
                // Restarts this screen with the same extras minus the cloud-solved flag, so the
                // reload does not mark the level solved.
                Intent intent =
                    new Intent(getApplicationContext(), PlayActivity.class);
                Bundle extras = getIntent().getExtras();
                extras.remove(EXTRA_SOLVED_IN_CLOUD);
                intent.putExtras(extras);
                startActivity(intent);
              }
            })
        .setNegativeButton(android.R.string.cancel, null)
        .create();
    confirmDialog.show();
  }

  @Override public void onVideoRequested(HintsFragment dialog) {
    adsManager.showRewardedAd(this);
    analytics.reportTryGetHint();
  }

  @Override public void onLetterRequested(HintsFragment dialog) {
    // A letter costs 5 hints (GameController.useHint).
    if (settings.getHintsCount() >= 5) {
      gameController.useHint();
      dialog.dismissAllowingStateLoss();
    } else {
      // With too few hints the dialog stays open and shakes its count.
      dialog.shakeHintsCount();
      App.showToast(getString(R.string.toast_not_enough_hints));
    }
  }

  @Override public void onWordRequested(HintsFragment dialog) {
    // A whole word costs 15 hints (GameController.useReveal).
    if (settings.getHintsCount() >= 15) {
      gameController.useReveal();
      dialog.dismissAllowingStateLoss();
    } else {
      dialog.shakeHintsCount();
      App.showToast(getString(R.string.toast_not_enough_hints));
    }
  }

  @Override public void onAskFriendRequested(HintsFragment dialog) {
    // With no selected word the dialog stays open and nothing is shared.
    Word currentWord = gridView.getCurrentWord();
    if (currentWord == null) {
      return;
    }

    dialog.dismissAllowingStateLoss();
    String chooserText = getString(R.string.dialog_hits_ask_friend);
    String text = currentWord.getEnteredValue();
    // Spaces in the entered value become '*' in the shared question; for example an entry "C T" is
    // shared as "C*T".
    text = text.replace(' ', '*');
    text = getString(R.string.ask_friend_question, currentWord.getClue(), text);

    Intent intent;
    intent = ShareCompat.IntentBuilder.from(this)
        .setChooserTitle(chooserText)
        .setType("text/plain")
        .setText(text)
        .getIntent();
    // The chooser opens only if some app can handle a plain-text send; the ask-friend event is
    // reported either way.
    if (intent.resolveActivity(getPackageManager()) != null) {
      startActivity(Intent.createChooser(intent, chooserText));
    }
    analytics.reportAskFriend();
  }

  @Override public void onRewardGranted() {
    App.showToast(getString(R.string.toast_hints_earned));
  }

  @Override public void onInterstitialClosed() {
    // Closing the interstitial ends the screen, the same as the no-ad path in checkAdAfterSolve.
    finish();
  }

  public void checkAdAfterSolve() {
    // Examples: a non-buyer at 8 solves gets an interstitial, while at 6 or 7 the screen just
    // finishes. If the ad cannot be shown the screen finishes at once; otherwise
    // onInterstitialClosed finishes it.
    int solved = settings.getSolvedCount();
    // non-buyers get an interstitial on every second solve after the sixth
    if (!settings.isBuyer() && solved > 6 && solved % 2 == 0) {
      adShownAfterSolve = true;
      if (!adsManager.showInterstitial()) {
        finish();
      }
    } else {
      finish();
    }
  }

  /**
   * A read error is logged, and the still-null data is passed on to Level.buildLevel.
   */
  Level readLevel(String levelType, String levelName) {
    LevelData data = null;
    try {
      data = LevelStorage.loadLevel(levelName, levelType);
    } catch (IOException e) {
      Timber.e(e);
    }
    return Level.buildLevel(data, levelType);
  }

  public void showOptionsDialog() {
    OptionsDialog dialog = new OptionsDialog();
    // If the commit throws IllegalStateException, the error is logged and the dialog is not
    // tracked in openDialogs.
    try {
      FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
      transaction.add(dialog, null);
      transaction.commitAllowingStateLoss();
      openDialogs.add(dialog);
    } catch (IllegalStateException e) {
      Timber.d(e, "IllegalStateException");
    }
  }

  @Override public void onHelpRequested(OptionsDialog dialog) {
    dialog.dismissAllowingStateLoss();
    gameController.onHelp();
  }

  @Override public void onSettingsRequested(OptionsDialog dialog) {
    dialog.dismissAllowingStateLoss();
    Intent intent = SettingsActivity.createMiniIntent(this);
    startActivity(intent);
  }

  @Override public void onClearRequested(OptionsDialog dialog) {
    deleteLevel(dialog);
  }

  @Override public void onFileRequested() {
    analytics.reportBackgroundChange(false);
    // Without read permission, the image picker opens only after onRequestPermissionsResult sees
    // the grant.
    if (AppUtils.hasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
      pickImage();
    } else {
      ActivityCompat.requestPermissions(this,
          new String[] { Manifest.permission.READ_EXTERNAL_STORAGE }, REQUEST_READ_EXTERNAL_STORAGE);
    }
  }

  @Override public void onReportErrorRequested() {
    DialogFragment dialogFragment =
        ReportErrorDialog.newInstance(level.getFullName(levelType));
    dialogFragment.show(getSupportFragmentManager(), null);
    openDialogs.add(dialogFragment);
  }

  @Override public void onRequestPermissionsResult(int requestCode,
      String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Only the first result is checked, matching the single permission that was requested.
    if (grantResults.length > 0
        && grantResults[0] == PackageManager.PERMISSION_GRANTED
        && requestCode == REQUEST_READ_EXTERNAL_STORAGE) {
      pickImage();
    }
  }

  private void pickImage() {
    startActivityForResult(
        new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
        REQUEST_LOAD_IMAGE);
  }

  @Override protected void onActivityResult(int requestCode, int resultCode,
      Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // A cancelled pick or a missing URI leaves the background unchanged.
    if (requestCode == REQUEST_LOAD_IMAGE && resultCode == RESULT_OK) {
      Uri fileUri = data.getData();
      if (fileUri != null) {
        importBackgroundImage(fileUri);
      }
    }
  }

  private void importBackgroundImage(Uri fileUri) {

    Timber.d("fileUri %s", fileUri.toString());
    Context appContext = getApplicationContext();
    // Path lookup and bitmap work run on the io scheduler, the result on the main thread; errors
    // go to the logger.
    fileSubscription = Single.fromCallable(() -> resolveFilePath(fileUri, appContext))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(this::applyBackgroundImage,
            Timber::w);
  }

  /**
   * Runs on the io scheduler. Reads the file path from the MediaStore DATA column, reads its EXIF
   * rotation, decodes a scaled bitmap, saves a rotated copy and returns the saved copy's path.
   */
  private String resolveFilePath(Uri fileUri, Context context) throws Exception {
    String[] column = { MediaStore.Images.Media.DATA };
    Cursor cursor = getContentResolver().query(fileUri, column, null, null, null);
    String imgPath;
    try {
      cursor.moveToFirst();
      imgPath = cursor.getString(cursor.getColumnIndex(column[0]));
    } finally {
      cursor.close();
    }

    int rotation = BitmapUtils.readExifRotation(context, fileUri, imgPath);
    return BitmapUtils.saveRotatedBitmap(context,
        BitmapUtils.decodeScaled(context, fileUri, rotation), rotation);
  }

  /**
   * Stores the new image path in the grid style and makes the grid reload its settings.
   */
  private void applyBackgroundImage(String resultPath) throws Exception {
    gridStyle.setGridBgImage(resultPath);
    gridView.refreshSettings();
  }

  @Override public void onDestroy() {
    // Pending load and import work is disposed first, so its results never reach a destroyed
    // screen.
    loadSubscription.dispose();
    fileSubscription.dispose();
    super.onDestroy();
    adsManager.onDestroy();
    gridView.onDestroy();
    // gameController is null when onCreate returned early for a missing level name.
    if (gameController != null) {
      gameController.release();
    }
  }

  @Override
  public void onColorSelected(int dialogId, int color) {
    // A picked color replaces any background image.
    gridStyle.clearGridBgImage();
    gridStyle.setGridBgColor(color);
    gridView.refreshSettings();
    analytics.reportBackgroundChange(true);
  }

  @Override public void onDialogDismissed(int dialogId) {
  }

  @Override public void onConsentNeedsToBeRequested(GDPRPreperationData form) {
    GDPR.getInstance().showDialog(this, adsManager.getAdsConfig(), form.getLocation());
  }

  @Override
  public void onConsentInfoUpdate(GDPRConsentState status, boolean userPrefersAdFree) {
    // Only PERSONAL_CONSENT turns personalized ads on; the three other listed states turn them
    // off, and any state not listed leaves the setting as it is.
    switch (status.getConsent()) {
      case UNKNOWN:
      case NO_CONSENT:
      case NON_PERSONAL_CONSENT_ONLY:
        adsManager.setPersonalizedAds(false);
        break;
      case PERSONAL_CONSENT:
        adsManager.setPersonalizedAds(true);
        break;
    }
  }

  /**
   * A static nested class, so a queued save holds the level and the type but not the activity. It
   * keeps the same Level object, so the save sees the level's state when it runs, not when it was
   * queued.
   */
  static class SaveLevelTask implements Runnable {
    private Level level;
    private final String levelType;
    private String locale;

    public SaveLevelTask(Level level, String levelType) {
      this.level = level;
      this.levelType = levelType;
      this.locale = locale;
    }

    @Override public void run() {
      LevelStorage.saveLevel(level, levelType);
    }
  }
}
