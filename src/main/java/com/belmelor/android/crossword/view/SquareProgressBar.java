package com.belmelor.android.crossword.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.belmelor.android.crossword.util.AppUtils;
import com.orium.english.crosswords.R;

/**
 * Rounded-rectangle outline that fills in as progress goes from 0 to 100.
 */
public class SquareProgressBar extends View {

    private int radius;
    private int progress;

    Path path = new Path();
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    float length; // path length
    float[] dashIntervals = new float[]{0, 0};

    public SquareProgressBar(Context context) {
        super(context);
        init();
    }

    public SquareProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SquareProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint.setColor(ContextCompat.getColor(getContext(), R.color.green_progress));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(AppUtils.dpToPx(4));

        radius = AppUtils.dpToPx(4);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        // reset path
        path.reset();

        // adds rect to path
        RectF size = new RectF(0, 0, w, h);
        // The stroke is centred on the path, so insetting by its width keeps it inside the view.
        float inset = paint.getStrokeWidth();
        size.inset(inset, inset);
        path.addRoundRect(size, radius, radius, Path.Direction.CCW);

        // save path length in order to use it in setProgress method
        PathMeasure pm = new PathMeasure(path, false);
        // Dash and gap both equal the full length, so one dash can cover the whole outline and one
        // gap can hide it. The phase decides how much shows.
        length = pm.getLength();

        // dashIntervals[1] indicates the length of gap
        dashIntervals[0] = dashIntervals[1] = length;

        // set Dash path effect to path
        DashPathEffect dashPathEffect = new DashPathEffect(dashIntervals, length);
        paint.setPathEffect(dashPathEffect);

        // A setProgress call made before the first layout used length 0, so it is applied again
        // here. Progress 0 keeps the phase set above, which draws nothing.
        if (progress > 0) {
            setProgress(progress);
        }
    }

    /**
     * Expects a percentage and does not clamp it. Example: length 400 and progress 25 give phase
     * 300, so the first 100 px of the outline are drawn.
     */
    public void setProgress(int progress) {
        this.progress = progress;

        // Offset defines the starting point of the gap
        // With
        // Offset == 0 --> gap = whole path
        // Offset == length --> gap = invisible
        float offset = length * progress / 100;

        // Just change the offset of the path effect to modify the progress bar
        DashPathEffect dashPathEffect = new DashPathEffect(dashIntervals, length - offset);
        paint.setPathEffect(dashPathEffect);

        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Just draw the path in a canvas set with a path effect
        canvas.drawPath(path, paint);
    }
}
