/*
 * An immutable grid coordinate. Without equals or hashCode, two Points with the same x and y
 * compare by identity only.
 */
package com.belmelor.android.crossword.core;

/**
 * Cell position in the grid: x is the column, y is the row.
 */
public class Point {

    private final int x;
    private final int y;

    public Point(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}
