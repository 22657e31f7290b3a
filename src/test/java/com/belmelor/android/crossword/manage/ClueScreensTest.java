/*
 * Robolectric tests for two clue screens: CustomCluesActivity, where a user adds and deletes
 * word/clue pairs, and ClueExceptionsActivity, where clues found through a search dialog are
 * disabled and enabled again. setUp sends RxJava io work to the trampoline, so database reads and
 * writes finish during idle(). Each test checks both the visible RecyclerView rows, through
 * texts(), and the rows stored in the database. submit(), search() and deleteRow() each perform
 * one user action and drain the main looper, so the next assertion sees its result.
 */
package com.belmelor.android.crossword.manage;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belmelor.android.crossword.db.DbGenClue;
import com.belmelor.android.crossword.util.LocaleManager;
import com.orium.english.crosswords.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ClueScreensTest {

    @Before
    public void setUp() {
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        LocaleManager.setLocale("ru");
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    // Job: two word/clue pairs added are listed, newest first, and stored with category "user".
    @Test
    public void ownCluesAreAddedListedAndStored() {
        CustomCluesActivity screen = open(CustomCluesActivity.class);
        // The spaces around OWL must be trimmed, since the list and the later assertions expect
        // plain "OWL".
        add(screen, " OWL ", "Night bird");
        add(screen, "FOX", "Red hunter");
        // The live list shows the newest pair first.
        assertEquals(Arrays.asList("FOX", "OWL"), texts(screen.findViewById(R.id.list), R.id.tv_word));
        assertEquals(View.GONE, screen.findViewById(R.id.emptyView).getVisibility());
        assertEquals("", ((EditText) screen.findViewById(R.id.wordInput)).getText().toString());
        List<DbGenClue> stored = screen.getDatabase().getGenUserClues();
        assertEquals(2, stored.size());
        assertEquals("user", stored.get(0).category);
        assertEquals("ru", stored.get(0).locale);
        // The database returns the pairs oldest first, and a reopened screen lists them in that
        // stored order, OWL before FOX.
        assertEquals(Arrays.asList("OWL", "FOX"), texts(open(CustomCluesActivity.class).findViewById(R.id.list), R.id.tv_word));
    }

    // Job: an empty (or blank) word or clue shakes its field and adds nothing.
    @Test
    public void emptyFieldShakesAndAddsNothing() {
        CustomCluesActivity screen = open(CustomCluesActivity.class);
        // A word of only spaces counts as empty and shakes the word field; an empty clue shakes
        // the clue field.
        assertEquals(R.id.wordInput, submit(screen, "  ", "Night bird"));
        assertEquals(R.id.clueInput, submit(screen, "OWL", ""));
        idle();
        assertTrue(screen.getDatabase().getGenUserClues().isEmpty());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.emptyView).getVisibility());
    }

    // Job: a clue deleted after the confirmation leaves the list and the table; "no" keeps it.
    @Test
    public void ownClueDeletedAfterConfirmation() {
        CustomCluesActivity screen = open(CustomCluesActivity.class);
        add(screen, "OWL", "Night bird");
        add(screen, "FOX", "Red hunter");
        RecyclerView list = screen.findViewById(R.id.list);
        // Row 1 is OWL, because the list shows the newest first; answering "no" leaves both pairs
        // stored.
        deleteRow(list, 1, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, screen.getDatabase().getGenUserClues().size());
        deleteRow(list, 1, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Collections.singletonList("FOX"), texts(list, R.id.tv_word));
        assertEquals("FOX", screen.getDatabase().getGenUserClues().get(0).word);
        deleteRow(list, 0, DialogInterface.BUTTON_POSITIVE);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.emptyView).getVisibility());
    }

    // Job: the search dialog finds the clues of a level word by its start; the one picked is listed
    // as disabled, stored so, and still listed when the screen opens again.
    @Test
    public void clueDisabledThroughSearchDialog() {
        ClueExceptionsActivity screen = open(ClueExceptionsActivity.class);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.emptyView).getVisibility());
        // The lower-case mask "shar" finds the upper-case word SHARK by its start.
        RecyclerView found = search(screen, "shar");
        // Exactly one clue is listed for that word.
        assertEquals(Collections.singletonList("Морская хищная рыба"), texts(found, R.id.tv_clue));
        found.getChildAt(0).performClick();
        idle();
        assertEquals(Collections.singletonList("SHARK"), texts(screen.findViewById(R.id.list), R.id.tv_word));
        assertEquals(View.GONE, screen.findViewById(R.id.emptyView).getVisibility());
        assertTrue(screen.getDatabase().genClueDao().get("SHARK", "%", "ru").isDisabled());
        assertEquals(Collections.singletonList("SHARK"),
                texts(open(ClueExceptionsActivity.class).findViewById(R.id.list), R.id.tv_word));
    }

    // Job: a disabled clue enabled again after the confirmation leaves the list; the empty text shows.
    @Test
    public void clueEnabledAgainAfterConfirmation() {
        ClueExceptionsActivity screen = open(ClueExceptionsActivity.class);
        RecyclerView found = search(screen, "KOA");
        found.getChildAt(0).performClick();
        idle();
        RecyclerView list = screen.findViewById(R.id.list);
        deleteRow(list, 0, DialogInterface.BUTTON_POSITIVE);
        assertTrue(texts(list, R.id.tv_word).isEmpty());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.emptyView).getVisibility());
        assertTrue(screen.getDatabase().getGenCluesExceptions("ru").isEmpty());
        // Enabling the clue again sets its stored time back to 0.
        assertEquals(0, screen.getDatabase().genClueDao().get("KOALA", "%", "ru").time);
    }

    // Fault: the screen stopped while the search dialog shows closes the dialog, without a crash.
    @Test
    public void searchDialogClosedWhenScreenStops() {
        // The controller is kept so the screen can be paused and stopped while the dialog is still
        // showing.
        ActivityController<ClueExceptionsActivity> screen = Robolectric.buildActivity(ClueExceptionsActivity.class).setup();
        search(screen.get(), "shar");
        screen.pause().stop();
        idle();
        // No fragment remains, so the dialog fragment was removed when the screen stopped.
        assertTrue(screen.get().getSupportFragmentManager().getFragments().isEmpty());
    }

    private static <T extends Activity> T open(Class<T> type) {
        T screen = Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type)).setup().get();
        idle();
        return screen;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void add(CustomCluesActivity screen, String word, String clue) {
        submit(screen, word, clue);
        idle();
    }

    /** Types the pair and taps the add button; returns the id of the field that shakes, or 0. */
    private static int submit(CustomCluesActivity screen, String word, String clue) {
        View wordInput = screen.findViewById(R.id.wordInput);
        View clueInput = screen.findViewById(R.id.clueInput);
        // Clearing earlier animations keeps a shake left from a previous submit from being counted
        // as a new one.
        wordInput.clearAnimation();
        clueInput.clearAnimation();
        ((EditText) wordInput).setText(word);
        ((EditText) clueInput).setText(clue);
        screen.findViewById(R.id.actionButton).performClick();
        // At most one field shakes per submit; the word field is checked first.
        assertTrue(wordInput.getAnimation() == null || clueInput.getAnimation() == null);
        // 0 means neither field shook, so the pair was accepted.
        return wordInput.getAnimation() != null ? R.id.wordInput : clueInput.getAnimation() != null ? R.id.clueInput : 0;
    }

    /** Opens the search dialog, types the mask and returns its list of matches. */
    private static RecyclerView search(ClueExceptionsActivity screen, String mask) {
        screen.findViewById(R.id.actionButton).performClick();
        idle();
        List<?> fragments = screen.getSupportFragmentManager().getFragments();
        // The last fragment added is taken as the dialog that was just shown; its decor view holds
        // the input and the list of matches.
        View dialog = ((DialogFragment) fragments.get(fragments.size() - 1)).getDialog().getWindow().getDecorView();
        ((EditText) dialog.findViewById(R.id.et_input)).setText(mask);
        // Draining the looper lets the search started by the typed mask fill the list before it is
        // returned.
        idle();
        return dialog.findViewById(R.id.list);
    }

    private static void deleteRow(RecyclerView list, int row, int button) {
        // Calling texts() first lays the list out, so the row child exists before its delete
        // button is clicked.
        texts(list, R.id.tv_word);
        list.getChildAt(row).findViewById(R.id.btn_delete).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle();
    }

    private static List<String> texts(RecyclerView list, int id) {
        // RecyclerView creates views only for rows that fit, so an exact 480 by 4000 layout is
        // tall enough to bind every row these tests add before the children are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return out;
    }
}
