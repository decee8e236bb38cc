/*
 * Shifts a data marker label's centre away from its data point, then passes the final centre to
 * the series' drawDataMarkerLabel. There is one static method for each series shape and label
 * position. Line labels pick a direction with isTop, which compares a point's y value with its
 * neighbours. Area, column and bar labels pick it from the sign of the label value, and column and
 * bar methods reverse it under Bottom alignment. Each step is half the label's width or height
 * plus padding, moving along x instead of y when the series is transposed.
 */
package com.evdevex.charts;

import android.graphics.Canvas;
import android.graphics.RectF;

import com.evdevex.charts.enums.DataMarkerPosition;

public class ChartDataMarkerHelper {
    /**
     * Puts the label on the outer side of the line's bend: above a peak and below a dip, where a
     * smaller screen y is higher, or right and left when transposed. Example: height 20, padding 3
     * and y 50 on a peak give 50 - 10 - 3 = 37.
     */
    static final void drawLineAutoPosition(CartesianSeries cartesianSeries, int index,
                                           Canvas canvas, String text, float labelTranslateX,
                                           float labelTranslateY, float labelWidth,
                                           float labelHeight, float padding, RectF actualseriesClipRect){

        // The cast requires callers to pass an XyDataSeries, because isTop reads its value arrays.
        final XyDataSeries series=(XyDataSeries)cartesianSeries;
        if (cartesianSeries.isActualTransposed()) {
            if (isTop(series, index)){
                labelTranslateX = labelTranslateX + labelWidth / 2 +padding;
            }
            else{
                labelTranslateX = labelTranslateX - labelWidth / 2 -padding;
            }
        } else {
            if (isTop(series, index)){
                labelTranslateY = labelTranslateY - labelHeight / 2 - padding;
            }
            else{
                labelTranslateY = labelTranslateY + labelHeight / 2+padding;
            }
        }
        // Keep the label inside the clip rectangle only when the axes are not zoomed
        if (!(series.getXAxis().getZoomFactor() < 1 || series.getYAxis().getZoomFactor() < 1)) {
            // The bounds run from 0 to the clip rectangle's width and height, so the centre is
            // measured relative to that rectangle. Example: height 20, padding 3 and y -3 give a
            // top edge of -16, which is at or below 0, so y becomes 13 and the edge sits exactly
            // padding inside. If both sides overflow, the left or top check wins.
            if (labelTranslateX-labelWidth/2-padding <= 0)
                labelTranslateX = labelWidth / 2 +padding;
            else if (labelTranslateX+labelWidth/2+padding >= actualseriesClipRect.width())
                labelTranslateX = actualseriesClipRect.width() - labelWidth / 2 -padding;

            if (labelTranslateY-labelHeight/2-padding <= 0)
                labelTranslateY = labelHeight / 2 +padding;
            else if (labelTranslateY+labelHeight/2+padding >= actualseriesClipRect.height())
                labelTranslateY = actualseriesClipRect.height() - labelHeight / 2 -padding;
        }

        cartesianSeries.drawDataMarkerLabel(index,canvas,text,labelTranslateX,labelTranslateY);
    }

    /**
     * Moves the label toward the inner side of the bend, opposite to the outer and auto methods.
     * It does no clamping, so the label can fall outside the clip rectangle.
     */
    static final void drawLineInnerPosition(CartesianSeries cartesianSeries,int index,
                                            Canvas canvas,String text,
                                       float labelTranslateX, float labelTranslateY,
                                       float labelWidth, float labelHeight,float padding){

        final XyDataSeries series=(XyDataSeries)cartesianSeries;
        if (cartesianSeries.isActualTransposed()) {
            if (isTop(series, index)){
                labelTranslateX = labelTranslateX - labelWidth / 2 -padding;
            }
            else{
                labelTranslateX = labelTranslateX + labelWidth / 2 +padding;
            }
        } else {
            if (isTop(series, index)){
                labelTranslateY = labelTranslateY + labelHeight / 2 + padding;
            }
            else{
                labelTranslateY = labelTranslateY - labelHeight / 2 -padding;
            }
        }
        cartesianSeries.drawDataMarkerLabel(index,canvas,text,labelTranslateX,labelTranslateY);
    }


    /**
     * Uses the same offsets as drawLineAutoPosition but never pulls the label back inside the clip
     * rectangle.
     */
    static final void drawLineOuterPosition(CartesianSeries cartesianSeries,int index,
                                            Canvas canvas,String text,
                                       float labelTranslateX, float labelTranslateY,
                                       float labelWidth, float labelHeight,float padding){
        final XyDataSeries series=(XyDataSeries)cartesianSeries;
        if (cartesianSeries.isActualTransposed()) {
            if (isTop(series, index)){
                labelTranslateX = labelTranslateX + labelWidth / 2 + padding;
            }
            else{
                labelTranslateX = labelTranslateX - labelWidth / 2 -padding;
            }
        } else {
            if (isTop(series, index)){
                labelTranslateY = labelTranslateY - labelHeight / 2 - padding;
            }
            else{
                labelTranslateY = labelTranslateY + labelHeight / 2 +padding;
            }
        }
        cartesianSeries.drawDataMarkerLabel(index,canvas,text,labelTranslateX,labelTranslateY);
    }

    /**
     * Positive values push an inner label downward (or to the left when transposed), which is
     * inside the filled area. Zero and negative values push it the other way.
     */
    static final void drawAreaInnerPosition(CartesianSeries cartesianSeries,int index,
                                             Canvas canvas, String text, float labelTranslateX,
                                             float labelTranslateY, float labelWidth,
                                             float labelHeight, final double labelData
            ,float padding){

        // Example, not transposed: height 16, padding 3, y 100 and value 5 give 100 + 8 + 3 = 111.
        if(cartesianSeries.isActualTransposed()) {
            labelTranslateX = (labelData > 0) ? (labelTranslateX - labelWidth / 2 - padding) :
                    (labelTranslateX + labelWidth / 2 + padding);
        } else {
            labelTranslateY =  (labelData > 0) ? (labelTranslateY + labelHeight / 2 + padding):
                (labelTranslateY - labelHeight / 2 - padding);
        }

        cartesianSeries.drawDataMarkerLabel(index,canvas,text,labelTranslateX,labelTranslateY);
    }
    /**
     * Mirrors drawAreaInnerPosition: a positive value moves the label up, or right when
     * transposed, and zero or negative moves it down or left. Example, transposed: width 30,
     * padding 3, x 200 and value -2 give 200 - 15 - 3 = 182.
     */
    static final void drawAreaOuterPosition(CartesianSeries cartesianSeries,int index,
                                             Canvas canvas, String text, float labelTranslateX,
                                             float labelTranslateY, float labelWidth,
                                             float labelHeight, final double labelData
            ,float padding){
        if (cartesianSeries.isActualTransposed()) {
            labelTranslateX = (labelData > 0) ? (labelTranslateX + labelWidth / 2 + padding) :
                    (labelTranslateX - labelWidth / 2 - padding);
        } else {
            labelTranslateY =  (labelData > 0) ? (labelTranslateY - labelHeight / 2 - padding):
                (labelTranslateY + labelHeight / 2 + padding);
        }
        cartesianSeries.drawDataMarkerLabel(index,canvas,text,labelTranslateX,labelTranslateY);
    }

    /**
     * Only y changes, so the label stays on the given x. Without Bottom alignment a positive value
     * moves it up and others move it down; Bottom reverses both. Any ChartSeries is accepted.
     */
    static final void drawColumnOuterPosition(ChartSeries cartesianSeries,int index,Canvas canvas
            ,String text, float labelTranslateX,float labelTranslateY,float labelHeight,
                                               final double labelData,float padding,
                                               DataMarkerPosition alignment){
        labelTranslateY = (alignment == DataMarkerPosition.Bottom) ? ((labelData > 0) ?
                (labelTranslateY + labelHeight / 2 + padding) :
                (labelTranslateY - labelHeight / 2 - padding)) :
                ((labelData > 0) ? (labelTranslateY - labelHeight / 2 - padding) :
                    (labelTranslateY + labelHeight / 2 + padding));

        cartesianSeries.drawDataMarkerLabel(index,canvas,text,labelTranslateX,labelTranslateY);
    }

    /**
     * Each case moves opposite to drawColumnOuterPosition. Example, not Bottom: height 12, padding
     * 4, y 60 and value 3 give 60 + 6 + 4 = 70. With Bottom and a positive value the step uses
     * half the padding: 60 - 6 - 2 = 52.
     */
    static final void drawColumnInnerPosition(ChartSeries cartesianSeries,int index,Canvas canvas,
                                               String text, float labelTranslateX,
                                               float labelTranslateY, float labelHeight,
                                               final double labelData, float padding,
                                               DataMarkerPosition alignment){
        labelTranslateY = (alignment == DataMarkerPosition.Bottom) ? ((labelData > 0) ?
                (labelTranslateY - labelHeight / 2 - padding / 2) :
                (labelTranslateY + labelHeight / 2 + padding)) :
                ((labelData > 0) ? (labelTranslateY + labelHeight / 2 + padding) :
                    (labelTranslateY - labelHeight / 2 - padding));
        cartesianSeries.drawDataMarkerLabel(index,canvas,text,labelTranslateX,labelTranslateY);
    }

    /**
     * Horizontal form of drawColumnInnerPosition, where only x changes. Without Bottom a positive
     * value moves the label left and others move it right; Bottom reverses both.
     */
    static final void drawBarInnerPosition(ChartSeries cartesianSeries,int index,Canvas canvas, String text, float labelTranslateX,
                                            float labelTranslateY, float labelWidth,
                                            final double labelData,
                                            float padding,  DataMarkerPosition alignment){
        labelTranslateX = (alignment == DataMarkerPosition.Bottom) ? ((labelData > 0) ?
                (labelTranslateX + labelWidth / 2 + padding) :
                (labelTranslateX - labelWidth / 2 - padding)) :
                ((labelData > 0) ? (labelTranslateX - labelWidth / 2 - padding) :
                    (labelTranslateX + labelWidth / 2 + padding));

        cartesianSeries.drawDataMarkerLabel(index,canvas,text,labelTranslateX,labelTranslateY);
    }

    /**
     * Without Bottom a positive value moves the label right and others move it left; Bottom
     * reverses both. Example: width 40, padding 3, x 120 and value 7 give 120 + 20 + 3 = 143.
     */
    static final void drawBarOuterPosition(ChartSeries cartesianSeries,int index,Canvas canvas,
                                            String text, float labelTranslateX,
                                            float labelTranslateY, float labelWidth,
                                            final double labelData,
                                            float padding,  DataMarkerPosition alignment){
        labelTranslateX = (alignment == DataMarkerPosition.Bottom) ? ((labelData > 0) ?
                (labelTranslateX - labelWidth / 2 - padding) :
                (labelTranslateX + labelWidth / 2 + padding)) :
                ((labelData > 0) ? (labelTranslateX + labelWidth / 2 + padding) :
                    (labelTranslateX - labelWidth / 2 - padding));
        cartesianSeries.drawDataMarkerLabel(index,canvas,text,labelTranslateX,labelTranslateY);
    }


    /**
     * Works in data values, not pixels. k must be below mDataCount. A series with fewer than two
     * points returns false without reading the arrays.
     */
    static boolean isTop(XyDataSeries series, int k) {
        boolean isTop = false;

        if (series.mDataCount > 1) {
            double[] yValues = series.getYValues();
            double currentValue = yValues[k];
            // End points have one neighbour. The first is compared with the next and the last with
            // the previous, using strict greater-than, so equal values give false. A NaN in either
            // value gives true.
            if ((k == 0)) {
                double nextValue = yValues[(k + 1)];
                if ((!(Double.isNaN(currentValue))) && (!(Double.isNaN(nextValue)))) {
                    isTop = (currentValue > nextValue);
                } else {
                    isTop = true;
                }
            } else if (k == (series.mDataCount - 1)) {
                double previousValue = yValues[(k - 1)];
                if ((!(Double.isNaN(currentValue))) && (!(Double.isNaN(previousValue)))) {
                    isTop = (currentValue > previousValue);
                } else {
                    isTop = true;
                }
            } else {
                double previousValue = yValues[(k - 1)];
                double nextValue = yValues[(k + 1)];
                // With one NaN neighbour the other one is used, and here an equal value counts as
                // top.
                if ((Double.isNaN(nextValue)) && (Double.isNaN(previousValue))) {
                    isTop = true;
                } else if (Double.isNaN(nextValue)) {
                    isTop = (previousValue <= currentValue);
                } else if (Double.isNaN(previousValue)) {
                    isTop = (nextValue <= currentValue);
                } else {
                    // Compare the point with the line through its neighbours
                    double[] xValues = series.getXValues();
                    double x1 = xValues[(k - 1)];
                    double x2 = xValues[(k + 1)];
                    double currentXValue = xValues[k];
                    // Builds the line through (x1, previous) and (x2, next) and reads it at the
                    // point's x, so uneven x spacing is handled. Example: (0, 2), (2, 6) and
                    // current (1, 5) give m = 2, c = 2 and a line value of 4, and 5 > 4 means top.
                    double m = (nextValue - previousValue) / (x2 - x1);
                    double c = nextValue - (x2 * m);
                    double valueOnLine = (m * currentXValue) + c;
                    isTop = (valueOnLine < currentValue);
                }
            }
        }
        return isTop;
    }
}
