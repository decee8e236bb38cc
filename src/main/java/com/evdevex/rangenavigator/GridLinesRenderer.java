/*
 * Paints vertical grid lines and tick marks for the navigator's major and minor scales. The x
 * positions come from the labels each LabelsRenderer has already laid out, and the geometry and
 * paints come from the owning SfDateTimeRangeNavigator. The major scale gets optional grid lines
 * across the content rectangle, then ticks above it. The minor scale gets the same grid lines,
 * then ticks below it. Nothing is laid out here, so the labels must be positioned before this view
 * draws.
 */
package com.evdevex.rangenavigator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

class GridLinesRenderer extends View {

    /**
     * These references are dereferenced in onDraw without checks, so they must be assigned before
     * the view first draws.
     */
    SfDateTimeRangeNavigator mDateTimeRangeNavigator;
    LabelsRenderer mMinorScaleLabelsRenderer, mMajorScaleLabelsRenderer;
    private Paint mBorderPaint = new Paint();

    public GridLinesRenderer(Context context) {
        super(context);
        mBorderPaint.setStyle(Paint.Style.STROKE);
    }

    public GridLinesRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBorderPaint.setStyle(Paint.Style.STROKE);
    }

    public GridLinesRenderer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mBorderPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each path is reset and refilled per label, so one drawPath call strokes exactly one
        // vertical line.
        Path majorScalePath = new Path();
        Path minorScalePath = new Path();
        ArrayList<RangeNavigatorLabel> majorScaleLabels = mMajorScaleLabelsRenderer.labelsLayout.getLabels();
        ArrayList<RangeNavigatorLabel> minorScaleLabels = mMinorScaleLabelsRenderer.labelsLayout.getLabels();
        ScaleStyle scaleStyle = mDateTimeRangeNavigator.mMajorScaleStyle;
        if (scaleStyle.mVisibility) {
            if (scaleStyle.getShowGridLines()) {
                for (RangeNavigatorLabel label : majorScaleLabels) {
                    // A label at x = 0 gets no grid line; the test is exact, so a label at 0.001
                    // still gets one.
                    if (label.getGridLinePosition() != 0) {
                        majorScalePath.reset();
                        majorScalePath.moveTo((float) label.getGridLinePosition(), mDateTimeRangeNavigator.mContentClipRect.top);
                        majorScalePath.lineTo((float) label.getGridLinePosition(), mDateTimeRangeNavigator.mContentClipRect.bottom);
                        canvas.drawPath(majorScalePath, mDateTimeRangeNavigator.mMajorScaleStyle.getGridLinePaint());
                    }
                }
            }
            // Major tick marks run from the view's top edge down to the top of the content
            // rectangle, above the plot area.
            for (RangeNavigatorLabel label : majorScaleLabels) {
                // This is an exact float comparison: with a left thumb width of 20, a label at x =
                // 10 gets no tick but one at 10.5 does. The value 10 is also where ThumbRenderer
                // starts its left overlay.
                if (label.getGridLinePosition() != mDateTimeRangeNavigator.mLeftThumbWidth / 2.0F) {
                    canvas.drawLine((float) label.getGridLinePosition(), 0, (float) label.getGridLinePosition(), mDateTimeRangeNavigator.mContentClipRect.top, mDateTimeRangeNavigator.mMajorScaleStyle.getTickLinePaint());
                }
            }
        }

        scaleStyle = mDateTimeRangeNavigator.mMinorScaleStyle;
        // The minor scale is drawn only when it is visible and the navigator holds at least two
        // intervals; with one or none it stays blank.
        if (scaleStyle.mVisibility && mDateTimeRangeNavigator.mIntervals.size() > 1) {
            if (mDateTimeRangeNavigator.mMinorScaleStyle.getShowGridLines()) {
                for (RangeNavigatorLabel label : minorScaleLabels) {
                    if (label.getGridLinePosition() != 0) {
                        minorScalePath.reset();
                        minorScalePath.moveTo((float) label.getGridLinePosition(), mDateTimeRangeNavigator.mContentClipRect.top);
                        minorScalePath.lineTo((float) label.getGridLinePosition(), mDateTimeRangeNavigator.mContentClipRect.bottom);
                        canvas.drawPath(minorScalePath, mDateTimeRangeNavigator.mMinorScaleStyle.getGridLinePaint());
                    }
                }
            }
            for (RangeNavigatorLabel label : minorScaleLabels) {
                if (label.getGridLinePosition() != mDateTimeRangeNavigator.mLeftThumbWidth / 2.0F) {
                    // Minor ticks hang below the content rectangle, from its bottom down to the
                    // minor label renderer's available height.
                    canvas.drawLine((float) label.getGridLinePosition(), mDateTimeRangeNavigator.mContentClipRect.bottom, (float) label.getGridLinePosition(), (float) mMinorScaleLabelsRenderer.mAvailableHeight, mDateTimeRangeNavigator.mMinorScaleStyle.getTickLinePaint());
                }
            }
        }
    }
}
