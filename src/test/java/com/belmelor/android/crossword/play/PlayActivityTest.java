/*
 * Robolectric tests of the crossword play screen: grid drawing, word selection and typing, clue
 * lists, zoom, hints and their costs, finishing and scoring, saving and resuming, the options
 * dialog, the guided tour, the grid background and keyboard input. Every test opens a level of
 * easy0 through open(), which replaces the shared screen, play and grid fields. Input reaches the
 * screen as real touches on the on-screen keyboard view and on grid cells, whose positions are
 * computed from private GridWordView fields read by reflection. Work queued on
 * App.backgroundExecutor, such as level saves, is awaited with flush(), and main-looper work is
 * run with idle(), which also moves the clock forward.
 */
package com.belmelor.android.crossword.play;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.inputmethodservice.Keyboard;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.TextView;

import com.belmelor.android.crossword.App;
import com.belmelor.android.crossword.adapters.WordInfoAdapter;
import com.belmelor.android.crossword.core.Cell;
import com.belmelor.android.crossword.core.Word;
import com.belmelor.android.crossword.db.DbLevel;
import com.belmelor.android.crossword.fragments.HintsFragment;
import com.belmelor.android.crossword.fragments.OptionsDialog;
import com.belmelor.android.crossword.fragments.ReportErrorDialog;
import com.belmelor.android.crossword.settings.SettingsActivity;
import com.belmelor.android.crossword.store.StoreActivity;
import com.belmelor.android.crossword.util.AppPreferences;
import com.belmelor.android.crossword.util.LevelStorage;
import com.belmelor.android.crossword.view.GridWordView;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.orium.english.crosswords.R;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayActivityTest {
    /**
     * The application under test; its component supplies the preferences object the game reads.
     */
    private App app;
    private AppPreferences prefs;
    /**
     * Kept so tests can drive the lifecycle, for example pause and resume to save progress, or
     * destroy before reopening.
     */
    private ActivityController<PlayActivity> screen;
    private PlayActivity play;
    private GridWordView grid;

    @Before
    public void setUp() {
        // Makes io-scheduled work run at once on the calling thread; the background test swaps
        // this hook for a short while.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        app = (App) RuntimeEnvironment.getApplication();
        prefs = app.getAppComponent().getRepository();
        // Keeps the first-play tour from covering the screen; the tour test sets the flag again
        // itself.
        AppPreferences.markNotFirstPlay();
        // Lets ad requests fill, which the rewarded-video and interstitial tests rely on.
        AdRequest.setFillAvailable(true);
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    // Job 1: the grid drawn through CrosswordDrawer, clue lists beside it (phone)
    @Test
    public void gridShowsCellsNumbersAndClueLists() throws Exception {
        open("1");
        // pixel() samples near each cell's bottom-right corner: the start cell (0,0) has the
        // active colour, another cell of the selected word the highlight colour, a free cell the
        // plain colour, and cell (1,1) is black.
        Bitmap shot = draw(grid);
        assertEquals(play.gridStyle.getActiveColor(), pixel(shot, 0, 0));
        assertEquals(play.gridStyle.getHighColor(), pixel(shot, 0, 2));
        assertEquals(play.gridStyle.getCellColor(), pixel(shot, 2, 2));
        assertEquals(Color.BLACK, pixel(shot, 1, 1));
        // Cell (2,0) carries a clue number in its top-left quarter, cell (2,2) does not.
        assertTrue(numbered(shot, 2, 0));
        assertFalse(numbered(shot, 2, 2));
        assertEquals(4, ((RecyclerView) play.findViewById(R.id.list_left)).getAdapter().getItemCount());
        // Row 1 of the left list shows the clue of the adapter's word 1, prefixed with "1. ".
        assertEquals("1. " + word(R.id.list_left, 1).getClue(), row(R.id.list_left, 1).getText().toString());
        type("HOUSE");
        // Solving the selected word repaints its cells in the solved colour and strikes through
        // its clue row.
        assertEquals(play.gridStyle.getSolvedColor(), pixel(draw(grid), 0, 2));
        assertTrue((row(R.id.list_left, 1).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        prefs.setBlackCellsOption(false);
        // The black-cells option is read again when the screen resumes.
        screen.pause().resume();
        shot = draw(grid);
        // The view's top-left corner pixel shows the grid background, so cell (1,1) matching it
        // means no black cell is drawn.
        assertEquals(shot.getPixel(1, 1), pixel(shot, 1, 1));
    }

    // Job 1: the tablet layout (TabletGameConroller)
    @Test
    @Config(qualifiers = "sw600dp-w600dp-h960dp")
    public void tabletShowsClueListsBesideGrid() throws Exception {
        open("1");
        // The tablet layout has no drawer; both clue lists sit beside the grid and have a width
        // once laid out.
        assertNull(play.findViewById(R.id.drawer_layout));
        RecyclerView right = play.findViewById(R.id.list_right);
        assertTrue(right.getWidth() > 0 && grid.getWidth() > 0);
        right.getChildAt(2).performClick();
        assertSame(word(R.id.list_right, 2), grid.getCurrentWord());
        click(R.id.btnPaneLeft);
        // The pane collapses through an animation, so frames are drawn before its width is read.
        frames();
        assertEquals(0, play.findViewById(R.id.list_left).getWidth());
    }

    // Job 2: select and type; rule: word completion
    @Test
    public void tapSelectsWordAndKeyboardFillsIt() throws Exception {
        open("1");
        Word eagle = word(R.id.list_right, 2);
        // Cell (1,4) lies in EAGLE, entry 2 of the right-hand list, and tapping it shows that clue
        // in the info bar.
        tapCell(1, 4);
        assertSame(eagle, grid.getCurrentWord());
        assertEquals(eagle.getClue(), ((TextView) play.findViewById(R.id.wordInfo)).getText().toString());
        click(R.id.btn_next);
        assertSame(word(R.id.list_left, 1), grid.getCurrentWord());
        click(R.id.btn_prev);
        assertSame(eagle, grid.getCurrentWord());
        // A wrong last letter leaves the word unsolved; key code 127 removes it and the right
        // letter solves the word.
        type("EAGLX");
        assertFalse(eagle.isSolved());
        key(127);
        type("E");
        assertTrue(eagle.isSolved());
        // Solving left a balance of 16 hints and moved the selection on to the left list's word 1.
        assertEquals(16, prefs.getHintsCount());
        assertSame(word(R.id.list_left, 1), grid.getCurrentWord());
    }

    // Job 3: clue lists and WordInfoDialog
    @Test
    public void clueTappedInListSelectsWordAndClueOpensDialog() throws Exception {
        open("1");
        DrawerLayout drawer = play.findViewById(R.id.drawer_layout);
        // On a phone the right clue list is a drawer; it opens over several animation frames.
        click(R.id.btnPaneRight);
        frames();
        assertTrue(drawer.isDrawerOpen(Gravity.RIGHT));
        ((RecyclerView) play.findViewById(R.id.list_right)).getChildAt(2).performClick();
        frames();
        assertSame(word(R.id.list_right, 2), grid.getCurrentWord());
        // Tapping a clue selects its word and closes the drawer.
        assertFalse(drawer.isDrawerOpen(Gravity.RIGHT));
        click(R.id.wordInfo);
        // Tapping the info bar opens a dialog fragment, tagged WordInfoFragment, showing the
        // selected word's clue.
        DialogFragment info = (DialogFragment) play.getSupportFragmentManager().findFragmentByTag("WordInfoFragment");
        assertEquals(grid.getCurrentWord().getClue(), ((TextView) info.getDialog().findViewById(R.id.tv_text)).getText().toString());
    }

    // Job 4: zoom and fullscreen
    @Test
    public void zoomButtonsScaleGridAndFullscreenIsSet() throws Exception {
        prefs.setFullscreen(true);
        open("1");
        // The fullscreen preference is applied as a window flag when the screen opens.
        assertTrue((play.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        Bitmap before = draw(grid);
        click(R.id.btnZoomIn);
        // One zoom step in changes the drawing and one step out restores it pixel for pixel.
        assertFalse(before.sameAs(draw(grid)));
        click(R.id.btnZoomOut);
        assertTrue(before.sameAs(draw(grid)));
    }

    // Job 5: HintsFragment
    @Test
    public void hintsOpenLetterAndWordAskFriendAndStore() throws Exception {
        // Sets the balance to exactly 100 whatever it was before, so the costs can be read off: 5
        // for a letter (100 to 95) and 15 for a word (95 to 80).
        prefs.addHints(100 - prefs.getHintsCount());
        // An activity that accepts plain-text ACTION_SEND, so the ask-a-friend share has a target.
        ComponentName chat = new ComponentName("org.example.chat", "org.example.chat.Share");
        IntentFilter sends = new IntentFilter(Intent.ACTION_SEND, "text/plain");
        sends.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(chat);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(chat, sends);
        open("1");
        Word house = grid.getCurrentWord();
        tap(hints(), R.id.btn_hint_open_letter);
        // One opened letter fills the first cell of HOUSE and leaves the other four blank.
        assertEquals("H    ", house.getEnteredValue());
        assertEquals(95, prefs.getHintsCount());
        tap(hints(), R.id.btn_hint_open_word);
        assertTrue(house.isSolved());
        assertEquals(80, prefs.getHintsCount());
        assertEquals("80", ((TextView) play.findViewById(R.id.btn_hint_tv)).getText().toString());
        tap(hints(), R.id.btn_ask_friend);
        // The share is sent as a chooser, so the real intent is read from its EXTRA_INTENT.
        Intent shared = shadowOf(play).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The question holds the new current word's clue and one asterisk for each of its five
        // letters.
        assertEquals(play.getString(R.string.ask_friend_question, grid.getCurrentWord().getClue(), "*****"),
                shared.getStringExtra(Intent.EXTRA_TEXT));
        tap(hints(), R.id.btn_open_store);
        // The store is started through the application, so its intent is read from the app's queue
        // rather than the activity's.
        assertEquals(StoreActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    // Job 6: finish (the leaderboard: util.GamesManagerTest); rule: score
    @Test
    public void finishShowsScoreAndSavesIt() throws Exception {
        open("3");
        solve();
        Dialog done = scoreDialog();
        // The score is saved under the full level name "easy0_3".
        DbLevel saved = play.database.getLevelInfo("easy0_3");
        assertTrue(message(done).endsWith("Score: " + saved.getRealScore()));
        // The stored score follows 400 minus the seconds taken minus 100 for each hint used.
        assertEquals(400 - saved.time - saved.hints * 100L, saved.getRealScore().longValue());
        // The hint balance after this solve is 20.
        assertEquals(15 + 4 + 1, prefs.getHintsCount());
        done.dismiss();
        idle();
        assertEquals(1, prefs.getSolvedCount());
        // Closing the score dialog counts the level as solved and ends the screen.
        assertTrue(play.isFinishing());
    }

    // Job 7: save and resume; rule: half-solved level reloads
    @Test
    public void halfSolvedLevelIsSavedAndReopenedAsLeft() throws Exception {
        open("2");
        // Solves the first word, then types two letters of the next word, which becomes current.
        type(grid.getCurrentWord().getAnswer());
        type("AR");
        Word arena = grid.getCurrentWord();
        // Destroying the screen saves the level on the background executor, and flush waits for
        // that save.
        screen.pause().stop().destroy();
        flush();
        // One solved word is stored as 20 percent.
        assertEquals(20, LevelStorage.getLevelInfos("easy0").get("2").percentage);
        open("2");
        assertTrue(word(R.id.list_left, 1).isSolved());
        assertEquals(arena.getAnswer(), grid.getCurrentWord().getAnswer());
        // The half-typed word is selected again with its letters in place, and crossing letters
        // reappear in the right-list word.
        assertEquals("AR   ", grid.getCurrentWord().getEnteredValue());
        assertEquals("P A  ", word(R.id.list_right, 1).getEnteredValue());
    }

    // Job 8: OptionsDialog and ReportErrorDialog
    @Test
    public void optionsSoundSettingsReportAndClear() throws Exception {
        open("1");
        type("HOUSE");
        // Key code 999 opens the options dialog, so it is pressed again before each options
        // action.
        key(999);
        tap(options(), R.id.btn_sound);
        assertFalse(prefs.isSoundEnabled());
        tap(options(), R.id.btn_more_settings);
        Intent settings = shadowOf(play).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        // The settings screen is started with the extra "mini" set to true.
        assertTrue(settings.getBooleanExtra("mini", false));
        key(999);
        tap(options(), R.id.btn_report_error);
        View report = dialog(ReportErrorDialog.class);
        ((TextView) report.findViewById(R.id.et_input)).setText("clue 4 is wrong");
        tap(report, R.id.btn_ok);
        List<android.util.Pair<String, android.os.Bundle>> events = FirebaseAnalytics.getInstance(app).getLoggedEvents();
        // The report text is logged to analytics with the level's full name appended in brackets.
        assertEquals("clue 4 is wrong (easy0_1)", events.get(events.size() - 1).second.getString("value"));
        // Pausing saves progress, so the solved HOUSE shows as 20 percent before the level is
        // cleared.
        screen.pause().resume();
        flush();
        assertEquals(20, LevelStorage.getLevelInfos("easy0").get("1").percentage);
        key(999);
        tap(options(), R.id.btn_clear_level);
        // Clearing asks for confirmation, then resets progress to 0, starts a new PlayActivity and
        // finishes this one.
        confirm();
        assertEquals(0, LevelStorage.getLevelInfos("easy0").get("1").percentage);
        assertEquals(PlayActivity.class.getName(), shadowOf(play).getNextStartedActivity().getComponent().getClassName());
        assertTrue(play.isFinishing());
    }

    // Job 8: GameTour on first play and from help
    @Test
    public void tourOnFirstPlayAndFromHelp() throws Exception {
        // Written straight to the default preferences under the key AppPreferences reads, undoing
        // the flag set in setUp.
        android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("KEY_FIRST_PLAY", true).commit();
        open("1");
        int steps = 0;
        // Each tour step is a TapTargetView in the window; tapping the centre of its private
        // target bounds moves on to the next step until none is left.
        for (TapTargetView step; (step = tour(play.getWindow().getDecorView())) != null; steps++) {
            Rect target = (Rect) field(step, "targetBounds");
            touch(step, target.centerX(), target.centerY());
        }
        assertEquals(6, steps);
        // Finishing the six steps clears the first-play flag, and Help in the options dialog
        // starts the tour again.
        assertFalse(prefs.isFirstPlay());
        key(999);
        tap(options(), R.id.btn_help);
        assertNotNull(tour(play.getWindow().getDecorView()));
    }

    // Job 8: grid background colour or gallery image
    @Test
    public void gridBackgroundFromColourPickerOrGalleryImage() throws Exception {
        open("1");
        key(999);
        tap(options(), R.id.color_picker);
        // The colour picker is a platform fragment, so it is looked up in the platform fragment
        // manager by its tag.
        assertNotNull(play.getFragmentManager().findFragmentByTag("color-picker-dialog"));
        Bitmap green = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        green.eraseColor(Color.GREEN);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        green.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // Registers Gallery under the authority "media", so a query on the picked content URI
        // reaches it and returns a file path.
        Robolectric.buildContentProvider(Gallery.class).create("media");
        // Reading the picked URI yields the green PNG bytes.
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(png.toByteArray()));
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE");
        key(999);
        tap(options(), R.id.btn_file);
        // For the picked result only, io work runs on the background executor, so the Gallery
        // query can be shown to run off the test thread.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.from(App.backgroundExecutor));
        shadowOf(play).receiveResult(shadowOf(play).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(picked));
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        // flush waits for the image work and idle delivers its result to the main thread before
        // the grid is drawn.
        flush();
        idle();
        assertNotSame(Thread.currentThread(), Gallery.thread);
        int corner = draw(grid).getPixel(1, 1);
        // Loose limits, since the image is scaled and re-encoded before it is drawn.
        assertTrue(Color.green(corner) > 240 && Color.red(corner) < 16 && Color.blue(corner) < 16);
        // A photo with a red top whose EXIF tag asks for a 180 degree turn is saved with the red at the bottom.
        Paint red = new Paint();
        red.setColor(Color.RED);
        new Canvas(green).drawRect(0, 0, 40, 20, red);
        File jpg = new File(app.getFilesDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(jpg)) { green.compress(Bitmap.CompressFormat.JPEG, 100, out); }
        ExifInterface exif = new ExifInterface(jpg.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_180));
        exif.saveAttributes();
        // Gallery now answers with this JPEG's path, so the EXIF orientation can be read from the
        // file.
        Gallery.path = jpg.getPath();
        byte[] photo = Files.readAllBytes(jpg.toPath());
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(photo));
        key(999);
        tap(options(), R.id.btn_file);
        shadowOf(play).receiveResult(shadowOf(play).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(picked));
        flush();
        idle();
        // Pixel (35,5) lies in the top half of the 40 by 40 picture, which held red before the
        // turn; the loose limits allow for JPEG loss.
        int topRight = BitmapFactory.decodeFile(new File(app.getFilesDir(), "bg.jpg").getPath()).getPixel(35, 5);
        assertTrue(Color.green(topRight) > 200 && Color.red(topRight) < 60);
    }

    // Rule: hint costs against the balance, video reward and cooldown
    @Test
    public void hintCostsAgainstBalanceAndVideoCooldown() throws Exception {
        // Nine hints are enough for a letter (5) but not for a word.
        prefs.addHints(9 - prefs.getHintsCount());
        open("1");
        View hints = hints();
        tap(hints, R.id.btn_hint_open_word);
        assertEquals(play.getString(R.string.toast_not_enough_hints), ShadowToast.getTextOfLatestToast());
        tap(hints, R.id.btn_hint_open_letter);
        assertEquals(4, prefs.getHintsCount());
        // With 4 left a second letter costs nothing and opens nothing, so the word keeps only its
        // H.
        tap(hints(), R.id.btn_hint_open_letter);
        assertEquals(4, prefs.getHintsCount());
        assertEquals("H    ", grid.getCurrentWord().getEnteredValue());
        tap(hints = hints(), R.id.btn_hint_see_video);
        RewardedVideoAd video = MobileAds.getRewardedVideoAdInstance(app);
        assertTrue(video.isShowing());
        video.watchToEnd("hints", 1);
        // Watching the video to its end and closing it raises the balance from 4 to 19.
        video.closeAd();
        assertEquals(19, prefs.getHintsCount());
        tap(hints, R.id.btn_hint_cancel);
        tap(hints = hints(), R.id.btn_hint_see_video);
        // A second request right away shows the wait pane and a no-ad toast, and no video plays.
        assertEquals(View.VISIBLE, hints.findViewById(R.id.pane_wait).getVisibility());
        assertEquals(play.getString(R.string.toast_no_video_ad_available), ShadowToast.getTextOfLatestToast());
        assertFalse(video.isShowing());
    }

    // Rule: interstitial after solve, solved level reopened and started over
    @Test
    public void interstitialRuleAndSolvedLevelStartedOver() throws Exception {
        // Seven earlier solves, so the solve in this test is the eighth.
        for (int i = 0; i < 7; i++) prefs.incrementSolvedCount();
        open("3");
        solve();
        long score = play.database.getLevelInfo("easy0_3").getRealScore();
        scoreDialog().dismiss();
        idle();
        // With an interstitial shown, closing the score dialog does not end the screen; closing
        // the ad does.
        assertFalse(play.isFinishing());
        InterstitialAd.getShowingAd().closeAd();
        idle();
        assertTrue(play.isFinishing());
        screen.pause().stop().destroy();
        flush();
        // Reopens the solved level with the last flag set to true; the screen shows the saved
        // score in a dialog.
        screen = Robolectric.buildActivity(PlayActivity.class, PlayActivity.newIntent(app, "easy0", "3", true)).setup();
        play = screen.get();
        idle();
        android.support.v7.app.AlertDialog solved = (android.support.v7.app.AlertDialog) scoreDialog();
        assertTrue(message(solved).endsWith("Score: " + score));
        solved.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The positive button leads to a confirmation; after it the level is started over and
        // stays unlocked.
        confirm();
        screen.pause().stop().destroy();
        flush();
        assertTrue(play.database.getLevelInfo("easy0_3").unlocked);
        int hints = prefs.getHintsCount();
        open("3");
        solve();
        // Solving the level again adds 4 hints.
        assertEquals(hints + 4, prefs.getHintsCount());
    }

    // Rule: key mapping of both keyboards
    @Test
    public void keysOfBothKeyboardsMapToLetters() throws Exception {
        open("1");
        Word house = grid.getCurrentWord();
        for (Keyboard.Key k : ((android.inputmethodservice.KeyboardView) play.findViewById(R.id.keyboardview)).getKeyboard().getKeys()) {
            // Typing each labelled key must put that exact label into the cell that was active
            // before the press.
            if (k.label == null) continue;
            Cell active = house.getActiveCell();
            type(k.label.toString());
            assertEquals(k.label.toString(), active.getLetter());
        }
        key(127);
        assertEquals("QWER ", house.getEnteredValue());
        // With the on-screen keyboard off, hardware keys and the input connection are the input
        // paths.
        prefs.setKeyboardEnabled(false);
        tapCell(2, 1);
        Word among = grid.getCurrentWord();
        assertSame(word(R.id.list_left, 2), among);
        play.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_Z));
        // A letter is written on key-up, not key-down, into the tapped cell of AMONG; Enter then
        // moves on to TABLE.
        assertEquals("     ", among.getEnteredValue());
        play.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_Z));
        assertEquals(" Z   ", among.getEnteredValue());
        play.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        Word table = grid.getCurrentWord();
        assertSame(word(R.id.list_left, 3), table);
        InputConnection ime = grid.onCreateInputConnection(new EditorInfo());
        for (String letter : new String[] {"t", "a", "b", "l"}) {
            // Text committed in lower case is entered in upper case.
            ime.commitText(letter, 1);
            idle();
        }
        assertEquals("TABL ", table.getEnteredValue());
        ime.deleteSurroundingText(1, 0);
        ime.deleteSurroundingText(1, 0);
        idle();
        assertEquals("TAB  ", table.getEnteredValue());
        // Hardware key 5 opens the options dialog.
        play.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_5));
        dialog(OptionsDialog.class);
    }

    // Rule: select first empty cell, clear wrong words, click sound
    @Test
    public void typingSettingsActAsTheCodeSays() throws Exception {
        prefs.setSelectFirstEmptyCell(true);
        open("1");
        // Reaches the SoundPool through private fields; marking the click sound loaded lets the
        // pool play it.
        ShadowSoundPool sounds = shadowOf((android.media.SoundPool) field(field(field(play, "gameController"), "soundManager"), "soundPool"));
        sounds.notifyResourceLoaded(R.raw.click, true);
        Word table = word(R.id.list_left, 3);
        click(R.id.btn_next);
        click(R.id.btn_next);
        type("TAX");
        assertTrue(sounds.wasResourcePlayed(R.raw.click));
        click(R.id.btn_next);
        tapCell(4, 1);
        // TAX filled cells 0 to 2, so with select-first-empty-cell on, a tap on TABLE makes cell 3
        // the active one.
        assertSame(table.getCells()[3], table.getActiveCell());
        prefs.setSoundCellsOption(false);
        prefs.setClearIndicatedWords(true);
        sounds.clearPlayed();
        click(R.id.btn_next);
        assertFalse(sounds.wasResourcePlayed(R.raw.click));
        // With clear-wrong-words on, leaving TABLE wipes TAX, and with cell sounds off no click is
        // played.
        assertEquals("     ", table.getEnteredValue());
    }

    /**
     * Content provider for the background test: it returns one row holding path and records the
     * thread that queried it.
     */
    public static class Gallery extends ContentProvider {
        public static Thread thread;
        static String path = "/sdcard/DCIM/green.png";
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] columns, String s, String[] args, String order) {
            thread = Thread.currentThread();
            MatrixCursor cursor = new MatrixCursor(columns);
            // One value per row, so the row fits only a query that asks for a single column.
            cursor.addRow(new Object[] {path});
            return cursor;
        }
        @Override public String getType(Uri uri) { return "image/png"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String s, String[] args) { return 0; }
    }

    private void open(String level) {
        // The last flag is false here; the interstitial test passes true to reopen a solved level.
        screen = Robolectric.buildActivity(PlayActivity.class, PlayActivity.newIntent(app, "easy0", level, false)).setup();
        play = screen.get();
        idle();
        grid = play.findViewById(R.id.grid);
    }

    private static void idle() {
        // Runs queued main-looper work and moves the clock one second, so delayed posts such as
        // timers also run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private void frames() {
        View root = play.getWindow().getDecorView();
        // Drawing the decor after each 50 ms step, twenty times over one second, lets drawer and
        // pane animations advance.
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            root.draw(canvas);
        }
    }

    /**
     * Waits until a task queued now has run on App.backgroundExecutor, so work queued before it,
     * such as level saves, has had its turn; fails after 10 seconds.
     */
    public static void flush() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        App.backgroundExecutor.execute(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    private void click(int id) {
        // Searches the activity window only; dialog views are reached through tap() with their own
        // root.
        tap(play.getWindow().getDecorView(), id);
    }

    private static void tap(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    private static void confirm() {
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void touch(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down and up at the same time and place make a tap, then idle lets the result be handled.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    private void type(String letters) {
        for (char letter : letters.toCharArray()) key(letter);
    }

    private void key(int codeOrLabel) {
        android.inputmethodservice.KeyboardView keyboard = play.findViewById(R.id.keyboardview);
        for (Keyboard.Key k : keyboard.getKeyboard().getKeys()) {
            // Matches a key by its first code or the first character of its label, and taps the
            // centre of every key that matches; for example 127 matches by code and 'E' by label.
            if (k.codes[0] == codeOrLabel || k.label != null && k.label.charAt(0) == codeOrLabel) {
                touch(keyboard, k.x + k.width / 2, k.y + k.height / 2);
            }
        }
    }

    private void solve() {
        // Types the missing letters of the current word, relying on the selection moving to the
        // next word once it is solved; at most 10 words.
        for (int i = 0; i < 10 && grid.getCurrentWord() != null && !grid.getCurrentWord().isSolved(); i++) {
            Word word = grid.getCurrentWord();
            for (int c = 0; c < word.getCells().length; c++) {
                if (!word.getCells()[c].isSolved()) key(word.getAnswer().charAt(c));
            }
        }
        idle();
    }

    private Word word(int list, int position) {
        // Reads the word behind a clue-list position straight from the adapter, so off-screen rows
        // work too.
        return ((WordInfoAdapter) ((RecyclerView) play.findViewById(list)).getAdapter()).getWord(position);
    }

    private TextView row(int list, int position) {
        // Takes row positions as child indexes, which holds while the list is not scrolled.
        return (TextView) ((RecyclerView) play.findViewById(list)).getChildAt(position);
    }

    private int[] cell(int row, int col) throws Exception {
        int size = (int) field(grid, "cellSize");
        // Cells are laid out with one pixel between them: with cellSize 50, column 2 starts at
        // offsetX plus 102 and row 1 at clueOffset plus 51.
        return new int[] {(int) field(grid, "offsetX") + col * (size + 1), (int) field(grid, "clueOffset") + row * (size + 1), size};
    }

    private void tapCell(int row, int col) throws Exception {
        int[] c = cell(row, col);
        touch(grid, c[0] + c[2] / 2f, c[1] + c[2] / 2f);
    }

    private int pixel(Bitmap shot, int row, int col) throws Exception {
        int[] c = cell(row, col);
        // Samples 3 pixels in from the cell's bottom-right corner, away from the clue number in
        // its top-left.
        return shot.getPixel(c[0] + c[2] - 3, c[1] + c[2] - 3);
    }

    private boolean numbered(Bitmap shot, int row, int col) throws Exception {
        int[] c = cell(row, col);
        int fill = pixel(shot, row, col);
        // Scans the top-left quarter of the cell, one pixel in from the corner; with size 40, i
        // runs to 399 over a 20 by 20 square, and any pixel unlike the cell fill counts as a
        // number.
        for (int i = 0; i < c[2] * c[2] / 4; i++) {
            if (shot.getPixel(c[0] + 1 + i % (c[2] / 2), c[1] + 1 + i / (c[2] / 2)) != fill) return true;
        }
        return false;
    }

    private static Bitmap draw(View view) {
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        return shot;
    }

    private static Dialog scoreDialog() {
        Dialog newest = null;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            // The last showing dialog that has a standard message view, such as the score dialog;
            // null if none is showing.
            if (shown.isShowing() && shown.findViewById(android.R.id.message) != null) newest = shown;
        }
        return newest;
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private View hints() {
        click(R.id.btnHint);
        return dialog(HintsFragment.class);
    }

    private View options() {
        return dialog(OptionsDialog.class);
    }

    private View dialog(Class<? extends DialogFragment> type) {
        idle();
        View newest = null;
        for (Fragment shown : play.getSupportFragmentManager().getFragments()) {
            // Keeps the last added fragment of the type and returns the decor view of its dialog
            // window; the assertion fails naming the type if none is showing.
            if (type.isInstance(shown) && shown.isAdded()) newest = ((DialogFragment) shown).getDialog().getWindow().getDecorView();
        }
        assertNotNull(type.getSimpleName(), newest);
        return newest;
    }

    private static TapTargetView tour(View view) {
        // Depth-first search of the view tree for the first tour step.
        if (view instanceof TapTargetView) return (TapTargetView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TapTargetView found = tour(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    private static Object field(Object owner, String name) throws Exception {
        // Walks up the class chain so fields declared in a superclass are found; when the chain
        // runs out, the last NoSuchFieldException is thrown.
        for (Class<?> type = owner.getClass(); ; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(owner);
            } catch (NoSuchFieldException e) {
                if (type.getSuperclass() == null) throw e;
            }
        }
    }
}
