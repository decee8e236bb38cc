package com.evdevex.charts;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * A financial series of filled candles: a body from the open to the close value, in the bull or
 * bear colour, and a wick from the low to the high value.
 */
public class CandleSeries extends FinancialSeriesBase {

    /**
     * Side-by-side spacing, from 0 to 1.
     */
    private double mSpacing = 0.2;

    public double getSpacing() {
        return mSpacing;
    }

    public void setSpacing(double value) {
        if (mSpacing != value) {
            mSpacing = value;
            mSegmentsCreated = false;
            updateArea();
        }
    }

    /**
     * The colour of the wicks and the body outlines; until one is set they take the body colour.
     */
    public int getStrokeColor() {
        return strokeColor;
    }

    public void setStrokeColor(int strokeColor) {
        if (this.strokeColor == strokeColor)
            return;
        this.strokeColor = strokeColor;
        onColorChanged();
    }

    @Override
    double getActualSpacing() {
        return mSpacing;
    }

    @Override
    boolean isSideBySide() {
        return true;
    }

    /**
     * One candle per point, across this series' side-by-side slot of its x value.
     */
    @Override
    protected void createSegments() {
        double[] xValues = getXValues();
        double[] highValues = getHighValues();
        double[] lowValues = getLowValues();
        double[] openValues = getOpenValues();
        double[] closeValues = getCloseValues();
        sbsInfo = getSideBySideInfo();
        for (int i = 0; i < mDataCount; i++) {
            HiLoOpenCloseSegment segment = (HiLoOpenCloseSegment) createSegment();
            segment.chartSeries = this;
            mChartSegments.add(segment);
            double startX = xValues[i] + sbsInfo.mStart;
            double endX = xValues[i] + sbsInfo.mEnd;
            segment.setData(new double[]{startX, startX + (endX - startX) / 2, endX, highValues[i], lowValues[i],
                    openValues[i], closeValues[i]});
        }
    }

    @Override
    protected ChartSegment createSegment() {
        return new CandleSegment();
    }

    /**
     * Draws a HiLoOpenCloseSegment as a candle. Its open and close points are the body's corners
     * and its center high and low points the wick's ends.
     */
    static class CandleSegment extends HiLoOpenCloseSegment {

        @Override
        public void onDraw(Canvas canvas) {
            if (Double.isNaN(open) || Double.isNaN(high) || Double.isNaN(low) || Double.isNaN(close))
                return;
            float left = Math.min(openPointX, closePointX);
            float right = Math.max(openPointX, closePointX);
            float top = Math.min(openPointY, closePointY);
            float bottom = Math.max(openPointY, closePointY);
            float highX = centerHigh, lowX = centerLow, highY = highPointY, lowY = lowPointY;
            if (chartSeries.canAnimate()) {
                // The candle grows out of its middle.
                float centerX = (left + right) / 2, centerY = (top + bottom) / 2;
                left = centerX - (centerX - left) * mAnimationValue;
                right = centerX + (right - centerX) * mAnimationValue;
                top = centerY - (centerY - top) * mAnimationValue;
                bottom = centerY + (bottom - centerY) * mAnimationValue;
                highX = centerX + (highX - centerX) * mAnimationValue;
                lowX = centerX + (lowX - centerX) * mAnimationValue;
                highY = centerY + (highY - centerY) * mAnimationValue;
                lowY = centerY + (lowY - centerY) * mAnimationValue;
            }
            Paint strokePaint = getStrokePaint();
            if (chartSeries.strokeColor != 0 && !isSelected)
                strokePaint.setColor(chartSeries.strokeColor);
            if (mStrokeWidth > 0)
                canvas.drawLine(highX, highY, lowX, lowY, strokePaint);
            canvas.drawRect(left, top, right, bottom, getFillPaint());
            if (mStrokeWidth > 0)
                canvas.drawRect(left, top, right, bottom, strokePaint);
        }

        @Override
        protected int hitTest(float x, float y) {
            if (isRectContains(openPointX, openPointY, closePointX, closePointY, x, y)
                    || isRectContains(centerHigh, highPointY, centerLow, lowPointY, x, y, chartSeries.getStrokeWidth()))
                return chartSeries.getChartSegments().indexOf(this);
            return -1;
        }
    }
}
