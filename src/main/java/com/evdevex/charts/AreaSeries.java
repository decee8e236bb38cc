/*
 * Builds an area chart series from x/y arrays. updateRange stretches the Y range to include zero,
 * and createSegments cuts the points into one AreaSegment per run of non-NaN y values, with a
 * separate one-point segment for each NaN. The class also converts touch positions to data
 * indices, by a point hit test in getDataPointIndex and by a filled-path test in getTooltipIndex.
 * The data marker hooks place labels and connector lines on the side of the baseline that matches
 * the sign of y. getRenderer puts the renderer's view on a software layer.
 */
package com.evdevex.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import com.evdevex.charts.enums.DataMarkerLabelPosition;

import java.util.ArrayList;
import java.util.List;

/**
 * The AreaSeries class is going to render the area chart in Chart control.
 */

public class AreaSeries extends XyDataSeries {

    /**
     * Sets the color of the border of the area series.
     * @param strokeColor
     */
    public void setStrokeColor(int strokeColor) {
        // The early return skips onColorChanged when the color does not change.
        if (this.strokeColor == strokeColor)
            return;
        this.strokeColor = strokeColor;
        onColorChanged();
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public AreaSeries() {
        mPaint.setAntiAlias(true);
    }

    @Override
    void updateRange() {
        // The Y range is extended to zero so the fill reaches the baseline, e.g. 3..10 becomes
        // 0..10 and -10..-3 becomes -10..0, while -2..10 stays as it is.
        super.updateRange();
        if (mYRange != null) {
            double start = mYRange.mStart;
            if (start > 0.0) {
                start = 0.0;
            }
            mYRange = new DoubleRange(start, Math.max(mYRange.mEnd, 0.0));
        }

    }

    @Override
    protected void createSegments() {
        createAreaSegment(getXValues(), getYValues());
    }

    /**
     * For y = [1, 2, NaN, 4] with mDataCount 4, indices 0 and 1 are gathered. Index 2 flushes them
     * as one segment and then builds an empty-point segment, and index 3 is flushed as its own
     * segment because it is the last index.
     */
    private final void createAreaSegment(double[] xValues, double[] yValues) {
        ArrayList<Double> xList = null;
        ArrayList<Double> yList = null;
        for (int index = 0; index < mDataCount; index++) {
            if (!Double.isNaN(yValues[index])) {
                if (xList == null) { // first point so init it.
                    xList = new ArrayList<Double>();
                    yList = new ArrayList<Double>();
                }
                xList.add(xValues[index]);
                yList.add(yValues[index]);
            }
            // A run ends at a NaN or at the last index, and it becomes a segment only if it holds
            // at least one point.
            if (Double.isNaN(yValues[index]) || index == mDataCount - 1) {
                if (xList != null) {
                    ChartSegment segment = createSegment();
                    ((AreaSegment) segment).series = this;
                    ((AreaSegment) segment).setData(xList, yList);
                    mChartSegments.add(segment);
                    xList = null;
                }
                if (Double.isNaN(yValues[index])) {
                    createEmptyPointSegment(xValues[index], yValues[index]);
                    xList = null;
                    yList = null;
                }
            }
        }
    }

    /**
     * Builds a one-point AreaSegment flagged isEmpty for a NaN y value.
     */
    private void createEmptyPointSegment(double xValue, double yValue) {
        ArrayList<Double> xList = new ArrayList<Double>();
        ArrayList<Double> yList = new ArrayList<Double>();
        xList.add(xValue);
        yList.add(yValue);
        AreaSegment segment = (AreaSegment) createSegment();
        segment.series = this;
        segment.isEmpty = true;
        segment.setData(xList, yList);
    }

    @Override
    boolean isIndividualSegment() {
        return false;
    }

    @Override
    protected ChartSegment createSegment() {
        return new AreaSegment();
    }

    @Override
    public ChartRenderer getRenderer(Context context) {
        super.getRenderer(context);
        // This relies on super.getRenderer having set mSeriesRenderer, and it applies the software
        // layer on every call.
        mSeriesRenderer.getView().setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        return mSeriesRenderer;
    }

    @Override
    public int getDataPointIndex(float x, float y) {
        // Touch coordinates are made relative to the series bounds. The first index whose plotted
        // point lies within the stroke-width box of the touch is returned, or -1 if none does.
        x -= mArea.getSeriesBounds().left;
        y -= mArea.getSeriesBounds().top;
        for (int i = 0; i < mDataCount; i++) {
            if (ChartSegment.isRectContains(getActualXAxis().valueToPoint(getXValues()[i]), getActualYAxis().valueToPoint(getYValues()[i]), x, y, getStrokeWidth())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    void drawInnerLabel(int index, Canvas canvas, String labelText, float x, float y, float w, float h, double yValue, float margin) {
        ChartDataMarkerHelper.drawAreaInnerPosition(this, index, canvas, labelText, x, y, w, h, yValue, margin);
    }

    @Override
    void drawOuterLabel(int index, Canvas canvas, String labelText, float x, float y, float w, float h, double yValue, float margin) {
        ChartDataMarkerHelper.drawAreaOuterPosition(this, index, canvas, labelText, x, y, w, h, yValue, margin);
    }

    @Override
    void drawAutoLabel(int index, Canvas canvas, String labelText, float x, float y, float w, float h, double yValue, float margin) {
        // When either axis is zoomed (factor below 1), the label moves half its size plus the
        // margin away from the point. Positive values go up, or right when transposed, and other
        // values go down or left.
        if (getXAxis().getZoomFactor() < 1 || getYAxis().getZoomFactor() < 1) {
            if (isActualTransposed()) {
                if (yValue > 0) {
                    x = x + (w / 2) + margin;
                } else {
                    x = x - (w / 2) - margin;
                }
            } else {
                if (yValue > 0) {
                    y = y - (h / 2) - margin;
                } else {
                    y = y + (h / 2) + margin;
                }
            }
        } else {
            // When not zoomed, the label is first kept inside the clip rect. With w 40 and margin
            // 5, x 10 gives 10 - 5 - 20 <= 0, so x becomes 25. The sign-based offset is applied
            // only if no vertical clamp happened.
            if (x - margin - w / 2 <= 0) {
                x = w / 2 + margin;
            } else if (x + margin + w / 2 >= mArea.mSeriesClipRect.width()) {
                x = mArea.mSeriesClipRect.width() - w / 2 - margin;
            }
            if (y - margin - h <= 0) {
                y = (h / 2) + margin;
            } else if (y + margin + h / 2 >= mArea.mSeriesClipRect.height()) {
                y = mArea.mSeriesClipRect.height() - h / 2 - margin;
            } else if (isActualTransposed()) {
                if (yValue > 0) {
                    x = x + (w / 2) + margin;
                } else {
                    x = x - (w / 2) - margin;
                }
            } else {
                if (yValue > 0) {
                    y = y - (h / 2) - margin;
                } else {
                    y = y + (h / 2) + margin;
                }
            }
        }
        drawDataMarkerLabel(index, canvas, labelText, x, y);
    }

    @Override
    float getConnectorLineEndPointX(int index, float startingPoint, double yValue, float angle, float length) {
        return (float) (startingPoint + Math.cos(angle) * length);
    }

    @Override
    float getConnectorLineEndPointY(int index, float startingPoint, double yValue, float angle, float length) {
        // For an Inner label the connector runs toward the baseline: positive y adds the sine
        // term, moving down the screen. Other positions mirror this so the line points away from
        // the baseline.
        if (dataMarker.labelStyle.labelPosition == DataMarkerLabelPosition.Inner) {
            if (yValue > 0) {
                return (float) (startingPoint + Math.sin(angle) * length);
            } else {
                return (float) (startingPoint - Math.sin(angle) * length);
            }
        }
        if (yValue > 0) {
            return (float) (startingPoint - Math.sin(angle) * length);
        } else {
            return (float) (startingPoint + Math.sin(angle) * length);
        }
    }

    @Override
    int getTooltipIndex(float x, float y) {
        for (ChartSegment segment : getChartSegments()) {
            // The segment's path is tested in coordinates relative to the series bounds and
            // padding. On a hit, the index of the nearest data point is looked up in the data
            // source, which must be a List of ChartDataPoint for the cast to hold.
            if ((((AreaSegment) segment)).isPathSelected(x - (mArea.getSeriesBounds().left + mArea.getPaddingLeft()), y - (mArea.getPaddingTop() + mArea.getSeriesBounds().top))) {
                List<ChartDataPoint> dataPoints = findNearestChartPoints(x - mArea.getPaddingLeft(), y - mArea.getPaddingTop());
                return ((List<ChartDataPoint>) getDataSource()).indexOf(dataPoints.get(0));
            }
        }
        return -1;
    }
}
