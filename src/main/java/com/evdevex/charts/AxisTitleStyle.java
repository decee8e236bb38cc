/*
 * Holds the axis title text and draws it. measure reads the text bounds and, for a vertical axis,
 * swaps width and height because that title is drawn turned a quarter turn. getDesiredSize adds
 * the margins to that size, and draw places the text and its optional background using left and
 * top. measure must run before getDesiredSize or draw, since both read textSize or measuringRect,
 * and axis and text must already be set.
 */
package com.evdevex.charts;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.evdevex.charts.enums.Orientation;

/**
 * Represents the axis title style.
 */
public class AxisTitleStyle extends ChartLabelStyle {
    String text;
    Rect measuringRect;
    ChartAxis axis;
    float left;
    float top;
    private Size textSize;

    /**
     * The text of axis title.
     *
     * @return String
     */
    public String getText() {
        return text;
    }

    public void setText(String text) {
        // Compares by reference, so an equal string held in a different object still raises the
        // change notice.
        if (this.text == text) {
            return;
        }
        this.text = text;
        onValueChanged("AxisTitleStyle.text", true);
    }

    void measure() {
        measuringRect = new Rect();
        Paint titlePaint = getTextPaint();
        titlePaint.getTextBounds(text, 0, text.length(), measuringRect);
        // Vertical titles are drawn rotated, so their on-screen width is the text height.
        if (axis.mOrientation == Orientation.Vertical) {
            textSize = new Size(measuringRect.height(), measuringRect.width());
        } else {
            textSize = new Size(measuringRect.width(), measuringRect.height());
        }
    }

    Size getDesiredSize() {
        return new Size(textSize.mWidth + marginLeft + marginRight,
                textSize.mHeight + marginTop + marginBottom);
    }

    void draw(Canvas canvas) {
        // Opposed vertical axes turn the text 90 degrees and the others -90, about the centre of
        // the text bounds placed at x1, y1.
        if (axis.mOrientation == Orientation.Vertical) {
            boolean isOpposed = axis.mOpposedPosition;
            float x1 =
                    left + marginLeft + textSize.mWidth / 2
                            - (isOpposed ? measuringRect.bottom : -measuringRect.bottom) - textSize.mHeight / 2;
            float y1 = top + textSize.mWidth / 2 - measuringRect.bottom;
            canvas.save();
            canvas.rotate((axis.mOpposedPosition ? 90 : -90), 0 + x1 + measuringRect.exactCenterX(),
                    0 + y1 + measuringRect.exactCenterY());
            if (canDraw()) {
                drawTitleBackground(canvas, measuringRect, x1, y1);
            }
            // Subtracting measuringRect.bottom lifts the baseline so descenders stay inside the
            // box.
            canvas.drawText(text, x1, y1 - measuringRect.bottom, getTextPaint());
            canvas.restore();
        } else {
            // Here left is the title's centre, so the text starts half its width to the left of
            // it.
            float x1 = left - measuringRect.width() / 2;
            float y1 = top + measuringRect.height() + marginTop;
            if (canDraw()) {
                drawTitleBackground(canvas, measuringRect, x1, y1);
            }
            canvas.drawText(text, x1, y1 - measuringRect.bottom, getTextPaint());
        }
    }

    protected void drawTitleBackground(Canvas canvas, Rect measuringRect, float x, float y) {
        Paint backgroundPaint = getBackgroundPaint();
        Paint stroke = getStrokePaint();
        float strokeOffset = getStrokeWidth() / 2;
        float top, bottom, left, right;
        // In the rotated canvas the margins fall on other sides, and an opposed axis turns the
        // other way, so the margin pairs are swapped to match.
        if (axis.mOrientation == Orientation.Vertical) {
            top = axis.mOpposedPosition ? marginBottom : marginTop;
            bottom = axis.mOpposedPosition ? marginTop : marginBottom;
            left = axis.mOpposedPosition ? marginRight : marginLeft;
            right = axis.mOpposedPosition ? marginLeft : marginRight;
            canvas.drawRect(x - bottom, y - left - measuringRect.height(), x + measuringRect.width()
                    + top, y + right, backgroundPaint);
            canvas.drawRect(x - bottom + strokeOffset, y - left - measuringRect.height() + strokeOffset,
                    x + measuringRect.width() + top - strokeOffset, y + right - strokeOffset, stroke);
        } else {
            top = marginTop;
            bottom = marginBottom;
            left = marginLeft;
            right = marginRight;
            canvas.drawRect(x - left, y - top - measuringRect.height(), x + measuringRect.width()
                    + right, y + bottom, backgroundPaint);
            canvas.drawRect(x - left + strokeOffset, y - top - measuringRect.height() + strokeOffset,
                    x + measuringRect.width() + right - strokeOffset, y + bottom - strokeOffset, stroke);
        }
    }
}
