/*
 * Six states a cell can be drawn in, including black and the combined highlighted and solved
 * state.
 */
package com.belmelor.android.crossword.core;

/**
 * Drawing state of a cell.
 */
public enum CellType {
    Normal,
    Solved,
    Active,
    Highlighted,
    HIGHLIGHTED_SOLVED,
    BLACK
}
