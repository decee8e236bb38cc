/*
 * Lays out the text labels along a chart axis. measure sizes each visible label from its text
 * bounds plus density-scaled margins, and for a rotated label it also finds the bounding box of
 * the turned text. layoutElements reads label rectangles from mRectByRowsAndCols, whose row 0 must
 * already be keyed by label index, and then either hides labels that overlap the last one kept or
 * moves them into further rows. Overlap is tested on axis-aligned rectangles, or on rotated corner
 * polygons built from mDesiredSize, so measure must run first.
 */
package com.evdevex.charts;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import com.evdevex.charts.enums.AxisElementPosition;
import com.evdevex.charts.enums.AxisLabelsIntersectAction;
import com.evdevex.charts.enums.EdgeLabelsVisibilityMode;
import com.evdevex.charts.enums.Orientation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Represents the base class for axis labels layout.
 */
public class AxisLabelLayout {
    /**
     * True when labelRotationAngle is a number that is not a multiple of 360; it decides whether
     * overlap tests use rotated polygons.
     */
    boolean mNeedToRotate;
    /**
     * Unrotated size of each visible label with margins, in mAxis.mVisibleLabels order, so a label
     * index selects its size.
     */
    ArrayList<Size> mDesiredSize;
    /**
     * Rotated bounding sizes when mNeedToRotate is set; otherwise the same list object as
     * mDesiredSize.
     */
    ArrayList<Size> mComputedSize;
    float marginLeft;
    float marginRight;
    float marginTop;
    float marginBottom;
    ChartAxis mAxis;
    /**
     * Rows of label rectangles, each mapping label index to rectangle in insertion order, which
     * insertToRowOrColumn relies on to find a row's last label.
     */
    ArrayList<LinkedHashMap<Integer, RectF>> mRectByRowsAndCols;

    AxisLabelLayout(ChartAxis axis) {
        this.mAxis = axis;
    }

    /**
     * Rotates the four corners about the centre and returns their bounding width and height;
     * corners are truncated to whole pixels. For example, 10 by 4 turned 90 degrees spans x 3..7
     * and y -3..7, giving 4 by 10.
     */
    static Size getRotatedSize(float angleInDegree, Size size) {
        float centerX = size.mWidth / 2.0f;
        float centerY = size.mHeight / 2.0f;
        Matrix matrix = new Matrix();
        matrix.setRotate(angleInDegree, centerX, centerY);
        float[] points = {size.mWidth, size.mHeight};
        matrix.mapPoints(points);
        Point p0 = new Point((int) points[0], (int) points[1]);
        points[0] = size.mWidth;
        points[1] = 0;
        matrix.mapPoints(points);
        Point p1 = new Point((int) points[0], (int) points[1]);
        points[0] = 0;
        points[1] = 0;
        matrix.mapPoints(points);
        Point p2 = new Point((int) points[0], (int) points[1]);
        points[0] = 0;
        points[1] = size.mHeight;
        matrix.mapPoints(points);
        Point p3 = new Point((int) points[0], (int) points[1]);
        float left = Math.min(Math.min(p2.x, p1.x), Math.min(p3.x, p0.x));
        float top = Math.min(Math.min(p2.y, p1.y), Math.min(p3.y, p0.y));
        float right = Math.max(Math.max(p2.x, p1.x), Math.max(p3.x, p0.x));
        float bottom = Math.max(Math.max(p2.y, p1.y), Math.max(p3.y, p0.y));
        return new Size(right - left, bottom - top);
    }

    /**
     * Returns label i's corners clockwise from top-left, turned about its centre; the size comes
     * from mDesiredSize at i and only rect's left and top are used, so i must be a label index.
     */
    ArrayList<PointF> getRotatedPoints(float angleInDegree,
            RectF rect, int i) {
        float width = mDesiredSize.get(i).mWidth;
        float height = mDesiredSize.get(i).mHeight;
        float left = rect.left;
        float top = rect.top;
        float centerX = width / 2.0f + left;
        float centerY = height / 2.0f + top;
        Matrix matrix = new Matrix();
        matrix.setRotate(angleInDegree, centerX, centerY);
        ArrayList<PointF> points = new ArrayList<>();
        float[] point = {left, top};
        matrix.mapPoints(point);
        points.add(new PointF((int) point[0], (int) point[1]));
        point[0] = left + width;
        point[1] = top;
        matrix.mapPoints(point);
        points.add(new PointF((int) point[0], (int) point[1]));
        point[0] = left + width;
        point[1] = top + height;
        matrix.mapPoints(point);
        points.add(new PointF((int) point[0], (int) point[1]));
        point[0] = left;
        point[1] = top + height;
        matrix.mapPoints(point);
        points.add(new PointF((int) point[0], (int) point[1]));
        return points;
    }

    /**
     * Each list is a closed polygon, with the last point joined back to the first; overlap is
     * reported as soon as any edge of one crosses any edge of the other.
     */
    private final boolean intersectsWith(ArrayList<PointF> points1, ArrayList<PointF> points2) {
        for (int i = 0; i < points1.size(); i++) {
            PointF point1 = points1.get(i);
            PointF point2;
            if (i == points1.size() - 1) {
                point2 = points1.get(0);
            } else {
                point2 = points1.get(i + 1);
            }
            for (int j = 0; j < points2.size(); j++) {
                PointF point3 = points2.get(j);
                PointF point4;
                if (j == points2.size() - 1) {
                    point4 = points2.get(0);
                } else {
                    point4 = points2.get(j + 1);
                }
                if (this.doLinesIntersect(point1, point2, point3, point4)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Solves segments AB and CD in parametric form; n1 and n2 are the crossing positions along
     * each, and both must lie in 0..1 for the segments to meet. A zero d1 means parallel or
     * collinear lines, which count as not crossing.
     */
    private boolean doLinesIntersect(PointF a, PointF b, PointF c, PointF d) {
        double d1 = (b.x - a.x) * (d.y - c.y) - (b.y - a.y) * (d.x - c.x);
        double d2 = (a.y - c.y) * (d.x - c.x) - (a.x - c.x) * (d.y - c.y);
        double d3 = (a.y - c.y) * (b.x - a.x) - (a.x - c.x) * (b.y - a.y);
        if (d1 == 0) {
            return false;
        }
        double n1 = d2 / d1;
        double n2 = d3 / d1;
        if (n1 >= 0 && n1 <= 1 && n2 >= 0 && n2 <= 1) {
            return true;
        }
        return false;
    }

    public static AxisLabelLayout createAxisLayout(ChartAxis axis) {
        if (axis.mOrientation == Orientation.Horizontal) {
            return new HorizontalLabelLayout(axis);
        } else {
            return new VerticalLabelLayout(axis);
        }
    }

    /**
     * Always returns Size.EMPTY; callers read the size lists instead.
     */
    Size measure(Size availableSize) {
        ChartLabelStyle labelStyle = mAxis.mLabelStyle;
        this.marginTop = labelStyle.marginTop * SfChart.DENSITY;
        this.marginBottom = labelStyle.marginBottom * SfChart.DENSITY;
        this.marginLeft = labelStyle.marginLeft * SfChart.DENSITY;
        this.marginRight = labelStyle.marginRight * SfChart.DENSITY;
        float angle = mAxis.labelRotationAngle;
        // NaN means no rotation, and multiples such as 360 or -720 leave text upright, so both
        // skip the rotated path.
        mNeedToRotate = !Double.isNaN(angle) && (angle % 360 != 0);

        this.mComputedSize = this.mDesiredSize = new ArrayList<>();
        if (mNeedToRotate) {
            this.mComputedSize = new ArrayList<>();
        }
        Paint labelPaint = this.mAxis.mLabelStyle.getTextPaint();
        Rect textBounds = new Rect();
        if (mAxis != null && mAxis.mVisibleLabels.size() > 0) {
            for (ChartAxis.ChartAxisLabel label : mAxis.mVisibleLabels) {
                String text = label.labelContent.toString();
                labelPaint.getTextBounds(text, 0, text.length(), textBounds);
                // textBounds.bottom is the part below the baseline, so bounds from -20 to 5 give
                // 25 - 5 = 20, plus the top and bottom margins.
                Size size = new Size(textBounds.width() + marginLeft + marginRight, textBounds
                        .height() + marginTop + marginBottom - textBounds.bottom);
                mDesiredSize.add(size);
                if (mNeedToRotate) {
                    mComputedSize.add(getRotatedSize(angle, size));
                }
            }
        }
        return Size.EMPTY;

    }

    /**
     * True when labels sit on the far side: an opposed axis with outside labels, or a normal axis
     * with inside labels.
     */
    protected final boolean isOpposed() {
        if (mAxis == null) {
            return false;
        }
        return (mAxis.mOpposedPosition && mAxis.getLabelStyle().labelsPosition == AxisElementPosition.Outside)
                || (!mAxis
                .mOpposedPosition && mAxis.getLabelStyle().labelsPosition == AxisElementPosition.Inside);
    }

    protected void onDraw(Canvas canvas, Size size) {
    }

    /**
     * Always returns 0; its results are the isVisible flags and the row maps.
     */
    protected float layoutElements() {
        float measuredSize = 0;
        ArrayList<ChartAxis.ChartAxisLabel> labels = mAxis.mVisibleLabels;
        if (mAxis.mLabelsIntersectAction == AxisLabelsIntersectAction.Hide) {
            // Each label is compared with the last one kept, because previousVisibleIndex only
            // advances when there is no overlap: if label 1 hits label 0, it is hidden and label 2
            // is tested against label 0.
            int previousVisibleIndex = 0;
            for (int currentIndex = 1, count = labels.size(); currentIndex < count; currentIndex++) {
                if (intersectsWith(mRectByRowsAndCols.get(0).get(previousVisibleIndex),
                        mRectByRowsAndCols.get(0).get(currentIndex), previousVisibleIndex, currentIndex)) {
                    // When the last label overlaps and the range axis keeps edge labels (always,
                    // or when visible and not zoomed), the label just before it is hidden instead.
                    if (mAxis instanceof RangeAxisBase && currentIndex == count - 1
                            && (((RangeAxisBase) mAxis)
                            .getEdgeLabelsVisibilityMode() == EdgeLabelsVisibilityMode.AlwaysVisible
                            || (((RangeAxisBase) mAxis)
                            .getEdgeLabelsVisibilityMode() == EdgeLabelsVisibilityMode.Visible && mAxis.mZoomFactor == 1))) {
                        labels.get(currentIndex - 1).isVisible = false;
                    } else {
                        labels.get(currentIndex).isVisible = false;
                    }
                } else {
                    previousVisibleIndex = currentIndex;
                }
            }
        } else if (mAxis.mLabelsIntersectAction == AxisLabelsIntersectAction.MultipleRows) {
            int previousVisibleIndex = 0;
            for (int currentIndex = 1, count = labels.size(); currentIndex < count; currentIndex++) {
                RectF rect = mRectByRowsAndCols.get(0).get(previousVisibleIndex);
                // Only an overlap between two labels still marked visible moves a label; its
                // rectangle leaves row 0 for row 1 or deeper.
                if (intersectsWith(rect, mRectByRowsAndCols.get(0).get(currentIndex),
                        previousVisibleIndex, currentIndex)
                        && labels.get(currentIndex).isVisible && labels.get(previousVisibleIndex).isVisible) {
                    rect = mRectByRowsAndCols.get(0).get(currentIndex);
                    mRectByRowsAndCols.get(0).remove(currentIndex);
                    this.insertToRowOrColumn(1, currentIndex, rect);
                } else {
                    previousVisibleIndex = currentIndex;
                }
            }
        }
        return measuredSize;
    }

    /**
     * Puts the label in the first row, starting at initialIndex, whose last label it does not
     * overlap, recursing one row deeper on each overlap. Rows are reached in order, so a missing
     * row's index equals the list size and one add creates it.
     */
    private void insertToRowOrColumn(int initialIndex, int currentIndex, RectF labelRect) {
        if (mRectByRowsAndCols.size() <= initialIndex) {
            mRectByRowsAndCols.add(new LinkedHashMap<Integer, RectF>());
            mRectByRowsAndCols.get(initialIndex).put(currentIndex, labelRect);
        } else {
            HashMap<Integer, RectF> labelList = mRectByRowsAndCols.get(initialIndex);
            // The row's last key is the label index, which the rotated-size lookup needs.
            int previousVisibleIndex = (Integer) labelList.keySet().toArray()[labelList.size() - 1];
            RectF previousRect = labelList.get(previousVisibleIndex);
            if (intersectsWith(previousRect, labelRect, previousVisibleIndex, currentIndex)) {
                insertToRowOrColumn((initialIndex + 1), currentIndex, labelRect);
            } else {
                mRectByRowsAndCols.get(initialIndex).put(currentIndex, labelRect);
            }
        }
    }

    /**
     * Unrotated rectangles overlap unless one lies wholly beyond the other; shared edges count, so
     * a right edge at 50 meets a left edge at 50.
     */
    private boolean intersectsWith(RectF previousRect, RectF currentRect,
            int previousVisibleIndex, int currentIndex) {
        float angle = mAxis.labelRotationAngle;
        if (mNeedToRotate) {
            ArrayList<PointF> pointslist1 = getRotatedPoints(angle, previousRect,
                    previousVisibleIndex);
            ArrayList<PointF> pointslist2 = getRotatedPoints(angle, currentRect, currentIndex);
            return intersectsWith(pointslist1, pointslist2);
        }
        return !(currentRect.left > previousRect.right || currentRect.right < previousRect.left
                || currentRect.top > previousRect.bottom || currentRect.bottom < previousRect.top);

    }

    /**
     * The stroke rectangle is inset by half the stroke width so the stroke stays inside the fill;
     * a 4 pixel stroke is inset by 2.
     */
    protected void drawLabelBackground(Canvas canvas, float x, float y, Size labelSize) {
        ChartLabelStyle labelStyle = mAxis.getLabelStyle();
        Paint background = labelStyle.getBackgroundPaint();
        Paint stroke = labelStyle.getStrokePaint();
        float strokeOffset = labelStyle.getStrokeWidth() / 2;
        canvas.drawRect(x, y, x + labelSize.mWidth, y + labelSize.mHeight, background);
        canvas.drawRect(x + strokeOffset, y + strokeOffset, x + labelSize.mWidth - strokeOffset,
                y + labelSize.mHeight - strokeOffset, stroke);
    }
}
