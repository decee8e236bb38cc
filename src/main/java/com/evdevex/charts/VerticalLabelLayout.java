/*
 * Lays out and draws the labels of a vertical axis. measure runs the base measurement, then
 * calcBounds places one rectangle per visible label, then layoutElements reports the content
 * width. onDraw draws from the rectangles those steps left in mRectByRowsAndCols, so nothing is
 * drawn until measure has run with labels. Each rectangle is keyed by the label's index, and the
 * same index looks up mVisibleLabels, mComputedSize and mDesiredSize. Labels hidden while laying
 * out are skipped when drawing.
 */
package com.evdevex.charts;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.evdevex.charts.enums.AxisElementPosition;
import com.evdevex.charts.enums.EdgeLabelsDrawingMode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

class VerticalLabelLayout extends AxisLabelLayout {
    VerticalLabelLayout(ChartAxis axis) {
        super(axis);
    }

    protected void calcBounds(float length) {
        this.mRectByRowsAndCols = new ArrayList<>();
        this.mRectByRowsAndCols.add(new LinkedHashMap<Integer, RectF>());

        ArrayList<ChartAxis.ChartAxisLabel> labels = this.mAxis.mVisibleLabels;
        final int len = labels.size();

        // Index 0 serves both as the single row and as the first label's key.
        Integer firstKey = 0;
        float labelTop, labelLeft;
        float translation = 0;
        for (int i = 0; i < len; i++) {
            ChartAxis.ChartAxisLabel label = labels.get(i);

            labelLeft = 0;

            float coefficient = this.mAxis.valueToCoefficient(label.position);
            // Coefficient 0 lands at the bottom of length and 1 at the top, and each label is
            // centred on its value. For example, with length 400, coefficient 0.25 and height 20:
            // 0.75 * 400 - 10 = 290.
            labelTop = ((1 - coefficient) * length) - (this.mComputedSize.get(i).mHeight / 2);
            // Half the difference between the top and bottom margins. This is the same on every
            // pass and shifts every label by that amount.
            translation = (float)((marginTop - marginBottom) / 2.0);
            labelTop -= translation;
            RectF rect = new RectF(labelLeft, labelTop, labelLeft + this.mComputedSize.get(i).mWidth, labelTop + this.mComputedSize.get(i).mHeight);
            this.mRectByRowsAndCols.get(firstKey).put(i, rect);
        }

        EdgeLabelsDrawingMode edgeLabelsDrawingMode = this.mAxis.mEdgeLabelsDrawingMode;
        if (edgeLabelsDrawingMode == EdgeLabelsDrawingMode.Shift) {
            float top;
            // In Shift mode, label 0 is moved up when its bottom passes length so that its bottom
            // sits exactly at length. The last label is moved down to top 0 when it pokes above.
            // With a single label, both checks apply to the same rectangle.
            if (this.mRectByRowsAndCols.get(firstKey).get(firstKey).bottom > length) {
                top = length - this.mComputedSize.get(firstKey).mHeight;
                this.mRectByRowsAndCols.get(firstKey).get(firstKey).set(0, top, this.mComputedSize.get(firstKey).mWidth, top + this.mComputedSize.get(firstKey).mHeight);
            }
            int lastLabel = this.mAxis.mVisibleLabels.size() - 1;
            if (this.mRectByRowsAndCols.get(firstKey).get(lastLabel).top < 0) {
                this.mRectByRowsAndCols.get(firstKey).get(lastLabel).set(0, 0, this.mComputedSize.get(lastLabel).mWidth, this.mComputedSize.get(lastLabel).mHeight);
            }
        } else if (edgeLabelsDrawingMode == EdgeLabelsDrawingMode.Hide) {
            // In Hide mode, an overflowing end label gets an empty rectangle and is marked
            // invisible, so onDraw skips it.
            if (this.mRectByRowsAndCols.get(firstKey).get(firstKey).bottom > length) {
                this.mRectByRowsAndCols.get(firstKey).get(firstKey).set(0, 0, 0, 0);
                this.mAxis.mVisibleLabels.get(0).isVisible = false;
            }
            int lastLabel = this.mAxis.mVisibleLabels.size() - 1;
            if (this.mRectByRowsAndCols.get(firstKey).get(lastLabel).top < 0) {
                this.mRectByRowsAndCols
                    .get(firstKey).get(lastLabel).set(0, 0, 0, 0);
                this.mAxis.mVisibleLabels.get(lastLabel).isVisible = false;
            }
        }
    }

    @Override
    Size measure(Size availableSize) {
        // When there is no axis or no visible label, the width is zero and calcBounds is not
        // called, so labels 0 and the last one are never looked up in an empty map.
        if (this.mAxis == null || this.mAxis.mVisibleLabels.size() <= 0) {
            return new Size(0, availableSize.mHeight);
        }

        super.measure(availableSize);

        // Space along the axis after the plot offset is removed at both ends. For example, a
        // height of 500 with offset 10 leaves 480.
        float length = availableSize.mHeight - (this.mAxis.mActualPlotOffset * 2);
        this.calcBounds(length);
        float contentWidth = this.layoutElements();
        // The reported width is never less than the axis's labelExtent.
        float result = Math.max(contentWidth, this.mAxis.labelExtent);
        return new Size(result, availableSize.mHeight);
    }

    @Override
    protected float layoutElements() {
        super.layoutElements();
        float maxWidth = 0;
        // Each row adds its widest rectangle, so the rows stack side by side. With the single row
        // from calcBounds, the result is the widest label.
        for (LinkedHashMap<Integer, RectF> row : this.mRectByRowsAndCols) {
            float rowWidth = 0.0f;
            for (Map.Entry<Integer, RectF> entry : row.entrySet()) {
                float width = entry.getValue().width();
                if (width > rowWidth) {
                    rowWidth = width;
                }
            }

            maxWidth += rowWidth;
        }

        return maxWidth;
    }

    @Override
    protected void onDraw(Canvas canvas, Size availableSize) {
        if (this.mRectByRowsAndCols == null) {
            return;
        }

        boolean isOpposed = this.isOpposed();
        ChartAxis axis = this.mAxis;
        ChartLabelStyle style = axis.mLabelStyle;
        float plotOffset = axis.mActualPlotOffset;
        // Java's % keeps the sign, so -450 becomes -90. The second rotation branch below compares
        // this signed value, and a negative angle there falls through to rotating about the text
        // origin.
        float angle = (axis.labelRotationAngle % 360);
        Paint paint = style.getTextPaint();
        float rowX = 0;

        Rect rect = new Rect();
        // Opposed labels start at the left edge and columns grow rightward. Otherwise they start
        // at the right edge and are right-aligned against it.
        if (isOpposed) {
            rowX = 0;
        } else {
            rowX += availableSize.mWidth;
        }

        float labelWidth;
        float labelTop;
        // Widest label drawn so far; used to advance to the next row.
        float columnWidth = 0;
        float rotationTextX;
        float rotationTextY;
        float rotationCenterX, rotationCenterY;
        for (LinkedHashMap<Integer, RectF> row : this.mRectByRowsAndCols) {
            labelWidth = 0;

            for (Iterator<Map.Entry<Integer, RectF>> iterator = row.entrySet().iterator(); iterator.hasNext(); ) {
                Map.Entry<Integer, RectF> data = iterator.next();
                Integer key = data.getKey();
                RectF value = data.getValue();
                ChartAxis.ChartAxisLabel axisLabel = this.mAxis.mVisibleLabels.get(key);
                if (!axisLabel.isVisible) {
                    continue;
                }
                Size desiredSize = this.mDesiredSize.get(key);
                Size computedSize = this.mComputedSize.get(key);
                float labelLeft = rowX - (isOpposed ? 0 : desiredSize.mWidth);
                // Adds the plot offset that calcBounds left out and re-centres the desired size on
                // the computed one. For example, top 100, offset 10, desired height 30 and
                // computed height 20 give 100 + 10 - 15 + 10 = 105.
                labelTop = value.top + plotOffset - (desiredSize.mHeight / 2) + (computedSize.mHeight / 2);
                labelWidth = computedSize.mWidth;
                String text = axisLabel.labelContent.toString();
                paint.getTextBounds(text, 0, text.length(), rect);

                rotationTextX = labelLeft + marginLeft;
                // getTextBounds measures relative to the baseline, so height minus bottom equals
                // -top. The baseline therefore sits that far below the label's top, which puts the
                // glyph tops at labelTop + marginTop.
                rotationTextY = labelTop + marginTop + rect.height() - rect.bottom;
                if (this.mNeedToRotate) {
                    // The first branch covers labels extending away from the plot on the axis's
                    // side, and it matches angles by absolute value. In each case, the pivot and
                    // the text and background origins are shifted by the text bounds so the
                    // rotated text stays in place.
                    if ((this.mAxis.isOpposedPosition()
                        && (this.mAxis.getLabelStyle()).labelsPosition == AxisElementPosition.Inside) || (!this.mAxis.isOpposedPosition()
                        && (this.mAxis.getLabelStyle()).labelsPosition == AxisElementPosition.Outside)) {
                        if (Math.abs(angle) == 90) {
                            rotationCenterX = rotationTextX + rect.width();
                            rotationCenterY = rotationTextY - rect.height() / 2;
                            rotationTextX = rotationTextX + rect.width() / 2;
                            rotationTextY = rotationTextY + rect.height() / 2;
                            labelLeft = labelLeft + rect.width() / 2;
                            labelTop = labelTop + rect.height() / 2;
                        } else if (Math.abs(angle) == 270) {
                            rotationCenterX = rotationTextX + rect.width();
                            rotationCenterY = rotationTextY - rect.height() / 2;
                            rotationTextX = rotationTextX + rect.width() / 2;
                            rotationTextY = rotationTextY - rect.height() / 2;
                            labelLeft = labelLeft + rect.width() / 2;
                            labelTop = labelTop - rect.height() / 2;
                        } else if (Math.abs(angle) > 0 && Math.abs(angle) < 90) {
                            rotationCenterX = rotationTextX + rect.width();
                            rotationCenterY = rotationTextY - rect.height() / 2;
                            rotationTextX = rotationTextX - rect.height() / 2;
                            labelLeft = labelLeft - rect.height() / 2;
                        } else if (Math.abs(angle) > 90 && Math.abs(angle) < 270) {
                            rotationCenterX = rotationTextX + rect.width();
                            rotationCenterY = rotationTextY - rect.height() / 2;
                            rotationTextX = rotationTextX + rect.width();
                            labelLeft = labelLeft + rect.width();
                        } else if (Math.abs(angle) > 270 && Math.abs(angle) < 360) {
                            rotationCenterX = rotationTextX + rect.width();
                            rotationCenterY = rotationTextY - rect.height() / 2;
                        } else {
                            rotationCenterX = rotationTextX;
                            rotationCenterY = rotationTextY;
                        }
                    } else {
                        if (angle == 90) {
                            rotationCenterX = rotationTextX;
                            rotationCenterY = rotationTextY - rect.height() / 2;
                            rotationTextX = rotationTextX - rect.width() / 2;
                            rotationTextY = rotationTextY - rect.height() / 2;
                            labelLeft = labelLeft - rect.width() / 2;
                            labelTop = labelTop - rect.height() / 2;
                        } else if (angle == 270) {
                            rotationCenterX = rotationTextX + rect.width() / 2;
                            rotationCenterY = rotationTextY - rect.height() / 2;
                            rotationTextY = rotationTextY - rect.height();
                            labelTop = labelTop - rect.height();
                        } else if (angle > 0 && angle < 90) {
                            rotationCenterX = rotationTextX + rect.height() / 2;
                            rotationCenterY = rotationTextY - rect.height() / 2;
                            rotationTextX = rotationTextX + rect.height() / 2;
                            labelLeft = labelLeft + rect.height() / 2;
                        } else if (angle > 90 && angle < 270) {
                            rotationCenterX = rotationTextX;
                            rotationCenterY = rotationTextY - rect.height() / 2;
                            rotationTextX = rotationTextX - (rect.width() + rect.height() / 2);
                            labelLeft = labelLeft - (rect.width() + rect.height() / 2);
                        } else if (angle > 270 && angle < 360) {
                            rotationCenterX = rotationTextX + rect.height() / 2;
                            rotationCenterY = rotationTextY - rect.height() / 2;
                            rotationTextX = rotationTextX + rect.height() / 2;
                            labelLeft = labelLeft + rect.height() / 2;
                        } else {
                            rotationCenterX = rotationTextX;
                            rotationCenterY = rotationTextY;
                        }
                    }
                } else {
                    rotationCenterX = rotationTextX;
                    rotationCenterY = rotationTextY;
                }
                // Each label's rotation is undone by the restore below, so it does not carry over
                // to the next label.
                canvas.save();
                canvas.rotate(angle, rotationCenterX, rotationCenterY);

                if (style.canDraw()) {
                    this.drawLabelBackground(canvas, labelLeft, labelTop, desiredSize);
                }

                canvas.drawText(text, rotationTextX, rotationTextY, paint);
                canvas.restore();

                // columnWidth is not reset per row, so each row advances by the widest label drawn
                // in any row so far.
                if (labelWidth > columnWidth) {
                    columnWidth = labelWidth;
                }
            }

            if (isOpposed) {
                rowX += columnWidth;
            } else {
                rowX -= columnWidth;
            }
        }
    }
}
