package com.evdevex.rangenavigator;

import android.graphics.Paint;

import com.evdevex.rangenavigator.enums.LabelAlignment;
import com.evdevex.rangenavigator.enums.ScalePosition;

/**
 * The look of a range navigator scale: its labels, grid lines and ticks.
 */
public class ScaleStyle {
    SfDateTimeRangeNavigator mDateTimeRangeNavigator;
    LabelsRenderer mMajorScaleLabelsRenderer;
    LabelsRenderer mMinorScaleLabelsRenderer;
    GridLinesRenderer mGridLinesRenderer;
    boolean mVisibility = true;
    float maximumLabelWidth;
    private final Paint mLabelTextPaint = new Paint();
    private final Paint mSelectedLabelTextPaint = new Paint();
    private final Paint mLabelBackgroundPaint = new Paint();
    private final Paint mSelectedLabelBackgroundPaint = new Paint();
    private final Paint mLabelStrokePaint = new Paint();
    private final Paint mSelectedLabelStrokePaint = new Paint();
    private final Paint mGridLinePaint = new Paint();
    private final Paint mTickLinePaint = new Paint();
    LabelAlignment mLabelAlignment = LabelAlignment.CENTER;
    ScalePosition mPosition = ScalePosition.OUTSIDE;
    boolean mShowGridLines = true;

    Paint getLabelTextPaint() { return mLabelTextPaint; }
    Paint getSelectedLabelTextPaint() { return mSelectedLabelTextPaint; }
    Paint getLabelBackgroundPaint() { return mLabelBackgroundPaint; }
    Paint getSelectedLabelBackgroundPaint() { return mSelectedLabelBackgroundPaint; }
    Paint getLabelStrokePaint() { return mLabelStrokePaint; }
    Paint getSelectedLabelStrokePaint() { return mSelectedLabelStrokePaint; }
    Paint getGridLinePaint() { return mGridLinePaint; }
    Paint getTickLinePaint() { return mTickLinePaint; }
    float getLabelTextSize() { return 0; }
    float getSelectedLabelTextSize() { return 0; }
    float getLabelStrokeWidth() { return 0; }
    float getSelectedLabelStrokeWidth() { return 0; }
    float getLabelMarginLeft() { return 0; }
    float getLabelMarginTop() { return 0; }
    float getLabelMarginRight() { return 0; }
    float getLabelMarginBottom() { return 0; }
    float getSelectedLabelMarginLeft() { return 0; }
    float getSelectedLabelMarginTop() { return 0; }
    float getSelectedLabelMarginRight() { return 0; }

    public LabelAlignment getLabelAlignment() { return mLabelAlignment; }
    public ScalePosition getPosition() { return mPosition; }
    public boolean getShowGridLines() { return mShowGridLines; }
}
