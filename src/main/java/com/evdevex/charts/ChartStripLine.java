package com.evdevex.charts;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.evdevex.charts.enums.Orientation;

/**
 * A band drawn across the plot area over a range of an axis' values. It may repeat at a fixed
 * step, up to a given value or else to the end of the visible range.
 */
public abstract class ChartStripLine {
    /**
     * Null until the strip line is added to an axis; while null, invalidate and onDraw do nothing.
     */
    ChartAxis mAxis;
    ChartStripLineLabelStyle mLabelStyle = new ChartStripLineLabelStyle();
    double mActualStart;
    double mWidth;
    /**
     * NaN means a single band is drawn.
     */
    double mRepeatEvery = Double.NaN;
    /**
     * NaN means repeated bands run to the end of the visible range.
     */
    double mActualRepeatUntil = Double.NaN;
    String mText;
    private final Paint mFillPaint;

    public ChartStripLine() {
        mFillPaint = new Paint();
        mFillPaint.setStyle(Paint.Style.FILL);
        mFillPaint.setAntiAlias(true);
        mFillPaint.setColor(Color.rgb(224, 224, 224));
    }

    /**
     * Gets the width of the strip line, in axis units (category indexes, numbers, or for a date
     * strip line units of its width type).
     */
    public double getWidth() {
        return mWidth;
    }

    public void setWidth(double value) {
        // NaN never equals itself, so setting NaN always invalidates, even when the width is
        // already NaN.
        if (mWidth == value)
            return;
        mWidth = value;
        invalidate();
    }

    /**
     * Sets the step between repeated bands; NaN or 0 draws a single band.
     */
    public void setRepeatEvery(double value) {
        if (mRepeatEvery == value)
            return;
        mRepeatEvery = value;
        invalidate();
    }

    /**
     * Sets the fill colour of the band.
     */
    public void setFillColor(int color) {
        mFillPaint.setColor(color);
        invalidate();
    }

    /**
     * Gets the text drawn in the middle of each band.
     */
    public String getText() {
        return mText;
    }

    public void setText(String value) {
        mText = value;
        invalidate();
    }

    /**
     * Gets the style of the band's text.
     */
    public ChartStripLineLabelStyle getLabelStyle() {
        return mLabelStyle;
    }

    /**
     * One repeat step in axis units.
     */
    double getActualPeriodStrip() {
        return mRepeatEvery;
    }

    /**
     * Returns the start of the band after the given number of repeat steps, in axis units.
     */
    double getRepeatStart(double steps) {
        return mActualStart + steps * getActualPeriodStrip();
    }

    /**
     * Returns the end of the band that starts at bandStart, in axis units.
     */
    double getBandEnd(double bandStart) {
        return bandStart + mWidth;
    }

    void invalidate() {
        if (mAxis != null && mAxis.mSfChart != null)
            mAxis.mSfChart.mChartStripLinesRenderer.invalidate();
    }

    /**
     * Draws the bands across the plot area; the canvas is already translated to the plot area's
     * origin and clipped to it. Repeated bands start every period from the start while they
     * start at or before the repeat-until value, or else before the visible range's end.
     */
    void onDraw(Canvas canvas) {
        ChartAxis axis = mAxis;
        if (axis == null || axis.mSfChart == null || axis.mSfChart.mSeriesClipRect == null
                || axis.mVisibleRange == null || axis.mRenderedRect == null || Double.isNaN(mActualStart))
            return;
        RectF plotArea = axis.mSfChart.mSeriesClipRect;
        DoubleRange visibleRange = axis.mVisibleRange;
        // The visible range may run backwards, so its lower and upper bounds are taken before any
        // comparison.
        double visibleStart = Math.min(visibleRange.getStart(), visibleRange.getEnd());
        double visibleEnd = Math.max(visibleRange.getStart(), visibleRange.getEnd());
        double period = getActualPeriodStrip();
        // A zero or negative step would never move start forward, so it counts as no repeat.
        boolean repeat = !Double.isNaN(period) && period > 0;
        // last is the latest start a band may have, not the end of the last band.
        double last = !repeat ? mActualStart
                : Double.isNaN(mActualRepeatUntil) ? visibleEnd : Math.min(mActualRepeatUntil, visibleEnd);

        double start = mActualStart;
        double steps = 0;
        // Skips whole periods that end before the visible range, without stepping through them; a
        // calendar step may be shorter than the first, so the skip backs off while it overshoots.
        if (repeat && start < visibleStart) {
            // One period fewer is skipped as slack. For example, with start 0, period 10 and
            // visible start 35, floor(3.5) - 1 = 2 steps are skipped, so drawing begins at 20.
            steps = Math.max(0, Math.floor((visibleStart - start) / period) - 1);
            // This check matters when getRepeatStart is not linear in steps.
            while (steps > 0 && getRepeatStart(steps + 1) > visibleStart)
                steps--;
            start = getRepeatStart(steps);
        }
        boolean horizontal = axis.mOrientation == Orientation.Horizontal;
        while (start <= last) {
            double end = getBandEnd(start);
            // Bands that end before the visible range are skipped. max() also covers a negative
            // width, where end is below start.
            if (Math.max(start, end) >= visibleStart) {
                float from = axis.valueToPoint(start);
                float to = axis.valueToPoint(end);
                // from and to may come in either order on a reversed or vertical axis, so min/max
                // keeps the rectangle ordered. The coordinates are relative to the plot area's
                // origin.
                RectF band = horizontal
                        ? new RectF(Math.min(from, to), 0, Math.max(from, to), plotArea.height())
                        : new RectF(0, Math.min(from, to), plotArea.width(), Math.max(from, to));
                canvas.drawRect(band, mFillPaint);
                if (mText != null)
                    mLabelStyle.drawLabel(canvas, mText, band.centerX(), band.centerY());
            }
            // A single band is drawn once, even if it lies outside the visible range.
            if (!repeat)
                break;
            start = getRepeatStart(++steps);
        }
    }
}
