package com.evdevex.charts;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * One slice of a funnel or pyramid: the subclass lays out its outline in path, in plot area
 * coordinates, and the point where its tooltip points.
 */
public abstract class TriangularSegment extends ChartSegment {
    TriangularSeries mSeries;
    Path path = new Path();
    float tooltipX;
    float tooltipY;

    /**
     * Fills the outline and strokes it when a stroke is set; while the series animates in, the
     * slices fade in with it.
     */
    @Override
    public void onDraw(Canvas canvas) {
        Paint fillPaint = getFillPaint();
        // Alpha is rescaled only mid-animation; at 1 the paint keeps its own alpha. For example,
        // mAlpha 0.8 at animation 0.5 gives (int) (0.4 * 255) = 102.
        if (mAnimationValue != 1)
            fillPaint.setAlpha((int) (mAlpha * mAnimationValue * 255));
        canvas.drawPath(path, fillPaint);
        // A zero width or a transparent colour skips the second draw.
        if (mStrokeWidth > 0 && mStrokeColor != Color.TRANSPARENT)
            canvas.drawPath(path, getStrokePaint());
    }
}
