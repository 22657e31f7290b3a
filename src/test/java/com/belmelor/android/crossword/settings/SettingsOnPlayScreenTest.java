/*
 * Drives the short settings form end to end. It opens a play screen, reaches the mini settings
 * through the in-game options dialog, and flips three rows there. It then brings the play screen
 * back and checks that it rebuilt itself with those values. Native graphics mode is on so the real
 * play screen lays out and renders. `settle()` gives background work time to finish between steps.
 */
package com.belmelor.android.crossword.settings;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.WindowManager;

import com.belmelor.android.crossword.play.PlayActivity;
import com.belmelor.android.crossword.util.LocaleManager;
import com.orium.english.crosswords.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsOnPlayScreenTest {

    // Rule: keyboard, fullscreen and zoom chosen in the short Settings from the play options act on the play screen.
    @Test
    public void settingsFromPlayOptionsActOnPlayScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LocaleManager.setLocale("es");
        // A fresh play screen starts with the fullscreen flag set and both the keyboard and the
        // zoom buttons visible. These are the values the later taps turn off.
        ActivityController<PlayActivity> play = Robolectric.buildActivity(PlayActivity.class,
                PlayActivity.newIntent(app, "easy", "1", false)).setup();
        settle();
        assertNotEquals(0, play.get().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertEquals(View.VISIBLE, play.get().findViewById(R.id.keyboardview).getVisibility());
        assertEquals(View.VISIBLE, play.get().findViewById(R.id.btnZoomIn).getVisibility());
        play.get().showOptionsDialog();
        idle();
        // The options dialog is the only fragment at this point, so index 0 is it.
        Fragment options = play.get().getSupportFragmentManager().getFragments().get(0);
        options.getView().findViewById(R.id.btn_more_settings).performClick();
        idle();
        Intent mini = shadowOf(play.get()).getNextStartedActivity();
        // The "mini" extra is what makes `SettingsActivity` show its short form.
        assertTrue(mini.getBooleanExtra("mini", false));
        // Pausing and stopping the play screen mirrors it going behind the settings screen. That
        // lets `restart()` later run the usual return path.
        play.pause().stop();

        SettingsActivity s = Robolectric.buildActivity(SettingsActivity.class, mini).setup().get();
        // One click per row switches keyboard, fullscreen and grid zoom off from their on state.
        for (int row : new int[]{R.id.btn_keyboard, R.id.btn_fullscreen, R.id.btn_grid_zoom}) {
            s.findViewById(row).performClick();
            idle();
        }
        PlayActivity before = play.get();
        play.restart().start().resume();
        settle();
        // The controller now holds a different instance, so returning from settings made the play
        // screen recreate itself. The checks below read the new instance's views and window.
        assertNotSame(before, play.get());
        assertEquals(View.GONE, play.get().findViewById(R.id.keyboardview).getVisibility());
        assertEquals(View.GONE, play.get().findViewById(R.id.btnZoomIn).getVisibility());
        assertEquals(View.GONE, play.get().findViewById(R.id.btnZoomOut).getVisibility());
        // Zero here means the fullscreen bit is cleared in the window flags.
        assertEquals(0, play.get().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * 25 rounds of draining the looper with a 20 ms sleep between them give roughly half a second
     * of real time. Work finishing on other threads can post its results back in that time, and
     * they get run.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 25; i++) {
            idle();
            Thread.sleep(20);
        }
    }
}
