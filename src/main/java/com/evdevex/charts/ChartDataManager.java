/*
 * Keeps a chart series' data points as parallel primitive arrays, one per value a point carries
 * (x, y, open, close, high, low, size), plus a string list that replaces the x array when keys are
 * text. setDataSource attaches one of four collection listeners, chosen by whether the series is
 * financial, bubble, range or plain, and then rebuilds the arrays by walking the source through
 * iterateDataPoints and the generate method for that kind and x type. Later list events patch the
 * arrays in place by append, insert or remove, growing them first, keep any already computed
 * totals in step, and notify the series through onDataChanged. mSize counts filled slots, and the
 * series' mDataCount is set, raised and lowered alongside it.
 */
package com.evdevex.charts;

import com.evdevex.charts.enums.ChartValueType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;

/**
 * Slots 0 to mSize-1 of each allocated array hold the points in source order; later slots are
 * spare capacity, zero in new arrays and zeroed again when a remove frees them.
 */
public class ChartDataManager {
	/**
	 * The iterable read on each full rebuild; when it is an ObservableArrayList, its change events
	 * drive the incremental updates below.
	 */
	private Iterable mDataSource;
	ChartSeries chartSeries;
	/**
	 * Numeric x keys, with numbers stored as their double value and dates as epoch milliseconds;
	 * null while the x type is String, which the event handlers use to choose the string path.
	 */
	double xValues[];
	double yValues[];
	double openValues[];
	double closeValues[];
	double highValues[];
	double lowValues[];
	double sizeValues[];
	/**
	 * Text x keys in point order, used instead of xValues; swapValueType allocates one of the two
	 * and nulls the other.
	 */
	ArrayList<String> mXStringValues;
	/**
	 * Cached sums; null means not yet computed. The update helpers only adjust totals that are
	 * non-null, so a null total is later computed in full from the arrays.
	 */
	Double totalY;
	Double totalHigh;
	Double totalOpen;
	Double totalClose;
	Double totalLow;
	/**
	 * Number of filled slots, which is also the slot where the next appended point is written.
	 */
	int mSize;
	/**
	 * Starting length of each array and the growth step while fewer than 6 slots are filled; past
	 * that, arrays grow by half their filled size, so a full 12-slot array becomes 18, then 27,
	 * then 40.
	 */
	final static int CAPACITY = 12;

	/**
	 * Sums y over the first mDataCount points, skipping NaN, and caches the sum until resetData
	 * drops it. The local variable shadows the field, so the cache is set only once the loop
	 * finishes. Example: y values 2, NaN and 5 give 7.
	 */
	Double getTotalY() {
		if (totalY == null) {
			Double totalY = 0.0;
			for (int i = 0; i < this.chartSeries.mDataCount; i++) {
				if (!((Double.isNaN(yValues[i])))) {
					totalY += yValues[i];
				}
			}
			this.totalY = totalY;
		}
		return this.totalY;
	}

	/**
	 * Unlike getTotalY, this and the low, open and close totals add NaN as is, so a single NaN
	 * makes the cached total NaN.
	 */
	Double getTotalHigh() {
		if (this.totalHigh == null) {
			Double high = 0.0;
			for (int i = 0; i < this.chartSeries.mDataCount; i++) {
				high += highValues[i];
			}
			this.totalHigh = high;
		}
		return this.totalHigh;
	}

	Double getTotalLow() {
		if (this.totalLow == null) {
			Double low = 0.0;
			for (int i = 0; i < this.chartSeries.mDataCount; i++) {
				low += lowValues[i];
			}
			this.totalLow = low;
		}
		return this.totalLow;
	}

	Double getTotalOpen() {
		if (this.totalOpen == null) {
			Double open = 0.0;
			for (int i = 0; i < this.chartSeries.mDataCount; i++) {
				open += openValues[i];
			}
			this.totalOpen = open;
		}
		return this.totalOpen;
	}

	Double getTotalClose() {
		if (this.totalClose == null) {
			Double close = 0.0;
			for (int i = 0; i < this.chartSeries.mDataCount; i++) {
				close += closeValues[i];
			}
			this.totalClose = close;
		}
		return this.totalClose;
	}

	/**
	 * The three kind tests run in this order everywhere (financial, bubble, range, else plain
	 * x/y), so a series matching more than one takes the first branch.
	 */
	private boolean isFinanceSeries() {
		return this.chartSeries instanceof FinancialSeriesBase;
	}

	private boolean isBubbleSeries() {
		return this.chartSeries instanceof BubbleSeries;
	}

	private boolean isRangeSeriesBase() {
		return this.chartSeries instanceof RangeSeriesBase;
	}

	/**
	 * No arrays exist until setDataSource triggers the first rebuild; until then getActualYValues
	 * returns null.
	 */
	public ChartDataManager(ChartSeries chartSeries) {
		this.chartSeries = chartSeries;
	}

	/**
	 * Switches x storage to the given type: Double and Date get a fresh numeric array of CAPACITY
	 * slots and lose the string list, while any other type loses the numeric array and gets an
	 * empty list. Nothing is copied across, so any x keys already stored are discarded.
	 */
	private void swapValueType(ChartValueType valueType) {
		if (this.chartSeries.mXAxisValueType == valueType)
			return;
		boolean destToDouble = valueType == ChartValueType.Double
				|| valueType == ChartValueType.Date;
		if (destToDouble) {
			this.mXStringValues = null;
			xValues = new double[CAPACITY];
		} else {
			xValues = null;
			mXStringValues = new ArrayList<String>();
		}
		this.chartSeries.mXAxisValueType = valueType;
	}

	/**
	 * Range and financial series never allocate yValues, so for them the high values are returned
	 * instead.
	 */
	public double[] getActualYValues() {
		return yValues != null ? yValues : highValues;
	}

	/**
	 * Swaps the source, wires the listener that matches the series kind, and rebuilds every array
	 * from the new source. A source that is not an ObservableArrayList is read only here, so later
	 * edits to it are not seen.
	 */
	public void setDataSource(Iterable value) {
		// The list that is replaced stops reporting its changes to this series.
		if (this.mDataSource instanceof ObservableArrayList<?>)
			((ObservableArrayList) mDataSource).setOnCollectionChangedListener(null);
		this.mDataSource = value;
		if (this.mDataSource instanceof ObservableArrayList<?>) {
			if (isFinanceSeries()) {
				((ObservableArrayList) mDataSource)
						.setOnCollectionChangedListener(financialDataChanged);
			} else if (isBubbleSeries()) {
				((ObservableArrayList) mDataSource)
						.setOnCollectionChangedListener(bubbleDataChanged);
			} else if (isRangeSeriesBase()) {
				((ObservableArrayList) mDataSource)
						.setOnCollectionChangedListener(rangeBaseDataChanged);
			} else {
				((ObservableArrayList) mDataSource)
						.setOnCollectionChangedListener(xyDataChanged);
			}
		}
		// Clearing first makes the new source replace the stored points instead of extending them.
		iterateDataPoints(true);
		onDataChanged();
	}

	public Iterable getDataSource() {
		return this.mDataSource;
	}

	/**
	 * Full rebuild: ensures the arrays for the series kind exist, optionally clears stored points,
	 * then appends every point of the source and adds their number to mDataCount. A null or empty
	 * source leaves the arrays empty but still notifies the series. Every item must be a
	 * DataPoint, and with the String x type every x must be a String, or the casts throw.
	 */
	private void iterateDataPoints(boolean clearOldValues) {
		if (this.isFinanceSeries()) {
			if (this.highValues == null)
				this.highValues = new double[CAPACITY];
			if (this.lowValues == null)
				this.lowValues = new double[CAPACITY];
			if (this.openValues == null)
				this.openValues = new double[CAPACITY];
			if (this.closeValues == null)
				this.closeValues = new double[CAPACITY];
		} else if (this.isBubbleSeries()) {
			if (this.yValues == null)
				this.yValues = new double[CAPACITY];
			if (this.sizeValues == null)
				this.sizeValues = new double[CAPACITY];
		} else if (this.isRangeSeriesBase()) {
			if (this.highValues == null)
				this.highValues = new double[CAPACITY];
			if (this.lowValues == null)
				this.lowValues = new double[CAPACITY];
		} else {
			if (this.yValues == null)
				this.yValues = new double[CAPACITY];
		}
		if (clearOldValues)
			resetData();

		int count = 0;
		if (mDataSource != null) {
			// This iterator only looks at the first point; each generate method walks the source
			// again from the start with its own loop, so that point is still stored.
			Iterator e = mDataSource.iterator();
			if (e.hasNext()) {
				// The first point decides the x value type when none is set yet
				if (chartSeries.mXAxisValueType == ChartValueType.None) {
					this.swapValueType(getXAxisValueType(((DataPoint) e.next()).getX()));
				}
				// Date keys also take this numeric path, stored as milliseconds.
				if (chartSeries.mXAxisValueType != (ChartValueType.String)) {
					if (this.isFinanceSeries()) {
						count += generateDoubleFinancialValues();
					} else if (this.isBubbleSeries()) {
						count += generateDoubleBubbleValues();
					} else if (this.isRangeSeriesBase()) {
						count += generateDoubleRangeValues();
					} else {
						count += generateDoubleValues();
					}
				} else {
					if (this.isFinanceSeries()) {
						count += generateStringFinancialValues();
					} else if (this.isBubbleSeries()) {
						count += generateStringBubbleValues();
					} else if (this.isRangeSeriesBase()) {
						count += generateStringRangeValues();
					} else {
						count += generateStringValues();
					}
				}
			}
			// The count is added, not assigned; with clearOldValues true, resetData has already
			// set mDataCount to 0.
			chartSeries.mDataCount += count;
		}
		onDataChanged();
	}

	/**
	 * Appends each point at mSize. Growth is keyed on xValues alone and grows x, y and size
	 * together to one length, which needs the three arrays to be equally long. Example: with 12
	 * filled slots all three become 18 long before slot 12 is written.
	 */
	private int generateDoubleBubbleValues() {
		if (this.yValues == null)
			this.yValues = new double[CAPACITY];

		if (this.sizeValues == null)
			this.sizeValues = new double[CAPACITY];

		int count = 0;
		for (Object item : mDataSource) {
			DataPoint dp = (DataPoint) item;
			int offset = mSize;
			int defaultCapacity = (offset < 6) ? CAPACITY : (offset >> 1);
			if (offset == this.xValues.length) {
				double tempValues[] = new double[offset + defaultCapacity];
				System.arraycopy(xValues, 0, tempValues, 0, offset);
				this.xValues = tempValues;

				tempValues = new double[offset + defaultCapacity];
				System.arraycopy(yValues, 0, tempValues, 0, offset);
				this.yValues = tempValues;

				tempValues = new double[offset + defaultCapacity];
				System.arraycopy(sizeValues, 0, tempValues, 0, offset);
				this.sizeValues = tempValues;
			}
			Comparable x = dp.getX();

			// An x that is neither a Number nor a Date is stored as 0.
			double xValue = 0;
			if (x instanceof Number) {
				xValue = ((Number) x).doubleValue();
			} else if (x instanceof Date) {
				xValue = ((Date) x).getTime();
			}

			double yValue = dp.getY().doubleValue();
			double sizeValue = dp.getSize().doubleValue();

			xValues[offset] = xValue;
			this.yValues[offset] = yValue;
			this.sizeValues[offset] = sizeValue;
			mSize++;
			count++;
		}
		return count;
	}

	/**
	 * With text keys only y and size are arrays, so each is checked against its own length; the
	 * key is appended to mXStringValues, whose list index matches the array slot.
	 */
	private int generateStringBubbleValues() {
		if (this.yValues == null)
			this.yValues = new double[CAPACITY];

		if (this.sizeValues == null)
			this.sizeValues = new double[CAPACITY];

		int count = 0;
		for (Object item : mDataSource) {
			DataPoint dp = (DataPoint) item;
			int offset = this.mSize;
			int defaultCapacity = (offset < 6) ? CAPACITY : (offset >> 1);
			if (offset == this.yValues.length) {
				double tempValues[] = new double[offset + defaultCapacity];
				System.arraycopy(yValues, 0, tempValues, 0, offset);
				this.yValues = tempValues;
			}
			if (offset == this.sizeValues.length) {
				double tempValues[] = new double[offset + defaultCapacity];
				System.arraycopy(sizeValues, 0, tempValues, 0, offset);
				this.sizeValues = tempValues;
			}

			mXStringValues.add((String) dp.getX());
			double yValue = dp.getY().doubleValue();
			double sizeValue = dp.getSize().doubleValue();
			this.yValues[offset] = yValue;
			this.sizeValues[offset] = sizeValue;
			this.mSize++;
			count++;
		}
		return count;
	}

	/**
	 * Range append with numeric keys: x, high and low grow together when xValues is full, and an x
	 * that is neither a Number nor a Date is stored as 0.
	 */
	private int generateDoubleRangeValues() {
		if (this.highValues == null)
			this.highValues = new double[CAPACITY];

		if (this.lowValues == null)
			this.lowValues = new double[CAPACITY];

		int count = 0;

		for (Object item : mDataSource) {
			DataPoint dp = (DataPoint) item;
			int offset = mSize;
			int defaultCapacity = (offset < 6) ? CAPACITY : (offset >> 1);
			if (offset == this.xValues.length) {
				double tempValues[] = new double[offset + defaultCapacity];
				System.arraycopy(xValues, 0, tempValues, 0, offset);
				this.xValues = tempValues;

				tempValues = new double[offset + defaultCapacity];
				System.arraycopy(highValues, 0, tempValues, 0, offset);
				this.highValues = tempValues;

				tempValues = new double[offset + defaultCapacity];
				System.arraycopy(lowValues, 0, tempValues, 0, offset);
				this.lowValues = tempValues;
			}
			Comparable x = dp.getX();

			double xValue = 0;
			if (x instanceof Number) {
				xValue = ((Number) x).doubleValue();
			} else if (x instanceof Date) {
				xValue = ((Date) x).getTime();
			}

			double highValue = dp.getHigh().doubleValue();
			double lowValue = dp.getLow().doubleValue();
			xValues[offset] = xValue;
			this.highValues[offset] = highValue;
			this.lowValues[offset] = lowValue;
			mSize++;
			count++;
		}
		return count;
	}

	/**
	 * Range append with text keys: high and low are each grown against their own length, and the
	 * key goes to the string list.
	 */
	private int generateStringRangeValues() {
		if (this.highValues == null)
			this.highValues = new double[CAPACITY];

		if (this.lowValues == null)
			this.lowValues = new double[CAPACITY];

		int count = 0;

		for (Object item : mDataSource) {
			DataPoint dp = (DataPoint) item;
			int offset = mSize;
			int defaultCapacity = (offset < 6) ? CAPACITY : (offset >> 1);
			if (offset == this.highValues.length) {
				double tempValues[] = new double[offset + defaultCapacity];
				System.arraycopy(highValues, 0, tempValues, 0, offset);
				this.highValues = tempValues;
			}
			if (offset == this.lowValues.length) {
				double tempValues[] = new double[offset + defaultCapacity];
				System.arraycopy(lowValues, 0, tempValues, 0, offset);
				this.lowValues = tempValues;
			}

			mXStringValues.add((String) dp.getX());
			double highValue = dp.getHigh().doubleValue();
			double lowValue = dp.getLow().doubleValue();
			this.highValues[offset] = highValue;
			this.lowValues[offset] = lowValue;
			this.mSize++;
			count++;
		}
		return count;
	}

	/**
	 * Plain x/y append with numeric keys; x and y grow together when xValues is full.
	 */
	private int generateDoubleValues() {
		if (this.yValues == null)
			this.yValues = new double[CAPACITY];
		int count = 0;
		for (Object item : mDataSource) {
			DataPoint dp = (DataPoint) item;
			int offset = mSize;
			int defaultCapacity = (offset < 6) ? CAPACITY : (offset >> 1);
			if (offset == this.xValues.length) {

				double tempValues[] = new double[offset + defaultCapacity];
				System.arraycopy(xValues, 0, tempValues, 0, offset);
				this.xValues = tempValues;

				tempValues = new double[offset + defaultCapacity];
				System.arraycopy(yValues, 0, tempValues, 0, offset);
				this.yValues = tempValues;
			}

			double xValue = 0;
			Comparable x = dp.getX();
			if (x instanceof Number) {
				xValue = ((Number) x).doubleValue();
			} else if (x instanceof Date) {
				xValue = ((Date) x).getTime();
			}
			double yValue = dp.getY().doubleValue();
			xValues[offset] = xValue;
			this.yValues[offset] = yValue;
			this.mSize++;
			count++;
		}
		return count;
	}

	/**
	 * Plain append with text keys; only y is an array, grown against its own length.
	 */
	private int generateStringValues() {
		if (this.yValues == null)
			this.yValues = new double[CAPACITY];

		int count = 0;
		for (Object item : mDataSource) {
			DataPoint dp = (DataPoint) item;
			int offset = mSize;
			int defaultCapacity = (offset < 6) ? CAPACITY : (offset >> 1);
			if (offset == this.yValues.length) {
				double tempValues[] = new double[offset + defaultCapacity];
				System.arraycopy(yValues, 0, tempValues, 0, offset);
				this.yValues = tempValues;
			}
			mXStringValues.add((String) dp.getX());
			double yValue = dp.getY().doubleValue();
			this.yValues[offset] = yValue;
			mSize++;
			count++;
		}
		return count;
	}

	/**
	 * Financial append with text keys: the four price arrays grow together through
	 * checkArrayLength when highValues is full, and addFinancialValues writes the prices and
	 * adjusts any computed totals.
	 */
	private int generateStringFinancialValues() {

		int count = 0;

		for (Object item : mDataSource) {
			DataPoint dp = (DataPoint) item;
			int oldsize = mSize;
			if (oldsize == this.highValues.length) {
				checkArrayLength(oldsize);
			}
			mXStringValues.add((String) dp.getX());
			addFinancialValues(dp, oldsize);
			mSize++;
			count++;
		}
		return count;
	}

	/**
	 * The fullness of xValues decides growth for all five arrays: x is grown here and the four
	 * prices in checkArrayLength, both by the same step.
	 */
	private int generateDoubleFinancialValues() {
		int count = 0;
		for (Object item : mDataSource) {
			DataPoint dp = (DataPoint) item;
			int oldsize = mSize;
			if (oldsize == this.xValues.length) {
				int defaultCapacity = oldsize < 6 ? CAPACITY : (oldsize >> 1);
				double tempValues[] = new double[oldsize + defaultCapacity];
				System.arraycopy(xValues, 0, tempValues, 0, oldsize);
				this.xValues = tempValues;
				checkArrayLength(oldsize);
			}
			double xValue = 0;
			Comparable x = dp.getX();
			if (x instanceof Number) {
				xValue = ((Number) x).doubleValue();

			} else if (x instanceof Date) {
				xValue = ((Date) x).getTime();
			}
			xValues[oldsize] = xValue;
			addFinancialValues(dp, oldsize);
			mSize++;
			count++;
		}
		return count;
	}

	/**
	 * Grows high, low, open and close to oldsize plus the step (12 below 6 filled slots, else half
	 * of oldsize) and copies the first oldsize values; callers pass mSize when the arrays are
	 * full. Example: oldsize 18 gives 27-slot arrays.
	 */
	private void checkArrayLength(int oldsize) {
		double tempValues[] = null;
		int defaultCapacity = oldsize < 6 ? CAPACITY : (oldsize >> 1);
		tempValues = new double[oldsize + defaultCapacity];
		System.arraycopy(highValues, 0, tempValues, 0, oldsize);
		this.highValues = tempValues;

		tempValues = new double[oldsize + defaultCapacity];
		System.arraycopy(lowValues, 0, tempValues, 0, oldsize);
		this.lowValues = tempValues;

		tempValues = new double[oldsize + defaultCapacity];
		System.arraycopy(openValues, 0, tempValues, 0, oldsize);
		this.openValues = tempValues;

		defaultCapacity = oldsize < 6 ? CAPACITY : (oldsize >> 1);
		tempValues = new double[oldsize + defaultCapacity];
		System.arraycopy(closeValues, 0, tempValues, 0, oldsize);
		this.closeValues = tempValues;

	}

	/**
	 * Writes one point's four prices into slot oldsize without shifting anything, so callers must
	 * have made room and, for inserts, shifted the tail first. The prices are always stored, but
	 * totals change only when all four are numbers.
	 */
	private void addFinancialValues(DataPoint dp, int oldsize) {
		double highValue = dp.getHigh().doubleValue();
		double lowValue = dp.getLow().doubleValue();
		double openValue = dp.getOpen().doubleValue();
		double closeValue = dp.getClose().doubleValue();
		updateFinancialSeriesTotalValues(highValue, lowValue, openValue,
				closeValue);
		this.highValues[oldsize] = highValue;
		this.lowValues[oldsize] = lowValue;
		this.openValues[oldsize] = openValue;
		this.closeValues[oldsize] = closeValue;
	}

	/**
	 * Zeros only the first mSize slots and keeps the capacity, so later writes can reuse the
	 * arrays. The data count is set to 0 even when mSize was already 0, and the cached totals are
	 * dropped.
	 */
	void resetData() {
		int count = this.mSize;
		if (count != 0) {
			if (xValues != null)
				Arrays.fill(xValues, 0, count, 0);
			if (yValues != null)
				Arrays.fill(yValues, 0, count, 0);
			if (highValues != null)
				Arrays.fill(highValues, 0, count, 0);
			if (lowValues != null)
				Arrays.fill(lowValues, 0, count, 0);
			if (openValues != null)
				Arrays.fill(openValues, 0, count, 0);
			if (closeValues != null)
				Arrays.fill(closeValues, 0, count, 0);
			if (sizeValues != null)
				Arrays.fill(sizeValues, 0, count, 0);
			if (mXStringValues != null)
				mXStringValues.clear();
			this.mSize = 0;
		}
		this.chartSeries.mDataCount = 0;
		totalY = totalHigh = totalLow = totalOpen = totalClose = null;
	}

	/**
	 * String and Date keys map to their own types and everything else, null included, maps to
	 * Double, so a first point with a null key sets up the numeric path.
	 */
	private ChartValueType getXAxisValueType(Object value) {
		if (value instanceof String) {
			return ChartValueType.String;
		} else if (value instanceof Date) {
			return ChartValueType.Date;
		} else {
			return ChartValueType.Double;
		}
	}

	/**
	 * Forwards to the series; reached after every rebuild and every incremental edit.
	 */
	private final void onDataChanged() {
		this.chartSeries.onDataChanged();
	}

	/**
	 * Listener for plain x/y series. Adds and removes patch the arrays at the index the list used,
	 * keeping array order equal to list order.
	 */
	ObservableArrayList.OnCollectionChangedListener xyDataChanged = new ObservableArrayList.OnCollectionChangedListener() {
		// A replaced element is not patched in place; the whole source is read again, and the
		// cached totals are dropped so they are summed afresh.
		@Override
		public void onSetObject(int index, Object obj) {
			iterateDataPoints(true);
		}

		// Appends at mSize. The x type is settled before the grow check, because for a first point
		// swapValueType creates the x storage that checkXYValuesLength and addXValue then use.
		@Override
		public void onAddObject(Object obj) {
			DataPoint dp = (DataPoint) obj;
			double yValue = dp.getY().doubleValue();
			updateTotalYValues(yValue);
			if (chartSeries.mXAxisValueType == ChartValueType.None) {
				swapValueType(getXAxisValueType(dp.getX()));
			}
			checkXYValuesLength();
			addXValue(mSize, dp.getX());
			yValues[mSize] = yValue;
			mSize++;
			chartSeries.mDataCount++;
			onDataChanged();
		}

		// Inserts by shifting slots index to mSize-1 one place right, after the grow check has
		// ensured a spare slot. Example: mSize 3 and index 1 move slots 1 and 2 to 2 and 3, then
		// slot 1 takes the new point.
		@Override
		public void onAddIndex(int index, Object obj) {
			DataPoint dp = (DataPoint) obj;
			double yValue = dp.getY().doubleValue();
			updateTotalYValues(yValue);
			if (chartSeries.mXAxisValueType == ChartValueType.None) {
				swapValueType(getXAxisValueType(dp.getX()));
			}
			checkXYValuesLength();
			// Text keys go into the list at the same index, and the list shifts the later keys
			// itself.
			if (xValues == null) {
				mXStringValues.add(index, (String) dp.getX());
			} else {
				System.arraycopy(xValues, index, xValues, index + 1,
						mSize - index);
				addXValue(index, dp.getX());
			}
			System.arraycopy(yValues, index, yValues, index + 1, mSize - index);
			yValues[index] = yValue;
			mSize++;
			chartSeries.mDataCount++;
			onDataChanged();
		}

		// Removes slot index by shifting the tail left and zeroing the freed last slot, and
		// subtracts the removed y from a computed total. An empty store ignores the event.
		// Example: mSize 4 and index 1 copy slots 2 and 3 to 1 and 2, then zero slot 3.
		@Override
		public void onRemoveIndex(int index, Object obj) {
			int oldSize = mSize;
			if (oldSize == 0) {
				return;
			}
			DataPoint dp = (DataPoint) obj;
			double yValue = dp.getY().doubleValue();
			updateTotalYValues(-yValue);
			if (xValues != null) {
				System.arraycopy(xValues, index + 1, xValues, index,
						oldSize - 1 - index);
				xValues[oldSize - 1] = 0;
			} else {
				mXStringValues.remove(index);
			}
			System.arraycopy(yValues, index + 1, yValues, index, oldSize - 1
					- index);
			yValues[oldSize - 1] = 0;
			mSize = oldSize - 1;
			chartSeries.mDataCount--;
			onDataChanged();
		}

		@Override
		public void onRemoveObject(Object obj) {

		}

		// Drops every stored point and cached total, then notifies the series.
		@Override
		public void onClearList() {
			resetData();
			totalY = null;
			onDataChanged();
		}

		@Override
		public void onAddAll(int index) {
			// The data source already holds the added items, so it is read again from the start.
			iterateDataPoints(true);
			onDataChanged();
		}
	};

	/**
	 * Grows x and y independently when exactly full, so each can next be written at slot mSize; in
	 * string mode only y is checked, since the key list grows itself.
	 */
	private final void checkXYValuesLength() {
		double temp[];
		if (xValues != null) {
			if (mSize == xValues.length) {
				int defaultCapacity = mSize < 6 ? CAPACITY : (mSize >> 1);
				temp = new double[mSize + defaultCapacity];
				System.arraycopy(xValues, 0, temp, 0, mSize);
				xValues = temp;
			}
		}
		if (mSize == yValues.length) {
			int defaultCapacity = mSize < 6 ? CAPACITY : (mSize >> 1);
			temp = new double[mSize + defaultCapacity];
			System.arraycopy(yValues, 0, temp, 0, mSize);
			yValues = temp;
		}
	}

	/**
	 * Same check as checkXYValuesLength, with the size array added.
	 */
	private final void checkBubbleValuesLength() {
		double temp[];
		if (xValues != null) {
			if (mSize == xValues.length) {
				int defaultCapacity = mSize < 6 ? CAPACITY : (mSize >> 1);
				temp = new double[mSize + defaultCapacity];
				System.arraycopy(xValues, 0, temp, 0, mSize);
				xValues = temp;
			}
		}
		if (mSize == yValues.length) {
			int defaultCapacity = mSize < 6 ? CAPACITY : (mSize >> 1);
			temp = new double[mSize + defaultCapacity];
			System.arraycopy(yValues, 0, temp, 0, mSize);
			yValues = temp;
		}
		if (mSize == sizeValues.length) {
			int defaultCapacity = mSize < 6 ? CAPACITY : (mSize >> 1);
			temp = new double[mSize + defaultCapacity];
			System.arraycopy(sizeValues, 0, temp, 0, mSize);
			sizeValues = temp;
		}
	}

	/**
	 * Same per-array check for range series: x when numeric, then high and low.
	 */
	private final void checkRangeValuesLength() {
		double temp[];
		if (xValues != null) {
			if (mSize == xValues.length) {
				int defaultCapacity = mSize < 6 ? CAPACITY : (mSize >> 1);
				temp = new double[mSize + defaultCapacity];
				System.arraycopy(xValues, 0, temp, 0, mSize);
				xValues = temp;
			}
		}
		if (mSize == highValues.length) {
			int defaultCapacity = mSize < 6 ? CAPACITY : (mSize >> 1);
			temp = new double[mSize + defaultCapacity];
			System.arraycopy(highValues, 0, temp, 0, mSize);
			highValues = temp;
		}
		if (mSize == lowValues.length) {
			int defaultCapacity = mSize < 6 ? CAPACITY : (mSize >> 1);
			temp = new double[mSize + defaultCapacity];
			System.arraycopy(lowValues, 0, temp, 0, mSize);
			lowValues = temp;
		}
	}

	/**
	 * Grows x when full, then re-enters itself; on that pass x has room, so only the price check
	 * runs. The four price arrays grow together, keyed on highValues. Example: all arrays 12 long
	 * with mSize 12: x becomes 18, the nested call grows the four to 18, and the outer price check
	 * then finds room.
	 */
	private final void checkFinancialValuesLength() {
		double temp[];
		if (xValues != null) {
			if (mSize == xValues.length) {
				int defaultCapacity = mSize < 6 ? CAPACITY : (mSize >> 1);
				temp = new double[mSize + defaultCapacity];
				System.arraycopy(xValues, 0, temp, 0, mSize);
				xValues = temp;
				checkFinancialValuesLength();
			}
		}
		if (mSize == highValues.length) {
			int defaultCapacity = mSize < 6 ? CAPACITY : (mSize >> 1);
			temp = new double[mSize + defaultCapacity];
			System.arraycopy(highValues, 0, temp, 0, mSize);
			highValues = temp;

			temp = new double[mSize + defaultCapacity];
			System.arraycopy(lowValues, 0, temp, 0, mSize);
			lowValues = temp;

			temp = new double[mSize + defaultCapacity];
			System.arraycopy(openValues, 0, temp, 0, mSize);
			openValues = temp;

			defaultCapacity = mSize < 6 ? CAPACITY : (mSize >> 1);
			temp = new double[mSize + defaultCapacity];
			System.arraycopy(closeValues, 0, temp, 0, mSize);
			closeValues = temp;
		}
	}

	/**
	 * In numeric mode it writes slot index, leaving the slot as it was for a key that is neither
	 * Number nor Date; in string mode it appends and ignores index, so inserts at an index use the
	 * list directly instead.
	 */
	private final void addXValue(int index, Comparable xValue) {
		if (this.xValues != null) {
			if (xValue instanceof Number) {
				this.xValues[index] = ((Number) xValue).doubleValue();
			} else if (xValue instanceof Date) {
				this.xValues[index] = ((Date) xValue).getTime();
			}
		} else {
			mXStringValues.add((String) xValue);
		}
	}

	/**
	 * Keeps a computed totalY in step with one added y or one removed y passed negated; a NaN y is
	 * left out, as getTotalY skips it. A null total stays null and is summed in full later.
	 */
	private final void updateTotalYValues(double yValue) {
		if (totalY != null && !Double.isNaN(yValue)) {
			totalY += yValue;
		}
	}

	/**
	 * Adjusts each range total that has been computed, as updateTotalYValues does for y.
	 */
	private final void updateRangeColumnSeriesTotalValues(double high,
			double low) {
		if (!Double.isNaN(high) && !Double.isNaN(low)) {
			if (totalHigh != null)
				totalHigh += high;
			if (totalLow != null)
				totalLow += low;
		}
	}

	/**
	 * Adds the four prices to each computed total only when none is NaN, so a point with any NaN
	 * price is left out of all four totals.
	 */
	private final void updateFinancialSeriesTotalValues(double high,
			double low, double open, double close) {
		if (!Double.isNaN(high) && !Double.isNaN(low)
				&& !Double.isNaN(open) && !Double.isNaN(close)) {
			if (totalHigh != null)
				totalHigh += high;
			if (totalClose != null)
				totalClose += close;
			if (totalLow != null)
				totalLow += low;
			if (totalOpen != null)
				totalOpen += open;
		}
	}

	/**
	 * Listener for bubble series: the same steps as the x/y listener, with the size array moved
	 * alongside y in every append, insert and remove.
	 */
	ObservableArrayList.OnCollectionChangedListener bubbleDataChanged = new ObservableArrayList.OnCollectionChangedListener() {
		@Override
		public void onSetObject(int index, Object obj) {
			iterateDataPoints(true);
		}

		@Override
		public void onAddObject(Object obj) {
			DataPoint dp = (DataPoint) obj;
			double yValue = dp.getY().doubleValue();
			updateTotalYValues(yValue);
			if (chartSeries.mXAxisValueType == ChartValueType.None) {
				swapValueType(getXAxisValueType(dp.getX()));
			}
			checkBubbleValuesLength();
			addXValue(mSize, dp.getX());
			yValues[mSize] = yValue;
			sizeValues[mSize] = dp.getSize().doubleValue();
			mSize++;
			chartSeries.mDataCount++;
			onDataChanged();
		}

		@Override
		public void onAddIndex(int index, Object obj) {
			DataPoint dp = (DataPoint) obj;
			double yValue = dp.getY().doubleValue();
			updateTotalYValues(yValue);
			if (chartSeries.mXAxisValueType == ChartValueType.None) {
				swapValueType(getXAxisValueType(dp.getX()));
			}
			checkBubbleValuesLength();
			if (xValues == null) {
				mXStringValues.add(index, (String) dp.getX());
			} else {
				System.arraycopy(xValues, index, xValues, index + 1,
						mSize - index);
				addXValue(index, dp.getX());
			}
			System.arraycopy(yValues, index, yValues, index + 1, mSize - index);
			System.arraycopy(sizeValues, index, sizeValues, index + 1, mSize
					- index);
			yValues[index] = yValue;
			sizeValues[index] = dp.getSize().doubleValue();
			mSize++;
			chartSeries.mDataCount++;
			onDataChanged();
		}

		@Override
		public void onRemoveIndex(int index, Object obj) {
			int oldSize = mSize;
			if (oldSize == 0) {
				return;
			}
			DataPoint dp = (DataPoint) obj;
			double yValue = dp.getY().doubleValue();
			updateTotalYValues(-yValue);
			if (xValues != null) {
				System.arraycopy(xValues, index + 1, xValues, index,
						oldSize - 1 - index);
				xValues[oldSize - 1] = 0;
			} else {
				mXStringValues.remove(index);
			}
			System.arraycopy(yValues, index + 1, yValues, index, oldSize - 1
					- index);
			System.arraycopy(sizeValues, index + 1, sizeValues, index, oldSize
					- 1 - index);
			yValues[oldSize - 1] = 0;
			sizeValues[oldSize - 1] = 0;
			mSize = oldSize - 1;
			chartSeries.mDataCount--;
			onDataChanged();
		}

		@Override
		public void onRemoveObject(Object obj) {

		}

		@Override
		public void onClearList() {
			resetData();
			totalY = null;
			onDataChanged();
		}

		@Override
		public void onAddAll(int index) {
			iterateDataPoints(true);
			onDataChanged();
		}
	};

	/**
	 * Listener for range series: high and low take the place of y, and both totals are adjusted
	 * together only when both values are numbers.
	 */
	ObservableArrayList.OnCollectionChangedListener rangeBaseDataChanged = new ObservableArrayList.OnCollectionChangedListener() {
		@Override
		public void onSetObject(int index, Object obj) {
			iterateDataPoints(true);
		}

		@Override
		public void onAddObject(Object obj) {
			DataPoint dp = (DataPoint) obj;
			double highValue = dp.getHigh().doubleValue();
			double lowValue = dp.getLow().doubleValue();
			updateRangeColumnSeriesTotalValues(highValue, lowValue);
			if (chartSeries.mXAxisValueType == ChartValueType.None) {
				swapValueType(getXAxisValueType(dp.getX()));
			}
			checkRangeValuesLength();
			addXValue(mSize, dp.getX());
			highValues[mSize] = highValue;
			lowValues[mSize] = lowValue;
			mSize++;
			chartSeries.mDataCount++;
			onDataChanged();
		}

		@Override
		public void onAddIndex(int index, Object obj) {
			DataPoint dp = (DataPoint) obj;
			double highValue = dp.getHigh().doubleValue();
			double lowValue = dp.getLow().doubleValue();
			updateRangeColumnSeriesTotalValues(highValue, lowValue);
			if (chartSeries.mXAxisValueType == ChartValueType.None) {
				swapValueType(getXAxisValueType(dp.getX()));
			}
			checkRangeValuesLength();
			if (xValues == null) {
				mXStringValues.add(index, (String) dp.getX());
			} else {
				System.arraycopy(xValues, index, xValues, index + 1,
						mSize - index);
				addXValue(index, dp.getX());
			}
			System.arraycopy(highValues, index, highValues, index + 1, mSize
					- index);
			System.arraycopy(lowValues, index, lowValues, index + 1, mSize
					- index);
			highValues[index] = highValue;
			lowValues[index] = lowValue;
			mSize++;
			chartSeries.mDataCount++;
			onDataChanged();
		}

		@Override
		public void onRemoveIndex(int index, Object obj) {
			int oldSize = mSize;
			if (oldSize == 0) {
				return;
			}
			// Negated values take this point's share out of the computed high and low totals.
			DataPoint dp = (DataPoint) obj;
			updateRangeColumnSeriesTotalValues(-dp.getHigh().doubleValue(), -dp
					.getLow().doubleValue());
			if (xValues != null) {
				System.arraycopy(xValues, index + 1, xValues, index,
						oldSize - 1 - index);
				xValues[oldSize - 1] = 0;
			} else {
				mXStringValues.remove(index);
			}

			System.arraycopy(highValues, index + 1, highValues, index, oldSize
					- 1 - index);
			System.arraycopy(lowValues, index + 1, lowValues, index, oldSize - 1
					- index);
			highValues[oldSize - 1] = 0;
			lowValues[oldSize - 1] = 0;
			mSize = oldSize - 1;
			chartSeries.mDataCount--;
			onDataChanged();
		}

		@Override
		public void onRemoveObject(Object obj) {

		}

		@Override
		public void onClearList() {
			resetData();
			totalY = null;
			totalHigh = null;
			onDataChanged();
		}

		@Override
		public void onAddAll(int index) {
			iterateDataPoints(true);
			onDataChanged();
		}

	};

	/**
	 * Listener for financial series; x type detection, growth and shifting match the other
	 * listeners, with the four price arrays kept together.
	 */
	ObservableArrayList.OnCollectionChangedListener financialDataChanged = new ObservableArrayList.OnCollectionChangedListener() {
		@Override
		public void onSetObject(int index, Object obj) {
			iterateDataPoints(true);
		}

		@Override
		public void onAddObject(Object obj) {
			// addFinancialValues adjusts the totals, so this handler has no separate total update.
			DataPoint dp = (DataPoint) obj;
			if (chartSeries.mXAxisValueType == ChartValueType.None) {
				swapValueType(getXAxisValueType(dp.getX()));
			}
			checkFinancialValuesLength();
			addXValue(mSize, dp.getX());
			addFinancialValues(dp, mSize);
			mSize++;
			chartSeries.mDataCount++;
			onDataChanged();
		}

		@Override
		public void onAddIndex(int index, Object obj) {
			DataPoint dp = (DataPoint) obj;
			if (chartSeries.mXAxisValueType == ChartValueType.None) {
				swapValueType(getXAxisValueType(dp.getX()));
			}
			checkFinancialValuesLength();
			if (xValues == null) {
				mXStringValues.add(index, (String) dp.getX());
			} else {
				System.arraycopy(xValues, index, xValues, index + 1,
						mSize - index);
				addXValue(index, dp.getX());
			}
			System.arraycopy(highValues, index, highValues, index + 1, mSize
					- index);
			System.arraycopy(lowValues, index, lowValues, index + 1, mSize
					- index);
			System.arraycopy(openValues, index, openValues, index + 1, mSize
					- index);
			System.arraycopy(closeValues, index, closeValues, index + 1, mSize
					- index);
			// Stores the four prices at the index and adds them to the computed totals, as an
			// append does.
			addFinancialValues(dp, index);
			mSize++;
			chartSeries.mDataCount++;
			onDataChanged();
		}

		@Override
		public void onRemoveIndex(int index, Object obj) {
			int oldSize = mSize;
			if (oldSize == 0) {
				return;
			}
			// The negated prices subtract this point from the computed totals; nothing is
			// subtracted when any price is NaN.
			DataPoint dp = (DataPoint) obj;
			updateFinancialSeriesTotalValues(-dp.getHigh().doubleValue(), -dp
					.getLow().doubleValue(), -dp.getOpen().doubleValue(),
					-dp.getClose().doubleValue());
			if (xValues != null) {
				System.arraycopy(xValues, index + 1, xValues, index,
						oldSize - 1 - index);
				xValues[oldSize - 1] = 0;
			} else {
				mXStringValues.remove(index);
			}
			System.arraycopy(highValues, index + 1, highValues, index, oldSize
					- 1 - index);
			System.arraycopy(lowValues, index + 1, lowValues, index, oldSize - 1
					- index);
			System.arraycopy(openValues, index + 1, openValues, index, oldSize
					- 1 - index);
			System.arraycopy(closeValues, index + 1, closeValues, index, oldSize
					- 1 - index);
			highValues[oldSize - 1] = 0;
			lowValues[oldSize - 1] = 0;
			openValues[oldSize - 1] = 0;
			closeValues[oldSize - 1] = 0;
			mSize = oldSize - 1;
			chartSeries.mDataCount--;
			onDataChanged();
		}

		@Override
		public void onRemoveObject(Object obj) {

		}

		@Override
		public void onClearList() {
			resetData();
			totalHigh = null;
			totalClose = null;
			totalOpen = null;
			totalLow = null;
			onDataChanged();
		}

		@Override
		public void onAddAll(int index) {
			iterateDataPoints(true);
			onDataChanged();
		}
	};
}
