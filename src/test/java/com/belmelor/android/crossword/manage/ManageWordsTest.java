/*
 * Robolectric tests that drive the word-management screens end to end: the category list, the
 * per-category word list, the clue edit and reset dialogs, and the rules that decide which words
 * are listed and how they sort. Each test builds real activities, lets main-looper work run
 * through idle(), and reads results from laid-out RecyclerView rows through texts(). Database
 * writes are made through the CrossDatabase of an opened WordListActivity, and the screen is then
 * opened again so its loader reads the new rows. Because io-scheduler work is made synchronous in
 * setUp, one idle() after opening is enough for the list to be filled.
 */
package com.belmelor.android.crossword.manage;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.belmelor.android.crossword.core.Level;
import com.belmelor.android.crossword.core.Word;
import com.belmelor.android.crossword.db.CrossDatabase;
import com.belmelor.android.crossword.db.DbCategory;
import com.belmelor.android.crossword.play.PlayActivity;
import com.belmelor.android.crossword.ui.start.StartActivity;
import com.belmelor.android.crossword.util.CategoryRepository;
import com.belmelor.android.crossword.util.LevelStorage;
import com.belmelor.android.crossword.util.LocaleManager;
import com.belmelor.android.crossword.util.WordEntry;
import com.orium.english.crosswords.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ManageWordsTest {
    /**
     * The level-2 PIANO clue as loaded under the "ru" locale set in setUp; the edit, reset and
     * rule tests compare against it.
     */
    private static final String PIANO_CLUE = "Клавишный музыкальный инструмент";

    @Before
    public void setUp() {
        // Trampoline runs io-scheduled work at once on the calling thread, so loads and saves have
        // finished before the main looper is idled.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        // The expected clue strings in these tests are the ones loaded for this locale.
        LocaleManager.setLocale("ru");
    }

    @After
    public void tearDown() {
        // Removes the scheduler hook so later test classes get the normal io scheduler.
        RxJavaPlugins.reset();
    }

    // Job 1: the drawer's entry lists the categories and opens one; the menu opens the current one.
    @Test
    public void drawerAndMenuOpenCategoryWordLists() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Lets the start screen finish its own startup work before the drawer item is fired.
        idle();
        ((NavigationView) start.findViewById(R.id.nav_view)).getMenu()
                .performIdentifierAction(R.id.nav_manage_words, 0);
        // The drawer entry only starts ManageWordsActivity; started() takes its intent from the
        // start screen's queue so it can be launched here.
        Intent manage = started(start, ManageWordsActivity.class);
        Activity categories = Robolectric.buildActivity(ManageWordsActivity.class, manage).setup().get();
        RecyclerView list = categories.findViewById(R.id.list);
        List<String> names = new ArrayList<>();
        for (DbCategory c : CategoryRepository.getCategories()) names.add(c.name);
        // The rows must list every category from CategoryRepository, in the repository's order.
        assertEquals(names, texts(list, R.id.title));
        // Row 1 is the second category; its action button opens that category's word list with its
        // id and display title as extras.
        list.getChildAt(1).findViewById(R.id.btn_action).performClick();
        Intent words = started(categories, WordListActivity.class);
        assertEquals("easy2", words.getStringExtra("category"));
        assertEquals("3000 words", words.getStringExtra("title"));

        shadowOf(start).clickMenuItem(R.id.menu_id_manage_words);
        // The options menu opens the word list of the current category, which is easy0 in a fresh
        // run.
        assertEquals("easy0", started(start, WordListActivity.class).getStringExtra("category"));
    }

    // Job 2: the words of played levels with clues and levels, sorted by a tap on each column header.
    @Test
    public void wordListShowsPlayedWordsAndSortsByColumn() {
        WordListActivity screen = open("easy0");
        // Saving a score marks the level as played, which makes all of its words eligible for the
        // list; level 2 is saved first to show that the list order does not follow save order.
        screen.getDatabase().saveScore(Level.getFullName("easy0", "2"), 100, 0, 10);
        screen.getDatabase().saveScore(Level.getFullName("easy0", "1"), 100, 0, 10);
        // Reopened so the loader reads the scores just saved.
        screen = open("easy0");
        RecyclerView list = screen.findViewById(R.id.list);
        // Ten rows, five per played level, sorted by level at first.
        assertEquals(Arrays.asList("1", "1", "1", "1", "1", "2", "2", "2", "2", "2"), texts(list, R.id.tv_id));
        assertEquals(Arrays.asList("HOUSE", "AMONG", "TABLE", "HEART", "EAGLE"), texts(list, R.id.tv_word).subList(0, 5));
        // Row 8 is the fourth row of level 2 (rows 5 to 9), the PIANO word.
        assertEquals(PIANO_CLUE, texts(list, R.id.tv_clue).get(8));
        for (int column : new int[]{R.id.tv_word, R.id.tv_clue, R.id.tv_id}) {
            // Clicks the first view with this id in the screen; afterwards the shown texts must
            // equal a plain ascending String sort of themselves.
            screen.findViewById(column).performClick();
            List<String> shown = texts(list, column);
            List<String> sorted = new ArrayList<>(shown);
            Collections.sort(sorted);
            assertEquals(sorted, shown);
        }
        // The progress view must be hidden once loading is done.
        assertEquals(View.GONE, screen.findViewById(R.id.progress).getVisibility());
    }

    // Job 3, edit: stored, shown in the list, in the play screen's clue lists and on reopening.
    @Test
    public void editedClueIsStoredAndShownInListAndPlayScreen() {
        WordListActivity screen = open("easy0");
        screen.getDatabase().saveScore(Level.getFullName("easy0", "2"), 100, 0, 10);
        screen = open("easy0");
        RecyclerView list = screen.findViewById(R.id.list);
        // An unedited clue opens the dialog with the original text filled in and no reset button.
        View dialog = editRow(screen, list, "PIANO");
        assertEquals(PIANO_CLUE, ((TextView) dialog.findViewById(R.id.et_input)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_reset).getVisibility());
        ((EditText) dialog.findViewById(R.id.et_input)).setText("Has keys");
        // Saving must update the list at once, store the clue for level 2 of easy0, survive a
        // reopen and reach the play screen.
        dialog.findViewById(R.id.btn_action).performClick();
        idle();
        assertTrue(texts(list, R.id.tv_clue).contains("Has keys"));
        assertEquals("Has keys", screen.getDatabase().getEditedCluesByLevel("easy0", "2").get(0).clue);

        assertTrue(texts(open("easy0").findViewById(R.id.list), R.id.tv_clue).contains("Has keys"));
        Activity play = Robolectric.buildActivity(PlayActivity.class,
                PlayActivity.newIntent(screen, "easy0", "2", false)).setup().get();
        idle();
        // In the play screen PIANO is entry 1 of the right-hand list, so its row text becomes "1.
        // Has keys"; id 0 makes texts() collect every TextView of each row.
        assertTrue(texts(play.findViewById(R.id.list_right), 0).contains("1. Has keys"));
    }

    // Job 3, reset: offered only for an edited clue, it restores the original.
    @Test
    public void resetRestoresOriginalClue() {
        WordListActivity screen = open("easy0");
        CrossDatabase db = screen.getDatabase();
        db.saveScore(Level.getFullName("easy0", "2"), 100, 0, 10);
        // Stored before the screen opens, so the word is loaded as already edited.
        db.editClue(CrossDatabase.buildWordId("easy0", "2"), "PIANO", "Mine");
        screen = open("easy0");
        RecyclerView list = screen.findViewById(R.id.list);
        View dialog = editRow(screen, list, "PIANO");
        // For an edited clue the dialog shows the reset button and the original clue beside the
        // edit.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.btn_reset).getVisibility());
        assertEquals(PIANO_CLUE, ((TextView) dialog.findViewById(R.id.tv_original)).getText().toString());
        dialog.findViewById(R.id.btn_reset).performClick();
        // Reset asks for confirmation; after it the list shows the original again and the stored
        // row keeps an empty clue rather than disappearing.
        confirm();
        assertTrue(texts(list, R.id.tv_clue).contains(PIANO_CLUE));
        assertEquals("", db.getEditedCluesByLevel("easy0", "2").get(0).clue);
        // Opening the dialog again shows no reset button, since the word counts as unedited once
        // more.
        assertEquals(View.GONE, editRow(screen, list, "PIANO").findViewById(R.id.btn_reset).getVisibility());
    }

    // Job 3, reset all: the category's edited clues are cleared and the screen reopens.
    @Test
    public void resetAllClearsOnlyThisCategory() {
        WordListActivity screen = open("easy0");
        CrossDatabase db = screen.getDatabase();
        // One edit in easy0 and one in easy2; no scores are saved, so the easy0 list holds only
        // its single edited word.
        db.editClue(CrossDatabase.buildWordId("easy0", "2"), "PIANO", "Mine");
        db.editClue(CrossDatabase.buildWordId("easy2", "1"), "WATER", "Wet");
        screen = open("easy0");
        assertEquals(Collections.singletonList("Mine"), texts(screen.findViewById(R.id.list), R.id.tv_clue));
        shadowOf(screen).clickMenuItem(R.id.menu_reset_to_defaults);
        // Reset-to-defaults asks for confirmation, clears easy0 only, leaves the easy2 edit, and
        // restarts the screen with the same category and title.
        confirm();
        assertEquals("", db.getEditedCluesByLevel("easy0", "2").get(0).clue);
        assertEquals("Wet", db.getEditedCluesByLevel("easy2", "1").get(0).clue);
        assertTrue(screen.isFinishing());
        Intent again = started(screen, WordListActivity.class);
        assertEquals("easy0", again.getStringExtra("category"));
        assertEquals("Easy", again.getStringExtra("title"));
    }

    // Rules: edits apply to their own level, category and locale; which words of a level are listed.
    @Test
    public void editedCluesApplyPerLevelCategoryAndLocale() throws Exception {
        CrossDatabase db = open("easy0").getDatabase();
        // Marks TABLE in level 1 solved and saves the level without saving a score, so level 1
        // counts as begun but not played.
        Level one = Level.buildLevel(LevelStorage.loadLevel("1", "easy0"), "easy0");
        for (Word w : one.words) if (w.getAnswer().equals("TABLE")) w.makeSolved();
        LevelStorage.saveLevel(one, "easy0");
        db.saveScore(Level.getFullName("easy0", "2"), 100, 0, 10);
        db.saveScore(Level.getFullName("tema", "home"), 100, 0, 10);
        // PIANO belongs to level 2, so an edit stored under level 1 must not change it; APPLE's
        // level 3 has no score and no saved progress.
        db.editClue(CrossDatabase.buildWordId("easy0", "1"), "HOUSE", "Home");
        db.editClue(CrossDatabase.buildWordId("easy0", "1"), "PIANO", "Wrong level");
        db.editClue(CrossDatabase.buildWordId("easy0", "3"), "APPLE", "Fruit");
        // Written by hand rather than through buildWordId; its LUNCH edit must not appear in the
        // easy0 result.
        db.editClue("es---easy0---3", "LUNCH", "Comida");

        List<String> easy0 = entries(ClueListLoader.instance.loadEditedClues("easy0", db));
        // Result: level 1 gives only its edited HOUSE and solved TABLE (indexes 0 and 1); level 2
        // gives all five words (indexes 2 to 6, PIANO at 5, unchanged); then level 3 gives only
        // the edited APPLE at index 7.
        assertEquals(Arrays.asList("1 HOUSE Home", "1 TABLE Мебель, за которой едят"), easy0.subList(0, 2));
        assertEquals("2 PIANO " + PIANO_CLUE, easy0.get(5));
        assertEquals(Arrays.asList("3 APPLE Fruit"), easy0.subList(7, easy0.size()));
        // An edit in easy0 must never leak into another category, even one with a played level.
        for (String entry : entries(ClueListLoader.instance.loadEditedClues("tema", db))) {
            assertFalse(entry.contains("Home"));
        }
    }

    // Rules: the sort orders of the level, answer and clue columns.
    @Test
    public void sortOrders() {
        // Levels "10", "9" and "animals", with answers and clues in mixed case to show the
        // ordering rules.
        List<WordEntry> list = new ArrayList<>(Arrays.asList(
                entry("10", "Beta", "Zeta"), entry("9", "alpha", "eta"), entry("animals", "Gamma", "Beta")));
        // Non-numeric level names first, then numbers by value: "animals", "9", "10" (a plain
        // String sort would put "10" before "9").
        Collections.sort(list, new LevelSortComparator<WordEntry>());
        assertEquals(Arrays.asList("animals", "9", "10"), levels(list));
        // The level key puts numbers by value first and names last: "9", "10", "animals".
        Collections.sort(list, new SortKeyComparator(LevelSortKey.INSTANCE));
        assertEquals(Arrays.asList("9", "10", "animals"), levels(list));
        // Answers alpha, Beta, Gamma sort without regard to case, which orders levels 9, 10,
        // animals.
        Collections.sort(list, new SortKeyComparator(AnswerSortKey.INSTANCE));
        assertEquals(Arrays.asList("9", "10", "animals"), levels(list));
        // Clues Beta, eta, Zeta sort without regard to case as well, giving animals, 9, 10.
        Collections.sort(list, new SortKeyComparator(ClueSortKey.INSTANCE));
        assertEquals(Arrays.asList("animals", "9", "10"), levels(list));
    }

    private static void idle() {
        // Runs every task already queued on the main looper without moving the clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static WordListActivity open(String category) {
        // Every screen is opened with the title "Easy", which the reset-all test expects back in
        // the restart intent.
        WordListActivity screen = Robolectric.buildActivity(WordListActivity.class, WordListActivity.WordListLauncher
                .createIntent(RuntimeEnvironment.getApplication(), category, "Easy")).setup().get();
        idle();
        return screen;
    }

    private static Intent started(Activity from, Class<?> type) {
        // Drains the activity's started-intent queue until one targets the given class; intents
        // skipped on the way are consumed and cannot be read again.
        for (Intent i = shadowOf(from).getNextStartedActivity(); i != null; i = shadowOf(from).getNextStartedActivity()) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) return i;
        }
        throw new AssertionError("not started: " + type);
    }

    /** Taps the row of this answer and returns the edit dialog's view. */
    private static View editRow(WordListActivity screen, RecyclerView list, String answer) {
        // The answer's index in the tv_word texts is used as the child index, which holds because
        // texts() has just laid out every row.
        list.getChildAt(texts(list, R.id.tv_word).indexOf(answer)).performClick();
        idle();
        List<?> fragments = screen.getSupportFragmentManager().getFragments();
        // The newest fragment is taken as the edit dialog opened by the click.
        return ((EditWordClueDialog) fragments.get(fragments.size() - 1)).getView();
    }

    private static void confirm() {
        // The first idle lets the confirmation dialog be shown; the last lets its positive action
        // run.
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** The texts in the list's rows: of the view with this id, or all (id 0). */
    private static List<String> texts(RecyclerView list, int id) {
        // An exact 480 by 8000 measure and layout make the RecyclerView create row views for as
        // many rows as fit that height, so off-screen rows are read too.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 8000);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (id != 0) out.add(((TextView) row.findViewById(id)).getText().toString());
            else collect(row, out);
        }
        return out;
    }

    private static void collect(View view, List<String> out) {
        // Depth first, a parent's own text before its children's.
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    private static List<String> entries(List<WordEntry> list) {
        List<String> out = new ArrayList<>();
        // Each entry becomes "level answer clue", for example "1 HOUSE Home".
        for (WordEntry e : list) out.add(e.getLevel() + " " + e.getWord().getAnswer() + " " + e.getWord().getClue());
        return out;
    }

    private static WordEntry entry(String level, String answer, String clue) {
        // Only level, answer and clue matter to the comparators, so the id and grid position are
        // fixed.
        return new WordEntry("id", new Word(0, 0, Word.HOR, answer, clue), level);
    }

    private static List<String> levels(List<WordEntry> list) {
        List<String> out = new ArrayList<>();
        for (WordEntry e : list) out.add(e.getLevel());
        return out;
    }
}
