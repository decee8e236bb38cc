/*
 * Draws a stacked area series from the stacked top and bottom values that it inherits.
 * createSegments cuts the points into runs of consecutive non-NaN y values; each run becomes one
 * StackingAreaSegment built from its x, top and bottom lists, and each NaN point gets a separate
 * single-point segment marked empty. Point hit tests use the top of each stack, and tooltips test
 * the segment paths. Auto labels are clamped to the clip rect and offset by the sign of each y
 * value.
 */
package com.evdevex.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import com.evdevex.charts.enums.DataMarkerLabelPosition;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents the stacking area series for chart.
 */
public class StackingAreaSeries extends StackingSeriesBase {

    public StackingAreaSeries() {
        mPaint.setAntiAlias(true);
    }

    @Override
    protected void createSegments() {
        createStackingAreaSegment(getXValues(), topValues, bottomValues);
    }

    /**
     * Example: y values {1, NaN, 2, 3} give a segment for index 0, an empty-point segment for
     * index 1, and a segment for indexes 2 and 3 that is closed at the last index. xs, tops and
     * bottoms must each hold at least mDataCount values.
     */
    private final void createStackingAreaSegment(double[] xs, double[] tops, double[] bottoms) {
        double[] yValues = getYValues();
        ArrayList<Double> runXs = null;
        ArrayList<Double> runTops = null;
        ArrayList<Double> runBottoms = null;

        for (int i = 0; i < mDataCount; i++) {
            if (!Double.isNaN(yValues[i])) {
                // Only runXs is checked and reset, so runTops and runBottoms get fresh lists
                // whenever a new run starts.
                if (runXs == null) {
                    runXs = new ArrayList<Double>();
                    runTops = new ArrayList<Double>();
                    runBottoms = new ArrayList<Double>();
                }
                runXs.add(xs[i]);
                runTops.add(tops[i]);
                runBottoms.add(bottoms[i]);
            }

            // A run closes at a NaN or at the last point; a leading NaN or a second NaN in a row
            // closes no run, because runXs is then null.
            if (Double.isNaN(yValues[i]) || i == mDataCount - 1) {
                if (runXs != null) {
                    StackingAreaSegment segment = (StackingAreaSegment) createSegment();
                    segment.series = this;
                    segment.setData(runXs, runTops, runBottoms);
                    mChartSegments.add(segment);
                    runXs = null;
                }

                if (Double.isNaN(yValues[i])) {
                    createEmptyPointSegment(xs[i], tops[i], bottoms[i]);
                    runXs = null;
                }
            }
        }
    }

    private void createEmptyPointSegment(double x, double top, double bottom) {
        ArrayList<Double> xValues = new ArrayList<Double>();
        ArrayList<Double> tops = new ArrayList<Double>();
        ArrayList<Double> bottoms = new ArrayList<Double>();
        xValues.add(x);
        tops.add(top);
        bottoms.add(bottom);
        // The segment holds the single point's x, top and bottom and is flagged isEmpty before
        // setData.
        StackingAreaSegment segment = (StackingAreaSegment) createSegment();
        segment.series = this;
        segment.isEmpty = true;
        segment.setData(xValues, tops, bottoms);
    }

    @Override
    protected ChartSegment createSegment() {
        return new StackingAreaSegment();
    }

    @Override
    public ChartRenderer getRenderer(Context context) {
        super.getRenderer(context);
        mSeriesRenderer.getView().setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        return mSeriesRenderer;
    }

    @Override
    public int getDataPointIndex(float x, float y) {
        // Touch coordinates are shifted into series-bounds space so that they compare directly
        // with valueToPoint results.
        float xPos = x - mArea.getSeriesBounds().left;
        float yPos = y - mArea.getSeriesBounds().top;
        double[] xValues = getXValues();
        for (int i = 0; i < mDataCount; i++) {
            float xp = getActualXAxis().valueToPoint(xValues[i]);
            // The hit target is the top of each point's stack, not its raw y value; the first
            // point within stroke-width reach wins, otherwise the result is -1.
            float yp = getActualYAxis().valueToPoint(topValues[i]);
            if (ChartSegment.isRectContains(xp, yp, xPos, yPos, getStrokeWidth())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    boolean isIndividualSegment() {
        return false;
    }

    @Override
    void drawInnerLabel(int i, Canvas canvas, String label, float x, float y, float labelWidth,
            float labelHeight, double yValue, float padding) {
        ChartDataMarkerHelper.drawAreaInnerPosition(this, i, canvas, label, x, y, labelWidth,
                labelHeight, yValue, padding);
    }

    @Override
    void drawOuterLabel(int i, Canvas canvas, String label, float x, float y, float labelWidth,
            float labelHeight, double yValue, float padding) {
        ChartDataMarkerHelper.drawAreaOuterPosition(this, i, canvas, label, x, y, labelWidth,
                labelHeight, yValue, padding);
    }

    @Override
    void drawAutoLabel(int i, Canvas canvas, String label, float x, float y, float labelWidth,
            float labelHeight, double yValue, float padding) {
        // When either axis is zoomed, edge clamping is skipped, and the label only moves to the
        // side of the point that depends on the sign of yValue.
        if (getXAxis().getZoomFactor() < 1 || getYAxis().getZoomFactor() < 1) {
            // When transposed, the offset applies to x instead: a positive yValue moves the label
            // left by half its width plus padding, and any other value moves it right.
            if (isActualTransposed()) {
                if (yValue > 0) {
                    x -= (labelWidth / 2 + padding);
                } else {
                    x += (labelWidth / 2 + padding);
                }
            } else {
                // Screen y grows downward, so a positive yValue moves the label below the point
                // and a zero or negative one moves it above.
                if (yValue > 0) {
                    y += (labelHeight / 2 + padding);
                } else {
                    y -= (labelHeight / 2 + padding);
                }
            }
        } else {
            // When not zoomed, the label is clamped inside the clip rect first. Example: width
            // 100, label 20, padding 5, x 98 gives x 85. Offsetting by the sign of yValue applies only
            // when y was not clamped.
            if (x - labelWidth / 2 - padding <= 0) {
                x = labelWidth / 2 + padding;
            } else if (x + labelWidth / 2 + padding >= mArea.mSeriesClipRect.width()) {
                x = mArea.mSeriesClipRect.width() - labelWidth / 2 - padding;
            }
            if (y - labelHeight / 2 - padding <= 0) {
                y = labelHeight / 2 + padding;
            } else if (y + labelHeight / 2 + padding >= mArea.mSeriesClipRect.height()) {
                y = mArea.mSeriesClipRect.height() - labelHeight / 2 - padding;
            } else {
                if (isActualTransposed()) {
                    if (yValue > 0) {
                        x -= (labelWidth / 2 + padding);
                    } else {
                        x += (labelWidth / 2 + padding);
                    }
                } else {
                    if (yValue > 0) {
                        y += (labelHeight / 2 + padding);
                    } else {
                        y -= (labelHeight / 2 + padding);
                    }
                }
            }
        }
        drawDataMarkerLabel(i, canvas, label, x, y);
    }

    @Override
    float getConnectorLineEndPointX(int i, float x, double yValue, float angle, float connectorHeight) {
        // angle is in radians, as Math.cos expects; the x end point is the same for outer and
        // inner labels.
        return (float) (x + Math.cos(angle) * connectorHeight);
    }

    @Override
    float getConnectorLineEndPointY(int i, float y, double yValue, float angle, float connectorHeight) {
        // Outer labels go on the far side of the point for the sign of yValue, and inner labels go the
        // opposite way.
        if (this.dataMarker.labelStyle.labelPosition == DataMarkerLabelPosition.Outer) {
            // Example: angle π/2, height 10, y 50 and yValue 3 with an outer label give an end y
            // of 40.
            return (float) (yValue < 0 ? y + Math.sin(angle) * connectorHeight : y
                    - Math.sin(angle) * connectorHeight);
        } else {
            return (float) (yValue < 0 ? y - Math.sin(angle) * connectorHeight : y
                    + Math.sin(angle) * connectorHeight);
        }
    }

    @Override
    int getTooltipIndex(float x, float y) {
        for (ChartSegment segment : getChartSegments()) {
            // The path test uses coordinates relative to the series bounds plus the area padding,
            // while the nearest-point search subtracts only the padding.
            if (((AreaSegment) segment).isPathSelected(x
                    - (mArea.getSeriesBounds().left + mArea.getPaddingLeft()), y
                    - (mArea.getPaddingTop() + mArea.getSeriesBounds().top))) {
                List<ChartDataPoint> list = findNearestChartPoints(x - mArea.getPaddingLeft(), y
                        - mArea.getPaddingTop());
                // The tooltip index is the position of the first nearest point in the data source,
                // treated as a raw List; list.get(0) needs findNearestChartPoints to return at
                // least one point.
                return ((List) getDataSource()).indexOf(list.get(0));
            }
        }
        return -1;
    }

}
