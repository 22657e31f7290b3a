/*
 * Robolectric tests drive the crossword generator screen from opening to a played level: open()
 * builds the screen, a click on Generate runs the generation, and idle() drains the main looper
 * before the test reads back the level that the started play intent names. setUp sends RxJava io
 * work to the trampoline scheduler so generation finishes inside idle(). Tests that must hold work
 * back swap in a TestScheduler, and tearDown resets both handlers. The fields screen and generator
 * always hold the most recently opened activity, so view(), generate() and the spinners act on it
 * and must follow an open() call. Analytics events, the clue table and stored level progress
 * confirm what the screen recorded.
 */
package com.belmelor.android.crossword.generator;

import android.content.Intent;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;

import com.belmelor.android.crossword.App;
import com.belmelor.android.crossword.core.Level;
import com.belmelor.android.crossword.core.LevelData;
import com.belmelor.android.crossword.core.LevelInfo;
import com.belmelor.android.crossword.core.Word;
import com.belmelor.android.crossword.core.WordData;
import com.belmelor.android.crossword.db.DbGenClue;
import com.belmelor.android.crossword.play.PlayActivity;
import com.belmelor.android.crossword.util.AppPreferences;
import com.belmelor.android.crossword.util.LevelStorage;
import com.belmelor.android.crossword.util.LocaleManager;
import com.belmelor.android.crossword.view.GridWordView;
import com.belmelor.android.crossword.view.LevelImageView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.orium.english.crosswords.R;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The generator screen as StartApp -Dactivity=.generator.GeneratorActivity opens it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GeneratorActivityTest {
    private App app;
    /**
     * Replaced on every open(); tests that destroy and reopen the screen rely on view() then
     * pointing at the new instance.
     */
    private ActivityController<GeneratorActivity> screen;
    private GeneratorActivity generator;

    @Before
    public void setUp() {
        // The trampoline runs each io task at once on the calling thread, so a Generate click has
        // produced and saved its level by the time idle() returns.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        app = (App) RuntimeEnvironment.getApplication();
        AppPreferences.markNotFirstPlay();
        // Clue lookups in these tests pass "ru" as the locale, so the screen must generate from
        // clues stored under that same locale.
        LocaleManager.setLocale("ru");
    }

    @After
    public void tearDown() {
        // Without this reset, a handler set in setUp or by a test would keep applying to later
        // tests.
        RxJavaPlugins.reset();
    }

    // Job: fewer than two completed categories: no clue-set choice, Generate still builds a level
    @Test
    public void withoutCompletedCategoriesGenerateStillBuildsLevel() throws Exception {
        open(true);
        assertEquals(View.GONE, view(R.id.spinner_clue_set).getVisibility());
        assertEquals(View.GONE, view(R.id.spinner_difficulty).getVisibility());
        assertFalse(view(R.id.continue_button).isEnabled());
        LevelData level = generate();
        assertTrue(level.getAcross().length + level.getDown().length >= 2);
        // A regex is needed because the middle part is the elapsed whole seconds, which varies;
        // the size 11x11 and the trailing -1 must match exactly.
        assertTrue(lastEvent().matches("11x11 \\d+s  -1"));
    }

    // Job: two or more completed categories are listed after "All", whose words the level takes
    @Test
    public void completedCategoriesAreListedAfterAll() throws Exception {
        open(true);
        // Full scores on every level of easy0 and tema make those two categories count as
        // completed, while the single easy2_1 level must not make its category appear.
        for (int i = 1; i <= 29; i++) generator.db.saveScore("easy0_" + i, 100, 0, 0);
        for (int i = 1; i <= 15; i++) generator.db.saveScore("tema_" + i, 100, 0, 0);
        generator.db.saveScore("easy2_1", 100, 0, 0);
        // Pausing and resuming is what makes the screen pick up the new scores before the spinner
        // is read.
        screen.pause().resume();
        idle();
        Spinner clueSet = (Spinner) view(R.id.spinner_clue_set);
        assertEquals(View.VISIBLE, clueSet.getVisibility());
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < clueSet.getCount(); i++) items.add(clueSet.getItemAtPosition(i));
        assertEquals(Arrays.asList("All", "Easy", "Thematic"), items);
        // With "All" selected by default, every generated word's clue must come from one of the
        // two completed categories and no other.
        for (WordData word : words(generate())) {
            String category = generator.db.genClueDao().get(word.getWord(), word.getInfoRus(), "ru").category;
            assertTrue(category, category.equals("easy0") || category.equals("tema"));
        }
    }

    // Job: Generate at two sizes opens the play screen on a new level of crossing words with clues
    // in the current language, which can be typed, solved and scored
    @Test
    public void generatedLevelsOpenAndAreSolvedAndScored() throws Exception {
        open(true);
        ((Spinner) view(R.id.size_spinner)).setSelection(4);
        LevelData large = generate();
        assertTrue(words(large).size() > 8);
        ((Spinner) view(R.id.size_spinner)).setSelection(0);
        LevelData small = generate();
        // Different file names show that the second Generate stored a new level instead of
        // overwriting the first.
        assertTrue(!large.file.equals(small.file) && bound(small) <= 7 && bound(large) <= 15);
        for (WordData word : words(small)) {
            assertNotNull(word.getWord(), generator.db.genClueDao().get(word.getWord(), word.getInfoRus(), "ru"));
        }
        // generate() only peeks at the started intent, so it is still queued here for
        // getNextStartedActivity to hand to play().
        PlayActivity play = play(shadowOf(generator).getNextStartedActivity()).get();
        GridWordView grid = play.findViewById(R.id.grid);
        // The cap of 40 words keeps the loop finite if the grid never moves on; it also stops once
        // no current word remains or the current one is solved.
        for (int i = 0; i < 40 && grid.getCurrentWord() != null && !grid.getCurrentWord().isSolved(); i++) {
            Word word = grid.getCurrentWord();
            for (int c = 0; c < word.getCells().length; c++) {
                // Cells that are already solved are skipped, so only the missing letters of the
                // word are typed.
                if (!word.getCells()[c].isSolved()) key(play, word.getAnswer().charAt(c));
            }
        }
        // A non-null real score under "generator_" plus the file name shows that solving the level
        // recorded a score.
        assertNotNull(generator.db.getLevelInfo("generator_" + small.file).getRealScore());
    }

    // Job: a half-solved generated level shows in the preview, and Continue opens it as left
    @Test
    public void halfSolvedLevelIsPreviewedAndContinued() throws Exception {
        open(true);
        LevelData level = generate();
        ActivityController<PlayActivity> play = play(shadowOf(generator).getNextStartedActivity());
        GridWordView grid = play.get().findViewById(R.id.grid);
        String answer = grid.getCurrentWord().getAnswer();
        for (char letter : answer.toCharArray()) key(play.get(), letter);
        // Destroying the play screen triggers saving its progress; a countdown queued on
        // App.backgroundExecutor afterwards is awaited before the saved state is read back.
        play.pause().stop().destroy();
        CountDownLatch saved = new CountDownLatch(1);
        App.backgroundExecutor.execute(saved::countDown);
        assertTrue(saved.await(10, TimeUnit.SECONDS));
        screen.pause().stop().destroy();

        open(true);
        assertEquals(View.VISIBLE, view(R.id.lvl_image_continue).getVisibility());
        // The preview's private grid is read by reflection, and its row count must match the built
        // level, showing that the half-solved level was loaded.
        assertEquals(Level.buildLevel(level, "generator").rows, ((boolean[][]) field(view(R.id.lvl_image_continue), "grid")).length);
        assertEquals(1, LevelStorage.readLevelInfo("generator", level.file).solvedWords);
        view(R.id.continue_button).performClick();
        Intent again = shadowOf(generator).getNextStartedActivity();
        assertEquals(level.file, again.getStringExtra("extras_selected_level"));
        int solved = 0;
        // Each solved word adds 1 if it is the typed word and 100 otherwise, so a total of exactly
        // 1 means only that word came back solved; one extra solved word would give 101.
        for (Word word : ((Level) field(play(again).get(), "level")).words) {
            if (word.isSolved()) solved += word.getAnswer().equals(answer) ? 1 : 100;
        }
        assertEquals(1, solved);
    }

    // Rule: the preview set to a second level while the first still loads shows the second
    @Test
    public void previewShowsLevelSetWhileAnotherLoads() throws Exception {
        open(true);
        // Installed after open(), so only the preview loads below are queued and none of them runs
        // until triggerActions().
        TestScheduler io = new TestScheduler();
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> io);
        LevelImageView preview = (LevelImageView) view(R.id.lvl_image_continue);
        preview.setLevel(new LevelInfo.Builder().setFile("2").setCategory("easy").build());
        preview.setLevel(new LevelInfo.Builder().setFile("1").setCategory("easy0").build());
        io.triggerActions();
        idle();
        // Both loads finish together at triggerActions(); the 5 rows asserted are those of level
        // "1", set second, so the later setLevel must win whatever order the loads end in.
        assertEquals(5, ((boolean[][]) field(preview, "grid")).length);
    }

    // Job: opened with BY_CATEGORIES=false, each difficulty gives its level: fewer letters given
    // in advance, never a whole word, none at the last position
    @Test
    public void eachDifficultyGivesItsLevel() throws Exception {
        open(false);
        assertEquals(View.GONE, view(R.id.spinner_clue_set).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.spinner_difficulty).getVisibility());
        // Starting at the largest int means the first difficulty only has to give some letters,
        // not fewer than anything.
        int previous = Integer.MAX_VALUE;
        for (int difficulty = 0; difficulty < 4; difficulty++) {
            ((Spinner) view(R.id.spinner_difficulty)).setSelection(difficulty);
            Level level = Level.buildLevel(generate(), "generator");
            int given = 0;
            for (int r = 0; r < level.rows; r++) {
                for (int c = 0; c < level.columns; c++) {
                    // Unclearable cells are the letters given in advance.
                    if (level.getGrid()[r][c] != null && level.getGrid()[r][c].isUnclearable()) given++;
                }
            }
            for (Word word : level.words) assertFalse(word.getAnswer(), word.isSolved());
            // Difficulties 0 to 2 must each give at least one letter and fewer than the one
            // before, and difficulty 3 gives none: counts of 12, 7, 3, 0 pass, while 12 followed
            // by 12 fails.
            assertTrue(given + " after " + previous, difficulty < 3 ? given > 0 && given < previous : given == 0);
            previous = given;
        }
    }

    // Job: the chosen clue set, size and difficulty come back on the next opening
    @Test
    public void chosenPositionsComeBack() throws Exception {
        open(false);
        // Completing two categories makes the clue-set spinner available when the screen is
        // reopened with BY_CATEGORIES=true.
        for (int i = 1; i <= 29; i++) generator.db.saveScore("easy0_" + i, 100, 0, 0);
        for (int i = 1; i <= 15; i++) generator.db.saveScore("tema_" + i, 100, 0, 0);
        ((Spinner) view(R.id.size_spinner)).setSelection(1);
        ((Spinner) view(R.id.spinner_difficulty)).setSelection(0);
        // Destroying and reopening forces the next screen to restore the chosen positions from
        // storage, not from the live views.
        screen.pause().stop().destroy();
        open(true);
        ((Spinner) view(R.id.spinner_clue_set)).setSelection(2);
        screen.pause().stop().destroy();
        open(true);
        assertEquals("Thematic", ((Spinner) view(R.id.spinner_clue_set)).getSelectedItem());
        assertEquals(1, ((Spinner) view(R.id.size_spinner)).getSelectedItemPosition());
        assertEquals(0, ((Spinner) view(R.id.spinner_difficulty)).getSelectedItemPosition());
    }

    // Error path: when fewer than two words fit, a toast says so and no level opens
    @Test
    public void tooFewWordsShowsErrorAndOpensNothing() throws Exception {
        // The test relies on locale xx holding no clues except SOLO, inserted below, so fewer than
        // two words can be placed.
        LocaleManager.setLocale("xx");
        open(true);
        generator.db.genClueDao().insert(new DbGenClue("SOLO", "Alone", "xx"));
        view(R.id.btn_generate).performClick();
        idle();
        assertNull(shadowOf(generator).getNextStartedActivity());
        assertEquals(app.getString(R.string.error), ShadowToast.getTextOfLatestToast());
        // Generate is enabled again after the failure, so another attempt is possible.
        assertTrue(view(R.id.btn_generate).isEnabled());
        // A failed run logs "failed" with the elapsed seconds and no size.
        assertTrue(lastEvent().matches("failed \\d+s"));
    }

    // Fault: a generation still running when the screen is closed opens no level afterwards
    @Test
    public void generationLeftRunningOpensNothingAfterClose() {
        open(true);
        TestScheduler io = new TestScheduler();
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> io);
        // The click only queues generation on the TestScheduler; the screen is destroyed before
        // triggerActions() runs it, so the result arrives after close.
        view(R.id.btn_generate).performClick();
        screen.pause().stop().destroy();
        io.triggerActions();
        idle();
        assertNull(shadowOf(generator).getNextStartedActivity());
    }

    /** The value of the last level_generated event the trackers got (Firebase's stand-in). */
    private String lastEvent() {
        String value = null;
        // Events are scanned in order and each match overwrites the value, so the latest
        // level_generated wins; null is returned when none was logged.
        for (android.util.Pair<String, android.os.Bundle> event : FirebaseAnalytics.getInstance(app).getLoggedEvents()) {
            if (event.first.equals("level_generated")) value = event.second.getString("value");
        }
        return value;
    }

    private void open(boolean byCategories) {
        // BY_CATEGORIES chooses between the clue-set spinner and the difficulty spinner, as the
        // visibility checks in the tests show.
        Intent intent = new Intent(app, GeneratorActivity.class).putExtra("BY_CATEGORIES", byCategories);
        // setup() takes the activity through create, start and resume; idle() then runs any work
        // it posted to the main looper.
        screen = Robolectric.buildActivity(GeneratorActivity.class, intent).setup();
        generator = screen.get();
        idle();
    }

    private LevelData generate() throws Exception {
        view(R.id.btn_generate).performClick();
        idle();
        // Peeking leaves the intent queued, so a test can still take it afterwards with
        // getNextStartedActivity.
        Intent started = shadowOf(generator).peekNextStartedActivity();
        assertEquals(PlayActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("generator", started.getStringExtra("extras_level_type"));
        return LevelStorage.loadLevel(started.getStringExtra("extras_selected_level"), "generator");
    }

    private ActivityController<PlayActivity> play(Intent intent) {
        ActivityController<PlayActivity> play = Robolectric.buildActivity(PlayActivity.class, intent).setup();
        idle();
        return play;
    }

    private View view(int id) {
        return generator.findViewById(id);
    }

    private static List<WordData> words(LevelData level) {
        // The wrapping ArrayList is needed because Arrays.asList has a fixed size and addAll on it
        // would throw.
        List<WordData> words = new ArrayList<>(Arrays.asList(level.getAcross()));
        words.addAll(Arrays.asList(level.getDown()));
        return words;
    }

    /** The larger side of the level's grid. */
    private static int bound(LevelData level) {
        // Built with the "generator" type, as the play screen does, so the rows and columns match
        // what is shown.
        Level built = Level.buildLevel(level, "generator");
        return Math.max(built.rows, built.columns);
    }

    private static void key(PlayActivity play, char letter) {
        KeyboardView keyboard = play.findViewById(R.id.keyboardview);
        // The loop does not stop at the first match, so every key whose label starts with the
        // letter is pressed.
        for (Keyboard.Key k : keyboard.getKeyboard().getKeys()) {
            if (k.label != null && k.label.charAt(0) == letter) {
                long now = SystemClock.uptimeMillis();
                // Touching the key's centre keeps the point inside its bounds; a down followed by
                // an up event at the same point counts as one press.
                float x = k.x + k.width / 2f;
                float y = k.y + k.height / 2f;
                keyboard.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
                keyboard.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
                idle();
            }
        }
    }

    private static void idle() {
        // Runs every task queued on the main looper so far, including work posted by the tasks it
        // runs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the runtime class itself, so a field inherited from a
        // superclass would throw NoSuchFieldException.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
