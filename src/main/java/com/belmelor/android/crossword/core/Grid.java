/*
 * Wraps the level's cell matrix and paints it through a CrosswordDrawer. draw first stores the
 * scroll offsets on the drawer and then walks the matrix twice. Null entries are empty squares and
 * are skipped.
 */
package com.belmelor.android.crossword.core;

import android.graphics.Canvas;

import com.belmelor.android.crossword.view.CrosswordDrawer;

public class Grid {

    private final CrosswordDrawer mDrawer;
    private final Cell[][] grid;
    private final int mRows;
    private final int mColumns;

    public Grid(Level level, CrosswordDrawer drawer) {
        this.mDrawer = drawer;
        // This is the same array the level built, not a copy, so cell changes made during play
        // show up on the next draw.
        grid = level.getGrid();
        mRows = level.rows;
        mColumns = level.columns;
    }

    public Cell get(int row, int col) {
        return grid[row][col];
    }

    /**
     * Draws normal and solved cells first, then all other cells on top of them.
     *
     * @param offsetX x offset for drawing
     * @param offsetY y offset for drawing
     */
    public void draw(Canvas canvas, int offsetX, int offsetY) {
        // The offsets are stored on the drawer before any drawing, and every drawCell and
        // drawCellId call below relies on them.
        mDrawer.setOffsetX(offsetX);
        mDrawer.setOffsetY(offsetY);
        for (int i = 0; i < mRows; i++) {
            for (int j = 0; j < mColumns; j++) {
                Cell cell = grid[i][j];
                if (cell != null && (cell.type == CellType.Normal || cell.type == CellType.Solved)) {
                    // Arguments go column first (j) and then row (i), matching x then y.
                    mDrawer.drawCell(cell, canvas, j, i);
                    mDrawer.drawCellId(canvas, cell.id, j, i);
                }
            }
        }
        // The second pass covers Active, Highlighted, HIGHLIGHTED_SOLVED, BLACK and any other
        // non-plain type, so these are painted after every plain cell.
        for (int i = 0; i < mRows; i++) {
            for (int j = 0; j < mColumns; j++) {
                Cell cell = grid[i][j];
                if (cell != null && cell.type != CellType.Normal && cell.type != CellType.Solved) {
                    mDrawer.drawCell(cell, canvas, j, i);
                    mDrawer.drawCellId(canvas, cell.id, j, i);
                }
            }
        }
    }
}
