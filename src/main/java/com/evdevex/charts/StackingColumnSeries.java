package com.evdevex.charts;

import android.graphics.Canvas;
import android.graphics.RectF;

import com.evdevex.charts.enums.DataMarkerLabelPosition;
import com.evdevex.charts.enums.DataMarkerPosition;

/**
 * Represents the StackingColumnSeries. It is also called as stacked column
 * series. 
 * <br/><br/>
 * A <b>stacked column chart</b> plots the values of multiple series stacked as
 * a segmented bar, with the points that belong to individual series displayed
 * back to back as a single column. The <b>Stacking Column Series</b> is best
 * suited to draw the categorical data by plotting the categories on the x-axis
 * and the drawn size of its individual values in accordance with each other.
 */
public class StackingColumnSeries extends StackingSeriesBase {

	/** Controls the spacing between individual segments. */
	private double mSpacing = 0.2;

	/**
	 * The property to set the vertical data marker position (e.g., Top,
	 * Bottom, Center).
	 */
	DataMarkerPosition dataMarkerPosition = DataMarkerPosition.Top;

	/**
	 * The property to set the vertical data marker position (e.g., Top,
	 * Bottom, Center).
	 *
	 * @return {@link com.evdevex.charts.enums.DataMarkerPosition}
	 */
	public DataMarkerPosition getDataMarkerPosition() {
		return dataMarkerPosition;
	}

	/**
	 * The property to set the vertical data marker position (e.g., Top,
	 * Bottom, Center).
	 *
	 * @param value Sets vertical data marker position (e.g., Top,Bottom, Center).
	 */
	public void setDataMarkerPosition(DataMarkerPosition value) {
		if (dataMarkerPosition == value)
			return;
		dataMarkerPosition = value;
		// The marker is created lazily and may still be null; in that case there is nothing to
		// invalidate.
		if (dataMarker != null) {
			dataMarker.invalidate();
		}
	}

	/**
	 * Controls the spacing between individual segments.
	 * 
	 * @return double.
	 */
	public double getSpacing() {
		return mSpacing;
	}

	/**
	 * Controls the spacing between individual segments.
	 * 
	 * @param value
	 *            double
	 */
	public void setSpacing(double value) {
		// Spacing changes every column width, so segments are flagged for rebuild and the area
		// relaid out.
		if (mSpacing != value) {
			mSegmentsCreated = false;
			mSpacing = value;
			updateArea();
		}
	}

	@Override
	double getActualSpacing() {
		return mSpacing;
	}

	@Override
	boolean isSideBySide() {
		return true;
	}

	@Override
	protected void createSegments() {
		double[] xValues = getXValues();
		// Unlike the bar series, topValues and bottomValues are used as already filled; they must
		// be current before this runs.
		int count = mDataCount;
		sbsInfo = getSideBySideInfo();
		// One segment per data point keeps segment index equal to point index, which marker and
		// tooltip lookups rely on.
		for (int i = 0; i < count; i++) {
			double x = xValues[i];
			createColumnSegment(x + sbsInfo.mStart, topValues[i], x
					+ sbsInfo.mEnd, bottomValues[i]);
		}
	}

	/**
	 * Creates new column segment.
	 *
	 * @param x1 x position of the first point.
	 * @param y1 y position of the first point.
	 * @param x2 x position of the second point.
	 * @param y2 y position of the second point.
	 */
	private void createColumnSegment(double x1, double y1, double x2, double y2) {
		ColumnSegment segment = (ColumnSegment) createSegment();
		segment.columnSeries = this;
		segment.setData(new double[] { x1, y1, x2, y2 });
		mChartSegments.add(segment);
	}

	@Override
	protected ChartSegment createSegment() {
		return new ColumnSegment();
	}

	@Override
	protected float getMarkerYPos(int index, double y) {
		// Bottom uses the stack's lower value and Center the midpoint of the stacked range; Top
		// uses the base position.
		if (dataMarkerPosition == DataMarkerPosition.Bottom)
			return getActualYAxis().valueToPoint(bottomValues[index]);
		if (dataMarkerPosition == DataMarkerPosition.Center)
			return getActualYAxis().valueToPoint((topValues[index] + bottomValues[index])/2);
		return super.getMarkerYPos(index, y);
	}

	@Override
	protected float getMarkerXPos(int index, double xValue) {
		// The marker x comes from the segment center so it follows the side-by-side offset of the
		// column.
		ColumnSegment segment = (ColumnSegment) mChartSegments.get(index);
		return super.getMarkerXPos(index, segment.center);
	}

	@Override
	void drawInnerLabel(int pointIndex, Canvas canvas, String label, float xPos, float yPos,
						float labelWidth, float labelHeight, double value, float padding) {
		// In column layout the label helpers receive labelHeight rather than labelWidth, since
		// the label is moved vertically along the column.
		if (isActualTransposed())
			ChartDataMarkerHelper.drawBarInnerPosition(this, pointIndex, canvas, label, xPos,
					yPos, labelWidth, value, padding, getDataMarkerPosition());
		else
			ChartDataMarkerHelper.drawColumnInnerPosition(this, pointIndex, canvas, label, xPos,
					yPos, labelHeight, value, padding, getDataMarkerPosition());
	}

	@Override
	void drawOuterLabel(int pointIndex, Canvas canvas, String label, float xPos, float yPos,
						float labelWidth, float labelHeight, double value, float padding) {
		if (isActualTransposed())
			ChartDataMarkerHelper.drawBarOuterPosition(this, pointIndex, canvas, label, xPos,
					yPos, labelWidth, value, padding, getDataMarkerPosition());
		else
			ChartDataMarkerHelper.drawColumnOuterPosition(this, pointIndex, canvas, label, xPos,
					yPos, labelHeight, value, padding, getDataMarkerPosition());
	}

	@Override
	void drawAutoLabel(int pointIndex, Canvas canvas, String label, float xPos, float yPos,
						float labelWidth, float labelHeight, double value, float padding) {
		if (isActualTransposed())
			StackingBarSeries.drawStackingBarAutoLabel(this, getDataMarkerPosition(), pointIndex, canvas, label, xPos,
					yPos, labelWidth, labelHeight, value, padding);
		else
			drawStackingColumnAutoLabel(this, getDataMarkerPosition(), pointIndex, canvas, label, xPos, yPos,
					labelWidth, labelHeight, value, padding);
	}

	/**
	 * The method to draw the auto label for series drawn as stacking columns.
	 *
	 * @param stackingSeries
	 *                  The series whose label is drawn.
	 * @param dataMarkerPosition
	 *                  The dataMarkerPosition value.
	 * @param pointIndex
	 *                  The position of the point or segment.
	 * @param canvas
	 *                  Draw the chart in the specified canvas.
	 * @param label
	 *                  The label content value.
	 * @param xPos
	 *                  The x position of the dataLabel in pixels.
	 * @param yPos
	 *                  The y position of the dataLabel in pixels.
	 * @param labelWidth
	 *                  The label width.
	 * @param labelHeight
	 *                  The label height.
	 * @param value
	 *                  The y value.
	 * @param padding
	 *                  The padding value.
	 */
	static void drawStackingColumnAutoLabel(CartesianSeries stackingSeries, DataMarkerPosition dataMarkerPosition,
											int pointIndex, Canvas canvas, String label, float xPos, float yPos,
											float labelWidth, float labelHeight, double value, float padding) {
		// When zoomed in, the label is moved just above or below the column end by half its height
		// plus padding, without clamping.
		if (stackingSeries.getXAxis().getZoomFactor() < 1 || stackingSeries.getYAxis().getZoomFactor() < 1){
			yPos = (dataMarkerPosition == DataMarkerPosition.Bottom ? (!(value > 0) ? yPos + labelHeight /2 + padding :
					yPos - labelHeight / 2 - padding) : (value > 0 ? yPos + labelHeight/2 + padding :
					yPos - labelHeight / 2 - padding));
		}
		else {
			// Half the width is kept from here on, so later offsets use half widths, e.g. width 40
			// gives 20.
			labelWidth /= 2;
			xPos -= labelWidth;
			xPos -= padding;
			// A label that would start at or before the left edge is pinned half a label plus
			// padding from the origin.
			if (xPos <= 0) {
				xPos = labelWidth + padding;
			}
			else {
				// Tries the right side; past the clip width it is clamped inside, otherwise it
				// returns to the column center.
				xPos = xPos + labelWidth + labelWidth + 2 * padding;
				if (xPos >= stackingSeries.mArea.mSeriesClipRect.width())
					xPos = stackingSeries.mArea.mSeriesClipRect.width() - (labelWidth + padding);
				else
					xPos = xPos - labelWidth - padding;
			}
			labelHeight /= 2;
			yPos -= labelHeight;
			yPos -= padding;
			// Near the top edge the label is moved below its starting point by half a height plus
			// padding instead.
			if (yPos <= 0) {
				yPos = yPos + labelHeight + labelHeight + 2 * padding;
			} else {
				yPos = yPos + labelHeight + labelHeight + 2 * padding;
				if (yPos >= stackingSeries.mArea.mSeriesClipRect.height())
					yPos = stackingSeries.mArea.mSeriesClipRect.height() - (labelHeight + padding);
				else {
					// The value's sign, flipped for Bottom, chooses below the column end or back
					// above it.
					yPos = (dataMarkerPosition == DataMarkerPosition.Bottom ? !(value > 0) : value > 0) ? yPos :
							yPos - labelHeight - labelHeight - 2 * padding;
				}
			}
		}
		// The label argument is ignored; the text always comes from getMarkerLabelContent.
		stackingSeries.drawDataMarkerLabel(pointIndex, canvas, stackingSeries.getMarkerLabelContent(pointIndex), xPos, yPos);
	}
	@Override
	float getConnectorLineEndPointX(int pointIndex, float x, double yValue, float radians, float connectorLineHeight) {
		if (isActualTransposed())
			return StackingBarSeries.getStackingBarConnectorLineEndPointX(getDataMarker(), getDataMarkerPosition(), pointIndex, x, yValue
					,radians, connectorLineHeight);
		else
			return (float) (x + Math.cos(radians) * connectorLineHeight);
	}

	/**
	 * The method to get the connecter line end point of the y position for series drawn as
	 * stacking columns.
	 *
	 * @param dataMarker
	 *                  The data marker instance for the stackingseries
	 * @param dataMarkerPosition
	 *                  The dataMarker position value.
	 * @param pointIndex
	 *                  The position of the point or segment.
	 * @param yPos
	 *                  The y position of the dataLabel in pixels.
	 * @param yValue
	 *                  The y coordinate value
	 * @param radians
	 *                  The angle of the connector line in radians.
	 * @param connectorLineHeight
	 *                  The length of the connector line.
	 */
	static float getStackingColumnConnectorLineEndPointY(ChartDataMarker dataMarker, DataMarkerPosition dataMarkerPosition,
														 int pointIndex, float yPos, double yValue,
														 float radians, float connectorLineHeight) {
		// Bottom reverses the direction of other positions and Outer reverses Inner; the sign of
		// yValue picks up or down.
		if (dataMarkerPosition == DataMarkerPosition.Bottom) {
			if (dataMarker.labelStyle.labelPosition == DataMarkerLabelPosition.Outer)
				return (float) (yValue < 0 ? yPos - Math.sin(radians) * connectorLineHeight : yPos + Math.sin(radians) * connectorLineHeight);
			else
				return (float) (yValue < 0 ? yPos + Math.sin(radians) * connectorLineHeight : yPos - Math.sin(radians) * connectorLineHeight);

		} else {
			if (dataMarker.labelStyle.labelPosition == DataMarkerLabelPosition.Outer)
				return (float) (yValue > 0 ? yPos - Math.sin(radians) * connectorLineHeight : yPos + Math.sin(radians) * connectorLineHeight);
			else
				return (float) (yValue > 0 ? yPos + Math.sin(radians) * connectorLineHeight : yPos - Math.sin(radians) * connectorLineHeight);

		}
	}

	@Override
	float getConnectorLineEndPointY(int pointIndex, float yPos, double yValue, float radians, float connectorLineHeight) {
		// In bar layout the y end point is always offset upward by sin(angle) times the length.
		if (isActualTransposed())
			return (float) (yPos - Math.sin(radians) * connectorLineHeight);
		else
			return getStackingColumnConnectorLineEndPointY(getDataMarker(), getDataMarkerPosition(), pointIndex, yPos, yValue
					,radians, connectorLineHeight);
	}

	@Override
	TooltipInfo getTooltipInfo(float x, float y, ChartTooltipBehavior tooltipBehavior) {
		// Only the transposed layout, where columns become horizontal bars, needs the bar tooltip
		// placement.
		if(isTransposed()){
			RectF seriesBounds = mArea.getSeriesBounds();
			TooltipInfo result = super.getTooltipInfo(x, y, tooltipBehavior);
			if (result == null || Double.isNaN(result.mYPosition) || Double.isNaN(result.mXPosition))
				return null;
			calculateTooltipRect(result, tooltipBehavior);
			// Segment bounds are relative to the series area and are shifted into screen
			// coordinates, then clipped to the series bounds.
			float left = ((ColumnSegment) getChartSegments().get(result.mDataPointIndex)).getLeft() + seriesBounds.left;
			float right = ((ColumnSegment) getChartSegments().get(result.mDataPointIndex)).getRight() + seriesBounds.left;
			float top = ((ColumnSegment) getChartSegments().get(result.mDataPointIndex)).getTop() + seriesBounds.top;
			float bottom = ((ColumnSegment) getChartSegments().get(result.mDataPointIndex)).getBottom() + seriesBounds.top;
			if (left < seriesBounds.left)
				left = seriesBounds.left;
			if (right > seriesBounds.right)
				right = seriesBounds.right;
			if (top < seriesBounds.top)
				top = seriesBounds.top;
			if (bottom > seriesBounds.bottom)
				bottom = seriesBounds.bottom;
			float markerWidth = 0;
			float markerHeight = 0;
			if (getDataMarker().isShowMarker() && getDataMarkerPosition() == DataMarkerPosition.Top) {
				markerWidth = getDataMarker().markerWidth;
				markerHeight = getDataMarker().markerHeight;
			}
			BarSeries.arrangeBarSeriesTooltip(tooltipBehavior, result,
					new RectF(left, top, right, bottom),
					seriesBounds, markerWidth, markerHeight);
			return result;
		}
		return super.getTooltipInfo(x, y, tooltipBehavior);
	}
}
