/*
 * Paints one cell per call onto a caller's Canvas, picking the fill from the cell type and reusing
 * GridStyle's shared paints, whose settings it sets as it goes. The caller sets both offsets
 * first, then calls drawCell and then drawCellId for each cell. Drawing the fill afterwards would
 * cover the number. cellLeft and cellTop turn a column and row into pixels for both methods.
 */
package com.belmelor.android.crossword.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;

import com.belmelor.android.crossword.core.Cell;
import com.belmelor.android.crossword.core.CellType;
import com.belmelor.android.crossword.util.GridStyle;

/**
 * Draws single grid cells with GridStyle's paints, colors and sizes. Cells sit on a cellSize + 1
 * stride from the offsets, the same stride GridWordView uses for hit testing, so the background
 * shows through as 1 px grid lines.
 */
public class CrosswordDrawer {

    private final GridStyle style;
    private int offsetX;
    private int offsetY;

    public CrosswordDrawer(GridStyle style) {
        this.style = style;
    }

    public void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }

    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

    /**
     * Fills the cell with the color of its type and draws its letter centred. Black cells are
     * drawn only while the black cells option is on (GridStyle.areHintsVisible); otherwise the
     * grid background shows in their place.
     */
    public void drawCell(Cell cell, Canvas canvas, int col, int row) {
        float size = style.getCellSize();
        float left = cellLeft(col);
        float top = cellTop(row);

        int color;
        switch (cell.type) {
            case Solved:
                color = style.getSolvedColor();
                break;
            case Active:
                color = style.getActiveColor();
                break;
            case Highlighted:
            // A highlighted solved cell takes the highlight colour, not the solved one.
            case HIGHLIGHTED_SOLVED:
                color = style.getHighColor();
                break;
            case BLACK:
                if (!style.areHintsVisible()) {
                    // Returns before any drawing, so a hidden black cell gets no border either.
                    return;
                }
                color = Color.BLACK;
                break;
            default:
                color = style.getCellColor();
                break;
        }

        Paint paint = style.getPaint();
        // The paint is shared through GridStyle, so its style is set again on every call.
        paint.setStyle(Paint.Style.FILL);
        // A chosen border colour fills the 1 px lines around the cell.
        if (Color.alpha(style.getBorderColor()) != 0) {
            paint.setColor(style.getBorderColor());
            // With cellSize 40 and offsetX 10, columns 0 and 1 start at 10 and 51. Their border
            // rectangles, 9 to 51 and 50 to 92, both cover the line pixel at 50.
            canvas.drawRect(left - 1, top - 1, left + size + 1, top + size + 1, paint);
        }
        paint.setColor(color);
        canvas.drawRect(left, top, left + size, top + size, paint);

        if (cell.type == CellType.BLACK) {
            return;
        }
        Paint textPaint = style.getTextPaint();
        textPaint.setAntiAlias(true);
        if (textPaint.getColor() == Color.TRANSPARENT) {
            // This stores the fallback in the shared text paint, so later cells and drawCellId
            // find it already set.
            textPaint.setColor(style.getFallbackTextColor());
        }
        // Baseline that puts the glyphs' vertical middle on the cell's middle.
        float baseline = top + size / 2 - (textPaint.descent() + textPaint.ascent()) / 2;
        // With top 0, size 40, ascent -30 and descent 8, the baseline is 20 + 11 = 31.
        canvas.drawText(cell.getLetter(), left + size / 2, baseline, textPaint);
    }

    /**
     * Draws the word number in the cell's top left corner at GridStyle's small text size. Cells
     * without an id get nothing.
     */
    public void drawCellId(Canvas canvas, String id, int col, int row) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        int textSize = style.getTextSize();
        Paint paint = style.getPaint();
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setTextSize(textSize);
        int textColor = style.getTextPaint().getColor();
        // Same colour rule as drawCell, but here the fallback goes on this paint only.
        paint.setColor(textColor != Color.TRANSPARENT ? textColor : style.getFallbackTextColor());

        float padding = style.getCellSize() / 16;
        // The y passed is a baseline, so the number's baseline sits one text size below the
        // padding: top + 2 + 12 with padding 2 and text size 12.
        canvas.drawText(id, cellLeft(col) + padding, cellTop(row) + padding + textSize, paint);
    }

    private float cellLeft(int col) {
        // The stride is cellSize + 1: with offsetX 10 and cellSize 40, column 3 starts at 10 + 3 ×
        // 41 = 133.
        return offsetX + col * (style.getCellSize() + 1);
    }

    private float cellTop(int row) {
        return offsetY + row * (style.getCellSize() + 1);
    }
}
