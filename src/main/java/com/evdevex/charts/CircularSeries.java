/*
 * Lays out and draws the markers, labels and connector lines of a series drawn around a center
 * point, and works out that center and radius from the chart area. invalidate sizes the radius
 * from the smaller side of the available area, then calls getActualCenter, which shifts the center
 * so that a partial arc sits in the middle of the area. drawMarkerAndLabel walks the points, in a
 * sorted order when smart labels use the OutsideExtended position. It sends each point through
 * renderConnectorLine, or straight to renderMarkerAndLabel, which places the label according to
 * the label style's position mode. Smart labels share a list of label rectangles already placed
 * and the current candidate rectangle, and move each new label until it no longer overlaps. That
 * list and the sort order are cleared after every draw pass.
 */
package com.evdevex.charts;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import com.evdevex.charts.enums.CircularSeriesDataMarkerPosition;
import com.evdevex.charts.enums.ConnectorType;
import com.evdevex.charts.enums.DataMarkerLabelPosition;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Base class for the accumulation series that are laid out around a center point.
 */
public abstract class CircularSeries extends AccumulationSeries {

    /**
     * Line draws straight segments through the elbow point; Bezier draws one quadratic curve that
     * uses the elbow as its control point.
     */
    ConnectorType mConnectorType = ConnectorType.Line;
    /**
     * Set by invalidate from the available area and mCircularCoefficient; it also sizes the
     * OutsideExtended connector length, the label columns and the smart label search circles.
     */
    float radius;
    /**
     * Center actually used, set by invalidate through getActualCenter; the smart label searches
     * move labels around this point.
     */
    PointF center;
    /**
     * Both angles are in degrees; getActualCenter converts them with PI/180.
     */
    float mEndAngle = 360f;
    float mStartAngle;
    /**
     * Fraction of half the smaller side of the available area that becomes the radius, e.g. 0.8 of
     * 150 gives 120.
     */
    float mCircularCoefficient = 0.8f;
    /**
     * Multiplied by SfChart.DENSITY in explodeBounds, but used unscaled in the outside smart label
     * connector.
     */
    float mExplodeRadius = 10f;
    CircularSeriesDataMarkerPosition mDataMarkerPosition = CircularSeriesDataMarkerPosition.Inside;
    boolean mSmartLabelsEnabled;
    /**
     * Label size used to clamp elbow and label positions inside the clip rect; labelHeight also
     * sets the height of the bend point on a shifted connector.
     */
    float labelWidth;
    float labelHeight;
    /**
     * Rectangles of labels already placed during the current draw pass; cleared at the end of
     * drawMarkerAndLabel.
     */
    private ArrayList<RectF> bounds = new ArrayList<>();
    private boolean mLabelsIntersected;
    /**
     * Rectangle of the label placed last in OutsideExtended smart mode; an overlapping label is
     * stacked just below it.
     */
    private RectF mPrevRect = new RectF();
    /**
     * Candidate label rectangle shared by the placement helpers; getSmartLabelsPosition or
     * renderConnectorLine sets it before isIntersect or getEdges read it.
     */
    private RectF mCurrentRect;
    /**
     * Connector path of the point being drawn, rebuilt for each point and by the smart label
     * connector builders.
     */
    private Path mConnectorLine;
    /**
     * Point indexes in drawing order for OutsideExtended smart labels: left-side points first,
     * then right-side points, each group sorted by marker y.
     */
    private ArrayList<Integer> mDataMarkerOrder = new ArrayList<>();
    /**
     * Style stroke color captured at the start of each drawMarkerAndLabel pass; connectors that do
     * not use the palette are drawn in it, and it is written back to the paint after the pass.
     */
    int connectorLineColor = -1;

    /**
     * Gets or sets a value indicating whether smart labels has to be enabled or not
     */
    public boolean isSmartLabelsEnabled() {
        return mSmartLabelsEnabled;
    }

    @SuppressWarnings("unused")
    public void setSmartLabelsEnabled(boolean value) {
        // An unchanged value returns early, so no area update is triggered.
        if (mSmartLabelsEnabled == value)
            return;

        mSmartLabelsEnabled = value;
        // Unlike the enum setters, this calls updateArea directly instead of scheduling an update
        // on mArea.
        updateArea();
    }

    /**
     * Gets or sets the style of the connector line.
     */
    public ConnectorType getConnectorType() {
        return mConnectorType;
    }

    @SuppressWarnings("unused")
    public void setConnectorType(ConnectorType value) {
        if (mConnectorType != value) {
            mConnectorType = value;
            // The update is scheduled only when the series is attached to an area; a series with
            // no area just stores the value.
            if (mArea != null) mArea.scheduleUpdateArea();
        }
    }

    /**
     * Gets or sets a value indicating the position of a data marker.
     */
    public CircularSeriesDataMarkerPosition getDataMarkerPosition() {
        return mDataMarkerPosition;
    }

    @SuppressWarnings("unused")
    public void setDataMarkerPosition(CircularSeriesDataMarkerPosition dataMarkerPosition) {
        if (mDataMarkerPosition != dataMarkerPosition) {
            mDataMarkerPosition = dataMarkerPosition;
            if (mArea != null)
                mArea.scheduleUpdateArea();
        }
    }

    /**
     * Gets or sets the value which is used to position the series and its circular coefficient.
     */
    public float getCircularCoefficient() {
        return mCircularCoefficient;
    }

    @SuppressWarnings("unused")
    public void setCircularCoefficient(float value) {
        // A NaN argument never equals the stored value, so setting NaN always triggers an update.
        if (mCircularCoefficient != value) {
            mCircularCoefficient = value;
            updateArea();
        }
    }

    /**
     * Gets or sets a value indicating the radius to which the segment of series is to be exploded.
     */
    public float getExplodeRadius() {
        return mExplodeRadius;
    }

    @SuppressWarnings("unused")
    public void setExplodeRadius(float value) {
        if (mExplodeRadius == value) {
            return;
        }
        mExplodeRadius = value;
        updateArea();
    }

    /**
     * The angle at which a segment of series ends.
     */
    public float getEndAngle() {
        return mEndAngle;
    }

    @SuppressWarnings("unused")
    public void setEndAngle(float value) {
        if (mEndAngle != value) {
            mEndAngle = value;
            // The two angle setters, unlike the others, also reset mSegmentsCreated before
            // updating the area.
            mSegmentsCreated = false;
            updateArea();
        }
    }

    /**
     * The angle at which a segment of series starts.
     */
    public float getStartAngle() {
        return mStartAngle;
    }

    @SuppressWarnings("unused")
    public void setStartAngle(float value) {
        if (mStartAngle != value) {
            mStartAngle = value;
            mSegmentsCreated = false;
            updateArea();
        }
    }

    /**
     * Adjusts the center of the series which positions the series properly.
     */
    PointF getActualCenter(float centerX, float centerY, float radius) {
        // The result starts as the given center; cases 0, 1 and 2 below move it, while an arc that
        // crosses three or more axis angles, e.g. 0 to 360 crossing 90, 180 and 270, leaves it
        // unchanged.
        PointF point = new PointF(centerX, centerY);

        float startAngle = mStartAngle;
        float endAngle = mEndAngle;

        // Multiples of 90 degrees that the arc between start and end angle may pass through
        float[] range = {-630, -540, -450, -360, -270, -180, -90, 0, 90, 180, 270, 360, 450, 540, 630};
        // Collects each multiple of 90 that lies strictly inside the arc, folded into 0..359: -90
        // becomes 270 and 360 becomes 0. The end angles themselves are excluded, so 0 to 180 gives
        // only 90.
        ArrayList<Integer> angles = new ArrayList<Integer>();

        // When the start angle is larger the arc runs backwards, so the test is mirrored; equal
        // angles collect nothing and fall into case 0.
        if (startAngle < endAngle) {
            for (int index = 0; index < range.length; index++) {
                if (range[index] > startAngle && range[index] < endAngle)
                    angles.add((int) (range[index] % 360 < 0 ? range[index] % 360 + 360 : range[index] % 360));
            }
        } else {
            for (int index = 0; index < range.length; index++) {
                if (range[index] < startAngle && range[index] > endAngle)
                    angles.add((int) (range[index] % 360 < 0 ? range[index] % 360 + 360 : range[index] % 360));
            }
        }

        double angle = startAngle * Math.PI / 180;
        double angle1 = endAngle * Math.PI / 180;

        // End points of the arc on the circle; on an Android canvas y grows downward, so angles
        // between 0 and 180 lie below the center.
        PointF startPoint = new PointF((float) (centerX + radius * Math.cos(angle)),
                (float) (centerY + radius * Math.sin(angle)));
        PointF endPoint = new PointF((float) (centerX + radius * Math.cos(angle1)),
                (float) (centerY + radius * Math.sin(angle1)));

        switch (angles.size()) {
            // One axis crossed: builds two opposite corners of the arc's bounding box and moves
            // the center by the offset of their midpoint. E.g. center (100,100), radius 50, 0 to
            // 180: corners (50,100) and (150,150), midpoint (100,125), so the center moves to
            // (100,75) and the lower half-disc then spans y 75 to 125.
            case 1:
                float tempX = 0;
                float tempY = 0;
                angle1 = (float) (angles.get(0) * Math.PI / 180);
                PointF tempPoint = new PointF((float) (centerX + radius *
                        Math.cos(angle1)), (float) (centerY + radius * Math.sin(angle1)));

                switch (angles.get(0)) {
                    case 0:
                    case 360:
                        tempX = centerX;
                        tempY = endPoint.y;
                        tempPoint = new PointF(tempPoint.x, startPoint.y);
                        break;

                    case 90:
                        tempX = endPoint.x;
                        tempY = centerY;
                        tempPoint = new PointF(startPoint.x, tempPoint.y);
                        break;

                    case 180:
                        tempX = tempPoint.x;
                        tempY = startPoint.y;
                        tempPoint = new PointF(centerX, endPoint.y);
                        break;

                    case 270:
                        tempX = startPoint.x;
                        tempY = tempPoint.y;
                        tempPoint = new PointF(endPoint.x, centerY);
                        break;
                }

                float cX = (tempX + tempPoint.x) / 2;
                float cY = (tempY + tempPoint.y) / 2;

                float diffx = centerX - cX;
                // A positive offset of at least the radius is dropped, so on that axis the center
                // stays put.
                point.x = centerX + ((diffx >= radius) ? 0 : diffx);

                float diffy = centerY - cY;
                point.y = centerY + ((diffy >= radius) ? 0 : diffy);

                break;

            // Two axes crossed: corner of the box between those axes and the far extreme of the
            // end points give a midpoint to center on. E.g. center (100,100), radius 50, 45 to 200
            // crosses 90 and 180: corner (50,150), extreme about (135.4,82.9), midpoint about
            // (92.7,116.5), so the center moves to about (107.3,83.5).
            case 2:
                angle = (float) (angles.get(0) * Math.PI / 180);
                angle1 = (float) (angles.get(1) * Math.PI / 180);

                PointF cornerPoint2 = new PointF((float) (centerX + radius * Math.cos(angle1)),
                        (float) (centerY + radius * Math.sin(angle1)));
                PointF cornerPoint1 = new PointF((float) (centerX + radius * Math.cos(angle)),
                        (float) (centerY + radius * Math.sin(angle)));

                // The corner takes its x from the point at 0 or 180 and its y from the point at 90
                // or 270, whichever pair was crossed.
                PointF cornerPoint = ((angles.get(0) == 0 && angles.get(1) == 90)
                        || (angles.get(0) == 180 && angles.get(1) == 270)) ?
                        new PointF(cornerPoint1.x, cornerPoint2.y) :
                        new PointF(cornerPoint2.x, cornerPoint1.y);

                PointF extremePoint;
                // getMinMaxValue picks, for each crossed axis, the edge of the end points' box
                // facing that axis, so extremePoint is the box corner opposite cornerPoint.
                if (angles.get(0) == 0 || angles.get(0) == 180)
                    extremePoint = new PointF(getMinMaxValue(startPoint, endPoint,
                            angles.get(0)), getMinMaxValue(startPoint, endPoint, angles.get(1)));
                else {
                    extremePoint = new PointF(getMinMaxValue(startPoint, endPoint,
                            angles.get(1)), getMinMaxValue(startPoint, endPoint, angles.get(0)));
                }

                PointF midPoint = new PointF();

                // A half-span of at least the radius yields 0, which the next lines treat as no
                // shift on that axis.
                midPoint.set((Math.abs(cornerPoint.x - extremePoint.x) / 2 >= radius) ? 0 : (cornerPoint.x + extremePoint.x) / 2,
                        (Math.abs(cornerPoint.y - extremePoint.y) / 2 >= radius) ? 0 : (cornerPoint.y + extremePoint.y) / 2);

                diffx = (midPoint.x == 0 || centerX - midPoint.x >= radius) ? 0 : centerX - midPoint.x;
                point.x = diffx + centerX;
                diffy = (midPoint.y == 0 || centerY - midPoint.y >= radius) ? 0 : centerY - midPoint.y;
                point.y = diffy + centerY;

                break;

            // No axis crossed: the center is moved away from the farther end coordinates by half
            // their distance. E.g. center (100,100), radius 50, 10 to 80: ends about (149.2,108.7)
            // and (108.7,149.2), p (124.6,124.6), center becomes (75.4,75.4).
            case 0:
                float fartherEndX = (Math.abs(centerX - startPoint.x) > (Math.abs(centerX - endPoint.x))) ?
                        startPoint.x : endPoint.x;
                float fartherEndY = (Math.abs(centerY - startPoint.y) > Math.abs(centerY - endPoint.y)) ?
                        startPoint.y : endPoint.y;
                PointF p = new PointF();
                p.set(Math.abs(fartherEndX + centerX) / 2,
                        Math.abs(fartherEndY + centerY) / 2);
                point.x = (centerX - p.x) + centerX;
                point.y = (centerY - p.y) + centerY;
                break;
        }
        return point;
    }

    /**
     * Returns the edge of the two end points' box that faces the given axis angle: minimum x for 0
     * or 360, minimum y for 90, maximum x for 180, maximum y for 270, and 0 for any other value.
     * E.g. ends (150,100) and (100,50) with 180 give 150.
     */
    float getMinMaxValue(PointF startPoint, PointF endPoint, int axisAngle) {
        float minX = Math.min(startPoint.x, endPoint.x);
        float minY = Math.min(startPoint.y, endPoint.y);
        float maxX = Math.max(startPoint.x, endPoint.x);
        float maxY = Math.max(startPoint.y, endPoint.y);

        switch (axisAngle) {
            case 0:
                return minX;
            case 90:
                return minY;
            case 180:
                return maxX;
            case 270:
                return maxY;
            case 360:
                return minX;
        }
        return 0;
    }

    /**
     * Shifts rect in place along angle, taken in radians, by mExplodeRadius times SfChart.DENSITY;
     * e.g. radius 10, density 2 and angle 0 move it 20 to the right.
     */
    void explodeBounds(RectF rect, float angle) {
        rect.offset((float) (mExplodeRadius * Math.cos(angle) * SfChart.DENSITY),
                (float) (mExplodeRadius * Math.sin(angle)) * SfChart.DENSITY);
    }

    /**
     * Draws the marker, label and connector of every point in one pass; the connector paint, the
     * placed-label list and the draw order are shared with the helpers and reset at the end.
     */
    @Override
    void drawMarkerAndLabel(Canvas canvas) {
        double[] xValue = getXValues();
        double[] yValue = getYValues();
        boolean isOutsideExtended = false;
        float connectorLength = 0;
        float[] labelPositionX = null;

        float angle;
        if (mDataMarkerPosition == CircularSeriesDataMarkerPosition.OutsideExtended)
            isOutsideExtended = true;

        // For OutsideExtended smart labels, points are ordered before drawing so that stacking in
        // renderConnectorLine works side by side, top to bottom.
        if (isOutsideExtended && mSmartLabelsEnabled) {
            HashMap<Integer, Float> indexValue = new HashMap<Integer, Float>();
            for (int index = 0; index < mDataCount; index++) {
                // 1.57 and 4.71 approximate pi/2 and 3pi/2, so this picks points on the left half;
                // Java's % keeps the sign, so a negative angle counts as the right half.
                if (getAngle(index) % (2 * Math.PI) > 1.57 && (getAngle(index) % (2 * Math.PI)) < 4.71) {
                    indexValue.put(index, getMarkerYPos(index, yValue[index]));
                }
            }
            // Left-side indexes are appended first, ordered by marker y with ties broken by index;
            // the map is then cleared and right-side indexes are appended after them in the same
            // way.
            sortByValues(indexValue);
            indexValue.clear();
            for (int index = 0; index < mDataCount; index++) {
                if (getAngle(index) % (2 * Math.PI) <= 1.57 || (getAngle(index) % (2 * Math.PI)) >= 4.71) {
                    indexValue.put(index, getMarkerYPos(index, yValue[index]));
                }
            }
            sortByValues(indexValue);

            // With nothing collected, e.g. mDataCount 0, the pass ends here before any drawing.
            if (mDataMarkerOrder.size() == 0)
                return;
        }

        // OutsideExtended connectors are a tenth of the radius long, e.g. 20 for radius 200; other
        // positions use the style's connector height.
        connectorLength = (isOutsideExtended) ? radius * 0.1f : dataMarker.connectorLineStyle.connectorHeight;

        // Only OutsideExtended needs the two label columns; renderConnectorLine reads index 0 for
        // the left column and index 1 for the right.
        labelPositionX = (isOutsideExtended) ? getLabelPosition() : null;

        // The stroke color is read on every draw, so a color set since the last one is used; the
        // connectors paint point colors over it and it is put back after them.
        connectorLineColor = dataMarker.connectorLineStyle.getStrokeColor();

        for (int k = 0; k < mDataCount; k++) {
            // In sorted mode k walks mDataMarkerOrder; otherwise it is the point index itself.
            int index = getIndex(k);

            int segmentColor = mChartSegments.get(index).getColor();
            double dataXValue = xValue[index];
            double dataYValue = yValue[index];

            // A point with a NaN y value draws nothing, not even its marker.
            if (Double.isNaN(dataYValue)) {
                continue;
            }

            float markerXPos = getMarkerXPos(index, dataXValue);
            float markerYPos = getMarkerYPos(index, dataYValue);

            // The connector starts at the marker, and the elbow lies connectorLength further along
            // the point's angle; e.g. marker (200,150), length 20, angle 0 gives elbow (220,150).
            if ((connectorLength > 0)) {
                float elbowX;
                float elbowY;

                mConnectorLine = new Path();
                angle = getAngle(index);
                mConnectorLine.moveTo(markerXPos, markerYPos);
                elbowX = (float) (markerXPos + connectorLength * Math.cos(angle));
                elbowY = (float) (markerYPos + connectorLength * Math.sin(angle));
                // Reset for each point so that a label dropped for the previous point does not
                // hide this one.
                mLabelsIntersected = false;
                renderConnectorLine(index, angle, elbowX, elbowY, markerXPos, markerYPos, labelPositionX, mConnectorLine, canvas);

            } else {
                // Without a connector the label anchor is the marker position itself.
                renderMarkerAndLabel(index, markerXPos, markerYPos, markerXPos,
                        markerYPos, segmentColor, canvas);
            }
        }

        // Clearing lets the next pass start with no placed labels and rebuild the order; the
        // shared connector paint then gets back the style color that the point colors were drawn
        // over.
        bounds.clear();
        mDataMarkerOrder.clear();
        dataMarker.connectorLineStyle.getPaint().setColor(connectorLineColor);
    }

    /**
     * Appends the map's keys to mDataMarkerOrder ordered by value, ties by key, without clearing
     * it first, so successive calls concatenate. E.g. {3:40, 1:10, 2:10} appends 1, 2, 3.
     */
    private void sortByValues(HashMap map) {
        List list = new ArrayList(map.entrySet());
        //Orders the entries by value, then by key
        Collections.sort(list, new Comparator() {
            public int compare(Object obj1, Object obj2) {
                if (((Comparable) ((Map.Entry) (obj1)).getValue())
                        .compareTo(((Map.Entry) (obj2)).getValue()) == 0) {
                    //If same value then compare by keys
                    return ((Comparable) ((Map.Entry) (obj1)).getKey())
                            .compareTo(((Map.Entry) (obj2)).getKey());
                } else {
                    //Else compare by values
                    return ((Comparable) ((Map.Entry) (obj1)).getValue())
                            .compareTo(((Map.Entry) (obj2)).getValue());
                }
            }
        });

        //Collect the keys in sorted order
        for (Iterator iterator = list.iterator(); iterator.hasNext(); ) {
            Map.Entry entry = (Map.Entry) iterator.next();
            mDataMarkerOrder.add((int) entry.getKey());
        }
    }

    /**
     * Maps draw step k to a point index; in sorted mode the list must hold mDataCount entries,
     * which drawMarkerAndLabel fills before its loop.
     */
    private int getIndex(int k) {
        if (mDataMarkerPosition == CircularSeriesDataMarkerPosition.OutsideExtended && mSmartLabelsEnabled)
            return mDataMarkerOrder.get(k);
        else
            return k;
    }

    /**
     * Builds the connector path from the marker through the elbow point to the label and draws it
     * with the label.
     */
    private void renderConnectorLine(int index, float angle, float elbowX,
                                     float elbowY, float markerXPos, float markerYPos,
                                     float[] labelPositionX, Path connectorLine, Canvas canvas) {
        // The label y starts at the elbow height; the branches below set the label x and may move
        // y.
        float labelXPos = 0;
        float labelYPos = elbowY;
        float bendXPos = 0;
        boolean labelShifted = false;

        // Same left-half test as in drawMarkerAndLabel, so the sort groups and the label sides
        // agree.
        double normalizedAngle = angle % (2 * Math.PI);
        int segmentColor = mChartSegments.get(index).getColor();

        boolean labelToLeft = (normalizedAngle > 1.57 && normalizedAngle < 4.71);
        // This is the style's shared connector paint; the color set below stays on it until
        // drawMarkerAndLabel restores it.
        Paint paint = dataMarker.connectorLineStyle.getPaint();
        String markerLabel = getMarkerLabelContent(index);

        if (mDataMarkerPosition == CircularSeriesDataMarkerPosition.OutsideExtended
                || mDataMarkerPosition == CircularSeriesDataMarkerPosition.Outside) {
            if (mDataMarkerPosition == CircularSeriesDataMarkerPosition.OutsideExtended) {
                Size labelSize = dataMarker.labelStyle.measureLabel(markerLabel);
                float halfLabelWidth;

                // The label is first centered on its column, then pulled toward the chart center
                // by labelGap: a left label ends at column + gap, a right label at column - gap.
                if (labelToLeft) {
                    labelXPos = labelPositionX[0] - labelSize.mWidth / 2;
                    halfLabelWidth = labelSize.mWidth / 2;
                } else {
                    labelXPos = labelPositionX[1] - labelSize.mWidth / 2;
                    halfLabelWidth = -labelSize.mWidth / 2;
                }

                // The gap to the label grows with the distance between marker and label
                float labelGap = (float) (Math.sqrt(Math.pow((markerXPos - labelXPos), 2)
                        + Math.pow((markerYPos - elbowY), 2))) / 10;

                if (labelToLeft)
                    labelXPos = labelXPos + labelGap + halfLabelWidth;
                else
                    labelXPos = labelXPos - labelGap - halfLabelWidth;

                if (mSmartLabelsEnabled) {

                    // A candidate that overlaps a label already placed in this pass is pushed just
                    // below the previous label, with the style's bottom margin between them.
                    mCurrentRect = dataMarker.labelStyle.getLabelRect(labelXPos, labelYPos, labelSize.mWidth, labelSize.mHeight);
                    if (isIntersect()) {
                        if (labelToLeft) {
                            // The bend point sits a tenth of the radius beyond the label's near
                            // edge, toward the chart; e.g. radius 100 and a left label at x 80,
                            // width 60: 80 + 30 + 10 = 120.
                            bendXPos = (float) ((labelXPos + labelSize.mWidth / 2) + radius / 2 * 0.2);
                        } else {
                            bendXPos = (float) ((labelXPos - labelSize.mWidth / 2) - radius / 2 * 0.2);
                        }

                        labelYPos = mPrevRect.bottom + dataMarker.labelStyle.marginBottom + mCurrentRect.height() / 2;

                        mCurrentRect = dataMarker.labelStyle.getLabelRect(labelXPos, labelYPos, labelSize.mWidth, labelSize.mHeight);
                        labelShifted = true;
                    }
                    mPrevRect = mCurrentRect;

                    bounds.add(mCurrentRect);

                    // A label pushed past the bottom of the clip area sets mLabelsIntersected, so
                    // neither its connector nor its label is drawn.
                    if (mCurrentRect.bottom > mArea.mSeriesClipRect.height()) {
                        mLabelsIntersected = true;
                    }
                }


            } else {
                // For Outside, the label sits half the connector height beyond the elbow, on the
                // side the point faces; e.g. height 20 puts it 10 to the left of a left-side
                // elbow.
                float labelPositionXEnd = dataMarker.connectorLineStyle.connectorHeight / 2;
                labelYPos = elbowY;

                if (labelToLeft)
                    labelPositionXEnd = -labelPositionXEnd;

                labelXPos = elbowX + labelPositionXEnd;

            }

            // Auto placement without smart labels keeps the elbow and the label inside the clip
            // rect: a coordinate at or past an edge is set half of labelWidth or labelHeight in
            // from that edge. E.g. clip width 300, labelWidth 40, elbow x 310 becomes 280.
            if (dataMarker.labelStyle.labelPosition == DataMarkerLabelPosition.Auto && !mSmartLabelsEnabled) {
                if (elbowX <= 0)
                    elbowX = labelWidth / 2;
                else if (elbowX >= mArea.mSeriesClipRect.width())
                    elbowX = mArea.mSeriesClipRect.width() - labelWidth / 2;

                if (elbowY <= 0)
                    elbowY = labelHeight / 2;
                else if (elbowY >= mArea.mSeriesClipRect.height())
                    elbowY = mArea.mSeriesClipRect.height() - labelHeight / 2;

                if (labelXPos <= 0)
                    labelXPos = labelWidth / 2;
                else if (labelXPos >= mArea.mSeriesClipRect.width())
                    labelXPos = mArea.mSeriesClipRect.width() - labelWidth / 2;

                if (labelYPos <= 0)
                    labelYPos = labelHeight / 2;

                else if (labelYPos >= mArea.mSeriesClipRect.height())
                    labelYPos = mArea.mSeriesClipRect.height() - labelHeight / 2;
            }

            if (mConnectorType == ConnectorType.Line) {
                connectorLine.lineTo(elbowX, elbowY);

                // A shifted label gets an extra bend only when the bend lies beyond the elbow on
                // the label's side; the bend sits labelHeight/2 below the label's y.
                if (labelShifted) {
                    if (labelToLeft) {
                        if (bendXPos < elbowX) {
                            connectorLine.lineTo(bendXPos, labelYPos + labelHeight / 2);
                            connectorLine.lineTo(labelXPos, labelYPos);
                        } else {
                            connectorLine.lineTo(labelXPos, labelYPos);
                        }
                    } else {
                        if (bendXPos > elbowX) {
                            connectorLine.lineTo(bendXPos, labelYPos + labelHeight / 2);
                            connectorLine.lineTo(labelXPos, labelYPos);
                        } else {
                            connectorLine.lineTo(labelXPos, labelYPos);
                        }
                    }
                } else {
                    connectorLine.lineTo(labelXPos, labelYPos);
                }
            } else if (mConnectorType == ConnectorType.Bezier) {
                // The Bezier curve runs from the marker to the label with the elbow as control
                // point; a shifted label gets no extra bend here.
                connectorLine.quadTo(elbowX, elbowY, labelXPos, labelYPos);
            }
        } else {
            // The Inside position draws only a straight line to the elbow, and the label is
            // anchored at the elbow.
            if (dataMarker.labelStyle.labelPosition == DataMarkerLabelPosition.Auto) {
                if (elbowX <= 0)
                    elbowX = labelWidth / 2;
                else if (elbowX >= mArea.mSeriesClipRect.width())
                    elbowX = mArea.mSeriesClipRect.width() - labelWidth / 2;

                if (elbowY <= 0)
                    elbowY = labelHeight / 2;
                else if (elbowY >= mArea.mSeriesClipRect.height())
                    elbowY = mArea.mSeriesClipRect.height() - labelHeight / 2;
            }

            connectorLine.lineTo(elbowX, elbowY);
            labelXPos = elbowX;
            labelYPos = elbowY;
        }

        // For the selected point, with selection on and mSelectedDataPointColor not
        // Integer.MAX_VALUE, the selection color is used. Otherwise a palette marker whose stroke
        // color was not changed uses the point's series color, and anything else uses the color
        // captured at the start of the pass.
        if (dataMarker.mUseSeriesPalette && !dataMarker.connectorLineStyle.isStrokeColorChanged) {
            if (index == getSelectedDataPointIndex() && mDataPointSelectionEnabled && mSelectedDataPointColor != Integer.MAX_VALUE) {
                paint.setColor(getSelectedDataPointColor());
            } else {
                paint.setColor(getSeriesColor(index));
            }
        } else {
            if (index == getSelectedDataPointIndex() && mDataPointSelectionEnabled && mSelectedDataPointColor != Integer.MAX_VALUE) {
                paint.setColor(getSelectedDataPointColor());
            } else {
                paint.setColor(connectorLineColor);
            }
        }

        // Smart labels at positions other than OutsideExtended draw their own connector, so the
        // path is skipped for them here, as it is when the style cannot draw or the label fell
        // below the clip area.
        if ((!mSmartLabelsEnabled || mDataMarkerPosition == CircularSeriesDataMarkerPosition.OutsideExtended) && dataMarker.connectorLineStyle.canDraw() && !mLabelsIntersected)
            canvas.drawPath(connectorLine, dataMarker.connectorLineStyle.getPaint());

        if (!mLabelsIntersected)
            renderMarkerAndLabel(index, markerXPos, markerYPos, labelXPos, labelYPos, segmentColor, canvas);

    }

    /**
     * Draws the marker at the point and the label near the given anchor. For smart labels at
     * positions other than OutsideExtended, the marker is left to the smart label search, which
     * draws it itself.
     */
    private void renderMarkerAndLabel(int index, float markerXPos, float markerYPos, float labelXPos,
                                      float labelYPos, int segmentColor, Canvas canvas) {
        if (dataMarker.showMarker && (!mSmartLabelsEnabled || mDataMarkerPosition == CircularSeriesDataMarkerPosition.OutsideExtended))
            drawDataMarker(index, canvas, dataMarker.markerFillPaint, dataMarker.markerStrokePaint, markerXPos, markerYPos);
        if (dataMarker.showLabel) {
            float labelOffsetX = dataMarker.labelStyle.offsetX;
            float labelOffsetY = dataMarker.labelStyle.offsetY;
            // The label background follows the selection color for the selected point, otherwise
            // the segment color.
            if (index == getSelectedDataPointIndex() && mDataPointSelectionEnabled && mSelectedDataPointColor != Integer.MAX_VALUE) {
                updateDataMarkerLabelBackground(getSelectedDataPointColor());
            } else {
                updateDataMarkerLabelBackground(segmentColor);
            }

            float padding = 0;
            String labelText = getMarkerLabelContent(index);
            Size labelSize = dataMarker.labelStyle.measureLabel(labelText);

            double angle = getAngle(index)%(2*Math.PI);
            boolean isLeftSide = false;
            boolean isBottomSide = false;

            // isLeftSide is true on the left half of the circle (about pi/2 to 3pi/2).
            if (angle > 1.57 && angle < 4.71)
                isLeftSide = true;

            // Below 3.14, about pi, the angle points below the center on the canvas; a negative
            // remainder also counts as bottom.
            if (angle < 3.14)
                isBottomSide = true;

            // With a connector, padding stays 0, so the placements put the label directly against
            // its anchor.
            if (dataMarker.getConnectorLineStyle().connectorHeight <= 0)
                padding = dataMarker.labelStyle.getLabelPaddingWithDensity();


            // Auto, Inner and Outer add the style's x and y offsets to the anchor; Center uses the
            // anchor unchanged.
            switch (dataMarker.labelStyle.labelPosition) {
                case Auto: {
                    drawAutoLabel(index, canvas, labelText, labelXPos + labelOffsetX, labelYPos + labelOffsetY, labelSize.mWidth, labelSize.mHeight, padding);
                    break;
                }
                case Inner:
                    drawInnerLabel(index, canvas, labelText, labelXPos + labelOffsetX, labelYPos + labelOffsetY, isLeftSide, isBottomSide, labelSize.mWidth, labelSize.mHeight, padding);
                    break;
                case Outer:
                    drawOuterLabel(index, canvas, labelText, labelXPos + labelOffsetX, labelYPos + labelOffsetY, isLeftSide, isBottomSide, labelSize.mWidth, labelSize.mHeight, padding);
                    break;
                case Center: {
                    // Center placement is moved by the smart label search only for positions other
                    // than OutsideExtended, which already stacked its labels in
                    // renderConnectorLine.
                    if ((mSmartLabelsEnabled && mDataMarkerPosition != CircularSeriesDataMarkerPosition.OutsideExtended)) {
                        PointF position = getSmartLabelsPosition(index, canvas, labelText, labelXPos, labelYPos, labelSize.mWidth, labelSize.mHeight);
                        labelXPos = position.x;
                        labelYPos = position.y;
                    }

                    drawDataMarkerLabel(index, canvas, labelText, labelXPos, labelYPos);
                }

            }
        }
    }

    /**
     * Moves the label toward the circle's center by half its size plus padding: to the right for
     * left-side points and up for bottom-side points. E.g. a left, bottom point at (100,200) with
     * a 40 by 20 label and padding 4 gives (124,186). Outside with a connector and OutsideExtended
     * move only x.
     */
    void drawInnerLabel(int index, Canvas canvas, String text, float labelXPos, float labelYPos, boolean isLeftSide, boolean isBottomSide, float labelWidth, float labelHeight, float padding) {
        if (mDataMarkerPosition == CircularSeriesDataMarkerPosition.Inside) {

            if (isLeftSide) {
                labelXPos = labelWidth / 2 + labelXPos + padding;
                if (!isBottomSide)
                    labelYPos = labelHeight / 2 + labelYPos + padding;
                else
                    labelYPos = labelYPos - labelHeight / 2 - padding;
            } else {
                labelXPos = labelXPos - labelWidth / 2 - padding;
                if (!isBottomSide)
                    labelYPos = labelHeight / 2 + labelYPos + padding;
                else
                    labelYPos = labelYPos - labelHeight / 2 - padding;
            }

        } else if (mDataMarkerPosition == CircularSeriesDataMarkerPosition.Outside) {
            if (getDataMarker().getConnectorLineStyle().getConnectorHeight() <= 0) {
                if (isLeftSide) {
                    labelXPos = labelWidth / 2 + labelXPos + padding;
                    if (isBottomSide)
                        labelYPos = labelYPos - labelHeight / 2 - padding;
                    else
                        labelYPos = labelHeight / 2 + labelYPos + padding;
                } else {
                    labelXPos = labelXPos - labelWidth / 2 - padding;
                    if (isBottomSide)
                        labelYPos = labelYPos - labelHeight / 2 - padding;
                    else
                        labelYPos = labelHeight / 2 + labelYPos + padding;
                }
            } else {
                float labelPositionXStart = labelWidth / 2;
                labelXPos = (isLeftSide) ? labelXPos + labelPositionXStart : labelXPos - labelPositionXStart;
                labelXPos += padding;
            }

        } else if (mDataMarkerPosition == CircularSeriesDataMarkerPosition.OutsideExtended) {

            float labelPositionXStart = labelWidth / 2;
            labelXPos = (isLeftSide) ? labelXPos + labelPositionXStart : labelXPos - labelPositionXStart;

        }

        // The smart label search may then move the label away from labels already placed and
        // returns the final position.
        if (mSmartLabelsEnabled && mDataMarkerPosition != CircularSeriesDataMarkerPosition.OutsideExtended) {
            PointF position = getSmartLabelsPosition(index, canvas, text, labelXPos, labelYPos, labelWidth, labelHeight);
            labelXPos = position.x;
            labelYPos = position.y;
        }

        drawDataMarkerLabel(index, canvas, text, labelXPos, labelYPos);
    }

    /**
     * Mirror of drawInnerLabel that moves the label away from the circle's center; e.g. a left,
     * bottom point at (100,200) with a 40 by 20 label and padding 4 gives (76,214).
     */
    void drawOuterLabel(int index, Canvas canvas, String text, float labelXPos, float labelYPos, boolean isLeftSide, boolean isBottomSide, float labelWidth, float labelHeight, float padding) {
        float labelPositionXStart = 0;

        if (mDataMarkerPosition == CircularSeriesDataMarkerPosition.Inside) {

            if (isLeftSide) {
                labelXPos = labelXPos - labelWidth / 2 - padding;
                if (!isBottomSide)
                    labelYPos = labelYPos - labelHeight / 2 - padding;
                else
                    labelYPos = labelHeight / 2 + labelYPos + padding;
            } else {
                labelXPos = labelWidth / 2 + labelXPos + padding;
                if (!isBottomSide)
                    labelYPos = labelYPos - labelHeight / 2 - padding;
                else
                    labelYPos = labelHeight / 2 + labelYPos + padding;
            }


        } else if (mDataMarkerPosition == CircularSeriesDataMarkerPosition.Outside) {
            if (getDataMarker().getConnectorLineStyle().getConnectorHeight() <= 0) {
                if (isLeftSide) {
                    labelXPos = labelXPos - labelWidth / 2 - padding;
                    if (isBottomSide)
                        labelYPos = labelHeight / 2 + labelYPos + padding;
                    else
                        labelYPos = labelYPos - labelHeight / 2 - padding;
                } else {
                    labelXPos = labelWidth / 2 + labelXPos + padding;
                    if (isBottomSide)
                        labelYPos = labelHeight / 2 + labelYPos + padding;
                    else
                        labelYPos = labelYPos - labelHeight / 2 - padding;
                }
            } else {
                labelPositionXStart = labelWidth / 2;
                labelXPos = (isLeftSide) ? labelXPos - labelPositionXStart - padding : labelXPos + labelPositionXStart + padding;
            }
        } else if (mDataMarkerPosition == CircularSeriesDataMarkerPosition.OutsideExtended) {

            labelPositionXStart = labelWidth / 2;
            labelXPos = (isLeftSide) ? labelXPos - labelPositionXStart : labelXPos + labelPositionXStart;

        }

        if (mSmartLabelsEnabled && mDataMarkerPosition != CircularSeriesDataMarkerPosition.OutsideExtended) {
            PointF position = getSmartLabelsPosition(index, canvas, text, labelXPos, labelYPos, labelWidth, labelHeight);
            labelXPos = position.x;
            labelYPos = position.y;
        }

        drawDataMarkerLabel(index, canvas, text, labelXPos, labelYPos);
    }

    /**
     * Pulls the label back inside the clip rect when it would cross an edge; e.g. width 40,
     * padding 5 and x 10 give 10 - 20 - 5 = -15, so x becomes 25.
     */
    void drawAutoLabel(int index, Canvas canvas, String text, float labelXPos, float labelYPos, float labelWidth, float labelHeight, float padding) {

        float halfLabelWidth = labelWidth / 2;
        if ((labelXPos - labelWidth / 2) - padding <= 0)
            labelXPos = halfLabelWidth + padding;
        else if ((labelXPos + labelWidth / 2) + padding >= mArea.mSeriesClipRect.width())
            labelXPos = mArea.mSeriesClipRect.width() - labelWidth / 2 - padding;

        float halfLabelHeight = labelHeight / 2;
        // The same rule applies vertically, using half the label height and the clip height.
        if ((labelYPos - labelHeight / 2) - padding <= 0)
            labelYPos = halfLabelHeight + padding;
        else if ((labelYPos + labelHeight / 2) + padding >= mArea.mSeriesClipRect.height())
            labelYPos = mArea.mSeriesClipRect.height() - labelHeight / 2 - padding;

        if ((mSmartLabelsEnabled && mDataMarkerPosition != CircularSeriesDataMarkerPosition.OutsideExtended)) {
            PointF position = getSmartLabelsPosition(index, canvas, text, labelXPos, labelYPos, labelWidth, labelHeight);
            labelXPos = position.x;
            labelYPos = position.y;
        }

        drawDataMarkerLabel(index, canvas, text, labelXPos, labelYPos);
    }


    /**
     * Returns the x of the left and right label columns, 1.5 radii from the middle of the
     * available width and kept far enough in for the widest label on each side. E.g. width 600,
     * radius 100: 150 and 450; a widest right label of 200 limits the right column to 400.
     */
    private float[] getLabelPosition() {
        float leftLabelWidth = 0f;
        float rightLabelWidth = 0f;

        for (int k = 0; k < mDataCount; k++) {
            String markerLabel = getMarkerLabelContent(k);

            double angle = getAngle(k) % (2 * Math.PI);
            boolean labelToLeft = (angle > 1.57 && angle < 4.71);

            Size labelSize = dataMarker.labelStyle.measureLabel(markerLabel);

            if (labelToLeft) {
                leftLabelWidth = Math.max(leftLabelWidth, labelSize.mWidth);
            } else {
                rightLabelWidth = Math.max(rightLabelWidth, labelSize.mWidth);
            }
        }

        float rightLimit = mArea.mAvailableSize.getWidth() - rightLabelWidth;
        float leftPosition = mArea.mAvailableSize.getWidth() / 2 - radius - radius * 0.5f;
        float rightPosition = mArea.mAvailableSize.getWidth() / 2 + radius + radius * 0.5f;

        leftPosition = (leftPosition < leftLabelWidth) ? leftLabelWidth : leftPosition;
        rightPosition = (rightPosition > rightLimit) ? rightLimit : rightPosition;

        return new float[]{leftPosition, rightPosition};
    }

    /**
     * The base version returns the connector style's rotation angle for every index; the callers
     * treat the result as radians.
     */
    protected float getAngle(int k) {
        return dataMarker.connectorLineStyle.connectorRotationAngle;
    }

    /**
     * The base versions place every marker at 0; drawing and sorting use whatever these return.
     */
    protected float getMarkerXPos(int pointindex, double value) {
        return 0;
    }

    protected float getMarkerYPos(int pointindex, double value) {
        return 0;
    }

    /**
     * The radius comes first because getActualCenter needs it; e.g. a 400 by 300 area with
     * coefficient 0.8 gives 0.8 * 150 = 120.
     */
    @Override
    void invalidate() {
        radius = mCircularCoefficient * (Math.min(mArea.mAvailableSize.mWidth, (mArea.mAvailableSize.mHeight)) / 2);
        center = getActualCenter((float) (mArea.mAvailableSize.mWidth * 0.5), (float) (mArea.mAvailableSize.mHeight * 0.5), radius);
        super.invalidate();
    }

    /**
     * Inside smart labels search on a circle of twice the radius plus connector and label size,
     * stepping 0.01 rad until no earlier label overlaps, for at most one turn.
     */
    private PointF getSmartLabelsForInside(int index, float cX, float cY, float rectWidth,
                                           float rectHeight, Canvas canvas) {
        PointF point = new PointF();
        float angle = getAngle(index);
        // E.g. radius 100, connector height 10 and a 40 by 20 current rect give 200 + 10 + 30 =
        // 240.
        float distance = radius * 2 + dataMarker.getConnectorLineStyle().connectorHeight
                + ((mCurrentRect.width() + mCurrentRect.height()) / 2);
        float labelXPos = cX;
        float labelYPos = cY;
        double[] segmentXValues = getXValues();
        double[] segmentYValues = getYValues();
        boolean drawConnector = false;
        // Relies on mCurrentRect set by getSmartLabelsPosition; getEdges first pulls the label
        // inside the clip area.
        PointF points = getEdges(labelXPos, labelYPos, rectWidth, rectHeight);

        labelXPos = points.x;
        labelYPos = points.y;

        boolean labelMoved = false;
        if (dataMarker.connectorLineStyle.connectorHeight > 0) {
            // With a connector, a path to the clamped position is built now; it is rebuilt below
            // if the label moves.
            drawConnector = drawSmartLabelsConnectorLineforInside(labelXPos, labelYPos, segmentXValues, segmentYValues, index);
        }

        // Move the label around the center until it no longer overlaps an earlier one; after a
        // whole turn with no free place the label stays where the search ends.
        while (isIntersect() && angle < getAngle(index) + 2 * Math.PI) {
            // Each step is 0.01 radians, so a full turn takes about 629 tries.
            angle += 0.01;
            labelXPos = center.x + (float) (distance * Math.cos(angle));
            labelYPos = center.y + (float) (distance * Math.sin(angle));

            mCurrentRect = dataMarker.labelStyle.getLabelRect(labelXPos, labelYPos, rectWidth, rectHeight);
            points = getEdges(labelXPos, labelYPos, rectWidth, rectHeight);
            labelXPos = points.x;
            labelYPos = points.y;

            labelMoved = true;
        }

        // A moved label sets mLabelsIntersected and gets a connector to its final place, even when
        // the connector height is 0.
        if (labelMoved) {
            mLabelsIntersected = true;
            drawConnector = drawSmartLabelsConnectorLineforInside(labelXPos, labelYPos, segmentXValues, segmentYValues, index);
        }

        if (drawConnector)
            canvas.drawPath(mConnectorLine, dataMarker.connectorLineStyle.getPaint());

        // The marker is drawn here because renderMarkerAndLabel skips it for smart labels at these
        // positions.
        if (dataMarker.showMarker) {
            drawDataMarker(index, canvas, dataMarker.markerFillPaint, dataMarker.markerStrokePaint,
                    getMarkerXPos(index, segmentXValues[index]), getMarkerYPos(index, segmentYValues[index]));
        }

        point.set(labelXPos, labelYPos);

        return point;
    }

    private PointF getSmartLabelsForOutside(int index, float cX, float cY, float rectWidth,
                                            float rectHeight, Canvas canvas) {
        PointF point = new PointF();
        float angle = getAngle(index);
        // The search circle lies just outside the series, e.g. radius 100, connector 10 and a 40
        // by 20 label give 140.
        float distance = radius + dataMarker.getConnectorLineStyle().connectorHeight
                + ((rectWidth + rectHeight) / 2);
        float labelXPos = cX;
        float labelYPos = cY;
        double[] segmentXValues = getXValues();
        double[] segmentYValues = getYValues();
        boolean drawConnector = false;

        PointF points = getEdges(labelXPos, labelYPos, rectWidth, rectHeight);
        labelXPos = points.x;
        labelYPos = points.y;

        boolean labelMoved = false;
        if (dataMarker.connectorLineStyle.connectorHeight > 0) {
            drawConnector = drawSmartLabelsConnectorLineforOutside(labelXPos, labelYPos, segmentXValues, segmentYValues, index, angle);
        }

        // Move the label around the center until it no longer overlaps an earlier one, for at most
        // one turn.
        float labelAngle = angle;
        // The search angle is kept apart from angle, so the connector leaves the marker along the
        // point's own direction wherever the label ends up.
        while (isIntersect() && labelAngle < angle + 2 * Math.PI) {
            labelAngle += 0.01;
            labelXPos = center.x + (float) (distance * Math.cos(labelAngle));
            labelYPos = center.y + (float) (distance * Math.sin(labelAngle));
            mCurrentRect = dataMarker.labelStyle.getLabelRect(labelXPos, labelYPos, rectWidth, rectHeight);
            points = getEdges(labelXPos, labelYPos, rectWidth, rectHeight);
            labelXPos = points.x;
            labelYPos = points.y;

            labelMoved = true;
        }

        if (labelMoved) {
            drawConnector = drawSmartLabelsConnectorLineforOutside(labelXPos, labelYPos, segmentXValues, segmentYValues, index, angle);
        }

        if (drawConnector)
            canvas.drawPath(mConnectorLine, dataMarker.connectorLineStyle.getPaint());

        if (dataMarker.showMarker) {
            drawDataMarker(index, canvas, dataMarker.markerFillPaint, dataMarker.markerStrokePaint,
                    getMarkerXPos(index, segmentXValues[index]), getMarkerYPos(index, segmentYValues[index]));
        }

        point.set(labelXPos, labelYPos);

        return point;
    }

    /**
     * Builds in mConnectorLine a path from the marker through a point along angle at
     * connectorHeight + mExplodeRadius - connectorHeight/1.5, e.g. 15 for height 15 and explode
     * 10, then on to the label. Bezier uses that point as its control point. It sets
     * mLabelsIntersected and returns true.
     */
    private boolean drawSmartLabelsConnectorLineforOutside(float labelXPos, float labelYPos, double[] segmentXValues, double[] segmentYValues, int index, float angle) {
        mConnectorLine = new Path();
        mLabelsIntersected = true;

        mConnectorLine.moveTo(getMarkerXPos(index, segmentXValues[index]), getMarkerYPos(index, segmentYValues[index]));

        if (mConnectorType == ConnectorType.Line) {
            mConnectorLine.lineTo((float) (getMarkerXPos(index, segmentXValues[index]) +
                    ((dataMarker.connectorLineStyle.connectorHeight + mExplodeRadius)
                            - dataMarker.connectorLineStyle.connectorHeight / 1.5) * Math.cos(angle)),
                    (float) (getMarkerYPos(index, segmentYValues[index]) +
                            (dataMarker.connectorLineStyle.connectorHeight + mExplodeRadius
                                    - dataMarker.connectorLineStyle.connectorHeight / 1.5) * Math.sin(angle)));
            mConnectorLine.lineTo(labelXPos, labelYPos);
        } else {
            mConnectorLine.quadTo((float) (getMarkerXPos(index, segmentXValues[index]) +
                    (dataMarker.connectorLineStyle.connectorHeight + mExplodeRadius
                            - dataMarker.connectorLineStyle.connectorHeight / 1.5) * Math.cos(angle)),
                    (float) (getMarkerYPos(index, segmentYValues[index]) +
                            (dataMarker.connectorLineStyle.connectorHeight + mExplodeRadius
                                    - dataMarker.connectorLineStyle.connectorHeight / 1.5) * Math.sin(angle)),
                    labelXPos, labelYPos);
        }
        return true;
    }

    /**
     * Builds a straight line from the marker to the label in mConnectorLine, sets
     * mLabelsIntersected and returns true.
     */
    private boolean drawSmartLabelsConnectorLineforInside(float labelXPos, float labelYPos, double[] segmentXValues, double[] segmentYValues, int index) {
        mConnectorLine = new Path();
        mLabelsIntersected = true;

        mConnectorLine.moveTo(getMarkerXPos(index, segmentXValues[index]), getMarkerYPos(index, segmentYValues[index]));

        mConnectorLine.lineTo(labelXPos, labelYPos);
        return true;
    }


    /**
     * True when mCurrentRect overlaps any label placed earlier in this pass; with an empty list
     * the result is false.
     */
    boolean isIntersect() {
        for (int i = 0; i < bounds.size(); i++) {
            if (RectF.intersects(bounds.get(i), mCurrentRect)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Clamps the label center so that mCurrentRect fits the clip area, e.g. clip width 300 and a
     * rect 40 wide whose right edge is 320 give x 280. The left and top checks run last, so they
     * win when the rect is larger than the area; mCurrentRect is rebuilt only if something moved.
     */
    private PointF getEdges(float x, float y, float rectWidth, float rectHeight) {
        PointF point = new PointF();
        boolean moved = false;
        float labelXPos = x;
        float labelYPos = y;

        if (mCurrentRect.right > mArea.mSeriesClipRect.width()) {
            moved = true;
            labelXPos = mArea.mSeriesClipRect.width() - mCurrentRect.width() / 2;
        }

        if (mCurrentRect.bottom > mArea.mSeriesClipRect.height()) {
            moved = true;
            labelYPos = mArea.mSeriesClipRect.height() - mCurrentRect.height() / 2;
        }

        if (mCurrentRect.left < 0) {
            moved = true;
            labelXPos = mCurrentRect.width() / 2;
        }
        if (mCurrentRect.top < 0) {
            moved = true;
            labelYPos = mCurrentRect.height() / 2;
        }


        if (moved)
            mCurrentRect = dataMarker.labelStyle.getLabelRect(labelXPos, labelYPos, rectWidth, rectHeight);

        point.set(labelXPos, labelYPos);

        return point;
    }

    /**
     * Sets mCurrentRect before either search reads it; Outside uses the outer search and every
     * other position the inner search. The final rect is then added to bounds, so later labels in
     * the pass avoid it.
     */
    private PointF getSmartLabelsPosition(int index, Canvas canvas, String text, float labelXPos, float labelYPos, float labelWidth, float labelHeight) {

        mCurrentRect = dataMarker.labelStyle.getLabelRect(labelXPos, labelYPos, labelWidth, labelHeight);

        PointF point;
        if (getDataMarkerPosition() == CircularSeriesDataMarkerPosition.Outside) {
            point = getSmartLabelsForOutside(index, labelXPos, labelYPos, labelWidth, labelHeight, canvas);
        } else {
            point = getSmartLabelsForInside(index, labelXPos, labelYPos, labelWidth, labelHeight, canvas);
        }

        bounds.add(mCurrentRect);

        return point;
    }


}
