/*
 * Holds the outcome of an operation as data plus an error field; the only constructor sets data
 * and leaves error null.
 */
package com.belmelor.android.crossword.util;

public class Result<T> {

    public final T data;

    public final Exception error;

    public Result(T data) {
        this.data = data;
        this.error = null;
    }
}
