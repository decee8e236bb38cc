package com.evdevex.charts;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * A StepLineSegment to draw step lines between two points whose
 * coordinates are specified in logical values.
 * 
 */
public class StepLineSegment extends ChartSegment {

	/** Represents coordinates of the StepLineSegment. */
	private double mX1;

	/** Represents visible cartesian coordinates of the StepLineSegment. */
	private float mX1Pos;

	/** Represents coordinates of the StepLineSegment. */
	private double mY1;

	/** Represents visible cartesian coordinates of the StepLineSegment. */
	private float mY1Pos;

	/** Represents coordinates of the StepLineSegment. */
	private double mX2;

	/** Represents visible cartesian coordinates of the StepLineSegment. */
	private float mX2Pos;

	/** Represents coordinates of the StepLineSegment. */
	private double mY2;

	/** Represents visible cartesian coordinates of the StepLineSegment. */
	private float mY2Pos;

	/** Owner StepLineSeries. */
	StepLineSeries mStepLineSeries;

	/** X-axis of owner series. */
	ChartAxis mXAxis;

	/** Y-axis of owner series. */
	ChartAxis mYAxis;

	/**
	 * Gets the position of X1.
	 * 
	 * @return float.
	 */
	public float getX1() {
		return mX1Pos;
	}

	/**
	 * Gets the position of Y1.
	 * 
	 * @return float.
	 */
	public float getY1() {
		return mY1Pos;
	}

	/**
	 * Gets the position of X2.
	 * 
	 * @return float.
	 */
	public float getX2() {
		return mX2Pos;
	}

	/**
	 * Gets the position of Y2.
	 * 
	 * @return float.
	 */
	public float getY2() {
		return mY2Pos;
	}

	/**
	 * Defines coordinates for the StepLineSegment.
	 * 
	 * @param data
	 *            double[]
	 */
	public void setData(double[] data) {
		mX1 = data[0];
		mY1 = data[1];
		mX2 = data[2];
		mY2 = data[3];
		// Every stored segment widens the series axis ranges, so ranges only grow until the series
		// resets them.
		updateMinMax();
	}

	/**
	 * Updates minimum and maximum value for the axis.
	 * */
	private void updateMinMax() {
		if (mX1 < mStepLineSeries.xAxisMin)
			mStepLineSeries.xAxisMin = mX1;
		// x only grows from x1 to x2 here, so x1 is checked against the minimum and x2 against the
		// maximum.
		if (mX2 > mStepLineSeries.xAxisMax)
			mStepLineSeries.xAxisMax = mX2;

		if (mY1 < mStepLineSeries.yAxisMin)
			mStepLineSeries.yAxisMin = mY1;
		if (mY1 > mStepLineSeries.yAxisMax)
			mStepLineSeries.yAxisMax = mY1;

		if (mY2 < mStepLineSeries.yAxisMin)
			mStepLineSeries.yAxisMin = mY2;
		if (mY2 > mStepLineSeries.yAxisMax)
			mStepLineSeries.yAxisMax = mY2;
	}

	@Override
	public void onLayout() {
		mXAxis = mStepLineSeries.getActualXAxis();
		DoubleRange info = mXAxis.mVisibleRange;
		double aMin = info.mStart;
		double aMax = info.mEnd;
		// A segment is laid out when either end lies in the visible x range or it spans the range;
		// otherwise both its ends are set to NaN.
		if ((mX1 >= aMin && mX1 <= aMax) || (mX2 >= aMin && mX2 <= aMax) || (mX1 < aMin && mX2 > aMax)) {
			mX1Pos = mStepLineSeries.transformToVisibleX(mX1, mY1);
			mY1Pos = mStepLineSeries.transformToVisibleY(mX1, mY1);

			mX2Pos = mStepLineSeries.transformToVisibleX(mX2, mY2);
			mY2Pos = mStepLineSeries.transformToVisibleY(mX2, mY2);
		} else {
			mX1Pos = Float.NaN;
			mY1Pos = Float.NaN;
			mX2Pos = Float.NaN;
			mY2Pos = Float.NaN;
		}
	}

	@Override
	protected Paint getStrokePaint() {
		Paint paint = super.getStrokePaint();
		paint.setColor(mColor);
		// Square caps make the horizontal and vertical strokes meet without a notch at the corner.
		paint.setStrokeCap(Paint.Cap.SQUARE);
		return paint;
	}

	@Override
	public void onDraw(Canvas canvas) {
		mStepLineSeries.animateSeriesClipRect(canvas);
		// The step keeps y1 along the x axis up to x2, then rises to y2; on a transposed series
		// the x axis is vertical, so the step's corner is at (x1Pos, y2Pos).
		boolean transposed = mStepLineSeries.isTransposed();
		float cornerX = transposed ? mX1Pos : mX2Pos;
		float cornerY = transposed ? mY2Pos : mY1Pos;
		canvas.drawLine(mX1Pos, mY1Pos, cornerX, cornerY, getStrokePaint());
		canvas.drawLine(cornerX, cornerY, mX2Pos, mY2Pos, getStrokePaint());
	}

	@Override
	protected int hitTest(float x, float y) {
		// Each segment reports its own start point; the end point is only tested on the last
		// segment, whose end is no other segment's start, so it returns index + 1.
		if (isRectContains(mX1Pos, mY1Pos, x, y,
				mStepLineSeries.getStrokeWidth())) {
			return mStepLineSeries.getChartSegments().indexOf(this);
		} else if (mStepLineSeries.getChartSegments().indexOf(this) == mStepLineSeries
				.getChartSegments().size() - 1) {
			if (isRectContains(mX2Pos, mY2Pos, x, y,
					mStepLineSeries.getStrokeWidth())) {
				return mStepLineSeries.getChartSegments().indexOf(this) + 1;
			}
		}
		return -1;
	}
}
