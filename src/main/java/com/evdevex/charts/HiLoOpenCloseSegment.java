/*
 * Draws one high-low-open-close bar. setData reads seven values, picks colors from the owning
 * series and widens that series' axis ranges. onLayout converts the values to screen points, and
 * onDraw strokes a high-low line plus open and close ticks, either at rest or scaled by the
 * animation value. hitTest maps a touch on those lines back to the segment's index. chartSeries
 * must be assigned before setData, since both the color step and the range step read and write it.
 */
package com.evdevex.charts;

import android.graphics.Canvas;
import android.graphics.Paint;

public class HiLoOpenCloseSegment extends ChartSegment {

    float centerPointX;
    float closePointX;
    float openPointX;

    double startX;
    double centerX;
    double endX;

    float openPointY;
    float closePointY;
    float lowPointY;
    float highPointY;

    double high;
    double low;
    double open;
    double close;

    /**
     * Screen x of the high and low ends of the center line, each converted with centerX paired
     * with that value.
     */
    float centerHigh;
    float centerLow;

    FinancialSeriesBase chartSeries;

    ChartDataMarker chartDataMarker;

    public float getClosePointX() {
        return closePointX;
    }

    public float getHighPointY() {
        return highPointY;
    }

    public float getLowPointY() {
        return lowPointY;
    }

    public float getOpenPointY() {
        return openPointY;
    }

    public float getClosePointY() {
        return closePointY;
    }

    public float getOpenPointX() {
        return openPointX;
    }

    public float getCenterPointX() {
        return centerPointX;
    }

    /**
     * Expects at least seven entries in the order startX, centerX, endX, high, low, open, close.
     */
    public void setData(double[] xyValues) {

        startX = xyValues[0];
        centerX = xyValues[1];
        endX = xyValues[2];

        high = xyValues[3];
        low = xyValues[4];
        open = xyValues[5];
        close = xyValues[6];

        updateBullFillBearFill();
        updateMinMax();
    }

    final void updateBullFillBearFill() {
        FinancialSeriesBase series = chartSeries;
        // When the selected data point maps to this segment, the selection stroke color overrides
        // everything else.
        if (series.mSelectedDataPointIndex != -1
                && series.getSegmentIndex(series.mSelectedDataPointIndex) ==
                series.mChartSegments.indexOf(this)) {
            this.mStrokeColor = series.mSelectedDataPointColor;
            return;
        }
        // Integer.MAX_VALUE marks an unset series color. A set color becomes the stroke of
        // non-candle segments, while candle segments are left unchanged.
        if (series.mColor != Integer.MAX_VALUE) {
            if (!(series instanceof CandleSeries))
                this.mStrokeColor = series.mColor;
            return;
        }

        // open < close is a bull bar; equal or NaN values take bear colors. Candle series stroke
        // with the shared strokeColor, other series with the fill color.
        if (this.open < this.close) {
            setColor(series.bullFillColor);
            if (series instanceof CandleSeries) {
                mStrokeColor = series.strokeColor;
            } else {
                mStrokeColor = series.bullFillColor;
            }
        } else {
            setColor(series.bearFillColor);
            if (series instanceof CandleSeries) {
                mStrokeColor = series.strokeColor;
            } else {
                mStrokeColor = series.bearFillColor;
            }
        }
    }

    /**
     * Only widens the series ranges: x from startX and endX, and y from high, low, open and close.
     * NaN compares false and so changes nothing. low is checked against the minimum only.
     */
    final void updateMinMax() {
        if (this.startX < this.chartSeries.xAxisMin) {
            this.chartSeries.xAxisMin = (this.startX);
        }
        if (this.endX > this.chartSeries.xAxisMax) {
            this.chartSeries.xAxisMax = (this.endX);
        }
        if (this.high > this.chartSeries.yAxisMax) {
            this.chartSeries.yAxisMax = (this.high);
        }
        if (this.high < this.chartSeries.yAxisMin) {
            this.chartSeries.yAxisMin = this.high;
        }

        if (this.low < this.chartSeries.yAxisMin) {
            this.chartSeries.yAxisMin = this.low;
        }
        if (this.open < this.chartSeries.yAxisMin) {
            this.chartSeries.yAxisMin = this.open;
        }
        if (this.open > this.chartSeries.yAxisMax) {
            this.chartSeries.yAxisMax = this.open;
        }
        if (this.close < this.chartSeries.yAxisMin) {
            this.chartSeries.yAxisMin = this.close;
        }
        if (this.close > this.chartSeries.yAxisMax) {
            this.chartSeries.yAxisMax = this.close;
        }
    }

    @Override
    public void onLayout() {
        // Both transforms take an x and a value, so each end is converted from its own pair;
        // centerPointX equals centerLow.
        this.centerPointX = centerLow = chartSeries.transformToVisibleX(centerX, low);
        this.centerHigh = chartSeries.transformToVisibleX(centerX, high);
        this.openPointX = chartSeries.transformToVisibleX(startX, open);
        this.closePointX = chartSeries.transformToVisibleX(endX, close);
        this.highPointY = chartSeries.transformToVisibleY(centerX, high);
        this.lowPointY = chartSeries.transformToVisibleY(centerX, low);
        this.openPointY = chartSeries.transformToVisibleY(startX, open);
        this.closePointY = chartSeries.transformToVisibleY(endX, close);
        this.openPointY = chartSeries.transformToVisibleY(startX, open);
        this.closePointY = chartSeries.transformToVisibleY(endX, close);
        this.chartDataMarker = chartSeries.dataMarker;
    }

    @Override
    protected Paint getStrokePaint() {
        // Paints with mColor, not mStrokeColor. Unless the segment is selected, the getAlpha()
        // fraction is scaled to 0–255 (0.5 becomes 127) when the color is nonzero and the paint is
        // opaque or mAlpha is not 1.
        Paint paint = super.getStrokePaint();
        paint.setColor(mColor);
        if (mColor != 0 && (paint.getAlpha() == 255 || mAlpha != 1) && !isSelected) {
            paint.setAlpha((int) (getAlpha() * 255));
        }
        return paint;
    }


    @Override
    public void onDraw(Canvas canvas) {
        // Nothing is drawn when any value is NaN or the stroke width is not positive.
        if (Double.isNaN(open) || Double.isNaN(high) || Double.isNaN(low)
                || Double.isNaN(close) || mStrokeWidth <= 0)
            return;
        Paint paint = getStrokePaint();
        // Each line starts offset by half the open-close distance, and the offset shrinks as
        // mAnimationValue grows, so at 1 the lines match the static drawing. Example: openPointY
        // 140 and closePointY 100 give 20, and at 0.5 an upright open-below-close bar draws its
        // open tick at y 130.
        if (chartSeries.canAnimate()) {
            // drawing animation
            if (chartSeries.isActualTransposed()) {
                // animation for transposed (horizontal) series.
                float openCloseXDiff = Math.abs(closePointX - openPointX) / 2;
                // The center line extends from both ends toward the high and low points as the
                // animation advances.
                canvas.drawLine(centerHigh - openCloseXDiff + mAnimationValue
                        * (openCloseXDiff), highPointY, centerLow
                        + openCloseXDiff - (mAnimationValue * (openCloseXDiff)),
                        lowPointY, paint);
                // Negating the offset for falling bars makes the ticks slide in from the opposite
                // side.
                if (open > close) {
                    openCloseXDiff = -openCloseXDiff;
                }
                // animation check for inversion of Horizontal series.
                if (this.chartSeries.getActualXAxis().isInversed()) {
                    // With an inverted x axis the open tick uses closePointX and the close tick
                    // uses openPointX, as in the static branch.
                    float invertedXDiff = -openCloseXDiff;
                    canvas.drawLine(closePointX + invertedXDiff - invertedXDiff
                                    * mAnimationValue,
                            openPointY, closePointX + invertedXDiff - mAnimationValue
                                    * invertedXDiff, highPointY,
                            paint);
                    canvas.drawLine(openPointX - invertedXDiff + invertedXDiff
                                    * mAnimationValue,
                            highPointY, openPointX - invertedXDiff + invertedXDiff
                                    * mAnimationValue, closePointY,
                            paint);
                } else {
                    canvas.drawLine(openPointX + openCloseXDiff - openCloseXDiff
                                    * mAnimationValue,
                            openPointY, openPointX + openCloseXDiff - mAnimationValue
                                    * openCloseXDiff, highPointY,
                            paint);
                    canvas.drawLine(closePointX - openCloseXDiff + openCloseXDiff
                                    * mAnimationValue,
                            highPointY, closePointX - openCloseXDiff + openCloseXDiff
                                    * mAnimationValue, closePointY,
                            paint);
                }
            } else {
                float openCloseYDiff = Math.abs(closePointY - openPointY) / 2;
                canvas.drawLine(centerHigh, highPointY + openCloseYDiff
                                - (mAnimationValue * (openCloseYDiff)), centerLow,
                        lowPointY - openCloseYDiff + mAnimationValue
                                * (openCloseYDiff), paint);
                if (open > close) {
                    openCloseYDiff = -openCloseYDiff;
                }
                // animation check for inversion of Vertical series.
                if (this.chartSeries.getActualXAxis().isInversed()) {
                    float invertedYDiff = -openCloseYDiff;
                    canvas.drawLine(closePointX, openPointY - (-openCloseYDiff)
                                    + invertedYDiff * (mAnimationValue),
                            centerLow, openPointY - (-openCloseYDiff)
                            + (mAnimationValue * invertedYDiff), paint);
                    canvas.drawLine(centerLow, closePointY + invertedYDiff
                            - (invertedYDiff * mAnimationValue), openPointX,
                            closePointY + invertedYDiff
                                    - (mAnimationValue * invertedYDiff), paint);
                } else {
                    canvas.drawLine(openPointX, openPointY - openCloseYDiff
                            + (mAnimationValue * (openCloseYDiff)),
                            centerHigh, openPointY - openCloseYDiff
                            + (mAnimationValue * openCloseYDiff), paint);
                    canvas.drawLine(centerLow, closePointY + openCloseYDiff
                            - (mAnimationValue * (openCloseYDiff)), closePointX,
                            closePointY + openCloseYDiff
                                    - (mAnimationValue * (openCloseYDiff)), paint);
                }
            }
        } else {
            // Transposed series draw ticks from the open and close points to highPointY. Upright
            // series draw horizontal ticks from the center line. An inverted x axis swaps which x
            // each tick uses.
            canvas.drawLine(centerHigh, highPointY, centerLow, lowPointY, paint);
            if (chartSeries.isActualTransposed()) {
                if (this.chartSeries.getActualXAxis().isInversed()) {
                    canvas.drawLine(closePointX, openPointY, closePointX, highPointY, paint);
                    canvas.drawLine(openPointX, highPointY, openPointX, closePointY, paint);
                } else {
                    canvas.drawLine(openPointX, openPointY, openPointX, highPointY, paint);
                    canvas.drawLine(closePointX, highPointY, closePointX, closePointY, paint);
                }
            } else {
                if (this.chartSeries.getActualXAxis().isInversed()) {
                    canvas.drawLine(closePointX, openPointY, centerLow, openPointY, paint);
                    canvas.drawLine(centerLow, closePointY, openPointX, closePointY, paint);
                } else {
                    canvas.drawLine(openPointX, openPointY, centerHigh, openPointY, paint);
                    canvas.drawLine(centerLow, closePointY, closePointX, closePointY, paint);
                }
            }
        }
    }

    @Override
    protected int hitTest(float xCoord, float yCoord) {
        // Each line is tested as a rectangle widened by the series stroke width, using the
        // upright, non-inverted tick endpoints.
        boolean hit;

        // check center line
        hit = isRectContains(centerHigh, highPointY, centerLow, lowPointY,
                xCoord, yCoord, chartSeries.getStrokeWidth());

        // check open tick
        hit = hit
                || isRectContains(openPointX, openPointY, centerHigh, openPointY,
                xCoord, yCoord, chartSeries.getStrokeWidth());

        // check close tick
        hit = hit
                || isRectContains(centerLow, closePointY, closePointX, closePointY,
                xCoord, yCoord, chartSeries.getStrokeWidth());

        if (hit) {
            return chartSeries.getChartSegments().indexOf(this);
        }
        return -1;
    }
}
