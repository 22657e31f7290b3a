/*
 * Draws a small preview of a crossword level: each word's cells become true entries in a boolean
 * grid, and every true cell is painted as a white square on a dark gray background. setLevel
 * drives it by cancelling any running load, then either taking the grid from a map keyed by level
 * file or starting an RxJava load on the io scheduler whose result comes back on the main thread.
 * updateLayout must run whenever the grid or view size changes, because onDraw uses the cellSize
 * and offsets it computes.
 */
package com.belmelor.android.crossword.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.belmelor.android.crossword.core.LevelData;
import com.belmelor.android.crossword.core.LevelInfo;
import com.belmelor.android.crossword.core.Word;
import com.belmelor.android.crossword.core.WordData;

import com.belmelor.android.crossword.util.LevelStorage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.schedulers.Schedulers;
import timber.log.Timber;

public class LevelImageView extends View {

    /**
     * Null until a grid is loaded or found in the cache; indexed [row][col].
     */
    private boolean[][] grid;
    private int cellSize;
    private int backgroundColor = 0xFF444444;

    private int offsetY;
    private int offsetX;
    private Paint paint;
    private LevelInfo level;

    private Disposable subscription = Disposables.empty();

    /**
     * Stops startLoading from starting a second load; it is reset on completion, on error, on
     * detach and in setLevel.
     */
    private boolean loading = false;

    /**
     * Keyed by LevelInfo.file, so two levels with the same file share one grid; setGridCache can
     * replace the whole map.
     */
    private Map<String, boolean[][]> gridCache = new HashMap<>();

    public LevelImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    /**
     * The grid spans every word's cells; an across word at x=2 with a 5-letter answer makes it at
     * least 7 wide. Cells are indexed [y][x].
     */
    private boolean[][] toGrid(LevelData levelData) {
        if (levelData == null) return null;

        List<Word> words = new ArrayList<>();

        int maxWidth = 0;
        int maxHeight = 0;

        for (WordData wordData : levelData.getAcross()) {
            Word word = wordData.toWord();
            word.type = Word.HOR;
            words.add(word);

            maxWidth = max(maxWidth, word.x + word.getAnswer().length());
            // An across word sits only in row y, so it needs height y + 1; down words mirror this
            // for width.
            maxHeight = max(maxHeight, word.y + 1);
        }

        for (WordData wordData : levelData.getDown()) {
            Word word = wordData.toWord();
            word.type = Word.VER;
            words.add(word);

            maxHeight = max(maxHeight, word.y + word.getAnswer().length());
            maxWidth = max(maxWidth, word.x + 1);
        }

        // Returns a 0-row array when there are no words, which updateLayout treats as empty.
        boolean[][] grid = new boolean[maxHeight][maxWidth];

        for (Word word : words) {
            int x = word.x;
            int y = word.y;

            for (int i = 0; i < word.getAnswer().length(); i++) {
                // Cells where words cross are set twice, which is harmless; word coordinates must
                // be non-negative to index the array.
                grid[y][x] = true;

                if (word.type == Word.HOR) {
                    x++;
                } else {
                    y++;
                }
            }
        }

        return grid;
    }

    private boolean[][] loadGrid(LevelInfo level) throws Exception {
        Timber.d("start loading %s", level.file);
        LevelData levelData = LevelStorage.loadLevel(level.file, level.category);

        return toGrid(levelData);
    }

    private void onGridLoaded(LevelInfo level, boolean[][] grid) throws Exception {
        Timber.d("end loading %s", level.file);
        // If setLevel(null) ran meanwhile, the grid is neither shown nor cached.
        if (this.level != null) {
            this.grid = grid;
            // Cached under the level captured when the load began, not under this.level.
            gridCache.put(level.file, grid);
            updateLayout();
            invalidate();
        }

        loading = false;
    }

    private void onLoadError(Throwable e) throws Exception {
        Timber.d(e);
        loading = false;
    }

    private void startLoading(final LevelInfo level) {
        if (loading) return;

        // The old subscription is disposed even when the grid != null check below returns early.
        subscription.dispose();

        if (level == null || grid != null) {
            return;
        }

        loading = true;
        // A null grid from toGrid reaches onLoadError, since an RxJava 2 Single cannot emit null.
        subscription = Single.fromCallable(() -> loadGrid(level))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(loadedGrid -> onGridLoaded(level, loadedGrid), this::onLoadError);

    }

    @SuppressWarnings("deprecation")
    public void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(0);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        // On API 18 and below the view draws through a software layer.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2)
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    public void updateLayout() {
        if (grid == null || grid.length == 0) return;
        // Cells are capped at a twelfth of the smaller view side; a 240x180 view with a 10x5 grid
        // gives min(20, 15) = 15, and the loop grows cells to 15.
        int baseCellSize = Math.min(getWidth() / 12, getHeight() / 12);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();

        int gridInnerWidth = grid[0].length;
        int gridInnerHeight = grid.length;
        // Starts at 1 and never shrinks, so a grid too large for the view still draws at 1px cells
        // and overflows.
        int cellSize = 1;

        // grow the cells while the grid still fits at the next size
        while (true) {
            int newSize = cellSize + 1;
            int newGridWidth = newSize * gridInnerWidth;
            int newGridHeight = newSize * gridInnerHeight;
            if (width >= newGridWidth && height >= newGridHeight && cellSize < baseCellSize) {
                cellSize = newSize;
            } else {
                break;
            }
        }

        this.cellSize = cellSize;

        int gridHeight = cellSize * gridInnerHeight;

        // Centering uses the full view size, not the padded area; in the example above offsetY =
        // (180 - 75) / 2 = 52 and offsetX = (240 - 150) / 2 = 45.
        offsetY = (getHeight() - gridHeight) / 2;

        int gridWidth = cellSize * gridInnerWidth;

        offsetX = (getWidth() - gridWidth) / 2;
    }

    public void clearGridCache() {
        gridCache.clear();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (this.grid == null) {
            // Restarts a load that onDetachedFromWindow disposed.
            startLoading(level);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        subscription.dispose();
        loading = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(backgroundColor);

        if (grid != null) {
            for (int row = 0; row < grid.length; row++) {
                for (int col = 0; col < grid[row].length; col++) {
                    if (grid[row][col]) {
                        drawCell(canvas, col, row);
                    }
                }
            }
        }


    }

    public void drawCell(Canvas canvas, int col, int row) {
        float cx = offsetX + cellSize * col;
        float cy = offsetY + cellSize * row;

        // Cells wider than 6px are inset by 1px on each side so neighbours show a gap; smaller
        // cells fill fully.
        if (cellSize > 6) {
            canvas.drawRect(cx + 1f, cy + 1f, cx + 1f + cellSize - 2f, cy + 1f + cellSize - 2f, paint);
        } else {
            canvas.drawRect(cx, cy, cx + cellSize, cy + cellSize, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Before the first layout the width can be 0, making baseCellSize 0 and leaving cellSize
        // at 1 until onSizeChanged runs.
        updateLayout();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateLayout();
        invalidate();
    }

    @Override public boolean hasOverlappingRendering() {
        // Tells the framework it can apply alpha without an offscreen buffer.
        return false;
    }

    public void setLevel(LevelInfo level) {
        this.level = level;
        if (level == null) {
            grid = null;
            subscription.dispose();
            loading = false;
        } else {
            // a load still running for an earlier level is dropped
            subscription.dispose();
            loading = false;
            // A cache hit is laid out and drawn at once, with no background load.
            grid = gridCache.get(level.file);
            if (grid != null) {
                updateLayout();
                invalidate();
            } else {
                startLoading(level);
            }
        }
    }

    public void setGridCache(Map<String, boolean[][]> gridCache) {
        this.gridCache = gridCache;
    }

    private static int max(int a, int b) {
        // Equal values return a.
        if (a < b) {
            return b;
        }
        return a;
    }
}
