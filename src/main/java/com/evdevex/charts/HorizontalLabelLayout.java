package com.evdevex.charts;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.evdevex.charts.enums.EdgeLabelsDrawingMode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Lays out labels for a horizontal axis. Every label goes into one row map keyed by its visible
 * label index, and edge labels are shifted or hidden.
 */
class HorizontalLabelLayout extends AxisLabelLayout {
    HorizontalLabelLayout(ChartAxis axis) {
        super(axis);
    }

    /**
     * length is the usable axis width after plot offsets. Rects are measured from the left, so a
     * coefficient of 0 maps to x = 0.
     */
    protected void calcBounds(float length) {
        // Built anew on every call. Only one row is ever added here, so the layout has a single
        // row.
        this.mRectByRowsAndCols = new ArrayList<>();
        this.mRectByRowsAndCols.add(new LinkedHashMap<Integer, RectF>());

        ArrayList<ChartAxis.ChartAxisLabel> labels = this.mAxis.mVisibleLabels;
        final int len = labels.size();

        // Key 0 serves both as the index of that row and as the key of the first label.
        Integer firstKey = 0;
        for (int i = 0; i < len; i++) {
            ChartAxis.ChartAxisLabel label = labels.get(i);
            // mComputedSize follows mVisibleLabels by index and is filled by super.measure, which
            // runs before calcBounds.
            Size size = this.mComputedSize.get(i);
            // Centres the label horizontally on its value, less half the difference between the
            // left and right margins, so unequal margins keep the text centred.
            float labelLeft = this.mAxis.valueToCoefficient(label.position) * length - size.mWidth / 2
                    - (marginLeft - marginRight) / 2;
            RectF rect = new RectF(labelLeft, 0, labelLeft + size.mWidth, size.mHeight);
            this.mRectByRowsAndCols.get(firstKey).put(i, rect);
        }

        EdgeLabelsDrawingMode edgeLabelsDrawingMode = this.mAxis.mEdgeLabelsDrawingMode;
        int lastLabel = len - 1;
        // measure returns before calcBounds when there are no labels, so keys 0 and len - 1 exist
        // here. With one label, first and last are the same rect.
        RectF first = this.mRectByRowsAndCols.get(firstKey).get(firstKey);
        if (edgeLabelsDrawingMode == EdgeLabelsDrawingMode.Shift) {
            // The first label (key 0) lies at the left end; if it starts before 0, it is moved
            // right flush with the left edge.
            if (first.left < 0)
                first.offsetTo(0, first.top);
            // The last label lies at the right end and is pulled back inside the axis length.
            RectF last = this.mRectByRowsAndCols.get(firstKey).get(lastLabel);
            if (last.right > length)
                last.offsetTo(length - last.width(), last.top);
        } else if (edgeLabelsDrawingMode == EdgeLabelsDrawingMode.Hide) {
            // An overflowing edge label's rect collapses to empty and the label turns invisible,
            // so onDraw skips it.
            if (first.left < 0) {
                // An empty rect has zero height, so a hidden label no longer adds to its row's
                // height.
                first.set(0, 0, 0, 0);
                this.mAxis.mVisibleLabels.get(0).isVisible = false;
            }
            RectF last = this.mRectByRowsAndCols.get(firstKey).get(lastLabel);
            if (last.right > length) {
                last.set(0, 0, 0, 0);
                this.mAxis.mVisibleLabels.get(lastLabel).isVisible = false;
            }
        }
    }

    @Override
    Size measure(Size availableSize) {
        // With no axis or no labels, the height is zero and the available width is kept.
        if (this.mAxis == null || this.mAxis.mVisibleLabels.size() <= 0) {
            return new Size(availableSize.mWidth, 0);
        }

        super.measure(availableSize);

        // Plot offsets are removed from both ends before labels are positioned.
        float length = availableSize.mWidth - (this.mAxis.mActualPlotOffset * 2);
        this.calcBounds(length);
        float contentHeight = this.layoutElements();
        // The height is never less than the axis' labelExtent.
        float result = Math.max(contentHeight, this.mAxis.labelExtent);
        return new Size(availableSize.mWidth, result);
    }

    @Override
    protected float layoutElements() {
        super.layoutElements();
        float totalHeight = 0;
        // Total height is the sum, over rows, of each row's tallest rect.
        for (LinkedHashMap<Integer, RectF> row : this.mRectByRowsAndCols) {
            totalHeight += getRowHeight(row);
        }

        return totalHeight;
    }

    private static float getRowHeight(LinkedHashMap<Integer, RectF> row) {
        float rowHeight = 0.0f;
        for (RectF rect : row.values()) {
            if (rect.height() > rowHeight)
                rowHeight = rect.height();
        }
        return rowHeight;
    }

    /**
     * Each label is drawn unrotated around the centre of its rotated box and then turned about
     * that centre, so the rotated text fills the box measured for it. Rows move away from the
     * axis line: down below the plot area, up above it.
     */
    @Override
    protected void onDraw(Canvas canvas, Size availableSize) {
        // Nothing is drawn before measure has built the rects.
        if (this.mRectByRowsAndCols == null) {
            return;
        }

        boolean isOpposed = this.isOpposed();
        ChartAxis axis = this.mAxis;
        ChartLabelStyle style = axis.mLabelStyle;
        float plotOffset = axis.mActualPlotOffset;
        // Java's % keeps the sign: 450 gives 90, while -30 stays -30.
        float angle = (axis.labelRotationAngle % 360);
        Paint paint = style.getTextPaint();
        Rect rect = new Rect();
        // Opposed labels stack upward from the bottom edge; otherwise rows start at the top edge.
        float rowY = isOpposed ? availableSize.mHeight : 0;

        for (LinkedHashMap<Integer, RectF> row : this.mRectByRowsAndCols) {
            for (Map.Entry<Integer, RectF> data : row.entrySet()) {
                Integer key = data.getKey();
                RectF value = data.getValue();
                ChartAxis.ChartAxisLabel axisLabel = axis.mVisibleLabels.get(key);
                // Labels hidden by the Hide mode are skipped here.
                if (!axisLabel.isVisible) {
                    continue;
                }
                Size desiredSize = this.mDesiredSize.get(key);
                Size computedSize = this.mComputedSize.get(key);
                // Rect lefts exclude the plot offset, so it is added back.
                float centerX = value.left + plotOffset + computedSize.mWidth / 2;
                // Each label is centred by its own rotated height, so shorter labels in a row sit
                // nearer the axis line.
                float centerY = isOpposed ? rowY - computedSize.mHeight / 2 : rowY + computedSize.mHeight / 2;
                float labelLeft = centerX - desiredSize.mWidth / 2;
                float labelTop = centerY - desiredSize.mHeight / 2;
                String text = axisLabel.labelContent.toString();
                paint.getTextBounds(text, 0, text.length(), rect);

                // Moves from the top of the box down to the text baseline using the measured text
                // bounds, as the vertical layout does.
                float textX = labelLeft + marginLeft;
                // rect.top is negative above the baseline, so rect.height() - rect.bottom equals
                // -rect.top, the distance from the text's top to its baseline. Example: top -20
                // and bottom 5 give 25 - 5 = 20.
                float textY = labelTop + marginTop + rect.height() - rect.bottom;

                // Rotation is limited to this label by save and restore.
                canvas.save();
                if (this.mNeedToRotate)
                    canvas.rotate(angle, centerX, centerY);

                if (style.canDraw()) {
                    // Drawn after the rotate, so the background turns with its text.
                    this.drawLabelBackground(canvas, labelLeft, labelTop, desiredSize);
                }

                canvas.drawText(text, textX, textY, paint);
                canvas.restore();
            }

            // Moves to the next row by this row's tallest label, away from the axis line.
            float rowHeight = getRowHeight(row);
            rowY += isOpposed ? -rowHeight : rowHeight;
        }
    }
}
