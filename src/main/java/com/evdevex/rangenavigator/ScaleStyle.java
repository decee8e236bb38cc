package com.evdevex.rangenavigator;

import android.graphics.Color;
import android.graphics.Paint;

import com.evdevex.rangenavigator.enums.LabelAlignment;
import com.evdevex.rangenavigator.enums.ScalePosition;

/**
 * The look of a range navigator scale: its labels, grid lines and ticks. Sizes are kept in
 * density-independent units; the getters the renderers draw with return pixels.
 */
public class ScaleStyle {
    SfDateTimeRangeNavigator mDateTimeRangeNavigator;
    LabelsRenderer mMajorScaleLabelsRenderer;
    LabelsRenderer mMinorScaleLabelsRenderer;
    GridLinesRenderer mGridLinesRenderer;
    boolean mVisibility = true;

    /**
     * The widest label of the last label set tried, margins included, in pixels. The labels
     * renderer stores it while it checks whether a set fits the width.
     */
    float maximumLabelWidth;
    private final Paint mLabelTextPaint = new Paint();
    private final Paint mSelectedLabelTextPaint = new Paint();
    private final Paint mLabelBackgroundPaint = new Paint();
    private final Paint mSelectedLabelBackgroundPaint = new Paint();
    private final Paint mLabelStrokePaint = new Paint();
    private final Paint mSelectedLabelStrokePaint = new Paint();
    private final Paint mGridLinePaint = new Paint();
    private final Paint mTickLinePaint = new Paint();
    /**
     * These sizes are in dp. The paints and the margin getters multiply them by DENSITY.
     */
    private float mLabelTextSize = 12;
    private float mSelectedLabelTextSize = 12;
    private float mLabelMarginLeft = 4;
    private float mLabelMarginTop = 6;
    private float mLabelMarginRight = 4;
    private float mLabelMarginBottom = 6;
    private float mSelectedLabelMarginLeft = 4;
    private float mSelectedLabelMarginTop = 6;
    private float mSelectedLabelMarginRight = 4;
    LabelAlignment mLabelAlignment = LabelAlignment.CENTER;
    ScalePosition mPosition = ScalePosition.OUTSIDE;
    boolean mShowGridLines = true;

    public ScaleStyle() {
        // Text sizes and stroke widths take the density at construction, so a later change of
        // DENSITY reaches only the margin getters.
        float density = SfDateTimeRangeNavigator.DENSITY;
        // Labels outside the selected range are grey, the selected ones dark.
        mLabelTextPaint.setAntiAlias(true);
        mLabelTextPaint.setColor(0xFF8A8A8A);
        // For example, 12 dp at density 2 gives a 24 px text size.
        mLabelTextPaint.setTextSize(mLabelTextSize * density);
        mSelectedLabelTextPaint.setAntiAlias(true);
        mSelectedLabelTextPaint.setColor(0xFF333333);
        mSelectedLabelTextPaint.setTextSize(mSelectedLabelTextSize * density);
        mLabelBackgroundPaint.setStyle(Paint.Style.FILL);
        mLabelBackgroundPaint.setColor(Color.TRANSPARENT);
        mSelectedLabelBackgroundPaint.setStyle(Paint.Style.FILL);
        mSelectedLabelBackgroundPaint.setColor(Color.TRANSPARENT);
        // A stroke width of 0 leaves the label boxes without an outline.
        mLabelStrokePaint.setStyle(Paint.Style.STROKE);
        mLabelStrokePaint.setColor(Color.TRANSPARENT);
        mLabelStrokePaint.setStrokeWidth(0);
        mSelectedLabelStrokePaint.setStyle(Paint.Style.STROKE);
        mSelectedLabelStrokePaint.setColor(Color.TRANSPARENT);
        mSelectedLabelStrokePaint.setStrokeWidth(0);
        // Grid lines are drawn as paths, so the paint must stroke.
        mGridLinePaint.setStyle(Paint.Style.STROKE);
        mGridLinePaint.setColor(0xFFD6D6D6);
        // One dp wide, so 3 px at density 3.
        mGridLinePaint.setStrokeWidth(1 * density);
        mTickLinePaint.setStyle(Paint.Style.STROKE);
        mTickLinePaint.setColor(0xFFB0B0B0);
        mTickLinePaint.setStrokeWidth(1 * density);
    }

    /**
     * These getters return the paints themselves, not copies. A change to one shows the next time
     * the renderers that use it draw.
     */
    Paint getLabelTextPaint() {
        return mLabelTextPaint;
    }

    Paint getSelectedLabelTextPaint() {
        return mSelectedLabelTextPaint;
    }

    Paint getLabelBackgroundPaint() {
        return mLabelBackgroundPaint;
    }

    Paint getSelectedLabelBackgroundPaint() {
        return mSelectedLabelBackgroundPaint;
    }

    Paint getLabelStrokePaint() {
        return mLabelStrokePaint;
    }

    Paint getSelectedLabelStrokePaint() {
        return mSelectedLabelStrokePaint;
    }

    Paint getGridLinePaint() {
        return mGridLinePaint;
    }

    Paint getTickLinePaint() {
        return mTickLinePaint;
    }

    /**
     * Text sizes are compared to pick the larger paint, so they stay in density-independent units.
     */
    float getLabelTextSize() {
        return mLabelTextSize;
    }

    float getSelectedLabelTextSize() {
        return mSelectedLabelTextSize;
    }

    /**
     * These are read from the paints, so they are in pixels, unlike the text sizes.
     */
    float getLabelStrokeWidth() {
        return mLabelStrokePaint.getStrokeWidth();
    }

    float getSelectedLabelStrokeWidth() {
        return mSelectedLabelStrokePaint.getStrokeWidth();
    }

    /**
     * Scaled on every call, so a 4 dp margin reads 8 px at density 2.
     */
    float getLabelMarginLeft() {
        return mLabelMarginLeft * SfDateTimeRangeNavigator.DENSITY;
    }

    float getLabelMarginTop() {
        return mLabelMarginTop * SfDateTimeRangeNavigator.DENSITY;
    }

    float getLabelMarginRight() {
        return mLabelMarginRight * SfDateTimeRangeNavigator.DENSITY;
    }

    float getLabelMarginBottom() {
        return mLabelMarginBottom * SfDateTimeRangeNavigator.DENSITY;
    }

    float getSelectedLabelMarginLeft() {
        return mSelectedLabelMarginLeft * SfDateTimeRangeNavigator.DENSITY;
    }

    float getSelectedLabelMarginTop() {
        return mSelectedLabelMarginTop * SfDateTimeRangeNavigator.DENSITY;
    }

    float getSelectedLabelMarginRight() {
        return mSelectedLabelMarginRight * SfDateTimeRangeNavigator.DENSITY;
    }

    public LabelAlignment getLabelAlignment() {
        return mLabelAlignment;
    }

    public void setLabelAlignment(LabelAlignment labelAlignment) {
        // Each setter stores its value before calling update, so the scheduled layout sees the new
        // value.
        mLabelAlignment = labelAlignment;
        update();
    }

    public ScalePosition getPosition() {
        return mPosition;
    }

    /**
     * INSIDE draws the scale's labels over the content; OUTSIDE keeps a row for them beside it.
     */
    public void setPosition(ScalePosition position) {
        mPosition = position;
        update();
    }

    public boolean getShowGridLines() {
        return mShowGridLines;
    }

    public void setShowGridLines(boolean showGridLines) {
        mShowGridLines = showGridLines;
        update();
    }

    /**
     * Lays the navigator out again through its scheduled update, and redraws the views that read
     * this style when they draw: the grid lines and this scale's labels.
     */
    private void update() {
        // Before the style is attached to a navigator, the setters only store their value.
        if (mDateTimeRangeNavigator == null)
            return;
        mDateTimeRangeNavigator.scheduleUpdate();
        // This call has no null check, so the grid line renderer must be set whenever the
        // navigator is.
        mGridLinesRenderer.invalidate();
        // Either labels renderer may be null, and a null one is skipped.
        if (mMajorScaleLabelsRenderer != null)
            mMajorScaleLabelsRenderer.invalidate();
        if (mMinorScaleLabelsRenderer != null)
            mMinorScaleLabelsRenderer.invalidate();
    }
}
