/*
 * Draws the support library's drawer arrow and, while enabled, an anti-aliased green dot near its
 * top-right corner. The dot's size and position scale with the drawable's bounds. setEnabled asks
 * for a redraw only when the flag actually changes.
 */
package com.belmelor.android.crossword.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.graphics.drawable.DrawerArrowDrawable;

/**
 * Drawer arrow icon that draws a green dot in its top-right corner while enabled.
 */
public final class DotIndicatorDrawable extends DrawerArrowDrawable {

    private final float radiusRatio = 0.2F;
    /**
     * The centre sits 0.1 of the size in from the top and right edges. For 100x100 bounds the dot
     * is centred at (90, 10) with radius 20.
     */
    private final float centerInset = radiusRatio * 0.5F;
    private boolean enabled;

    private final Paint dotPaint = new Paint();

    {
        dotPaint.setColor(Color.GREEN);
        dotPaint.setAntiAlias(true);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (!enabled) {
            return;
        }

        Rect bounds = getBounds();
        canvas.drawCircle((1 - centerInset) * bounds.width(), centerInset * bounds.height(), radiusRatio * bounds.width(), dotPaint);
    }

    public DotIndicatorDrawable(Context ctx) {
        super(ctx);
    }

    public final void setEnabled(boolean value) {
        if (enabled != value) {
            enabled = value;
            // Redraws only on a real change, so setting the same value twice costs nothing.
            invalidateSelf();
        }
    }
}
