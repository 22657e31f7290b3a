/*
 * Exercises the grid colour editor by drawing its sample `GridWordView` into bitmaps and reading
 * pixels at computed cell positions. It also reads the grid's private layout fields through
 * reflection to find where each cell lands. RxJava's io scheduler is swapped for the trampoline so
 * background loads run on the test thread, except where one test deliberately moves it to
 * `App.backgroundExecutor`. Tests open fresh screen instances with `open()` to prove a value came
 * from storage rather than from the previous screen. Some tests also build a `PlayActivity` to
 * check that saved choices reach the play grid.
 */
package com.belmelor.android.crossword.theme;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.Spinner;

import com.belmelor.android.crossword.App;
import com.belmelor.android.crossword.play.PlayActivity;
import com.belmelor.android.crossword.play.PlayActivityTest;
import com.belmelor.android.crossword.util.AppPreferences;
import com.belmelor.android.crossword.util.GridStyle;
import com.belmelor.android.crossword.view.GridWordView;
import com.jaredrummler.android.colorpicker.ColorPickerDialog;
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
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SelectColorsActivityTest {
    /**
     * These are the values the paper options 3 and 5 are expected to paint, compared only
     * approximately with `assertNear`.
     */
    private static final int PAPER3 = 0xFFE3F2FD;
    private static final int PAPER5 = 0xFFEDE7F6;
    private Application app;
    /**
     * `open()` replaces this, so the helpers always act on the most recently opened screen.
     */
    private SelectColorsActivity screen;

    @Before
    public void setUp() {
        // With the trampoline, work scheduled on `Schedulers.io()` runs at once on the calling
        // thread, so loads finish before the next line.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        app = RuntimeEnvironment.getApplication();
        AppPreferences.markNotFirstPlay();
    }

    @After
    public void tearDown() {
        // This undoes the scheduler override so it does not leak into other test classes.
        RxJavaPlugins.reset();
    }

    // Job: the sample grid previews the current (saved) colours; rule: it takes no touch
    @Test
    public void sampleGridPreviewsSavedColours() throws Exception {
        // The first screen is opened only to reach its `GridStyle`. The colours are written and
        // saved through it, then a new screen is opened to show them.
        GridStyle saved = open().getColorOptions();
        saved.setActiveColor(Color.RED);
        saved.setGridBgColor(Color.YELLOW);
        saved.saveCellColors();
        open();
        Bitmap shot = draw(grid());
        // The sample grid draws cell (2,0) as active, (0,1) as solved, (2,4) as highlighted and
        // (4,1) as a plain cell. Only the first two colours were saved, so the last three must
        // still be the resource defaults.
        assertEquals(Color.RED, pixel(grid(), shot, 2, 0));
        assertEquals(ContextCompat.getColor(app, R.color.grid_solved_light), pixel(grid(), shot, 0, 1));
        assertEquals(ContextCompat.getColor(app, R.color.grid_high_light), pixel(grid(), shot, 2, 4));
        assertEquals(ContextCompat.getColor(app, R.color.grid_cell_light), pixel(grid(), shot, 4, 1));
        // Pixel (1,1) lies outside every cell, so it shows the grid background.
        assertEquals(Color.YELLOW, shot.getPixel(1, 1));
        assertTrue(screen.findViewById(R.id.bg_color).isSelected());
        int[] c = cell(grid(), 4, 1);
        long now = SystemClock.uptimeMillis();
        // A tap 5 px inside cell (4,1) is sent as a down event followed by an up event. The redraw
        // being identical to `shot` shows the preview ignored it.
        grid().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, c[0] + 5, c[1] + 5, 0));
        grid().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, c[0] + 5, c[1] + 5, 0));
        assertTrue(shot.sameAs(draw(grid())));
    }

    // Job: a paper, a custom colour from the presets or a gallery image becomes the preview's background
    @Test
    public void paperColourOrGalleryImageChangesPreviewBackground() throws Exception {
        open();
        // Picking paper 3 marks it with its badge and paints the preview background with that
        // paper.
        click(R.id.bg_3);
        assertNear(PAPER3, draw(grid()).getPixel(1, 1));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.badge_3).getVisibility());
        click(R.id.bg_color);
        // The colour picker is a framework fragment, so it is looked up in `getFragmentManager()`
        // by the tag it was shown with.
        ColorPickerDialog picker = (ColorPickerDialog) screen.getFragmentManager().findFragmentByTag("color-picker-dialog");
        // `presets` lists the picker's preset colours in grid order, so the fifth grid child
        // should paint `presets[4]`.
        int[] presets = screen.getColorOptions().getBackgroundPalette(screen);
        ((GridView) picker.getDialog().findViewById(R.id.gridView)).getChildAt(4).findViewById(R.id.cpv_color_panel_view).performClick();
        ((android.support.v7.app.AlertDialog) picker.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(presets[4], draw(grid()).getPixel(1, 1));
        // Choosing a colour moves the badge from paper 3 to the colour option, so only one
        // background source is marked at a time.
        assertEquals(View.GONE, screen.findViewById(R.id.badge_3).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.badge_color).getVisibility());

        // A solid green 40×40 PNG stands in as the picked image. Its bytes are served for `picked`
        // through the shadow content resolver.
        Bitmap green = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        green.eraseColor(Color.GREEN);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        green.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri picked = Uri.parse("content://media/external/images/media/7");
        Robolectric.buildContentProvider(PlayActivityTest.Gallery.class).create("media");
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(png.toByteArray()));
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE");
        click(R.id.bg_image);
        // Only for the delivery of the picker result, io work runs on `App.backgroundExecutor`, so
        // the image load happens off the test thread. The trampoline is put back right after.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.from(App.backgroundExecutor));
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(picked));
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        PlayActivityTest.flush();
        idle();
        // The thread recorded by the gallery provider must differ from the test thread, which
        // proves the load ran in the background.
        assertNotSame(Thread.currentThread(), PlayActivityTest.Gallery.thread);
        assertNear(Color.GREEN, draw(grid()).getPixel(1, 1));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.badge_image).getVisibility());
    }

    // Job: each cell mode of the spinner takes a swatch, and the preview shows it
    @Test
    public void eachCellModeTakesSwatchAndPreviewShowsIt() throws Exception {
        open();
        // Each pair is the row and column of a cell that shows the colour for the spinner mode
        // with the same index. Modes 0 to 3 use the plain, active, solved and highlighted cells
        // found in the first test.
        int[][] cells = {{4, 1}, {2, 0}, {0, 1}, {2, 4}, {3, 1}, {4, 1}};
        for (int mode = 0; mode < 6; mode++) {
            ((Spinner) screen.findViewById(R.id.colorModeSpinner)).setSelection(mode);
            idle();
            // Swatches for the cell modes are read from adapter position 6 onward, so mode m uses
            // position 6 + m.
            View swatch = swatch(6 + mode);
            swatch.performClick();
            idle();
            assertTrue(swatch(6 + mode).isSelected());
            int color = ContextCompat.getColor(app, COLORS[mode]);
            // `shows` is used instead of `pixel` because it accepts the colour anywhere in the
            // cell or its 1 px border.
            assertTrue("mode " + mode, shows(draw(grid()), grid(), cells[mode][0], cells[mode][1], color));
        }
        ((Spinner) screen.findViewById(R.id.colorModeSpinner)).setSelection(0);
        idle();
        assertTrue(swatch(6).isSelected());
    }

    /**
     * These are the expected swatch colours for spinner modes 0 to 5, in index order.
     */
    private static final int[] COLORS = {R.color.draw_cell_normal_red, R.color.draw_cell_normal_red200,
            R.color.draw_cell_normal_red900, R.color.draw_cell_normal_pink, R.color.draw_cell_normal_pink900,
            R.color.draw_cell_normal_pinkA700};

    // Job: the black cells option shows in the preview; Save stores it
    @Test
    public void gridOptionCheckboxChangesPreview() throws Exception {
        open();
        assertEquals(Color.BLACK, pixel(grid(), draw(grid()), 0, 0));
        click(R.id.gridOptionCheckBox);
        Bitmap shot = draw(grid());
        // After the checkbox, cell (0,0) is no longer black and matches the background pixel at
        // (1,1).
        assertEquals(shot.getPixel(1, 1), pixel(grid(), shot, 0, 0));
        assertTrue(((App) app).getAppComponent().getRepository().isBlackCellsOption());
        shadowOf(screen).clickMenuItem(R.id.action_save);
        assertFalse(((App) app).getAppComponent().getRepository().isBlackCellsOption());
    }

    // Job: Save stores all of it, and the play screen's grid draws with it
    @Test
    public void savedColoursAndPaperDrawOnPlayScreen() throws Exception {
        open();
        click(R.id.bg_5);
        // Swatch 6 in the default mode 0 is the plain-cell colour that cell (2,2) of the play grid
        // is expected to draw.
        swatch(6).performClick();
        shadowOf(screen).clickMenuItem(R.id.action_save);
        // Save closes the editor as well as storing the choices.
        assertTrue(screen.isFinishing());
        GridWordView play = Robolectric.buildActivity(PlayActivity.class,
                PlayActivity.newIntent(app, "easy0", "1", false)).setup().get().findViewById(R.id.grid);
        idle();
        Bitmap shot = draw(play);
        assertEquals(ContextCompat.getColor(app, R.color.draw_cell_normal_red), pixel(play, shot, 2, 2));
        assertNear(PAPER5, shot.getPixel(1, 1));
    }

    // Job: Reset brings back the defaults; rule: cell colours are stored only by Save, Reset drops them
    @Test
    public void resetBringsBackDefaultColoursAndBackground() throws Exception {
        open();
        swatch(6).performClick();
        click(R.id.bg_2);
        // The editor is closed without Save. The reopened screen still draws cell (4,1) in the
        // default colour, so unsaved cell colours are dropped.
        screen.finish();
        open();
        assertEquals(ContextCompat.getColor(app, R.color.grid_cell_light), pixel(grid(), draw(grid()), 4, 1));
        swatch(6).performClick();
        click(R.id.bg_2);
        shadowOf(screen).clickMenuItem(R.id.action_save);
        open();
        // Reset shows the defaults at once and selects swatch 0. The screen opened after it also
        // shows defaults and no background image, so Reset's defaults are what stay stored.
        shadowOf(screen).clickMenuItem(R.id.action_reset);
        idle();
        Bitmap shot = draw(grid());
        assertEquals(ContextCompat.getColor(app, R.color.grid_cell_light), pixel(grid(), shot, 4, 1));
        assertEquals(ContextCompat.getColor(app, R.color.grid_bg_light), shot.getPixel(1, 1));
        assertTrue(swatch(0).isSelected());
        open();
        assertEquals(ContextCompat.getColor(app, R.color.grid_cell_light), pixel(grid(), draw(grid()), 4, 1));
        assertNull(screen.getColorOptions().getGridBgImage());
    }

    // Rule: colour and image exclude each other, here and with the play screen's option
    @Test
    public void backgroundColourAndImageAreOneSetting() throws Exception {
        open();
        click(R.id.bg_4);
        shadowOf(screen).clickMenuItem(R.id.action_save);
        // `saved` is held across later screens; the assertions below show it sees the values those
        // screens store.
        GridStyle saved = screen.getColorOptions();
        assertEquals("file:///android_asset/paper4.jpg", saved.getGridBgImage());
        // A colour is set directly while the paper image is stored. The reopened screen still
        // selects paper 4, and its Save stores the colour as -1, so the image wins and the colour
        // is cleared.
        saved.setGridBgColor(Color.CYAN);
        open();
        assertTrue(screen.findViewById(R.id.bg_4).isSelected());
        shadowOf(screen).clickMenuItem(R.id.action_save);
        assertEquals(-1, saved.getGridBgColor());
        PlayActivity play = Robolectric.buildActivity(PlayActivity.class,
                PlayActivity.newIntent(app, "easy0", "1", false)).setup().get();
        // The play screen's colour callback is given magenta. After that the image is gone and the
        // editor selects the colour option and paints magenta, so setting one source clears the
        // other from either screen.
        play.onColorSelected(0, Color.MAGENTA);
        open();
        assertNull(saved.getGridBgImage());
        assertTrue(screen.findViewById(R.id.bg_color).isSelected());
        assertEquals(Color.MAGENTA, draw(grid()).getPixel(1, 1));
    }

    /**
     * The explicit class-name intent starts a new editor instance. After `idle()` its views are
     * laid out, so `draw()` gets a non-zero size.
     */
    private SelectColorsActivity open() {
        screen = Robolectric.buildActivity(SelectColorsActivity.class,
                new Intent().setClassName(app, SelectColorsActivity.class.getName())).setup().get();
        idle();
        return screen;
    }

    private GridWordView grid() {
        return screen.findViewById(R.id.grid);
    }

    private View swatch(int position) {
        RecyclerView list = screen.findViewById(R.id.colorList);
        // This returns the bound row's view. `findViewHolderForAdapterPosition` gives null for an
        // unbound position, which makes this throw.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private void click(int id) {
        screen.findViewById(id).performClick();
        idle();
    }

    private static void idle() {
        // Advancing the looper clock by one second also runs tasks posted with a delay, not only
        // those already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Compares blue, green and red (shifts 0, 8 and 16) and ignores alpha. Each channel may differ
     * by at most 7, which absorbs small colour shifts from decoded images. For example, expected
     * 0x...F2 against actual 0x...EC differ by 6 and pass.
     */
    private static void assertNear(int expected, int actual) {
        for (int shift = 0; shift < 24; shift += 8) {
            assertTrue(Integer.toHexString(actual), Math.abs((expected >> shift & 255) - (actual >> shift & 255)) < 8);
        }
    }

    /**
     * The view is drawn into an ARGB_8888 bitmap of its current size, so it must already be laid
     * out.
     */
    private static Bitmap draw(View view) {
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        return shot;
    }

    /** x, y and size of a cell, as GridWordView lays it out. */
    private static int[] cell(GridWordView grid, int row, int col) throws Exception {
        // The grid's private `cellSize`, `offsetX` and `clueOffset` are read by reflection. Each
        // step adds size + 1 for the 1 px gap. With `offsetX` 10, size 50 and col 2, x is 10 + 2 ×
        // 51 = 112.
        int size = (int) field(grid, "cellSize");
        return new int[] {(int) field(grid, "offsetX") + col * (size + 1), (int) field(grid, "clueOffset") + row * (size + 1), size};
    }

    private static int pixel(GridWordView grid, Bitmap shot, int row, int col) throws Exception {
        int[] c = cell(grid, row, col);
        // The sample point is 3 px in from the cell's bottom-right corner, so it falls inside the
        // cell's fill.
        return shot.getPixel(c[0] + c[2] - 3, c[1] + c[2] - 3);
    }

    /** Whether the cell, with its 1 px border, has a pixel of this colour. */
    private static boolean shows(Bitmap shot, GridWordView grid, int row, int col, int color) throws Exception {
        int[] c = cell(grid, row, col);
        // The scan runs from one pixel before the cell to one pixel past its last, covering (size
        // + 2)² pixels including the border ring.
        for (int x = c[0] - 1; x <= c[0] + c[2]; x++) {
            for (int y = c[1] - 1; y <= c[1] + c[2]; y++) {
                if (shot.getPixel(x, y) == color) return true;
            }
        }
        return false;
    }

    /**
     * Reads a declared field of the owner's exact class. It throws `NoSuchFieldException` if the
     * field is renamed or lives in a superclass.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
