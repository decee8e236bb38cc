/*
 * Holds text, background and stroke paints, margins and a number format, and each setter reports
 * its change through onValueChanged. The flag is true for text size, stroke width, format and
 * margins, and false for the colours. The updated flags record what the user set:
 * ChartSeries.updateDataMarkerLabelBackground gives a label its point's colours only where they
 * are false. The static helpers take pixel margins and write the text bounds into the Rect they
 * are given.
 */
package com.evdevex.charts;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * The look of a text label: text size, colour and font, the label's background and stroke, its
 * margins and its number or date format. Sizes are in density-independent units.
 */
public class ChartLabelStyle extends ChartStyle {

    private final Paint mTextPaint;
    private final Paint mBackgroundPaint;
    private final Paint mStrokePaint;
    /**
     * In density-independent units; getTextPaint multiplies it by the density on every fetch.
     */
    private float mTextSize = 10;
    /**
     * Margins are in density-independent units and are added around the text's bounds when
     * measuring and drawing.
     */
    float marginLeft;
    float marginTop;
    float marginRight;
    float marginBottom;
    /**
     * While this is null, ChartSeries.getMarkerLabelContent falls back to String.valueOf;
     * otherwise it is used as a DecimalFormat pattern.
     */
    String labelFormat;
    /**
     * Once set by a setter, these flags stay true.
     */
    boolean isLabelFormatUpdated;
    boolean isTextColorUpdated;
    boolean isBackgroundColorUpdated;
    /**
     * Scratch bounds reused by every measure and draw of this style, so each call overwrites what
     * the last one left.
     */
    Rect rect = new Rect();

    /**
     * Background and stroke start transparent, so a new style shows only black text, and canDraw
     * stays false until a background or stroke is made visible.
     */
    public ChartLabelStyle() {
        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setColor(Color.BLACK);
        mBackgroundPaint = new Paint();
        mBackgroundPaint.setStyle(Paint.Style.FILL);
        mBackgroundPaint.setAntiAlias(true);
        mBackgroundPaint.setColor(Color.TRANSPARENT);
        mStrokePaint = new Paint();
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setAntiAlias(true);
        mStrokePaint.setColor(Color.TRANSPARENT);
    }

    /**
     * The text paint at the text size times the display density.
     */
    public Paint getTextPaint() {
        // The size is set on every fetch, so a new text size takes effect without the setter
        // touching the paint.
        mTextPaint.setTextSize(mTextSize * SfChart.DENSITY);
        return mTextPaint;
    }

    public Paint getBackgroundPaint() {
        return mBackgroundPaint;
    }

    public Paint getStrokePaint() {
        return mStrokePaint;
    }

    public float getTextSize() {
        return mTextSize;
    }

    public void setTextSize(float textSize) {
        if (mTextSize == textSize)
            return;
        mTextSize = textSize;
        onValueChanged("ChartLabelStyle.textSize", true);
    }

    public int getTextColor() {
        return mTextPaint.getColor();
    }

    public void setTextColor(int color) {
        // The flag is set even when the colour is unchanged, so from then on the label keeps this
        // colour.
        isTextColorUpdated = true;
        mTextPaint.setColor(color);
        onValueChanged("ChartLabelStyle.textColor", false);
    }

    public int getBackgroundColor() {
        return mBackgroundPaint.getColor();
    }

    public void setBackgroundColor(int color) {
        isBackgroundColorUpdated = true;
        mBackgroundPaint.setColor(color);
        onValueChanged("ChartLabelStyle.backgroundColor", false);
    }

    public int getStrokeColor() {
        return mStrokePaint.getColor();
    }

    public void setStrokeColor(int color) {
        mStrokePaint.setColor(color);
        onValueChanged("ChartLabelStyle.strokeColor", false);
    }

    public float getStrokeWidth() {
        return mStrokePaint.getStrokeWidth();
    }

    public void setStrokeWidth(float width) {
        if (mStrokePaint.getStrokeWidth() == width)
            return;
        mStrokePaint.setStrokeWidth(width);
        onValueChanged("ChartLabelStyle.strokeWidth", true);
    }

    public String getLabelFormat() {
        return labelFormat;
    }

    /**
     * A format the user sets is kept as given, so it no longer follows the label content.
     */
    public void setLabelFormat(String format) {
        isLabelFormatUpdated = true;
        labelFormat = format;
        onValueChanged("ChartLabelStyle.labelFormat", true);
    }

    public float getMarginLeft() {
        return marginLeft;
    }

    public void setMarginLeft(float margin) {
        marginLeft = margin;
        onValueChanged("ChartLabelStyle.marginLeft", true);
    }

    public float getMarginTop() {
        return marginTop;
    }

    public void setMarginTop(float margin) {
        marginTop = margin;
        onValueChanged("ChartLabelStyle.marginTop", true);
    }

    public float getMarginRight() {
        return marginRight;
    }

    public void setMarginRight(float margin) {
        marginRight = margin;
        onValueChanged("ChartLabelStyle.marginRight", true);
    }

    public float getMarginBottom() {
        return marginBottom;
    }

    public void setMarginBottom(float margin) {
        marginBottom = margin;
        onValueChanged("ChartLabelStyle.marginBottom", true);
    }

    /**
     * A background or a stroke that shows.
     */
    boolean canDraw() {
        // An opaque stroke of width 0 does not count; for example, alpha 255 with width 0 gives
        // false unless the background shows.
        return mBackgroundPaint.getAlpha() != 0 || (mStrokePaint.getAlpha() != 0 && mStrokePaint.getStrokeWidth() > 0);
    }

    /**
     * The size of the text with this style's margins, scaled by the display density.
     */
    Size measureLabel(String text) {
        // The margins are scaled here because the static helper works in pixels.
        float density = SfChart.DENSITY;
        return measureLabel(text, rect, getTextPaint(), marginLeft * density, marginTop * density,
                marginRight * density, marginBottom * density);
    }

    /**
     * Draws the text centred on (centerX, centerY).
     */
    void drawLabel(Canvas canvas, String text, float centerX, float centerY) {
        float density = SfChart.DENSITY;
        drawLabel(canvas, text, centerX, centerY, rect, getTextPaint(), marginLeft * density,
                marginTop * density, marginRight * density, marginBottom * density);
    }

    /**
     * The text's bounds, kept in rect, plus the margins.
     */
    static Size measureLabel(String text, Rect rect, Paint textPaint, float marginLeft, float marginTop,
                             float marginRight, float marginBottom) {
        if (text == null)
            text = "";
        // A null text measures as empty, giving a size of just the margins; for example, a bounds
        // width of 40 with margins 2 and 3 gives a width of 45.
        textPaint.getTextBounds(text, 0, text.length(), rect);
        return new Size(rect.width() + marginLeft + marginRight, rect.height() + marginTop + marginBottom);
    }

    /**
     * Draws the text so that its box with the margins is centred on (centerX, centerY).
     */
    static void drawLabel(Canvas canvas, String text, float centerX, float centerY, Rect rect, Paint textPaint,
                          float marginLeft, float marginTop, float marginRight, float marginBottom) {
        // Unlike measureLabel, a null text draws nothing.
        if (text == null)
            return;
        textPaint.getTextBounds(text, 0, text.length(), rect);
        // The box with its margins is centred, then the left margin is skipped; for example,
        // centerX 100, text width 40 and margins 2 and 4 give a box 46 wide and a left of 100 - 23
        // + 2 = 79.
        float left = centerX - (rect.width() + marginLeft + marginRight) / 2 + marginLeft;
        float top = centerY - (rect.height() + marginTop + marginBottom) / 2 + marginTop;
        // The bounds are relative to the baseline origin, with top usually negative, so
        // subtracting them puts the text's top-left corner at (left, top).
        canvas.drawText(text, left - rect.left, top - rect.top, textPaint);
    }
}
