/*
 * Keeps the content view above the soft keyboard by setting bottom padding equal to the part of
 * the screen the keyboard covers. enable attaches a global layout listener to the window decor
 * view and disable removes it, so the two calls should be paired across the screen's lifetime. On
 * each layout pass the listener compares the visible window frame with the display height and
 * adjusts the padding.
 */
package com.belmelor.android.crossword.util;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;

public class KeyboardPaddingHelper {
    private View decorView;
    private View contentView;

    /**
     * Holds a negative gap seen earlier, when the visible frame reached past the display height,
     * so later gaps are corrected by that amount.
     */
    private int savedKeyboardOffset = 0;
    ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

        @Override
        public void onGlobalLayout() {

            Rect r = new Rect();
            decorView.getWindowVisibleDisplayFrame(r);

            DisplayMetrics displayMetrics = decorView.getContext().getResources().getDisplayMetrics();
            int height = displayMetrics.heightPixels;
            // The gap between display height and the bottom of the visible frame is taken as the
            // keyboard height.
            int diff = height - r.bottom;
            timber.log.Timber.d("height - r.bottom = diff - %s - %s = %s", height, r.bottom, diff);
            // Example: display 1920 and frame bottom 2040 give diff -120, which is saved and
            // padding becomes 0; later a frame bottom of 1200 gives 720, and subtracting -120
            // makes the padding 840.
            if(diff < 0) {
                savedKeyboardOffset = diff;
                diff = 0;
            } else if (savedKeyboardOffset < 0) {
                diff = diff - savedKeyboardOffset;
            }
            if (diff != 0){
                // Padding is written only when it differs, and left, top and right padding are
                // always reset to 0.
                if (contentView.getPaddingBottom()!=diff){
                    contentView.setPadding(0,0,0,diff);
                }
            }else {
                if (contentView.getPaddingBottom()!=0){
                    contentView.setPadding(0,0,0,0);
                }
            }
        }
    };

    public KeyboardPaddingHelper(Activity activity, View contentView) {
        this.decorView = activity.getWindow().getDecorView();
        this.contentView = contentView;
    }

    public void enable() {
        // Below KitKat both enable and disable do nothing and no padding is applied.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            decorView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }
    }

    public void disable() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            decorView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
    }
}
