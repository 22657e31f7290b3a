/*
 * A zoomable, pannable crossword grid view. It fits cells to the view, draws a tiled image or flat
 * colour, and then the Grid under a canvas scale and pan. Taps become word selections and key
 * events become letters for the active word. Touch, keys and hints all act through activeCell,
 * whose word is the current selection, and report through the Listener, which must be set first
 * because several calls reach it without a null check. A selection restored from saved state takes
 * effect only at the next setLevel, and the host forwards onResume, onPause and onDestroy to drive
 * the play timer and the background load.
 */
package com.belmelor.android.crossword.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.util.Pair;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.observers.DisposableSingleObserver;

import com.belmelor.android.crossword.App;
import com.belmelor.android.crossword.util.AppPreferences;
import com.belmelor.android.crossword.util.AppUtils;
import com.belmelor.android.crossword.util.BitmapUtils;
import com.belmelor.android.crossword.util.CrosswordInputConnection;
import com.belmelor.android.crossword.util.GridStyle;
import com.belmelor.android.crossword.util.KeyMapper;
import com.belmelor.android.crossword.util.RxSchedulers;
import com.belmelor.android.crossword.core.Cell;
import com.belmelor.android.crossword.core.Grid;
import com.belmelor.android.crossword.core.Level;
import com.belmelor.android.crossword.core.Word;
import com.orium.english.crosswords.R;

import timber.log.Timber;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Arrays;
import java.util.List;

/**
 * Registers itself as its own key listener in init, so hardware keys and the in-app keyboard both
 * arrive at onKey.
 */
public class GridWordView extends View implements View.OnKeyListener {

    private ScaleGestureDetector scaleDetector;

    /**
     * Saved selection kept from onRestoreInstanceState until setLevel can match it against the
     * level's words. It is never cleared here, so every later setLevel tries to apply it again.
     */
    private SavedState pendingState;
    private Level level;
    /**
     * Clickable cell under ACTION_DOWN. A tap acts only if ACTION_UP lands on this same cell.
     */
    private Cell pressedCell;
    /**
     * touchDownTime measures how long the finger was down, and lastTapTime is the end of the last
     * single tap. Both are compared against 210 ms in ACTION_UP.
     */
    private long touchDownTime;
    private long lastTapTime;

    /**
     * Assigned by the inject call in init; the rest of init reads both, so injection has to come
     * first.
     */
    GridStyle gridPreferences;
    AppPreferences settings;

    /**
     * Cell size in pixels at scale 1, as chosen by calculateSizes.
     */
    private int cellSize;
    private CrosswordDrawer mDrawer;
    private Cell activeCell;
    private Grid grid;
    /**
     * Wall-clock seconds at the last resume or time save, used as the baseline for the level's
     * play time.
     */
    private long lastTickSeconds;
    /**
     * Once drawing the image throws, it stays true and onDraw uses the flat colour from then on.
     */
    private boolean backgroundImageFailed;

    private BitmapDrawable backgroundDrawable;
    private int backgroundColor;
    /**
     * The pending background decode, disposed by setColorCanvasBack and onDestroy so that a late
     * result doesn't replace the background.
     */
    private Disposable loadSubscription = Disposables.empty();

    private Listener listener;
    /**
     * Margins that centre the unscaled grid in the view; cellAt and onDraw both build on them.
     */
    private int offsetY;
    private int offsetX;

    /**
     * Zoom level, kept within 0.8 to 5 by scaleBy. calculateSizes only recomputes while it is
     * exactly 1.
     */
    private float scaleFactor = 1f;
    private int mActivePointerId = MotionEvent.INVALID_POINTER_ID;
    /**
     * View size in grid units, that is the size divided by scaleFactor. invalidate refreshes it
     * and clampPan compares the grid against it.
     */
    private int scaledViewHeight;
    private int scaledViewWidth;
    /**
     * Grid plus both margins. At scale 1 this is about the view size.
     */
    private int gridWidthPx;
    private int gridHeightPx;
    /**
     * Pan in grid units, applied after canvas.scale in onDraw, so one unit moves scaleFactor
     * pixels on screen.
     */
    private float panX = 0;
    private float panY = 0;
    /**
     * Vertical drawing origin of the grid, 1.1 times offsetY. onDraw and cellAt must agree on it.
     */
    private int clueOffset;

    public GridWordView(Context context) {
        super(context);
        init();
    }

    public GridWordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GridWordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Null while no cell is active.
     */
    public Word getCurrentWord() {
        return activeCell != null ? activeCell.getWord() : null;
    }

    /**
     * Called from every constructor. The order matters: injection supplies gridPreferences and
     * settings, theme colours load before the drawer is built from that style, and refreshSettings
     * starts the background load.
     */
    public void init() {
        ((App) getContext().getApplicationContext()).getAppComponent().inject(this);
        // Lets a tap take focus, which the system keyboard needs to type into this view.
        setFocusableInTouchMode(true);
        setOnKeyListener(this);
        gridPreferences.loadThemeColors(getContext());
        mDrawer = new CrosswordDrawer(gridPreferences);
        scaleDetector = new ScaleGestureDetector(getContext(), new ScaleListener());
        refreshSettings();
    }

    /**
     * Saves only when a cell is active, storing its word's id, its direction type and the cell's
     * index in that word.
     */
    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        if (activeCell != null) {
            SavedState ss = new SavedState(superState);
            ss.storeCell(activeCell);
            return ss;
        } else {
            return superState;
        }
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        // The level may not be set yet, so the selection is held back for setLevel instead of
        // being applied here.
        pendingState = (SavedState) state;
        super.onRestoreInstanceState(pendingState.getSuperState());
    }

    /**
     * Builds a fresh Grid for the level, sizes it, and then re-selects the saved cell if there is
     * one. With no saved state the selection is left as it is.
     */
    public void setLevel(Level level) {
        this.level = level;
        grid = new Grid(level, mDrawer);
        calculateSizes();

        if (pendingState != null) {
            List<Word> words = null;

            try {
                // HOR matches wordsCross and VER matches wordsDown, as written by storeCell.
                // Any other type restores nothing.
                if (pendingState.type == Word.HOR) {
                    words = level.wordsCross;
                } else if (pendingState.type == Word.VER) {
                    words = level.wordsDown;
                }

                if (words != null) {
                    for (Word word : words) {
                        if (word.getId() == pendingState.id) {
                            // An index above 0 picks that cell. An index of 0, or -1 from an
                            // indexOf that found nothing, picks the first cell. An index beyond
                            // the word's length throws and is logged by the catch below.
                            activeCell = pendingState.index > 0 ? word.getCells()[pendingState.index] : word.getCells()[0];
                            break;
                        }
                    }

                    // If no word id matched, activeCell stays as it was and nothing is selected.
                    if (activeCell != null) {
                        activeCell.getWord().select(activeCell);
                        if (listener != null) {
                            listener.onWordFocused(activeCell.getWord());
                        }
                    }
                }
            } catch (Exception e) {
                Timber.e(e);
            }
        }
        // This class's invalidate also recomputes the scaled view size and clamps the pan.
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getWidth and getHeight still hold the last layout here. onSizeChanged runs
        // calculateSizes again once the new size is known.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        calculateSizes();
    }

    /**
     * Grows the cell size one pixel at a time from 5. It stops when one more pixel per cell, plus
     * one per column or row and two more, would overflow the padded width or height, or when it
     * reaches a seventh of the width. For 700x700 with no padding and a 10x10 level, 69*10+12=702
     * > 700 stops growth at 68. That gives offsetX=(700-680)/2=10 and gridWidthPx=700.
     */
    public void calculateSizes() {
        if (level == null) {
            return;
        }
        // While zoomed, the cell size is left alone so that the zoom keeps its meaning. scaleBy
        // snaps back to exactly 1 near the unzoomed size.
        if (scaleFactor != 1) {
            return;
        }

        int size = 5;
        int pref_w = getWidth() - getPaddingLeft() - getPaddingRight();
        int pref_h = getHeight() - getPaddingTop() - getPaddingBottom();
        // Caps cells on small levels, for example at 100 px for a 700 px wide view whatever the
        // column count.
        int maxCellSize = pref_w / 7;
        int columns = level.columns;
        int rows = level.rows;
        while (pref_w >= ((size + 1) * columns) + columns + 2 &&
                pref_h >= ((size + 1) * rows) + rows + 2 &&
                size < maxCellSize) {
            size++;
        }

        cellSize = size;
        offsetY = (getHeight() - (cellSize * rows)) / 2;
        offsetX = (getWidth() - (cellSize * columns)) / 2;

        gridWidthPx = cellSize * columns + offsetX * 2;
        gridHeightPx = cellSize * rows + offsetY * 2;

        // With offsetY 10 the grid is drawn from y=11, slightly below centre.
        clueOffset = (int) (offsetY * 1.1);
        // Passes the new size to the style that the drawer was built from.
        gridPreferences.setCellSize(cellSize);

        Timber.d("calculateSizes, %s", cellSize);
    }

    /**
     * Returns with nothing changed when the zoom option is off, so pinch, the zoom buttons and
     * double tap all do nothing then.
     */
    private void scaleBy(double by) {
        if (!settings.isZoomOption()) {
            return;
        }

        float prevScale = scaleFactor;
        // From 1, zoomIn gives 1.2. A following zoomOut gives 1.2*0.8333=0.99996, which the snap
        // below turns back into exactly 1.
        scaleFactor *= by;

        // Don't let the grid get too small or too large, and snap to 1 near it.
        scaleFactor = Math.max(0.8f, Math.min(scaleFactor, 5.0f));

        if (scaleFactor > 0.93 && scaleFactor < 1.07) {
            scaleFactor = 1f;
        }

        Timber.d("new mScaleFactor %s", scaleFactor);

        // Scales the pan by the ratio of new to old zoom. From 1 to 1.2, a panX of -50 becomes
        // -60. invalidate then clamps it to the new limits.
        float scale = scaleFactor / prevScale;
        panY = panY * scale;
        panX = panX * scale;
        invalidate();
    }

    /**
     * A new size changes the fitted cell size and the pan limits, so both are recomputed before
     * the redraw.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        calculateSizes();
        clampPan();
        invalidate();
    }

    public void zoomIn() {
        scaleBy(1.2);
    }

    public void zoomOut() {
        // Roughly the inverse of zoomIn's 1.2, so one step in and one step out land back near the
        // start.
        scaleBy(0.8333);
    }

    private void doubleTapZoom() {
        scaleBy(1.5);
    }

    /**
     * Returns false without a toast when there is no level or it is solved. It shows the
     * select-a-word toast only when no unsolved word is active.
     */
    public boolean canShowHint() {
        if (level == null) {
            return false;
        }
        if (level.isSolved) {
            return false;
        }
        // Covers both no selection and a selection whose word is already complete.
        if (activeCell == null || activeCell.getWord().isSolved()) {
            App.showToast(getContext().getString(R.string.hint_select_word));
            return false;
        }
        return true;
    }

    /**
     * Every redraw request also refreshes the visible area in grid units and clamps the pan. A
     * change of zoom, size or pan therefore can't leave the grid out of range.
     */
    @Override
    public void invalidate() {
        super.invalidate();

        // At width 700 and scale 2, 350 grid units are visible.
        scaledViewWidth = (int) Math.floor(getWidth() / scaleFactor);
        scaledViewHeight = (int) Math.floor(getHeight() / scaleFactor);

        clampPan();
    }

    /**
     * Applies a hint only when the active word accepts one, then redraws and tells the level. It
     * then checks whether the hint finished the word.
     */
    public boolean onHint() {
        if (activeCell != null && activeCell.getWord().onHint()) {
            invalidate();
            // Passes 1 to level.onHint, where revealWord passes 3.
            level.onHint(1);
            completeIfSolved(activeCell.getWord());
            return true;
        }
        return false;
    }

    /**
     * Runs checkGrid before telling the listener, so the puzzle may already be completed, or the
     * next word selected, by the time onWordChanged arrives. listener must be set.
     */
    private boolean completeIfSolved(Word word) {
        if (word.isSolved()) {
            boolean hasErrors = !checkGrid();
            // incorrect is the opposite of checkGrid's result, so it is true whenever the whole
            // grid isn't solved yet.
            listener.onWordChanged(word, hasErrors, true);
            return true;
        }
        return false;
    }

    public boolean revealWord() {
        if (activeCell != null && activeCell.getWord().onHintWordOpen()) {
            invalidate();
            level.onHint(3);
            completeIfSolved(activeCell.getWord());
            return true;
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // A disabled grid (SelectColorsActivity's sample) takes no touch.
        return isEnabled() && super.dispatchTouchEvent(event);
    }

    /**
     * The scale detector sees every event first. Returning true keeps the rest of the gesture
     * coming to this view.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        scaleDetector.onTouchEvent(ev);
        int action = ev.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            // Records the start of a possible tap and remembers the cell only if it is clickable,
            // so non-clickable cells never start a selection.
            case MotionEvent.ACTION_DOWN: {
                touchDownTime = System.currentTimeMillis();
                final float x = ev.getX();
                final float y = ev.getY();
                lastTouchX = x;
                lastTouchY = y;
                mActivePointerId = ev.getPointerId(0);
                Cell cell = cellAt(x, y);
                // A touch outside the grid leaves pressedCell null.
                pressedCell = cell != null && cell.isClickable() ? cell : null;
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                final int pointerIndex = ev.findPointerIndex(mActivePointerId);
                final float x = ev.getX(pointerIndex);
                final float y = ev.getY(pointerIndex);

                // The finger delta is divided by the zoom to turn it into grid units. At scale 2 a
                // 40 px move adds 20 to the pan, which canvas.scale draws as 40 px again.
                if (settings.isZoomOption()) {
                    // Calculate the distance moved
                    final float dx = (x - lastTouchX) / scaleFactor;
                    final float dy = (y - lastTouchY) / scaleFactor;

                    // Move the object
                    panX += dx;
                    panY += dy;

                    // Keep the grid within the view
                    clampPan();
                }
                lastTouchX = x;
                lastTouchY = y;
                // Runs even when panning is off, which also refreshes the clamped pan.
                invalidate();
                break;
            }

            // Only a press shorter than 210 ms counts as a tap. Longer presses, such as drags,
            // select nothing.
            case MotionEvent.ACTION_UP: {
                long touchUpTime = System.currentTimeMillis();
                long timeDown = touchUpTime - touchDownTime;

                if (timeDown < 210) {
                    long timeSinceLastTap = touchUpTime - lastTapTime;
                    // A second tap within 210 ms of the last recorded tap zooms by 1.5. The
                    // selection code below still runs for that tap.
                    if (timeSinceLastTap < 210) {
                        doubleTapZoom();
                    } else {
                        lastTapTime = touchUpTime;
                    }

                    mActivePointerId = MotionEvent.INVALID_POINTER_ID;

                    final float x = ev.getX();
                    final float y = ev.getY();

                    if (pressedCell != null) {
                        // Requires release over the same cell, so a drag from one cell to another
                        // selects nothing.
                        if (pressedCell.equals(cellAt(x, y))) {
                            boolean clearLetters = settings.isClearIndicatedWords();
                            boolean smartSelectCell = settings.isSelectFirstEmptyCell();
                            // A second tap on a selected cell unselects its word and calls
                            // swapWords before the cell is selected again.
                            if (pressedCell.isSelected()) {
                                pressedCell.getWord().unSelect(clearLetters);
                                pressedCell.swapWords();
                            } else {
                                // The old word is unselected only when the tap moves to a
                                // different word. clearLetters decides whether its letters are
                                // wiped.
                                if (activeCell != null && !activeCell.getWord().equals(pressedCell.getWord())) {
                                    // unSelect currently active word
                                    activeCell.getWord().unSelect(clearLetters);
                                }
                            }
                            if (pressedCell.getWord().isSolved()) {
                                // Always select unsolved words
                                pressedCell.swapWords();
                            }
                            // With the first-empty-cell option on and the cell not highlighted,
                            // selectFirst chooses the cell. Otherwise the tapped cell itself
                            // becomes active.
                            if (smartSelectCell && !pressedCell.isHighlihgted()) {
                                pressedCell.getWord().selectFirst(pressedCell);
                            } else {
                                pressedCell.getWord().select(pressedCell);
                            }

                            // activeCell is set before the listener calls, so a listener reading
                            // getCurrentWord sees the new word.
                            activeCell = pressedCell;
                            listener.onWordFocused(activeCell.getWord());
                            invalidate();
                            listener.onSelectionChanged();
                        }
                    }

                    // With the in-app keyboard off, the tap also takes focus for the system
                    // keyboard.
                    if (!settings.isKeyboardEnabled()) {
                        // The system keyboard types into the view that has the focus
                        requestFocus();
                        int screenHeight = AppUtils.getDisplayMetrics(getContext()).heightPixels;
                        // Shows the soft keyboard only when the view is taller than 80% of the
                        // screen. On a 1920 px screen that means above 1536 px.
                        if (getHeight() > screenHeight * 0.8) {
                            // Re-open the soft keyboard
                            AppUtils.showKeyboard(this);
                        }
                    }
                }
                break;
            }

            case MotionEvent.ACTION_CANCEL: {
                mActivePointerId = MotionEvent.INVALID_POINTER_ID;
                break;
            }

            // The pointer index is packed into the action bits. Only the lift of the tracked
            // pointer matters.
            case MotionEvent.ACTION_POINTER_UP: {
                final int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK)
                        >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                final int pointerId = ev.getPointerId(pointerIndex);
                // Switches tracking to the other of the first two pointers and resets the last
                // position, so the next move doesn't jump the pan.
                if (pointerId == mActivePointerId) {
                    // This was our active pointer going up. Choose a new
                    // active pointer and adjust accordingly.
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    lastTouchX = ev.getX(newPointerIndex);
                    lastTouchY = ev.getY(newPointerIndex);
                    mActivePointerId = ev.getPointerId(newPointerIndex);
                }
                break;
            }
        }
        // Claims every event, including those not handled by the switch.
        return true;
    }

    /**
     * Reloads settings and colours that may have changed while paused. It also restarts the timer
     * baseline so that paused time isn't counted.
     */
    public void onResume() {
        refreshSettings();
        gridPreferences.loadThemeColors(getContext());
        lastTickSeconds = System.currentTimeMillis() / 1000;

        // With zoom turned off, any zoom or pan left from before is dropped.
        if (!settings.isZoomOption()) {
            panX = 0;
            panY = 0;
            scaleFactor = 1f;
        }
    }

    /**
     * A solved level's time is not added to.
     */
    public void onPause() {
        if (level == null) {
            return;
        }
        if (!level.isSolved) {
            saveElapsedTime();
        }
    }

    /**
     * Adds the whole seconds since the baseline, then moves the baseline to now so that repeated
     * calls don't count the same time twice. A resume at 1000 s and a save at 1065 s add 65.
     */
    public void saveElapsedTime() {
        level.seconds += elapsedSinceResume();
        lastTickSeconds = System.currentTimeMillis() / 1000;
    }

    /**
     * Both readings are truncated to seconds, so the fractions of a second are dropped.
     */
    private int elapsedSinceResume() {
        long currentTick = System.currentTimeMillis() / 1000;
        return (int) (currentTick - lastTickSeconds);
    }

    /**
     * The black-cells setting is what turns hints on or off in the style. The background is
     * reloaded from the style as well.
     */
    public void refreshSettings() {
        gridPreferences.setHintsVisible(settings.isBlackCellsOption());
        resetBackground();
    }

    /**
     * Draws with the given style from now on (SelectColorsActivity's preview of unsaved colours).
     */
    public void setDrawOptions(GridStyle drawOptions) {
        // Grids built from now on get the new drawer. An existing Grid keeps the drawer it was
        // given until the next setLevel.
        gridPreferences = drawOptions;
        gridPreferences.loadThemeColors(getContext());
        mDrawer = new CrosswordDrawer(gridPreferences);
        refreshSettings();
    }

    /**
     * Marks the words as selected, so the preview shows the active and highlighted colours.
     */
    public void highlightWords(List<Word> words) {
        // select(null) is the same whole-word selection that selectWord uses.
        for (Word word : words) {
            word.select(null);
        }
        invalidate();
    }

    /**
     * A flat colour in place of the background image.
     */
    public void setColorCanvasBack(int color) {
        // Disposes any pending decode so it can't replace the colour. No redraw is requested here.
        loadSubscription.dispose();
        backgroundDrawable = null;
        backgroundColor = color;
    }

    /**
     * The saved background image or colour, else the theme's.
     */
    public void resetBackground() {
        // The image load runs first. The colour is still set here, and it shows whenever no image
        // is loaded.
        setBackgroundImage(gridPreferences.getGridBgImage());
        int bgColor = gridPreferences.getGridBgColor();

        // -1 marks no saved colour, so the theme attribute is used and no redraw is requested in
        // that branch.
        if (bgColor == -1) {
            backgroundColor = AppUtils.resolveThemeAttribute(getContext(), R.attr.crossGridBackgroundColor);
        } else {
            backgroundColor = bgColor;
            invalidate();
        }
    }

    /**
     * A file path, or an asset's file:///android_asset/ URL.
     */
    public void setBackgroundImage(String backgroundPath) {
        // A null or empty path removes the image, which leaves the colour.
        if (AppUtils.isNullOrEmpty(backgroundPath)) {
            backgroundDrawable = null;
            return;
        }

        // A "file:" string is parsed as a URI, and anything else is treated as a filesystem path.
        // For example "/sdcard/bg.png" becomes a file URI.
        final Uri uri = backgroundPath.startsWith("file:") ? Uri.parse(backgroundPath) : Uri.fromFile(new File(backgroundPath));
        // The bitmap is decoded off the calling thread on the schedulers that
        // RxSchedulers.singleSchedulers supplies. The result replaces the drawable and triggers a
        // redraw.
        loadSubscription = Single.fromCallable(() -> decodeBackground(uri))
                .compose(RxSchedulers.singleSchedulers())
                .subscribeWith(new DisposableSingleObserver() {
                    @Override
                    public void onSuccess(Object result) {
                        showBackground((Bitmap) result);
                    }

                    public void showBackground(Bitmap bitmap) {
                        backgroundDrawable = new BitmapDrawable(getResources(), bitmap);
                        // Repeats the bitmap in both directions so an image smaller than the view
                        // fills it.
                        backgroundDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                        invalidate();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.w(e);
                        // A missing file also clears the saved image path, so later resets don't
                        // try it again.
                        if (e instanceof FileNotFoundException) {
                            gridPreferences.clearGridBgImage();
                        }
                    }
                });
    }

    private Bitmap decodeBackground(Uri uri) throws Exception {
        return BitmapUtils.decodeScaled(getContext().getApplicationContext(), uri, 0);
    }

    /**
     * Keeps the grid from being dragged away. When the grid is wider than the visible area, panX
     * may run from -(overflow)-offsetX to offsetX; otherwise it runs from -offsetX to the spare
     * room plus offsetX. At width 700, gridWidthPx 700 and offsetX 10: scale 2 gives [-360, 10],
     * scale 1 gives [-10, 10] and scale 0.8 gives [-10, 185]. The y axis follows the same rules.
     */
    private void clampPan() {
        int w = getWidth();
        int h = getHeight();
        // Before the first layout there is no size to clamp against.
        if (w == 0 || h == 0) {
            return;
        }

        int maxPanX = offsetX;
        if (gridWidthPx > scaledViewWidth) {
            int boundFrom = -(gridWidthPx - scaledViewWidth) - maxPanX;
            int boundTo = maxPanX;
            if (panX < boundFrom) {
                panX = boundFrom;
            } else if (panX > boundTo) {
                panX = boundTo;
            }
        } else {
            // With the grid no wider than the view, it may slide until its margin just leaves
            // either side.
            int boundFrom = -maxPanX;
            int boundTo = scaledViewWidth - gridWidthPx + maxPanX;

            if (panX < boundFrom) {
                panX = boundFrom;
            } else if (panX > boundTo) {
                panX = boundTo;
            }
        }

        int maxPanY = offsetY;
        // Same limits as for x, using offsetY as the margin.
        if (gridHeightPx > scaledViewHeight) {
            int boundFrom = -(gridHeightPx - scaledViewHeight) - maxPanY;
            int boundTo = maxPanY;
            if (panY < boundFrom) {
                panY = boundFrom;
            } else if (panY > boundTo) {
                panY = boundTo;
            }
        } else {
            int boundFrom = -maxPanY;
            int boundTo = scaledViewHeight - gridHeightPx + maxPanY;

            if (panY < boundFrom) {
                panY = boundFrom;
            } else if (panY > boundTo) {
                panY = boundTo;
            }
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Converts touch coordinates to a cell on the grid view. If the touch doesn't hit a grid cell returns null.
     * x,y touch coordinates in pixels
     */
    private Cell cellAt(float x, float y) {
        // Inverts onDraw's transform, where screen = (pan + offset + grid position) * scale, and
        // steps by cellSize+1 per cell. At scale 1 with no pan, offsetX 10, clueOffset 11 and
        // cellSize 68, a touch at (150, 100) gives (140, 89) and therefore row 1, column 2.
        if (level != null) {
            float cellSize = (this.cellSize + 1) * scaleFactor;

            // Account for any pan and scale
            int adjustedX = (int) (x - (panX + offsetX) * scaleFactor);
            int adjustedY = (int) (y - (panY + clueOffset) * scaleFactor);

            // The floor keeps points left of or above the grid negative. For example -5/69 gives
            // -1, which the bounds check rejects.
            int row = (int) Math.floor(adjustedY / cellSize);
            int col = (int) Math.floor(adjustedX / cellSize);

            // Returns null for any point outside the level's rows and columns, and also when there
            // is no level.
            boolean outside = (row < 0 || row >= level.rows || col < 0 || col >= level.columns);
            if (!outside) {
                return grid.get(row, col);
            }
        }
        return null;
    }

    /**
     * The background is drawn before the transform, so it always fills the view unzoomed. After
     * that come scale, pan in grid units, the grid at its offsets, and a restore so the transform
     * doesn't leak.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (level == null) {
            return;
        }

        float scale = scaleFactor;
        canvas.save();

        // After a failure the image isn't tried again and the colour is used instead.
        if (backgroundDrawable != null && !backgroundImageFailed) {
            try {
                backgroundDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                backgroundDrawable.draw(canvas);
            } catch (Exception ex) {
                Timber.e(ex, "failed to draw image bg");
                backgroundImageFailed = true;
                canvas.drawColor(backgroundColor);
            }
        } else {
            canvas.drawColor(backgroundColor);
        }

        // The scale comes before the translate, which is why panX and panY are in grid units.
        canvas.scale(scale, scale);
        canvas.translate(panX, panY);

        grid.draw(canvas, offsetX, clueOffset);

        canvas.restore();
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    /**
     * Marks the view as a text editor so the input method will attach to it.
     */
    @Override
    public boolean onCheckIsTextEditor() {
        return true;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        CrosswordInputConnection ic = new CrosswordInputConnection(this, false);
        outAttrs.actionLabel = null;
        // TYPE_NULL asks the soft keyboard to send plain key events
        // for onKey.
        outAttrs.inputType = InputType.TYPE_NULL;
        outAttrs.imeOptions = EditorInfo.IME_ACTION_NONE;
        return ic;
    }

    @Override
    public boolean hasOverlappingRendering() {
        return false;
    }

    /**
     * Maps a key to a letter in one of two modes. With the in-app keyboard on, key code 999 is
     * reported as onNonLetterKey and the other codes go through KeyMapper.getLetter. Otherwise
     * KeyMapper.toCharacter is tried first, and other keys act only on ACTION_UP. A found letter
     * is written into the active word.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        String letter = null;

        if (settings.isKeyboardEnabled()) {
            if (keyCode == 999) {
                if (listener != null) {
                    listener.onNonLetterKey();
                }
                return true;
            } else {
                // Keys of the in-app keyboard are numbered from 101
                Character keyCharacter = KeyMapper.getLetter(keyCode - 101);
                // Codes that map to no letter end up returning false below.
                if (keyCharacter != null) {
                    letter = String.valueOf(keyCharacter);
                }
            }
        } else {
            Character keyCharacter = KeyMapper.toCharacter(event);
            if (keyCharacter != null) {
                letter = String.valueOf(keyCharacter);
            } else {
                // Returning false on the down event lets it continue to other handlers.
                if (event.getAction() != KeyEvent.ACTION_UP) {
                    return false;
                }
                // This isn't a letter
                switch (keyCode) {
                    // Space is entered into the word like a letter.
                    case KeyEvent.KEYCODE_SPACE:
                        letter = " ";
                        break;
                    case KeyEvent.KEYCODE_0:
                    case KeyEvent.KEYCODE_1:
                    case KeyEvent.KEYCODE_2:
                    case KeyEvent.KEYCODE_3:
                    case KeyEvent.KEYCODE_4:
                    case KeyEvent.KEYCODE_5:
                    case KeyEvent.KEYCODE_6:
                    case KeyEvent.KEYCODE_7:
                    case KeyEvent.KEYCODE_8:
                    case KeyEvent.KEYCODE_9:
                        if (listener != null) {
                            listener.onNonLetterKey();
                        }
                        return true;
                    // The left arrow and comma step back a word, while the right arrow and Enter
                    // step forward.
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                    case KeyEvent.KEYCODE_COMMA:
                        selectPreviousWord();
                        return true;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                    case KeyEvent.KEYCODE_ENTER:
                        selectNextWord();
                        return true;
                    default:
                        return false;
                }
            }
        }

        // Ignored, returning false, while no cell is active.
        if (letter != null && activeCell != null) {
            Word currentWord = activeCell.getWord();

            // When the flag is set, a completed word is reported through onWordChanged. Otherwise
            // the cursor follows the word's new active cell.
            Pair<Boolean, Cell> result = currentWord.setLetter(letter);
            boolean wordSolved = result.first;
            if (wordSolved) {
                // If the current word is unsolved while the returned cell's second word is solved,
                // that second word is reported with incorrect true and no grid check.
                Word nextWord = result.second.getSecondWord();
                if (!currentWord.isSolved() && nextWord != null && nextWord.isSolved()) {
                    listener.onWordChanged(nextWord, true, false);
                } else {
                    listener.onWordChanged(currentWord, !checkGrid(), false);
                }
            } else {
                // Moves the cursor to the cell the word now treats as active.
                activeCell = activeCell.getWord().getActiveCell();
            }

            invalidate();

            // onSelectionChanged is sent only when no word was reported above.
            if (!wordSolved) {
                listener.onSelectionChanged();
            }
            return true;
        }
        return false;
    }

    /**
     * Checks the whole level. A solved level saves the time and notifies the listener, while an
     * unsolved one moves the selection to the next word. Needs a level.
     */
    public boolean checkGrid() {
        boolean isSolved = level.check();
        if (isSolved) {
            onComplete();
        } else {
            // Each unsolved check therefore advances the selection.
            selectNextWord();
        }
        return isSolved;
    }

    /**
     * Does nothing without an active cell or when the level has no next word.
     */
    public void selectNextWord() {
        if (activeCell != null) {
            Word currentWord = activeCell.getWord();
            Word nextWord = level.getNextWord(currentWord);
            if (nextWord != null) {
                selectWord(nextWord);
            }
        }
    }

    public void selectPreviousWord() {
        if (activeCell != null) {
            Word currentWord = activeCell.getWord();
            Word previousWord = level.getPrevWord(currentWord);
            if (previousWord != null) {
                selectWord(previousWord);
            }
        }
    }

    public void selectIfNoneSelected(Word word) {
        if (activeCell == null) {
            selectWord(word);
        }
    }

    /**
     * Solved words are ignored. Otherwise the old word is unselected, with letters cleared if the
     * setting says so, and the new word is selected as a whole with its active cell taken.
     * listener must be set.
     */
    public void selectWord(Word word) {
        if (!word.isSolved()) {
            if (activeCell != null) {
                activeCell.getWord().unSelect(settings.isClearIndicatedWords());
            }
            word.select(null);
            activeCell = word.getActiveCell();
            listener.onWordFocused(word);
            invalidate();
        }
    }

    /**
     * The time is saved before the listener learns the puzzle is solved, so the level passed on
     * already includes the final seconds.
     */
    private void onComplete() {
        saveElapsedTime();
        listener.onPuzzleSolved(level);
    }

    /**
     * Stops a pending background decode from reaching the view after it is gone.
     */
    public void onDestroy() {
        loadSubscription.dispose();
    }

    /**
     * Holds the selection as the word id, the word type and the cell index. The parcel constructor
     * must read the fields in the order writeToParcel writes them.
     */
    static class SavedState extends BaseSavedState {
        int id;
        int type;
        int index;

        SavedState(Parcelable superState) {
            super(superState);
        }

        /**
         * stores cell details.
         */
        void storeCell(Cell cell) {
            Word word = cell.getWord();
            this.id = word.getId();
            this.type = word.type;
            // indexOf gives -1 if the cell is not in its word's array. setLevel treats that like
            // 0.
            this.index = Arrays.asList(word.getCells()).indexOf(cell);
        }

        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {

            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

        /**
         * Reads id, type, index in the same order writeToParcel writes them.
         */
        private SavedState(Parcel in) {
            super(in);
            this.id = in.readInt();
            this.type = in.readInt();
            this.index = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(id);
            dest.writeInt(type);
            dest.writeInt(index);
        }
    }

    /**
     * Each pinch step hands its step-by-step factor to scaleBy, so the zoom compounds across a
     * gesture.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Pinch is subject to the same zoom option, limits and snapping as the buttons.
            scaleBy(detector.getScaleFactor());
            return true;
        }
    }

    /**
     * Callbacks to the host screen. The view calls several of them without a null check.
     */
    public interface Listener {
        /**
         * withHint is true only from completeIfSolved, after a hint has solved the word.
         */
        void onWordChanged(Word word, boolean incorrect, boolean withHint);

        /**
         * Called with the word that has just become selected.
         */
        void onWordFocused(Word word);

        void onPuzzleSolved(Level level);

        void onSelectionChanged();

        void onNonLetterKey();
    }

    /**
     * Last position of the tracked pointer, the base for each move's pan delta.
     */
    private float lastTouchX;
    private float lastTouchY;
}
