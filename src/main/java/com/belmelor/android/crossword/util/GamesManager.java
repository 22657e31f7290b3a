/*
 * Connects the app to Google Play Games and keeps local level progress and one cloud save named
 * "single" in step. Sign-in, silent or through the sign-in activity whose result must come back to
 * onActivityResult, ends in onConnected. onConnected builds the per-account leaderboard,
 * achievement, player and snapshot clients; onDisconnected sets them to null again. Each method
 * that uses a client checks it for null and then does nothing, or reports an error to its
 * callback. On connect the cloud save is decoded by GameSaveCodec and merged into the database on
 * an io thread. A better score, a new level or saveGame serializes all local levels and writes
 * them back. Screens that implement SignInListener, registered between onStart and onStop, hear
 * the player name and disconnects.
 */
package com.belmelor.android.crossword.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.util.Pair;

import com.belmelor.android.crossword.core.Level;
import com.belmelor.android.crossword.db.CrossDatabase;
import com.belmelor.android.crossword.db.DbLevel;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.PlayersClient;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.orium.english.crosswords.R;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import timber.log.Timber;

import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GamesManager {

  /**
   * Holds a strike achievement earned while no achievements client existed, so that
   * applyPendingStrike can unlock it at the next connect. It is kept in memory only.
   */
  private final PendingAchievements pendingAchievements = new PendingAchievements();
  /**
   * A set, so a listener added twice is told only once.
   */
  private final Set<SignInListener> listeners = new HashSet<>();
  private Context context;
  private SignInPrefs signInPrefs;
  private CrossDatabase database;
  private AppPreferences stats;
  /**
   * Built once in the constructor. The clients below belong to one account: onConnected sets them
   * and onDisconnected nulls them.
   */
  private GoogleSignInClient signInClient;
  private LeaderboardsClient leaderboardsClient;
  private GoogleSignInAccount account;
  private AchievementsClient achievementsClient;
  private PlayersClient playersClient;
  private SnapshotsClient snapshotsClient;

  /**
   * null before the first name load and "" after a failed one. signInSilently and
   * refreshSignInState check it with hasText to decide whether listeners can be told at once.
   */
  private String displayName;
  private Uri playerImageUri;

  public GamesManager(Context context, SignInPrefs signInPrefs, CrossDatabase database, AppPreferences stats) {
    this.context = context;
    this.signInPrefs = signInPrefs;
    this.database = database;
    this.stats = stats;
    // Requests the Games sign-in together with the Drive app-folder scope that saved games need.
    signInClient = GoogleSignIn.getClient(context,
        new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
        .requestScopes(Drive.SCOPE_APPFOLDER)
        .build());
  }

  /**
   * Reads the account kept by Play services, not the account field. It can therefore be true while
   * the clients here are still null, before onConnected has run.
   */
  public boolean isSignedIn() {
    return GoogleSignIn.getLastSignedInAccount(context) != null;
  }

  public void signInSilently(Activity activity, boolean skipLoading) {
    Timber.d("signInSilently()");


    // The fast path applies when this object is already connected and has a name: listeners hear
    // the name again and the clients are rebuilt without a network sign-in. When the fast path
    // does not apply and skipLoading is true, nothing happens at all.
    if (isSignedIn() && account != null && AppUtils.hasText(displayName)) {
      for (SignInListener listener : listeners) {
        listener.onSignedIn(displayName);
      }
      onConnected(activity, account, skipLoading);
      return;
    }
    if (skipLoading) {
      return;
    }

    signInClient.silentSignIn().addOnCompleteListener(activity, new OnCompleteListener<GoogleSignInAccount>() {
      @Override
      public void onComplete(Task<GoogleSignInAccount> task) {
        if (task.isSuccessful()) {
          Timber.d("signInSilently(): success");
          onConnected(activity, task.getResult(), false);
        } else {
          Exception exception = task.getException();
          Timber.w(exception,"signInSilently(): failure");

          // Only a silent failure with SIGN_IN_REQUIRED, and only while the flag is unset, opens
          // the explicit sign-in screen. The flag is stored before launching, so the screen is
          // offered at most once whatever the user does. Either way onDisconnected then clears the
          // clients and tells the listeners.
          if (!signInPrefs.wasSignInAsked()) {
            if (exception instanceof ApiException) {
              int statusCode = ((ApiException) exception).getStatusCode();
              if (statusCode == CommonStatusCodes.SIGN_IN_REQUIRED) {
                signInPrefs.markSignInAsked();
                startSignIn(activity);
              }
            }
          }
          onDisconnected();
        }
      }
    });
  }

  /**
   * Builds the clients first, because loadPlayerName, applyPendingStrike and unlockHintAchievement
   * use them. The snapshots client is bound to the activity, the others to the context.
   */
  private void onConnected(Activity activity, GoogleSignInAccount googleSignInAccount, boolean skipLoading) {
    Timber.d("connected to Google APIs");

    this.account = googleSignInAccount;


    leaderboardsClient = Games.getLeaderboardsClient(context, googleSignInAccount);
    achievementsClient = Games.getAchievementsClient(context, googleSignInAccount);
    playersClient = Games.getPlayersClient(context, googleSignInAccount);
    snapshotsClient = Games.getSnapshotsClient(activity, googleSignInAccount);



    // Achievement and sign-in popups appear over this activity's content view.
    Games.getGamesClient(context, googleSignInAccount)
        .setViewForPopups(activity.findViewById(android.R.id.content));


    loadPlayerName();
    applyPendingStrike();
    unlockHintAchievement(activity);
    // With skipLoading the score submission and cloud load are skipped. Name loading, the pending
    // strike and the hint achievement still run.
    if (!skipLoading) {
      submitTotalScore();
      loadSavedGame();
    }


  }

  private void loadSavedGame() {
    loadSavedGame(null);
  }

  /**
   * Reads the cloud save and merges it as a sign-in does; a non-null callback hears the outcome.
   */
  public void loadGame(GameStateCallback callback) {
    loadSavedGame(callback);
  }

  /**
   * Opens the "single" slot (true creates it when missing), reads its bytes, then merges them.
   * With a null callback every outcome is only logged.
   */
  private void loadSavedGame(GameStateCallback callback) {
    if (snapshotsClient == null) {
      if (callback != null) callback.onLoadError();
      return;
    }

    // A local copy lets the continuation close the snapshot with the client that opened it, even
    // if onDisconnected nulls the field in the meantime.
    SnapshotsClient client = snapshotsClient;
    client.open("single", true, 3)
        .addOnFailureListener(GamesManager::logSnapshotOpenError)
        .continueWith(task -> readSnapshotBytes(client, task))
        .addOnCompleteListener(task -> onSnapshotLoaded(task, callback));
  }

  private static void logSnapshotOpenError(Exception e) {
    Timber.d(e, "Error while opening Snapshot.");
  }

  /**
   * If opening failed, getResult throws and the continuation fails; onSnapshotLoaded catches that.
   * Read errors give null. The opened snapshot is discarded and closed once read.
   */
  private static byte[] readSnapshotBytes(SnapshotsClient client, Task task) throws Exception {
    SnapshotsClient.DataOrConflict<Snapshot> dataOrConflict =
        (SnapshotsClient.DataOrConflict<Snapshot>) task.getResult();
    Snapshot data = dataOrConflict.getData();
    try {
      // The bytes are only read, so the finally discards the snapshot rather than committing
      // anything.
      return data.getSnapshotContents().readFully();
    }catch (Exception e) {
      Timber.d(e, "Error while reading Snapshot.");
    } finally {
      client.discardAndClose(data);
    }
    return null;
  }

  private void onSnapshotLoaded(Task<byte[]> task, GameStateCallback callback) {
    try {
      // getResult rethrows a failure from the open or from the read continuation, and every such
      // failure becomes onLoadError.
      applyLoadedData(task.getResult(), callback);
    } catch (Exception e) {
      Timber.i(e);
      if (callback != null) callback.onLoadError();
    }
  }

  private void applyLoadedData(byte[] result, GameStateCallback callback) {
    // Null or empty data means there is nothing to merge: null is a failed read, empty a slot with
    // nothing saved yet.
    if (result == null || result.length == 0) {
      if (callback != null) {
        if (result == null) callback.onLoadError(); else callback.onLoadNotFound();
      }
      return;
    }

    // Any non-empty save clears the first-play mark, before the merge and even if the merge later
    // fails.
    if (stats.isFirstPlay()) {
      AppPreferences.markNotFirstPlay();
    }

    // Decoding and database writes run on an io thread; the callback is called on the main thread.
    Completable.fromAction(() -> mergeSavedLevels(result))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(() -> logSaveCompleted(callback), e -> onMergeFailed(e, callback));
  }

  private void mergeSavedLevels(byte[] result) throws Exception {
    GameSaveCodec.Snapshot snapshot = GameSaveCodec.INSTANCE.deserialize(result);
    // Data that does not deserialize leaves the database untouched and fails the load; otherwise
    // the snapshot is merged with all local levels.
    if (snapshot == null) {
      throw new IOException("the saved game does not deserialize");
    }
    // The levels that mergeScores returns, from the snapshot and all local levels, are the ones
    // written back by updateScores.
    List<DbLevel> levels = GameSaveCodec.INSTANCE.mergeScores(snapshot, database.getAllLevels());
    database.updateScores(levels);
  }

  /**
   * Runs on the main thread after a successful merge and reports it as onLoadSuccess.
   */
  private static void logSaveCompleted(GameStateCallback callback) throws Exception {
    Timber.d("updated");
    if (callback != null) callback.onLoadSuccess();
  }

  private static void onMergeFailed(Throwable e, GameStateCallback callback) {
    Timber.d(e);
    if (callback != null) callback.onLoadError();
  }

  private void submitTotalScore() {
    // Reads the total from the database on an io thread and submits it on the main thread.
    Single.fromCallable(this::getTotalScore)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(this::submitScore);
  }

  private Long getTotalScore() throws Exception {
    return database.getTotalScore();
  }

  private void submitScore(Long totalScore) throws Exception {
    // Skipped when a disconnect happened while the total was being read. The leaderboard id comes
    // from resources.
    if (leaderboardsClient != null) {
      leaderboardsClient.submitScore(
          context.getString(R.string.leaderboard_id), totalScore);
    }
  }

  /**
   * On success stores the name and picture and tells each listener. On failure it stores "", so
   * hasText stays false and refreshSignInState will load the name again.
   */
  private void loadPlayerName() {
    if (playersClient == null) return;

    playersClient.getCurrentPlayer()
        .addOnCompleteListener(new OnCompleteListener<Player>() {
          @Override
          public void onComplete(Task<Player> task) {
            if (task.isSuccessful()) {
              Player player = task.getResult();
              displayName = player.getDisplayName();
              playerImageUri = player.getIconImageUri();
              for (SignInListener listener : listeners) {
                listener.onSignedIn(displayName);
              }
            } else {
              Timber.d(task.getException());
              displayName = "";
            }
          }
        });
  }

  public void signOut(Activity activity) {
    if (!isSignedIn()) {
      return;
    }

    // Success and failure both end in onDisconnected, so the clients are dropped even if the
    // sign-out failed.
    signInClient.signOut().addOnCompleteListener(activity, new OnCompleteListener<Void>() {
      @Override
      public void onComplete(Task<Void> task) {
        boolean successful = task.isSuccessful();
        Timber.d("signOut(): " + (successful ? "success" : "failed"));
        onDisconnected();
      }
    });
  }

  /**
   * displayName and playerImageUri are left as they were. The signInSilently fast path still fails
   * afterwards, because account is now null.
   */
  private void onDisconnected() {
    account = null;
    leaderboardsClient = null;
    playersClient = null;
    achievementsClient = null;
    snapshotsClient = null;
    for (SignInListener listener : listeners) {
      listener.onDisconnect();
    }
  }

  public void onSignInClicked(Activity activity) {
    if (isSignedIn()) {
      signOut(activity);
    } else {
      startSignIn(activity);
    }
  }

  public void startSignIn(Activity activity) {
    // The result reaches the activity, which has to pass it to onActivityResult here with
    // RC_SIGN_IN.
    activity.startActivityForResult(signInClient.getSignInIntent(), RC_SIGN_IN);
  }


  public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    // A cancelled sign-in (any result other than RESULT_OK) changes nothing, and no listener is
    // told. getResult(ApiException.class) throws a failed sign-in as an ApiException, which leads
    // to a disconnect.
    if (requestCode == RC_SIGN_IN) {
      if (resultCode == Activity.RESULT_OK) {
        Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
        try {
          GoogleSignInAccount signInAccount = task.getResult(ApiException.class);
          onConnected(activity, signInAccount, false);
        } catch (ApiException apiException) {
          Timber.d(apiException);
          onDisconnected();
        }
      }
    }
  }

  /**
   * onSignedIn can be called several times for one sign-in: from the fast path, from
   * loadPlayerName and from refreshSignInState.
   */
  public interface SignInListener {
    void onSignedIn(String displayName);
    void onDisconnect();
  }

  /** The outcomes of saveGame and loadGame, on the main thread. */
  public interface GameStateCallback {
    void onSaveSuccess();
    void onSaveError();
    void onLoadSuccess();
    void onLoadError();
    void onLoadNotFound();
  }

  /**
   * A screen that listens to the sign-in state is registered while it is started, and the silent
   * sign-in runs as at the app's start (offering the sign-in screen once).
   */
  public void onStart(Activity activity) {
    // Registering before the silent sign-in lets a listening activity hear its outcome.
    if (activity instanceof SignInListener) {
      addListener((SignInListener) activity);
    }
    signInSilently(activity, false);
  }

  /**
   * Removing the listener on stop keeps a stopped activity from being called.
   */
  public void onStop(Activity activity) {
    if (activity instanceof SignInListener) {
      removeListener((SignInListener) activity);
    }
  }

  /** The player's name, or null / "" until it is loaded. */
  public String getPlayerName() {
    return displayName;
  }

  /** The player's picture, or null when the player has none. */
  public Uri getPlayerImageUri() {
    return playerImageUri;
  }

  public boolean isOptionChecked() {
    return signInPrefs.isOptionChecked();
  }

  public void setOptionChecked(boolean checked) {
    signInPrefs.setOptionChecked(checked);
  }

  public void addListener(SignInListener listener) {
    listeners.add(listener);
  }

  public void removeListener(SignInListener listener) {
    listeners.remove(listener);
  }


  /**
   * Reports the current state without signing in. If signed in but no name is loaded, it loads
   * one, which does nothing until onConnected has built playersClient.
   */
  public void refreshSignInState() {
    if (isSignedIn()) {
      if (AppUtils.hasText(displayName)) {
        for (SignInListener listener : listeners) {
          listener.onSignedIn(displayName);
        }
      } else {
        loadPlayerName();
      }
    } else {
      for (SignInListener listener : listeners) {
        listener.onDisconnect();
      }
    }
  }

  public void showLeaderboards(Activity activity) {
    if (leaderboardsClient == null) {
      return;
    }

    leaderboardsClient.getAllLeaderboardsIntent()
        .addOnSuccessListener(intent -> startLeaderboardsActivity(activity, intent))
        .addOnFailureListener(Timber::d);
  }

  private static void startLeaderboardsActivity(Activity activity, Intent intent) {
    // onActivityResult handles only RC_SIGN_IN, so the result of this screen is ignored.
    activity.startActivityForResult(intent, RC_UNUSED);
  }

  public void showAchievements(Activity activity) {
    if (achievementsClient == null) {
      return;
    }

    achievementsClient.getAchievementsIntent()
        .addOnSuccessListener(intent -> startAchievementsActivity(activity, intent))
        .addOnFailureListener(Timber::d);
  }

  private static void startAchievementsActivity(Activity activity, Intent intent) {
    activity.startActivityForResult(intent, RC_UNUSED_ACHIEVEMENTS);
  }

  /** Opens the list of the player's saved games. */
  public void showSavedGames(Activity activity) {
    if (snapshotsClient == null) {
      return;
    }

    // The two false flags hide the add and delete buttons, and DISPLAY_LIMIT_NONE lists every
    // save.
    snapshotsClient.getSelectSnapshotIntent(context.getString(R.string.gpg_saved_games), false, false,
        SnapshotsClient.DISPLAY_LIMIT_NONE)
        .addOnSuccessListener(intent -> activity.startActivityForResult(intent, RC_SAVED_GAMES))
        .addOnFailureListener(Timber::d);
  }

  public void onLevelSolved(Activity activity,
                            Level level,
                            long score) {

    // Achievements are updated at once on the calling thread. The score is stored through
    // RxSchedulers.singleSchedulers, and onScoreSaved acts on the result.
    unlockLevelAchievements(level, activity, level.getHintUsed());
    Single.fromCallable(() -> saveLevelScore(level, score))
        .compose(RxSchedulers.singleSchedulers())
        .subscribe(this::onScoreSaved);
  }

  /**
   * Only a strictly higher score is stored. For example, a previous 120 and a new 150 saves 150
   * and returns (true, snapshot of all levels). A new 100 or 120 returns (false, null), so nothing
   * is stored or uploaded. The previous score passes through intValue before the comparison.
   */
  private Pair saveLevelScore(Level level,
                              long score) throws Exception {
    String key = level.getFullName();
    DbLevel levelInfo = database.getLevelInfo(key);
    long previousScore = levelInfo != null && levelInfo.getRealScore() != null ? levelInfo.getRealScore().intValue() : 0;


    if (previousScore < score) {
      database.saveScore(key, score, level.getHintUsed(), level.seconds);
      GameSaveCodec.Snapshot snapshot = GameSaveCodec.INSTANCE.fromLocalScores(database.getAllLevels());
      return new Pair<>(true, snapshot);
    }
    return new Pair<>(false, null);
  }

  private void onScoreSaved(Pair result) throws Exception {
    // A better score re-submits the total and uploads the snapshot built in saveLevelScore.
    if ((boolean) result.first) {
      submitTotalScore();
      saveSnapshot(GameSaveCodec.INSTANCE.serialize((GameSaveCodec.Snapshot) result.second));
    }
  }

  private void saveSnapshot(byte[] data) {
    uploadSnapshot(data, null);
  }

  /**
   * Writes the progress of all local levels to the cloud save; the callback hears the outcome.
   */
  public void saveGame(GameStateCallback callback) {
    // callback must not be null here, because it is called without a check.
    if (snapshotsClient == null) {
      callback.onSaveError();
      return;
    }
    Single.fromCallable(this::exportLevels)
        .compose(RxSchedulers.singleSchedulers())
        .subscribe(data -> uploadSnapshot(data, callback), e -> callback.onSaveError());
  }

  private byte[] exportLevels() throws Exception {
    return GameSaveCodec.INSTANCE.serialize(GameSaveCodec.INSTANCE.fromLocalScores(database.getAllLevels()));
  }

  private void uploadSnapshot(byte[] data, GameStateCallback callback) {
    // Returns without telling the callback; saveGame checks the client before it gets here.
    if (snapshotsClient == null) return;

    // Opens the same slot as the load, so a save replaces the contents the load reads.
    snapshotsClient.open("single", true, 3)
        .addOnFailureListener(GamesManager::logSaveOpenError)
        .continueWith(GamesManager::readSnapshot)
        .addOnCompleteListener(task -> writeSnapshot(data, task, callback));
  }

  private static void logSaveOpenError(Exception e) {
    Timber.d(e,"Error while opening Snapshot.");
  }

  /**
   * Throws when the open failed, so writeSnapshot's getResult throws in turn and reports
   * onSaveError.
   */
  private static Snapshot readSnapshot(Task task) throws Exception {
    SnapshotsClient.DataOrConflict<Snapshot> dataOrConflict =
        (SnapshotsClient.DataOrConflict<Snapshot>) task.getResult();
    return dataOrConflict.getData();
  }

  private void writeSnapshot(byte[] data, Task task, GameStateCallback callback) {
    // Rechecked because a disconnect can clear the client while the open is pending. Any failure
    // is only logged (and told to the callback) and the save is not retried.
    if (snapshotsClient == null) {
      if (callback != null) callback.onSaveError();
      return;
    }

    try {
      Snapshot snapshot = (Snapshot) task.getResult();
      // writeBytes replaces the snapshot's whole contents. The commit then uses an empty metadata
      // change.
      snapshot.getSnapshotContents().writeBytes(data);
      snapshotsClient.commitAndClose(snapshot, new SnapshotMetadataChange.Builder().build())
          .addOnCompleteListener(commit -> onSnapshotCommitted(commit, callback));
    } catch (Exception e) {
      Timber.d(e, "Error while trying to save game");
      if (callback != null) callback.onSaveError();
    }
  }

  private static void onSnapshotCommitted(Task commit, GameStateCallback callback) {
    // A failed commit is logged whether or not there is a callback.
    if (!commit.isSuccessful()) Timber.d(commit.getException(), "Error while trying to save game");
    if (callback == null) return;
    if (commit.isSuccessful()) callback.onSaveSuccess(); else callback.onSaveError();
  }

  private void unlockLevelAchievements(Level level,
                                       Activity activity,
                                       long hints) {
    if (achievementsClient == null)
      return;

    if (account != null) {
      Games.getGamesClient(context, account)
          .setViewForPopups(activity.findViewById(android.R.id.content));
    }
    // Each solved level adds one step to each of the five incremental achievements.
    achievementsClient.increment(context.getString(R.string.achievement_levels_10), 1);
    achievementsClient.increment(context.getString(R.string.achievement_levels_25), 1);
    achievementsClient.increment(context.getString(R.string.achievement_levels_50), 1);
    achievementsClient.increment(context.getString(R.string.achievement_levels_100), 1);
    achievementsClient.increment(context.getString(R.string.achievement_levels_expert), 1);

    // The no-hints achievement needs both zero hints on this level and a level that
    // CategoryRepository does not report as locked.
    if (hints == 0 && !CategoryRepository.isLevelLocked(level)) {
      achievementsClient.unlock(context.getString(R.string.achievement_no_hints));
    }
  }

  public void unlockStrikeAchievement(Activity activity) {
    if (achievementsClient != null) {
      if (account != null && activity != null) {
        Games.getGamesClient(context, account)
            .setViewForPopups(activity.findViewById(android.R.id.content));
      }
      // With no achievements client the unlock is stored as pending and performed by
      // applyPendingStrike at the next connect.
      achievementsClient.unlock(context.getString(R.string.achievement_5_days_strike));
    } else {
      // the achievement will be unlocked later
      pendingAchievements.strikeUnlockPending = true;
    }
  }

  public void unlockHintAchievement(Activity activity) {
    if (achievementsClient != null) {
      if (account != null && activity != null) {
        Games.getGamesClient(context, account)
            .setViewForPopups(activity.findViewById(android.R.id.content));
      }

      // For example, 49 hints used unlocks nothing and 50 unlocks the achievement. It is not kept
      // as pending but checked again at every connect.
      if (stats.getHintsCount() >= 50) {
        achievementsClient.unlock(context.getString(R.string.achievement_50_hints));
      }
    }
  }

  public void saveNewLevel(String category, long score) {
    // The database insert and export run through RxSchedulers.singleSchedulers, and the bytes are
    // then uploaded without a callback.
    Single.fromCallable(() -> insertLevelAndExport(category, score))
        .compose(RxSchedulers.singleSchedulers())
        .subscribe(this::saveSnapshot);
  }

  private byte[] insertLevelAndExport(String category, long score) throws Exception {
    DbLevel level = new DbLevel(category, null, 0, 0L);
    // The new level is stored as unlocked, with score kept as its old score, and is included in
    // the exported snapshot.
    level.unlocked = true;
    level.setOldScore(score);
    database.levelDao().insert(level);
    GameSaveCodec.Snapshot snapshot = GameSaveCodec.INSTANCE.fromLocalScores(database.getAllLevels());
    return GameSaveCodec.INSTANCE.serialize(snapshot);
  }

  private void applyPendingStrike() {
    // The pending flag is cleared only after an unlock has actually been sent.
    if (!isSignedIn())
      return;

    if (pendingAchievements.strikeUnlockPending && achievementsClient != null) {
      achievementsClient.unlock(context.getString(R.string.achievement_5_days_strike));
      pendingAchievements.strikeUnlockPending = false;
    }
  }

  private static class PendingAchievements {
    boolean strikeUnlockPending = false;
  }

  private static final int RC_UNUSED = 5001;

  /**
   * The only request code that onActivityResult handles. Results for the other codes here are
   * ignored.
   */
  private static final int RC_SIGN_IN = 9001;

  private static final int RC_UNUSED_ACHIEVEMENTS = 5002;

  private static final int RC_SAVED_GAMES = 5003;
}
