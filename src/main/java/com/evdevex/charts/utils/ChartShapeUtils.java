/*
 * Builds legend and marker shapes into a caller-supplied Path and draws label backgrounds on a
 * Canvas. Each shape method appends a fixed outline in its own units and then calls drawShape.
 * drawShape rescales and moves the whole path so its bounds become a w by h box centered on x, y,
 * so only the outline's proportions matter. drawBackground works out where a label's pointer meets
 * the label box and passes those points to drawLabelBackground, which strokes and fills the
 * pointer together with the rounded box.
 */
package com.evdevex.charts.utils;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.evdevex.charts.enums.ChartElementPosition;

public class ChartShapeUtils {

    /**
     * The path should be empty on entry for this and every other shape method. drawShape measures
     * and transforms everything in the path, so earlier contours would change the bounds and be
     * moved too.
     */
    public static void drawCross(Path cross, float x, float y, float w, float h) {
        cross.moveTo(133.133f, 45.7109f);
        cross.lineTo(154.307f, 24.5363f);
        cross.lineTo(175.482f, 45.7109f);
        cross.lineTo(154.307f, 66.8856f);
        cross.lineTo(175.482f, 88.0603f);
        cross.lineTo(154.307f, 109.235f);
        cross.lineTo(133.133f, 88.0603f);
        cross.lineTo(111.958f, 109.235f);
        cross.lineTo(90.7835f, 88.0603f);
        cross.lineTo(111.958f, 66.8856f);
        cross.lineTo(90.7835f, 45.7109f);
        cross.lineTo(111.958f, 24.5363f);
        cross.lineTo(133.133f, 45.7109f);
        cross.close();
        drawShape(x, y, w, h, cross);
    }

    public static void drawDiamond(Path diamond, float x, float y, float w, float h) {
        diamond.moveTo(136.56305f, 0f);
        diamond.lineTo(285.30515f, 96.63024f);
        diamond.lineTo(145.41540f, 191.49901f);
        diamond.lineTo(0f, 103.70366f);
        diamond.close();
        drawShape(x, y, w, h, diamond);
    }

    public static void drawPentagon(Path pentagon, float x, float y, float w, float h) {
        pentagon.moveTo(147.833f, 76.8112f);
        pentagon.lineTo(145.036f, 68.2032f);
        pentagon.lineTo(152.360f, 62.8845f);
        pentagon.lineTo(159.683f, 68.2032f);
        pentagon.lineTo(156.885f, 76.8112f);
        pentagon.lineTo(147.833f, 76.8112f);
        pentagon.close();
        drawShape(x, y, w, h, pentagon);
    }

    public static void drawTriangle(Path triangle, float x, float y, float w, float h) {
        triangle.moveTo(133.308f, 46.7057f);
        triangle.lineTo(144.803f, 66.6124f);
        triangle.lineTo(156.295f, 86.5191f);
        triangle.lineTo(133.308f, 86.5191f);
        triangle.lineTo(110.324f, 86.5191f);
        triangle.lineTo(121.812f, 66.6124f);
        triangle.close();
        drawShape(x, y, w, h, triangle);
    }

    /**
     * A horizontal line has zero height and a vertical one zero width; drawShape leaves that side
     * unscaled.
     */
    public static void drawHorizontalLine(Path path, float x, float y, float w, float h) {
        path.moveTo(0, 0);
        path.lineTo(10, 0);
        drawShape(x, y, w, h, path);
    }

    public static void drawVerticalLine(Path path, float x, float y, float w, float h) {
        path.moveTo(0, 0);
        path.lineTo(0, 10);
        drawShape(x, y, w, h, path);
    }

    public static void drawInvertedTriangle(Path triangle, float x, float y, float w, float h) {
        triangle.moveTo(133.31f, 86.5195f);
        triangle.lineTo(121.815f, 66.6128f);
        triangle.lineTo(110.323f, 46.7061f);
        triangle.lineTo(133.31f, 46.7061f);
        triangle.lineTo(156.294f, 46.7061f);
        triangle.lineTo(144.802f, 66.6128f);
        triangle.close();
        drawShape(x, y, w, h, triangle);
    }

    public static void drawHexagon(Path hexagon, float x, float y, float w, float h) {
        hexagon.moveTo(111.119f, 104.776f);
        hexagon.lineTo(88.7819f, 66.0827f);
        hexagon.lineTo(111.119f, 27.3893f);
        hexagon.lineTo(155.795f, 27.3893f);
        hexagon.lineTo(178.133f, 66.0827f);
        hexagon.lineTo(155.795f, 104.776f);
        hexagon.close();
        drawShape(x, y, w, h, hexagon);
    }

    public static void drawPlus(Path plus, float x, float y, float w, float h) {
        plus.moveTo(145.193f, 54.8249f);
        plus.lineTo(169.315f, 54.8249f);
        plus.lineTo(169.315f, 78.9463f);
        plus.lineTo(145.193f, 78.9463f);
        plus.lineTo(145.193f, 103.074f);
        plus.lineTo(121.071f, 103.074f);
        plus.lineTo(121.071f, 78.9463f);
        plus.lineTo(96.9460f, 78.9463f);
        plus.lineTo(96.9460f, 54.8249f);
        plus.lineTo(121.071f, 54.8249f);
        plus.lineTo(121.071f, 30.6983f);
        plus.lineTo(145.193f, 30.6983f);
        plus.lineTo(145.193f, 54.8249f);
        plus.close();
        drawShape(x, y, w, h, plus);
    }

    /**
     * The curve is traced forward and then back along the same control points, ending where it
     * started.
     */
    public static void drawSplineSeriesShape(Path path, float x, float y, float w, float h) {
        path.moveTo(0, 10);
        path.cubicTo(0, 10, 3, 3, 7, 7);
        path.cubicTo(7, 7, 11, 11, 15, 4);
        path.cubicTo(15, 4, 11, 11, 7, 7);
        path.cubicTo(7, 7, 3, 3, 0, 10);
        drawShape(x, y, w, h, path);
    }

    /**
     * This outline is left open. A fill paint closes it implicitly when drawing, while a stroke
     * shows only the segments added here.
     */
    public static void drawPieSeriesShape(Path path, float x, float y, float w, float h) {
        path.moveTo(0, 4);
        path.cubicTo(0, 4, 7, 0, 15, 4);
        path.lineTo(7.5f, 15);
        path.lineTo(0, 4);
        drawShape(x, y, w, h, path);
    }

    public static void drawDoughnutSeriesShape(Path path, float x, float y, float w, float h) {
        path.moveTo(0, 4);
        path.cubicTo(0, 4, 7, 0, 15, 4);
        path.lineTo(10, 15);
        path.cubicTo(10, 15, 7.5f, 13, 5, 15);
        path.lineTo(0, 4);
        drawShape(x, y, w, h, path);
    }

    public static void drawAreaSeriesShape(Path path, float x, float y, float w, float h) {
        path.moveTo(0, 3);
        path.lineTo(4, 6);
        path.lineTo(10, 2);
        path.lineTo(15, 6);
        path.lineTo(15, 15);
        path.lineTo(0, 15);
        path.lineTo(0, 3);
        drawShape(x, y, w, h, path);
    }

    public static void drawCandleSeriesShape(Path path, float x, float y, float w, float h) {
        path.moveTo(7.5f, 0);
        path.lineTo(7.5f, 5);
        path.lineTo(0.0f, 5);
        path.lineTo(0.0f, 15);
        path.lineTo(15f, 15);
        path.lineTo(15f, 5f);
        path.lineTo(7.5f, 5);
        drawShape(x, y, w, h, path);
    }

    public static void drawHiLoOpenCloseSeriesShape(Path path, float x, float y, float w, float h) {
        path.moveTo(7.5f, 0);
        path.lineTo(7.5f, 15);
        path.lineTo(0.0f, 15);
        path.lineTo(7.5f, 15);
        path.lineTo(7.5f, 7.5f);
        path.lineTo(15f, 7.5f);
        path.lineTo(7.5f, 7.5f);
        drawShape(x, y, w, h, path);
    }

    public static void drawStepLineSeriesShape(Path path, float x, float y, float w, float h) {
        // With no moveTo, Android starts this contour at the origin, so on an empty path the step
        // begins at 0, 0. The negative y values need no special handling because drawShape works
        // from the computed bounds.
        path.lineTo(5, 0);
        path.lineTo(5, -10);
        path.lineTo(10, -10);
        path.lineTo(10, 15);
        path.lineTo(15, 15);
        drawShape(x, y, w, h, path);
    }

    public static void drawLineSeriesShape(Path path, float x, float y, float w, float h) {
        path.moveTo(0, 10);
        path.lineTo(0, 10);
        path.lineTo(5, 10);
        path.lineTo(10, 1);
        path.lineTo(15, 15);
        path.lineTo(10, 1);
        path.lineTo(5, 10);
        path.lineTo(0, 10);
        drawShape(x, y, w, h, path);
    }

    /**
     * Scaling about the bounds' center keeps that center fixed while stretching the width to w and
     * the height to h. The translation then reduces to x minus centerX and y minus centerY, which
     * moves the center onto x, y. Example: the horizontal line from 0,0 to 10,0 with x 100, y 50,
     * w 20, h 5 has bounds width 10 and height 0. The x scale of 2 gives -5 to 15, and the
     * translation of 95, 50 yields a line from 90,50 to 110,50.
     */
    private static void drawShape(float x, float y, float w, float h, Path path) {
        RectF bounds = new RectF();
        path.computeBounds(bounds, true);
        Matrix matrix = new Matrix();
        matrix.preScale(bounds.width() == 0 ? 1 : w / bounds.width(), bounds.height() == 0 ? 1 : h / bounds.height(),
                bounds.centerX(), bounds.centerY());
        matrix.postTranslate(x - w / 2f - bounds.left - (bounds.width() - w) / 2f, y - h / 2f - bounds.top - (bounds.height() - h) / 2f);
        path.transform(matrix);
    }

    /**
     * Draws a rounded label box with a triangular pointer from x, y back to the box edge facing
     * the point.
     */
    public static void drawBackground(Canvas canvas, RectF clipRect, float x, float y, Paint paint, Paint strokePaint, ChartElementPosition labelPosition, float pointerWidth, float cornerRadius, float xOffset, float yOffset) {
        // Extent of the pointer base before and after its center; near a clip edge the whole base goes to one side
        float startHalf = pointerWidth / 2;
        float endHalf = 0;
        // Any position other than top and bottom puts the pointer base on a vertical box edge,
        // placed by y. Top and bottom use a horizontal edge, placed by x.
        if (labelPosition != ChartElementPosition.Top && labelPosition != ChartElementPosition.Bottom) {
            float top;
            // Worked case: pointerWidth 10, box top 100, bottom 140, cornerRadius 4 and y 102 give
            // floor(97) <= 100. The base then runs from 104 to 114, just below the rounded corner,
            // instead of from 97 to 107.
            if ((Math.floor(y - startHalf) <= Math.floor(clipRect.top))) {
                top = clipRect.top + cornerRadius;
                endHalf = startHalf * 2;
                startHalf = 0;
            } else if ((Math.floor(y + startHalf) >= Math.floor(clipRect.bottom))) {
                top = clipRect.bottom - cornerRadius;
                startHalf *= 2;
            } else {
                top = y;
                endHalf = startHalf;
            }
            // A left label has its base on the box's right edge with the tip at x minus xOffset.
            // Every other position in this branch uses the left edge and x plus xOffset.
            if (labelPosition == ChartElementPosition.Left) {
                float right = clipRect.right;
                drawLabelBackground(canvas, clipRect, paint, x - xOffset, y, right, top - startHalf, right, top + endHalf, strokePaint, pointerWidth, cornerRadius);
            } else {
                float left = clipRect.left;
                drawLabelBackground(canvas, clipRect, paint, x + xOffset, y, left, top - startHalf, left, top + endHalf, strokePaint, pointerWidth, cornerRadius);
            }
        } else {
            float left;
            // Same edge rule as the vertical case, but along x and without flooring the
            // comparisons.
            if (x - startHalf <= clipRect.left) {
                left = clipRect.left + cornerRadius;
                endHalf = startHalf * 2;
                startHalf = 0;
            } else if (x + startHalf >= clipRect.right) {
                left = clipRect.right - cornerRadius;
                startHalf *= 2;
            } else {
                left = x;
                endHalf = startHalf;
            }
            // A top label's pointer leaves the box's bottom edge toward y minus yOffset. A bottom
            // label's pointer leaves the top edge toward y plus yOffset.
            if (labelPosition == ChartElementPosition.Top) {
                float bottom = clipRect.bottom;
                drawLabelBackground(canvas, clipRect, paint, x, y - yOffset, left - startHalf, bottom, left + endHalf, bottom, strokePaint, pointerWidth, cornerRadius);
            } else {
                float top = clipRect.top;
                drawLabelBackground(canvas, clipRect, paint, x, y + yOffset, left - startHalf, top, left + endHalf, top, strokePaint, pointerWidth, cornerRadius);
            }
        }
    }

    /**
     * rect is the label box itself; stx, sty and etx, ety are the two ends of the pointer base,
     * and x, y is its tip.
     */
    static void drawLabelBackground(Canvas canvas, RectF rect, Paint labelPaint, float x, float y, float stx, float sty, float etx, float ety, Paint strokePaint, float pointerWidth, float cornerRadius) {
        Path path = new Path();
        path.reset();
        // A zero or negative pointerWidth drops the pointer and only the rounded rect is drawn.
        if (pointerWidth > 0) {
            path.moveTo(stx, sty);
            path.lineTo(x, y);
            path.lineTo(etx, ety);
            path.lineTo(stx, sty);
        }
        // The pointer triangle and the box share one path, so a single stroke and a single fill
        // cover both.
        path.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
        // Stroking first and filling second lets the fill paint over the stroke's inner half,
        // including where the pointer base lies on the box edge.
        canvas.drawPath(path, strokePaint);
        canvas.drawPath(path, labelPaint);
    }
}
