/*
 * Builds and draws one row of date-time labels for a range navigator, either the finer minor row
 * or the coarser major row, as chosen by loadLayout. On measure, the chosen layout walks a
 * Calendar from the navigator's minimum to its maximum, placing a label at each year, quarter,
 * month, week, day or hour boundary. It tries label variants in a fixed order until the widest
 * label times the label count fits the view width. The minor layout goes from coarse to fine
 * through the allowed interval types and records its choice in minorIntervalType. The major layout
 * reads that field from the minor renderer and uses a coarser allowed type, so the minor renderer
 * has to be measured first. Each label gets a box from its own pixel position to the next label's,
 * and onDraw paints the boxes, switching to the selected style where a box overlaps the span
 * between the thumbs.
 */
package com.evdevex.rangenavigator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.evdevex.charts.R;
import com.evdevex.rangenavigator.enums.DateTimeIntervalType;
import com.evdevex.rangenavigator.enums.LabelAlignment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * A LabelsRenderer will draw labels.
 */
public class LabelsRenderer extends View {
    /**
     * Set by loadLayout; onMeasure and onDraw call it without a null check, so loadLayout has to
     * run before the view is first measured.
     */
    LabelsLayout labelsLayout;
    /**
     * Supplies the range (mMinimum, mMaximum), the value-to-pixel mapping, the minor and major
     * scale styles and the list of allowed interval types.
     */
    SfDateTimeRangeNavigator mDateTimeRangeNavigator;
    GridLinesRenderer mGridLinesRenderer;
    /**
     * Its thumb positions decide which label boxes are painted with the selected style.
     */
    ThumbRenderer mThumbRenderer;
    /**
     * Height from the last label build; measure returns it again while the size is unchanged, so
     * the view keeps its height without rebuilding labels.
     */
    float maximumLabelHeight;
    /**
     * Size from the last onMeasure; mAvailableWidth is the budget in isOverFlow and the right edge
     * of the last label box in insertLabelRect.
     */
    double mAvailableHeight, mAvailableWidth;
    /**
     * Size the labels were last built for. The layouts compare each new measure size against
     * these, and onDraw sets both back to 0, so the first measure after a draw rebuilds the labels
     * even at the same size.
     */
    int preHeight;
    int preWidth;
    /**
     * Scratch rectangle reused by drawLabelText for text bounds, so drawing allocates no Rect per
     * label.
     */
    private Rect mLabelBound = new Rect();
    /**
     * The type that the minor layout picked. The major layout reads it from the minor renderer of
     * the same navigator.
     */
    DateTimeIntervalType minorIntervalType;

    /**
     * None of the standard View constructors chooses a layout, so loadLayout must follow before
     * measuring.
     */
    public LabelsRenderer(Context context) {
        super(context);
    }

    public LabelsRenderer(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public LabelsRenderer(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    /**
     * Chooses which label row this renderer builds: true gives the major layout, false the minor.
     * Calling it again replaces the layout along with its labels and boxes.
     */
    void loadLayout(boolean major) {
        if (major)
            labelsLayout = new MajorLabelsLayout(this);
        else
            labelsLayout = new MinorLabelsLayout(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Width comes straight from the spec, whatever its mode, and is stored before the layout
        // measures because isOverFlow and insertLabelRect read mAvailableWidth.
        mAvailableWidth = MeasureSpec.getSize(widthMeasureSpec);
        mAvailableHeight = MeasureSpec.getSize(heightMeasureSpec);
        // The measured height is the label row height rather than the offered height; a hidden row
        // yields 0.
        setMeasuredDimension((int) mAvailableWidth, (int) labelsLayout.measure((int) mAvailableWidth, (int) mAvailableHeight));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        labelsLayout.onDraw(canvas);
        // Clearing the recorded size makes the next measure rebuild the labels from the current
        // range and styles even when the size is the same.
        this.preWidth = 0;
        this.preHeight = 0;
    }

    /**
     * Draws the label background rectangle and, for a positive stroke width, an inset rectangle with the stroke paint.
     */
    private void drawLabelBackground(Canvas canvas, RectF labelBound, Paint labelBackgroundPaint, Paint labelStrokePaint, double labelStrokeWidth) {
        // The whole box is filled first, and the stroke rectangle is drawn over it.
        canvas.drawRect(labelBound, labelBackgroundPaint);
        if (labelStrokeWidth > 0) {
            // Half the stroke width moves each edge inward; a width of 4 on a 100 by 30 box insets
            // every side by 2, giving a 96 by 26 stroke rectangle.
            float labelStrokeEllipseDiff = (float) (labelStrokeWidth / 2);
            canvas.drawRect(labelBound.left + labelStrokeEllipseDiff, labelBound.top + labelStrokeEllipseDiff, labelBound.right - labelStrokeEllipseDiff, labelBound.bottom - labelStrokeEllipseDiff, labelStrokePaint);
        }
    }

    /**
     * Draws a text for label with specified text styles.
     */
    void drawLabelText(Canvas canvas, String labelString, RectF labelBound, Paint labelTextPaint, LabelAlignment labelAlignment, float marginLeft, float marginTop, float marginRight) {
        // Text bounds are relative to the baseline, so mLabelBound.top is negative for glyphs
        // above it; the baseline drawn later is labelBound.top - mLabelBound.top + marginTop, e.g.
        // box top 0, bounds top -12 and margin 3 give a baseline at 15, placing the glyph tops 3
        // below the box top.
        labelTextPaint.getTextBounds(labelString, 0, labelString.length(), mLabelBound);
        double labelXPosition = Double.NaN;
        double labelWidth = mLabelBound.width();
        if (labelAlignment == LabelAlignment.CENTER) {
            // Centre of the box minus half the text width, shifted by the margins; for a box from
            // 100 to 200, text 40 wide, left margin 4 and right margin 2: 150 - 20 + 4 - 2 = 132.
            labelXPosition = ((labelBound.left + labelBound.right) / 2) - (labelWidth / 2) + marginLeft - marginRight;
        } else if (labelAlignment == LabelAlignment.LEFT) {
            labelXPosition = labelBound.left + marginLeft;
        } else if (labelAlignment == LabelAlignment.RIGHT) {
            // For the same box and text, right alignment with a right margin of 2 gives 200 - 40 -
            // 2 = 158.
            labelXPosition = labelBound.right - labelWidth - marginRight;
        }
        // Text is drawn only if it fits inside the label box. A NaN position from an unmatched
        // alignment fails this test, so nothing is drawn.
        if (labelXPosition >= labelBound.left && labelWidth + labelXPosition <= labelBound.right)
            canvas.drawText(labelString, (float) labelXPosition, labelBound.top - mLabelBound.top + marginTop, labelTextPaint);
    }

    /**
     * Adds a label only for instants strictly before the navigator's maximum, converting the
     * milliseconds to a pixel position with valueToPoint and passing that position twice to the
     * label.
     */
    private void addDateTime(double pointValue, String labelText, ArrayList<RangeNavigatorLabel> dateTimeCollection) {
        if (pointValue < mDateTimeRangeNavigator.mMaximum.getTime()) {
            double position = mDateTimeRangeNavigator.valueToPoint(pointValue);
            dateTimeCollection.add(new RangeNavigatorLabel(position, position, labelText));
        }
    }

    /**
     * Decides whether a label set fits: the widest text under the larger paint, plus margins,
     * gives one slot width, and the set overflows when slot width times label count exceeds the
     * view width.
     */
    private boolean isOverFlow(ArrayList<RangeNavigatorLabel> dateTimeCollection, ScaleStyle labelStyle) {
        Rect textBound = new Rect();
        double maxWidth = 0;
        // Each side takes the larger of the normal and selected margins, so the slot is wide
        // enough in either state.
        float margin =  Math.max(labelStyle.getLabelMarginLeft(), labelStyle.getSelectedLabelMarginLeft()) +  Math.max(labelStyle.getLabelMarginRight(), labelStyle.getSelectedLabelMarginRight());
        for (RangeNavigatorLabel label : dateTimeCollection) {
            Paint labelPaint = getLargerPaint(labelStyle);
            labelPaint.getTextBounds(label.getLabelContent(), 0, label.getLabelContent().length(), textBound);
            maxWidth = (Math.max(textBound.width(), maxWidth));
        }
        // Stored on the style as a side effect; e.g. widest text 40 plus margins 8 gives 48, and
        // 10 labels need 480, which overflows a 400 wide view. An empty list gives 0 and never
        // overflows.
        labelStyle.maximumLabelWidth = (float) (maxWidth + margin);
        return (labelStyle.maximumLabelWidth * dateTimeCollection.size()) > mAvailableWidth;
    }

    /**
     * One label per calendar year from the minimum up to the maximum. Returns true when the set
     * fits, false when it overflows, and null for a format index past the last, so callers step
     * the index from 0 until they get true or null. Format 0 uses four-digit years, format 1
     * two-digit years.
     */
    private Boolean setYearInterval(int formatIndex, ArrayList<RangeNavigatorLabel> dateTimeCollection, ScaleStyle labelStyle) {
        // Cleared before the switch, so a null return for an unknown index leaves the list empty.
        dateTimeCollection.clear();
        SimpleDateFormat format;
        // Calendar.getInstance uses the default time zone and locale, so year, week, day and hour
        // boundaries are local ones.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(mDateTimeRangeNavigator.mMinimum);
        switch (formatIndex) {
            case 0:
                format = new SimpleDateFormat("yyyy");
                // The walk ends at the first boundary at or past the maximum; a minimum at or
                // after the maximum gives no labels, and that empty set counts as fitting.
                while (calendar.getTimeInMillis() < mDateTimeRangeNavigator.mMaximum.getTime()) {
                    String labelText = format.format(calendar.getTime());
                    addDateTime(calendar.getTimeInMillis(), labelText, dateTimeCollection);
                    // Only the first label sits at the minimum itself; after it the calendar snaps
                    // to 1 January 00:00:00 of the next year. E.g. a minimum of 15 June 2015 and a
                    // maximum of 1 March 2018 give labels at 15 June 2015 and 1 January 2016, 2017
                    // and 2018.
                    if (calendar.getTimeInMillis() == mDateTimeRangeNavigator.mMinimum.getTime()) {
                        calendar.add(Calendar.YEAR, 1);
                        calendar.set(calendar.get(Calendar.YEAR), Calendar.JANUARY, 1, 0, 0, 0);
                    } else {
                        calendar.add(Calendar.YEAR, 1);
                    }
                }
                // An overflowing set is left in the list here; the caller's next attempt clears
                // it.
                return !isOverFlow(dateTimeCollection, labelStyle);
            case 1:
                // Same walk as format 0, with two-digit years.
                format = new SimpleDateFormat("yy");
                while (calendar.getTimeInMillis() < mDateTimeRangeNavigator.mMaximum.getTime()) {
                    String labelText = format.format(calendar.getTime());
                    addDateTime(calendar.getTimeInMillis(), labelText, dateTimeCollection);
                    if (calendar.getTimeInMillis() == mDateTimeRangeNavigator.mMinimum.getTime()) {
                        calendar.add(Calendar.YEAR, 1);
                        calendar.set(calendar.get(Calendar.YEAR), Calendar.JANUARY, 1, 0, 0, 0);
                    } else {
                        calendar.add(Calendar.YEAR, 1);
                    }
                }
                // The last format empties the list on overflow, so a year row that does not fit
                // even with two-digit years shows no labels at all.
                boolean hasOverFlow = isOverFlow(dateTimeCollection, labelStyle);
                if (hasOverFlow) {
                    dateTimeCollection.clear();
                }
                return !hasOverFlow;
        }
        return null;
    }

    /**
     * One label per calendar quarter, with the same true, false and null results as
     * setYearInterval. Formats 0 to 3: the quarter string, number and four-digit year; the same
     * with a two-digit year; the q string, number and four-digit year; and the q string with the
     * number alone.
     */
    private Boolean setQuarterInterval(int formatIndex, ArrayList<RangeNavigatorLabel> dateTimeCollection, ScaleStyle labelStyle) {
        dateTimeCollection.clear();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(mDateTimeRangeNavigator.mMinimum.getTime()));
        SimpleDateFormat format;
        switch (formatIndex) {
            case 0:
                format = new SimpleDateFormat("yyyy");
                while (calendar.getTimeInMillis() < mDateTimeRangeNavigator.mMaximum.getTime()) {
                    // The current month picks the quarter; after labelling, the calendar jumps to
                    // the first day of the next quarter, so only the first label can fall
                    // mid-quarter. E.g. a minimum of 20 May gives a quarter 2 label there, then
                    // labels on 1 July and 1 October.
                    if (calendar.get(Calendar.MONTH) >= Calendar.JANUARY && calendar.get(Calendar.MONTH) <= Calendar.MARCH) {
                        String labelText = this.getResources().getString(R.string.quarter) + " 1, " + format.format(calendar.getTime());
                        addDateTime(calendar.getTimeInMillis(), labelText, dateTimeCollection);
                        calendar.set(calendar.get(Calendar.YEAR), Calendar.APRIL, 1, 0, 0, 0);
                    } else if (calendar.get(Calendar.MONTH) >= Calendar.APRIL && calendar.get(Calendar.MONTH) <= Calendar.JUNE) {
                        String labelText = this.getResources().getString(R.string.quarter) + " 2, " + format.format(calendar.getTime());
                        addDateTime(calendar.getTimeInMillis(), labelText, dateTimeCollection);
                        calendar.set(calendar.get(Calendar.YEAR), Calendar.JULY, 1, 0, 0, 0);
                    } else if (calendar.get(Calendar.MONTH) >= Calendar.JULY && calendar.get(Calendar.MONTH) <= Calendar.SEPTEMBER) {
                        String labelText = this.getResources().getString(R.string.quarter) + " 3, " + format.format(calendar.getTime());
                        addDateTime(calendar.getTimeInMillis(), labelText, dateTimeCollection);
                        calendar.set(calendar.get(Calendar.YEAR), Calendar.OCTOBER, 1, 0, 0, 0);
                    } else if (calendar.get(Calendar.MONTH) >= Calendar.OCTOBER && calendar.get(Calendar.MONTH) <= Calendar.DECEMBER) {
                        String labelText = this.getResources().getString(R.string.quarter) + " 4, " + format.format(calendar.getTime());
                        addDateTime(calendar.getTimeInMillis(), labelText, dateTimeCollection);
                        // The fourth quarter rolls over to 1 January of the following year.
                        calendar.set(calendar.get(Calendar.YEAR) + 1, Calendar.JANUARY, 1);
                    }
                }
                return !isOverFlow(dateTimeCollection, labelStyle);
            case 1:
                format = new SimpleDateFormat("yy");
                while (calendar.getTimeInMillis() < mDateTimeRangeNavigator.mMaximum.getTime()) {
                    if (calendar.get(Calendar.MONTH) >= Calendar.JANUARY && calendar.get(Calendar.MONTH) <= Calendar.MARCH) {
                        String labelText = this.getResources().getString(R.string.quarter) + " 1, " + format.format(calendar.getTime());
                        addDateTime(calendar.getTimeInMillis(), labelText, dateTimeCollection);
                        calendar.set(calendar.get(Calendar.YEAR), Calendar.APRIL, 1, 0, 0, 0);
                    } else if (calendar.get(Calendar.MONTH) >= Calendar.APRIL && calendar.get(Calendar.MONTH) <= Calendar.JUNE) {
                        String labelText = this.getResources().getString(R.string.quarter) + " 2, " + format.format(calendar.getTime());
                        addDateTime(calendar.getTimeInMillis(), labelText, dateTimeCollection);
                        calendar.set(calendar.get(Calendar.YEAR), Calendar.JULY, 1, 0, 0, 0);
                    } else if (calendar.get(Calendar.MONTH) >= Calendar.JULY && calendar.get(Calendar.MONTH) <= Calendar.SEPTEMBER) {
                        String labelText = this.getResources().getString(R.string.quarter) + " 3, " + format.format(calendar.getTime());
                        addDateTime(calendar.getTimeInMillis(), labelText, dateTimeCollection);
                        calendar.set(calendar.get(Calendar.YEAR), Calendar.OCTOBER, 1, 0, 0, 0);
                    } else if (calendar.get(Calendar.MONTH) >= Calendar.OCTOBER && calendar.get(Calendar.MONTH) <= Calendar.DECEMBER) {
                        String labelText = this.getResources().getString(R.string.quarter) + " 4, " + format.format(calendar.getTime());
                        addDateTime(calendar.getTimeInMillis(), labelText, dateTimeCollection);
                        calendar.set(calendar.get(Calendar.YEAR) + 1, Calendar.JANUARY, 1);
                    }
                }
                return !isOverFlow(dateTimeCollection, labelStyle);
            case 2:
                format = new SimpleDateFormat("yyyy");
                while (calendar.getTimeInMillis() < mDateTimeRangeNavigator.mMaximum.getTime()) {
                    if (calendar.get(Calendar.MONTH) >= Calendar.JANUARY && calendar.get(Calendar.MONTH) <= Calendar.MARCH) {
                        String labelText = this.getResources().getString(R.string.q) + "1, " + format.format(calendar.getTime());
                        addDateTime(calendar.getTimeInMillis(), labelText, dateTimeCollection);
                        calendar.set(calendar.get(Calendar.YEAR), Calendar.APRIL, 1, 0, 0, 0);
                    } else if (calendar.get(Calendar.MONTH) >= Calendar.APRIL && calendar.get(Calendar.MONTH) <= Calendar.JUNE) {
                        String labelText = this.getResources().getString(R.string.q) + "2, " + format.format(calendar.getTime());
                        addDateTime(calendar.getTimeInMillis(), labelText, dateTimeCollection);
                        calendar.set(calendar.get(Calendar.YEAR), Calendar.JULY, 1, 0, 0, 0);
                    } else if (calendar.get(Calendar.MONTH) >= Calendar.JULY && calendar.get(Calendar.MONTH) <= Calendar.SEPTEMBER) {
                        String labelText = this.getResources().getString(R.string.q) + "3, " + format.format(calendar.getTime());
                        addDateTime(calendar.getTimeInMillis(), labelText, dateTimeCollection);
                        calendar.set(calendar.get(Calendar.YEAR), Calendar.OCTOBER, 1, 0, 0, 0);
                    } else if (calendar.get(Calendar.MONTH) >= Calendar.OCTOBER && calendar.get(Calendar.MONTH) <= Calendar.DECEMBER) {
                        String labelText = this.getResources().getString(R.string.q) + "4, " + format.format(calendar.getTime());
                        addDateTime(calendar.getTimeInMillis(), labelText, dateTimeCollection);
                        calendar.set(calendar.get(Calendar.YEAR) + 1, Calendar.JANUARY, 1);
                    }
                }
                return !isOverFlow(dateTimeCollection, labelStyle);
            case 3:
                // Format 3 drops the year, so the same four labels repeat each year.
                String labelText = "";
                while (calendar.getTimeInMillis() < mDateTimeRangeNavigator.mMaximum.getTime()) {
                    if (calendar.get(Calendar.MONTH) >= Calendar.JANUARY && calendar.get(Calendar.MONTH) <= Calendar.MARCH) {
                        labelText = this.getResources().getString(R.string.q) + "1";
                        addDateTime(calendar.getTimeInMillis(), labelText, dateTimeCollection);
                        calendar.set(calendar.get(Calendar.YEAR), Calendar.APRIL, 1, 0, 0, 0);
                    } else if (calendar.get(Calendar.MONTH) >= Calendar.APRIL && calendar.get(Calendar.MONTH) <= Calendar.JUNE) {
                        labelText = this.getResources().getString(R.string.q) + "2";
                        addDateTime(calendar.getTimeInMillis(), labelText, dateTimeCollection);
                        calendar.set(calendar.get(Calendar.YEAR), Calendar.JULY, 1, 0, 0, 0);
                    } else if (calendar.get(Calendar.MONTH) >= Calendar.JULY && calendar.get(Calendar.MONTH) <= Calendar.SEPTEMBER) {
                        labelText = this.getResources().getString(R.string.q) + "3";
                        addDateTime(calendar.getTimeInMillis(), labelText, dateTimeCollection);
                        calendar.set(calendar.get(Calendar.YEAR), Calendar.OCTOBER, 1, 0, 0, 0);
                    } else if (calendar.get(Calendar.MONTH) >= Calendar.OCTOBER && calendar.get(Calendar.MONTH) <= Calendar.DECEMBER) {
                        labelText = this.getResources().getString(R.string.q) + "4";
                        addDateTime(calendar.getTimeInMillis(), labelText, dateTimeCollection);
                        calendar.set(calendar.get(Calendar.YEAR) + 1, Calendar.JANUARY, 1);
                    }
                }
                // As the last quarter format, it empties the list on overflow.
                boolean hasOverFlow = isOverFlow(dateTimeCollection, labelStyle);
                if (hasOverFlow) {
                    dateTimeCollection.clear();
                }
                return !hasOverFlow;
        }
        return null;
    }

    /**
     * One label per calendar month, with the same result contract. Formats: full month name with
     * year, full name alone, abbreviated name, and the first character of the abbreviation.
     */
    private Boolean setMonthInterval(int formatIndex, ArrayList<RangeNavigatorLabel> dateTimeCollection, ScaleStyle labelStyle) {
        dateTimeCollection.clear();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(mDateTimeRangeNavigator.mMinimum.getTime()));
        SimpleDateFormat format;
        switch (formatIndex) {
            case 0:
                format = new SimpleDateFormat("MMMM, y");
                while (calendar.getTimeInMillis() < mDateTimeRangeNavigator.mMaximum.getTime()) {
                    String labelText = format.format(calendar.getTime());
                    addDateTime(calendar.getTimeInMillis(), labelText, dateTimeCollection);
                    // The first label stays at the minimum; the calendar then snaps to the first
                    // day of the next month at 00:00:00, with December rolling to January of the
                    // next year. Later steps add one month to a first-of-month date.
                    if (calendar.getTimeInMillis() == mDateTimeRangeNavigator.mMinimum.getTime()) {
                        if (calendar.get(Calendar.MONTH) == Calendar.DECEMBER) {
                            calendar.set(calendar.get(Calendar.YEAR) + 1, Calendar.JANUARY, 1, 0, 0, 0);
                        } else {
                            calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, 1, 0, 0, 0);
                        }
                    } else {
                        calendar.add(Calendar.MONTH, 1);
                    }
                }
                return !isOverFlow(dateTimeCollection, labelStyle);
            case 1:
                format = new SimpleDateFormat("MMMM");
                while (calendar.getTimeInMillis() < mDateTimeRangeNavigator.mMaximum.getTime()) {
                    String labelText = format.format(calendar.getTime());
                    addDateTime(calendar.getTimeInMillis(), labelText, dateTimeCollection);
                    if (calendar.getTimeInMillis() == mDateTimeRangeNavigator.mMinimum.getTime()) {
                        if (calendar.get(Calendar.MONTH) == Calendar.DECEMBER) {
                            calendar.set(calendar.get(Calendar.YEAR) + 1, Calendar.JANUARY, 1, 0, 0, 0);
                        } else {
                            calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, 1, 0, 0, 0);
                        }
                    } else {
                        calendar.add(Calendar.MONTH, 1);
                    }
                }
                return !isOverFlow(dateTimeCollection, labelStyle);
            case 2:
                format = new SimpleDateFormat("MMM");
                while (calendar.getTimeInMillis() < mDateTimeRangeNavigator.mMaximum.getTime()) {
                    String labelText = format.format(calendar.getTime());
                    addDateTime(calendar.getTimeInMillis(), labelText, dateTimeCollection);
                    if (calendar.getTimeInMillis() == mDateTimeRangeNavigator.mMinimum.getTime()) {
                        if (calendar.get(Calendar.MONTH) == Calendar.DECEMBER) {
                            calendar.set(calendar.get(Calendar.YEAR) + 1, Calendar.JANUARY, 1, 0, 0, 0);
                        } else {
                            calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, 1, 0, 0, 0);
                        }
                    } else {
                        calendar.add(Calendar.MONTH, 1);
                    }
                }
                return !isOverFlow(dateTimeCollection, labelStyle);
            case 3:
                format = new SimpleDateFormat("MMM");
                while (calendar.getTimeInMillis() < mDateTimeRangeNavigator.mMaximum.getTime()) {
                    // Only the first character of the short name is kept, so several months can
                    // share the same label.
                    String labelText = format.format(calendar.getTime()).substring(0, 1);
                    addDateTime(calendar.getTimeInMillis(), labelText, dateTimeCollection);
                    if (calendar.getTimeInMillis() == mDateTimeRangeNavigator.mMinimum.getTime()) {
                        if (calendar.get(Calendar.MONTH) == Calendar.DECEMBER) {
                            calendar.set(calendar.get(Calendar.YEAR) + 1, Calendar.JANUARY, 1, 0, 0, 0);
                        } else {
                            calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, 1, 0, 0, 0);
                        }
                    } else {
                        calendar.add(Calendar.MONTH, 1);
                    }
                }
                // As the last month format, it empties the list on overflow.
                boolean hasOverFlow = isOverFlow(dateTimeCollection, labelStyle);
                if (hasOverFlow) {
                    dateTimeCollection.clear();
                }
                return !hasOverFlow;
        }
        return null;
    }

    /**
     * One label per week, numbered with Calendar.WEEK_OF_YEAR, whose numbering follows the default
     * locale's first day of the week. Formats: the week string, number and month with year (the
     * pattern starts with a space that separates them); the week string and number; and the w
     * string and number.
     */
    private Boolean setWeekInterval(int formatIndex, ArrayList<RangeNavigatorLabel> dateTimeCollection, ScaleStyle labelStyle) {
        dateTimeCollection.clear();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(mDateTimeRangeNavigator.mMinimum.getTime()));
        SimpleDateFormat format;
        switch (formatIndex) {
            case 0:
                format = new SimpleDateFormat(" MMMM, y");
                while (calendar.getTimeInMillis() < mDateTimeRangeNavigator.mMaximum.getTime()) {
                    // The week number is read before the calendar moves, so it belongs to the
                    // labelled date.
                    int weekNo = calendar.get(Calendar.WEEK_OF_YEAR);
                    String labelText = format.format(calendar.getTime());
                    labelText = getResources().getString(R.string.week) + weekNo + labelText;
                    addDateTime(calendar.getTimeInMillis(), labelText, dateTimeCollection);
                    // Labels after the first fall on Mondays at midnight; a start that is not a
                    // Monday advances day by day to the next Monday.
                    if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY) {
                        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), 0, 0, 0);
                        calendar.add(Calendar.DATE, 7);
                    } else {
                        // E.g. a minimum on Wednesday the 3rd at 10:00 is labelled, then the
                        // calendar steps through Thursday to Sunday to Monday the 8th at 00:00,
                        // and later labels fall on the 15th, 22nd and so on.
                        while (calendar.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
                            calendar.add(Calendar.DATE, 1);
                        }
                        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), 0, 0, 0);
                    }
                }
                return !isOverFlow(dateTimeCollection, labelStyle);
            case 1:
                // Same stepping as format 0, with no month or year in the label.
                while (calendar.getTimeInMillis() < mDateTimeRangeNavigator.mMaximum.getTime()) {
                    int weekNo = calendar.get(Calendar.WEEK_OF_YEAR);
                    addDateTime(calendar.getTimeInMillis(), getResources().getString(R.string.week) + weekNo, dateTimeCollection);
                    if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY) {
                        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), 0, 0, 0);
                        calendar.add(Calendar.DATE, 7);
                    } else {
                        while (calendar.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
                            calendar.add(Calendar.DATE, 1);
                        }
                        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), 0, 0, 0);
                    }
                }
                return !isOverFlow(dateTimeCollection, labelStyle);
            case 2:
                while (calendar.getTimeInMillis() < mDateTimeRangeNavigator.mMaximum.getTime()) {
                    int weekNo = calendar.get(Calendar.WEEK_OF_YEAR);
                    addDateTime(calendar.getTimeInMillis(), getResources().getString(R.string.w) + weekNo, dateTimeCollection);
                    if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY) {
                        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), 0, 0, 0);
                        calendar.add(Calendar.DATE, 7);
                    } else {
                        while (calendar.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
                            calendar.add(Calendar.DATE, 1);
                        }
                        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), 0, 0, 0);
                    }
                }
                // As the last week format, it empties the list on overflow.
                boolean hasOverFlow = isOverFlow(dateTimeCollection, labelStyle);
                if (hasOverFlow) {
                    dateTimeCollection.clear();
                }
                return !hasOverFlow;
        }
        return null;
    }

    /**
     * One label per calendar day; formats go from full weekday, month, day and year, through
     * abbreviated weekday and month, to weekday with day number, to the day number alone.
     */
    private Boolean setDayInterval(int formatIndex, ArrayList<RangeNavigatorLabel> dateTimeCollection, ScaleStyle labelStyle) {
        dateTimeCollection.clear();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(mDateTimeRangeNavigator.mMinimum.getTime()));
        SimpleDateFormat format;
        switch (formatIndex) {
            case 0:
                format = new SimpleDateFormat("EEEE, MMMM d, y");
                while (calendar.getTimeInMillis() < mDateTimeRangeNavigator.mMaximum.getTime()) {
                    String labelText = format.format(calendar.getTime());
                    addDateTime(calendar.getTimeInMillis(), labelText, dateTimeCollection);
                    // First step: add a day, then zero the time, so later labels sit on midnights;
                    // e.g. a minimum at 18:30 on the 4th is labelled, then the 5th, 6th and so on
                    // at 00:00.
                    if (calendar.getTimeInMillis() == mDateTimeRangeNavigator.mMinimum.getTime()) {
                        calendar.add(Calendar.DATE, 1);
                        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), 0, 0, 0);
                    } else {
                        calendar.add(Calendar.DATE, 1);
                    }
                }
                return !isOverFlow(dateTimeCollection, labelStyle);
            case 1:
                format = new SimpleDateFormat("EEE, MMM d, y");
                while (calendar.getTimeInMillis() < mDateTimeRangeNavigator.mMaximum.getTime()) {
                    String labelText = format.format(calendar.getTime());
                    addDateTime(calendar.getTimeInMillis(), labelText, dateTimeCollection);
                    if (calendar.getTimeInMillis() == mDateTimeRangeNavigator.mMinimum.getTime()) {
                        calendar.add(Calendar.DATE, 1);
                        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), 0, 0, 0);
                    } else {
                        calendar.add(Calendar.DATE, 1);
                    }
                }
                return !isOverFlow(dateTimeCollection, labelStyle);
            case 2:
                format = new SimpleDateFormat("EEEE, d");
                while (calendar.getTimeInMillis() < mDateTimeRangeNavigator.mMaximum.getTime()) {
                    String labelText = format.format(calendar.getTime());
                    addDateTime(calendar.getTimeInMillis(), labelText, dateTimeCollection);
                    if (calendar.getTimeInMillis() == mDateTimeRangeNavigator.mMinimum.getTime()) {
                        calendar.add(Calendar.DATE, 1);
                        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), 0, 0, 0);
                    } else {
                        calendar.add(Calendar.DATE, 1);
                    }
                }
                return !isOverFlow(dateTimeCollection, labelStyle);
            case 3:
                format = new SimpleDateFormat("d");
                while (calendar.getTimeInMillis() < mDateTimeRangeNavigator.mMaximum.getTime()) {
                    String labelText = format.format(calendar.getTime());
                    addDateTime(calendar.getTimeInMillis(), labelText, dateTimeCollection);
                    if (calendar.getTimeInMillis() == mDateTimeRangeNavigator.mMinimum.getTime()) {
                        calendar.add(Calendar.DATE, 1);
                        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), 0, 0, 0);
                    } else {
                        calendar.add(Calendar.DATE, 1);
                    }
                }
                // As the last day format, it empties the list on overflow.
                boolean hasOverFlow = isOverFlow(dateTimeCollection, labelStyle);
                if (hasOverFlow) {
                    dateTimeCollection.clear();
                }
                return !hasOverFlow;
        }
        return null;
    }

    /**
     * Hour labels, all in the h a pattern; the format index widens the step instead of shortening
     * the text: 1 hour, then 2, then 4, so an overflowing set is retried with roughly half and
     * then a quarter as many labels, and after the 4-hour step fails the list is emptied.
     */
    private Boolean setHourInterval(int formatIndex, ArrayList<RangeNavigatorLabel> dateTimeCollection, ScaleStyle labelStyle) {
        dateTimeCollection.clear();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(mDateTimeRangeNavigator.mMinimum.getTime()));
        SimpleDateFormat format;
        switch (formatIndex) {
            case 0:
                format = new SimpleDateFormat("h a");
                while (calendar.getTimeInMillis() < mDateTimeRangeNavigator.mMaximum.getTime()) {
                    String labelText = format.format(calendar.getTime());
                    addDateTime(calendar.getTimeInMillis(), labelText, dateTimeCollection);
                    if (calendar.getTimeInMillis() == mDateTimeRangeNavigator.mMinimum.getTime()) {
                        // The first step adds the interval and then drops minutes and seconds, so
                        // a minimum at 9:40 with the 2-hour step gives labels at 9:40, 11:00,
                        // 13:00 and so on; steps count from that hour, not from even hours.
                        calendar.add(Calendar.HOUR_OF_DAY, 1);
                        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), calendar.get(Calendar.HOUR_OF_DAY), 0, 0);
                    } else {
                        calendar.add(Calendar.HOUR_OF_DAY, 1);
                    }
                }
                return !isOverFlow(dateTimeCollection, labelStyle);
            case 1:
                format = new SimpleDateFormat("h a");
                while (calendar.getTimeInMillis() < mDateTimeRangeNavigator.mMaximum.getTime()) {
                    String labelText = format.format(calendar.getTime());
                    addDateTime(calendar.getTimeInMillis(), labelText, dateTimeCollection);
                    if (calendar.getTimeInMillis() == mDateTimeRangeNavigator.mMinimum.getTime()) {
                        calendar.add(Calendar.HOUR_OF_DAY, 2);
                        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), calendar.get(Calendar.HOUR_OF_DAY), 0, 0);
                    } else {
                        calendar.add(Calendar.HOUR_OF_DAY, 2);
                    }
                }
                return !isOverFlow(dateTimeCollection, labelStyle);
            case 2:
                format = new SimpleDateFormat("h a");
                while (calendar.getTimeInMillis() < mDateTimeRangeNavigator.mMaximum.getTime()) {
                    String labelText = format.format(calendar.getTime());
                    addDateTime(calendar.getTimeInMillis(), labelText, dateTimeCollection);
                    if (calendar.getTimeInMillis() == mDateTimeRangeNavigator.mMinimum.getTime()) {
                        calendar.add(Calendar.HOUR_OF_DAY, 4);
                        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), calendar.get(Calendar.HOUR_OF_DAY), 0, 0);
                    } else {
                        calendar.add(Calendar.HOUR_OF_DAY, 4);
                    }
                }
                boolean hasOverFlow = isOverFlow(dateTimeCollection, labelStyle);
                if (hasOverFlow) {
                    dateTimeCollection.clear();
                }
                return !hasOverFlow;
        }
        return null;
    }

    /**
     * Returns the paint with the larger text size, preferring the selected paint on a tie, so
     * widths and heights are measured for whichever state draws bigger text.
     */
    Paint getLargerPaint(ScaleStyle labelStyle) {
        return labelStyle.getLabelTextSize() > labelStyle.getSelectedLabelTextSize() ? labelStyle.getLabelTextPaint() : labelStyle.getSelectedLabelTextPaint();
    }

    /**
     * Row height: the tallest label's text bounds under the larger paint plus the normal top and
     * bottom margins; an empty list gives the margins alone.
     */
    float getMaximumHeight(ArrayList<RangeNavigatorLabel> dateTimeCollection, ScaleStyle labelStyle) {
        Rect textBound = new Rect();
        float height = 0;
        for (RangeNavigatorLabel label : dateTimeCollection) {
            Paint labelPaint = getLargerPaint(labelStyle);
            labelPaint.getTextBounds(label.getLabelContent(), 0, label.getLabelContent().length(), textBound);
            height = Math.max(height, textBound.height());
        }
        return height + labelStyle.getLabelMarginTop() + labelStyle.getLabelMarginBottom();
    }

    /**
     * Rebuilds the boxes, one per label and parallel to the list by index. Each box runs from its
     * label's position to the next label's, the last one to the view width, all from 0 to the row
     * height. E.g. positions 0, 120 and 240 in a 300 wide view give boxes 0-120, 120-240 and
     * 240-300.
     */
    void insertLabelRect(ArrayList<RangeNavigatorLabel> dateTimeCollection, ArrayList<RectF> labelRect, ScaleStyle labelStyle) {
        labelRect.clear();
        float labelHeight = getMaximumHeight(dateTimeCollection, labelStyle);
        for (int i = 0; i < dateTimeCollection.size(); i++) {
            if (i == dateTimeCollection.size() - 1)
                labelRect.add(new RectF((float) dateTimeCollection.get(i).getLabelPosition(), 0, (float) mAvailableWidth, labelHeight));
            else
                labelRect.add(new RectF((float) dateTimeCollection.get(i).getLabelPosition(), 0, (float) dateTimeCollection.get(i + 1).getLabelPosition(), labelHeight));
        }
    }

    /**
     * Lays out and draws the labels of a scale.
     */
    interface LabelsLayout {
        /**
         * The list whose entries are drawn; its indices match the label boxes.
         */
        ArrayList<RangeNavigatorLabel> getLabels();

        void onDraw(Canvas canvas);

        /**
         * Builds the labels when needed and returns the row height that becomes the view's
         * measured height; 0 means the row is hidden.
         */
        float measure(int ownerWidth, int ownerHeight);
    }

    /**
     * Represents a MinorLabelsLayout class.
     */
    class MinorLabelsLayout implements LabelsLayout {
        LabelsRenderer labelsRenderer;
        /**
         * Boxes matching labelsStorage by index.
         */
        ArrayList<RectF> labelBounds;
        /**
         * Scratch list that each set*Interval call clears and refills while variants are tried.
         */
        ArrayList<RangeNavigatorLabel> labels;
        /**
         * The accepted set, returned by getLabels and drawn; it is replaced on each build and
         * stays empty when nothing fits.
         */
        ArrayList<RangeNavigatorLabel> labelsStorage;

        /**
         * Initialize the instance of MinorLabelsLayout class.
         */
        MinorLabelsLayout(LabelsRenderer labelsRenderer) {
            this.labelsRenderer = labelsRenderer;
            labels = new ArrayList<>();
            labelsStorage = new ArrayList<>();
            labelBounds = new ArrayList<>();
        }

        @Override
        public float measure(int ownerWidth, int ownerHeight) {
            // The row is shown only when the minor style is visible and more than one interval
            // type is allowed.
            if (mDateTimeRangeNavigator.mMinorScaleStyle.mVisibility && mDateTimeRangeNavigator.mIntervals.size() > 1) {
                // Labels are rebuilt only when the size differs from the recorded one, which
                // onDraw resets after each draw.
                if (preHeight != ownerHeight || preWidth != ownerWidth) {
                    ScaleStyle labelStyle = labelsRenderer.mDateTimeRangeNavigator.mMinorScaleStyle;
                    preHeight = ownerHeight;
                    preWidth = ownerWidth;
                    calculateMinorInterval();
                    // The listener gets the stored list before boxes and height are computed, so
                    // those reflect the list as it stands after the listener returns.
                    mDateTimeRangeNavigator.raiseOnMinorScaleLabelsCreateListener(labelsStorage);
                    labelsRenderer.insertLabelRect(labelsStorage, labelBounds, labelStyle);
                    // This height is what onMeasure sets as the view's height.
                    maximumLabelHeight = getMaximumHeight(labelsStorage, labelStyle);
                }
                return maximumLabelHeight;
            } else {
                // Hidden row: the interval type is still chosen, because the major layout reads
                // minorIntervalType; no size is recorded and no boxes or height are built.
                if (preHeight != ownerHeight && preWidth != ownerWidth) {
                    calculateMinorInterval();
                }
                return 0;
            }
        }

        @Override
        public void onDraw(Canvas canvas) {
            // Boxes and labels are read by the same index, so both lists must have the same
            // length, which holds when insertLabelRect ran after the last change to the labels.
            for (int index = 0; index < labelBounds.size(); index++) {
                Paint backGroundPaint, strokePaint;
                double strokeWidth;
                Paint labelPaint;
                float labelMarginLeft, labelMarginTop, labelMarginRight;
                if (getLabels().get(index).isVisible()) {
                    // A box is selected when it overlaps the span between the thumbs, strictly:
                    // with thumbs at 100 and 200, a box from 50 to 100 keeps the normal style,
                    // while one from 90 to 110 is selected.
                    if (labelBounds.get(index).right > (float) mThumbRenderer.mLeftThumbPosition && labelBounds.get(index).left < (float) mThumbRenderer.mRightThumbPosition) {
                        backGroundPaint = mDateTimeRangeNavigator.mMinorScaleStyle.getSelectedLabelBackgroundPaint();
                        strokePaint = mDateTimeRangeNavigator.mMinorScaleStyle.getSelectedLabelStrokePaint();
                        strokeWidth = mDateTimeRangeNavigator.mMinorScaleStyle.getSelectedLabelStrokeWidth();
                        labelPaint = mDateTimeRangeNavigator.mMinorScaleStyle.getSelectedLabelTextPaint();
                        labelMarginLeft = mDateTimeRangeNavigator.mMinorScaleStyle.getSelectedLabelMarginLeft();
                        labelMarginTop = mDateTimeRangeNavigator.mMinorScaleStyle.getSelectedLabelMarginTop();
                        labelMarginRight = mDateTimeRangeNavigator.mMinorScaleStyle.getSelectedLabelMarginRight();
                    } else {
                        backGroundPaint = mDateTimeRangeNavigator.mMinorScaleStyle.getLabelBackgroundPaint();
                        strokePaint = mDateTimeRangeNavigator.mMinorScaleStyle.getLabelStrokePaint();
                        strokeWidth = mDateTimeRangeNavigator.mMinorScaleStyle.getLabelStrokeWidth();
                        labelPaint = mDateTimeRangeNavigator.mMinorScaleStyle.getLabelTextPaint();
                        labelMarginLeft = mDateTimeRangeNavigator.mMinorScaleStyle.getLabelMarginLeft();
                        labelMarginTop = mDateTimeRangeNavigator.mMinorScaleStyle.getLabelMarginTop();
                        labelMarginRight = mDateTimeRangeNavigator.mMinorScaleStyle.getLabelMarginRight();
                    }
                    // Background first, then text, so the text stays on top.
                    drawLabelBackground(canvas, labelBounds.get(index), backGroundPaint, strokePaint, strokeWidth);
                    drawLabelText(canvas, getLabels().get(index).getLabelContent(), labelBounds.get(index), labelPaint, mDateTimeRangeNavigator.mMinorScaleStyle.getLabelAlignment(), labelMarginLeft, labelMarginTop, labelMarginRight);
                }
            }
        }

        /**
         * Calculate a minor labels. While an interval fits at its widest format, the next finer interval is tried;
         * once a shorter format is needed (or none fits), the search stops.
         */
        private void calculateMinorInterval() {
            // index counts variants within one interval type; checkNext stays true only while each
            // type tried fits at its first variant.
            int index = 0;
            boolean checkNext = true;
            // When no interval fits, no labels are left from an earlier range or width.
            labelsStorage = new ArrayList<>();
            if (mDateTimeRangeNavigator.mIntervals.contains(DateTimeIntervalType.YEAR)) {
                // Format 0 fitting accepts this type and moves on to the next finer one; a failure
                // starts a search over later variants, which ends the whole search once one fits
                // or all run out.
                Boolean yearInterval = setYearInterval(index++, labels, mDateTimeRangeNavigator.mMinorScaleStyle);
                if (!yearInterval) {
                    while (true) {
                        yearInterval = setYearInterval(index++, labels, mDateTimeRangeNavigator.mMinorScaleStyle);
                        if (yearInterval == null || yearInterval) {
                            checkNext = false;
                            break;
                        }
                    }
                }
                // A null here means no variant fitted, so any set stored for a coarser type is
                // kept. E.g. with YEAR and MONTH allowed, years fit; months overflow as month with
                // year but fit as the full name alone, so those month labels are stored and the
                // search stops.
                if (yearInterval != null && yearInterval) {
                    // A copy is stored because the next attempt clears the scratch list.
                    labelsStorage = new ArrayList<>(labels);
                    minorIntervalType = DateTimeIntervalType.YEAR;
                }
            }
            if (checkNext) {
                if (mDateTimeRangeNavigator.mIntervals.contains(DateTimeIntervalType.QUARTER)) {
                    // Each type restarts from its first variant.
                    index = 0;
                    Boolean quarterInterval = setQuarterInterval(index++, labels, mDateTimeRangeNavigator.mMinorScaleStyle);
                    if (!quarterInterval) {
                        while (true) {
                            quarterInterval = setQuarterInterval(index++, labels, mDateTimeRangeNavigator.mMinorScaleStyle);
                            if (quarterInterval == null || quarterInterval) {
                                checkNext = false;
                                break;
                            }
                        }
                    }
                    if (quarterInterval != null && quarterInterval) {
                        labelsStorage = new ArrayList<>(labels);
                        minorIntervalType = DateTimeIntervalType.QUARTER;
                    }
                }
            }
            if (checkNext) {
                if (mDateTimeRangeNavigator.mIntervals.contains(DateTimeIntervalType.MONTH)) {
                    index = 0;
                    Boolean monthInterval = setMonthInterval(index++, labels, mDateTimeRangeNavigator.mMinorScaleStyle);
                    if (!monthInterval) {
                        while (true) {
                            monthInterval = setMonthInterval(index++, labels, mDateTimeRangeNavigator.mMinorScaleStyle);
                            if (monthInterval == null || monthInterval) {
                                checkNext = false;
                                break;
                            }
                        }
                    }
                    if (monthInterval != null && monthInterval) {
                        labelsStorage = new ArrayList<>(labels);
                        minorIntervalType = DateTimeIntervalType.MONTH;
                    }
                }
            }
            if (checkNext) {
                if (mDateTimeRangeNavigator.mIntervals.contains(DateTimeIntervalType.WEEK)) {
                    index = 0;
                    Boolean weekInterval = setWeekInterval(index++, labels, mDateTimeRangeNavigator.mMinorScaleStyle);
                    if (!weekInterval) {
                        while (true) {
                            weekInterval = setWeekInterval(index++, labels, mDateTimeRangeNavigator.mMinorScaleStyle);
                            if (weekInterval == null || weekInterval) {
                                checkNext = false;
                                break;
                            }
                        }
                    }
                    if (weekInterval != null && weekInterval) {
                        labelsStorage = new ArrayList<>(labels);
                        minorIntervalType = DateTimeIntervalType.WEEK;
                    }
                }
            }
            if (checkNext) {
                if (mDateTimeRangeNavigator.mIntervals.contains(DateTimeIntervalType.DAY)) {
                    index = 0;
                    Boolean dayInterval = setDayInterval(index++, labels, mDateTimeRangeNavigator.mMinorScaleStyle);
                    if (!dayInterval) {
                        while (true) {
                            dayInterval = setDayInterval(index++, labels, mDateTimeRangeNavigator.mMinorScaleStyle);
                            if (dayInterval == null || dayInterval) {
                                checkNext = false;
                                break;
                            }
                        }
                    }
                    if (dayInterval != null && dayInterval) {
                        labelsStorage = new ArrayList<>(labels);
                        minorIntervalType = DateTimeIntervalType.DAY;
                    }
                }
            }
            if (checkNext) {
                if (mDateTimeRangeNavigator.mIntervals.contains(DateTimeIntervalType.HOUR)) {
                    index = 0;
                    Boolean hourInterval = setHourInterval(index++, labels, mDateTimeRangeNavigator.mMinorScaleStyle);
                    // HOUR is the finest type, so nothing follows it and checkNext needs no
                    // update.
                    if (!hourInterval) {
                        while (true) {
                            hourInterval = setHourInterval(index++, labels, mDateTimeRangeNavigator.mMinorScaleStyle);
                            if (hourInterval == null || hourInterval) {
                                break;
                            }
                        }
                    }
                    if (hourInterval != null && hourInterval) {
                        labelsStorage = new ArrayList<>(labels);
                        minorIntervalType = DateTimeIntervalType.HOUR;
                    }
                }
            }
        }

        @Override
        public ArrayList<RangeNavigatorLabel> getLabels() {
            // Returns the accepted set, not the scratch list.
            return labelsStorage;
        }
    }

    /**
     * Represents a MajorLabelsLayout class.
     */
    class MajorLabelsLayout implements LabelsLayout {
        LabelsRenderer labelsRenderer;
        ArrayList<RectF> labelBounds;
        /**
         * Both the scratch list and the result: the last set*Interval call leaves it filled when
         * the set fits, or empty after a null result or an overflow at the last variant.
         */
        ArrayList<RangeNavigatorLabel> labels;

        /**
         * Initialize the instance of MajorLabelsLayout class.
         */
        MajorLabelsLayout(LabelsRenderer labelsRenderer) {
            this.labelsRenderer = labelsRenderer;
            labels = new ArrayList<>();
            labelBounds = new ArrayList<>();
        }

        @Override
        public float measure(int ownerWidth, int ownerHeight) {
            if (mDateTimeRangeNavigator.mMajorScaleStyle.mVisibility) {
                // Labels are rebuilt only for a new size and only once the minor renderer has
                // chosen a type; otherwise the last height, 0 at first, is returned, so the minor
                // renderer must measure before this one for major labels to appear.
                if ((preHeight != ownerHeight || preWidth != ownerWidth) && mDateTimeRangeNavigator.minorScaleLabelsRenderer.minorIntervalType != null) {
                    preHeight = ownerHeight;
                    preWidth = ownerWidth;
                    ScaleStyle labelStyle = labelsRenderer.mDateTimeRangeNavigator.mMajorScaleStyle;
                    calculateMajorInterval();
                    // As in the minor layout, the listener runs before boxes and height are built
                    // from the list.
                    mDateTimeRangeNavigator.raiseOnMajorScaleLabelsCreateListener(labels);
                    labelsRenderer.insertLabelRect(labels, labelBounds, labelStyle);
                    maximumLabelHeight = getMaximumHeight(labels, labelStyle);
                }
                return maximumLabelHeight;
            } else {
                return 0;
            }
        }

        /**
         * Major labels use a coarser type than the minor type that was chosen. For example, with
         * minor = MONTH, quarters are used if listed, otherwise years, otherwise months
         * themselves. The format index keeps rising until the labels fit the width, or until it
         * runs past the last format (a null result), which leaves no labels. It relies on
         * minorIntervalType being set, which measure checks before calling.
         */
        private void calculateMajorInterval() {
            // Only the variable of the matching case is used.
            Boolean yearInterval, monthInterval, quarterInterval, hourInterval, dayInterval, weekInterval;
            int index = 0;
            switch (mDateTimeRangeNavigator.minorScaleLabelsRenderer.minorIntervalType) {
                case YEAR:
                    // Minor years: major labels also use years, moving to shorter variants while
                    // they overflow.
                    do {
                        yearInterval = setYearInterval(index++, labels, mDateTimeRangeNavigator.mMajorScaleStyle);
                    } while (yearInterval != null && !yearInterval);
                    break;
                case QUARTER:
                    // The mIntervals checks are repeated each pass but give the same answer, so
                    // one interval method is used throughout a loop.
                    do {
                        if (mDateTimeRangeNavigator.mIntervals.contains(DateTimeIntervalType.YEAR))
                            quarterInterval = setYearInterval(index++, labels, mDateTimeRangeNavigator.mMajorScaleStyle);
                        else
                            quarterInterval = setQuarterInterval(index++, labels, mDateTimeRangeNavigator.mMajorScaleStyle);
                    } while (quarterInterval != null && !quarterInterval);
                    break;
                case MONTH:
                    do {
                        if (mDateTimeRangeNavigator.mIntervals.contains(DateTimeIntervalType.QUARTER))
                            monthInterval = setQuarterInterval(index++, labels, mDateTimeRangeNavigator.mMajorScaleStyle);
                        else if (mDateTimeRangeNavigator.mIntervals.contains(DateTimeIntervalType.YEAR))
                            monthInterval = setYearInterval(index++, labels, mDateTimeRangeNavigator.mMajorScaleStyle);
                        else
                            monthInterval = setMonthInterval(index++, labels, mDateTimeRangeNavigator.mMajorScaleStyle);
                    } while (monthInterval != null && !monthInterval);
                    break;
                case WEEK:
                    do {
                        // Minor weeks: months, quarters or years are preferred in that order, else
                        // weeks again.
                        if (mDateTimeRangeNavigator.mIntervals.contains(DateTimeIntervalType.MONTH))
                            weekInterval = setMonthInterval(index++, labels, mDateTimeRangeNavigator.mMajorScaleStyle);
                        else if (mDateTimeRangeNavigator.mIntervals.contains(DateTimeIntervalType.QUARTER))
                            weekInterval = setQuarterInterval(index++, labels, mDateTimeRangeNavigator.mMajorScaleStyle);
                        else if (mDateTimeRangeNavigator.mIntervals.contains(DateTimeIntervalType.YEAR))
                            weekInterval = setYearInterval(index++, labels, mDateTimeRangeNavigator.mMajorScaleStyle);
                        else
                            weekInterval = setWeekInterval(index++, labels, mDateTimeRangeNavigator.mMajorScaleStyle);
                    } while (weekInterval != null && !weekInterval);
                    break;
                case DAY:
                    do {
                        // Minor days: weeks, months, quarters or years in that order of
                        // preference, else days again.
                        if (mDateTimeRangeNavigator.mIntervals.contains(DateTimeIntervalType.WEEK))
                            dayInterval = setWeekInterval(index++, labels, mDateTimeRangeNavigator.mMajorScaleStyle);
                        else if (mDateTimeRangeNavigator.mIntervals.contains(DateTimeIntervalType.MONTH))
                            dayInterval = setMonthInterval(index++, labels, mDateTimeRangeNavigator.mMajorScaleStyle);
                        else if (mDateTimeRangeNavigator.mIntervals.contains(DateTimeIntervalType.QUARTER))
                            dayInterval = setQuarterInterval(index++, labels, mDateTimeRangeNavigator.mMajorScaleStyle);
                        else if (mDateTimeRangeNavigator.mIntervals.contains(DateTimeIntervalType.YEAR))
                            dayInterval = setYearInterval(index++, labels, mDateTimeRangeNavigator.mMajorScaleStyle);
                        else
                            dayInterval = setDayInterval(index++, labels, mDateTimeRangeNavigator.mMajorScaleStyle);
                    } while (dayInterval != null && !dayInterval);
                    break;
                case HOUR:
                    do {
                        // Minor hours: days, weeks, months, quarters or years in that order, else
                        // hours with wider steps. E.g. with DAY allowed, day labels are tried from
                        // the full weekday, month, day and year form down to the bare day number.
                        if (mDateTimeRangeNavigator.mIntervals.contains(DateTimeIntervalType.DAY))
                            hourInterval = setDayInterval(index++, labels, mDateTimeRangeNavigator.mMajorScaleStyle);
                        else if (mDateTimeRangeNavigator.mIntervals.contains(DateTimeIntervalType.WEEK))
                            hourInterval = setWeekInterval(index++, labels, mDateTimeRangeNavigator.mMajorScaleStyle);
                        else if (mDateTimeRangeNavigator.mIntervals.contains(DateTimeIntervalType.MONTH))
                            hourInterval = setMonthInterval(index++, labels, mDateTimeRangeNavigator.mMajorScaleStyle);
                        else if (mDateTimeRangeNavigator.mIntervals.contains(DateTimeIntervalType.QUARTER))
                            hourInterval = setQuarterInterval(index++, labels, mDateTimeRangeNavigator.mMajorScaleStyle);
                        else if (mDateTimeRangeNavigator.mIntervals.contains(DateTimeIntervalType.YEAR))
                            hourInterval = setYearInterval(index++, labels, mDateTimeRangeNavigator.mMajorScaleStyle);
                        else
                            hourInterval = setHourInterval(index++, labels, mDateTimeRangeNavigator.mMajorScaleStyle);
                    } while (hourInterval != null && !hourInterval);
                    break;
            }
        }

        @Override
        public ArrayList<RangeNavigatorLabel> getLabels() {
            // Returns the working list itself; unlike the minor layout there is no separate stored
            // copy.
            return labels;
        }

        @Override
        public void onDraw(Canvas canvas) {
            // Loops over labels and reads labelBounds by the same index, so both must come from
            // the same build.
            for (int index = 0; index < labels.size(); index++) {
                Paint backGroundPaint, strokePaint;
                double strokeWidth;
                Paint labelPaint;
                float labelMarginLeft, labelMarginTop, labelMarginRight;
                if (getLabels().get(index).isVisible()) {
                    // Same strict overlap test against the thumbs as the minor row.
                    if (labelBounds.get(index).right > (float) mThumbRenderer.mLeftThumbPosition && labelBounds.get(index).left < (float) mThumbRenderer.mRightThumbPosition) {
                        backGroundPaint = mDateTimeRangeNavigator.mMajorScaleStyle.getSelectedLabelBackgroundPaint();
                        strokePaint = mDateTimeRangeNavigator.mMajorScaleStyle.getSelectedLabelStrokePaint();
                        strokeWidth = mDateTimeRangeNavigator.mMajorScaleStyle.getSelectedLabelStrokeWidth();
                        labelPaint = mDateTimeRangeNavigator.mMajorScaleStyle.getSelectedLabelTextPaint();
                        labelMarginLeft = mDateTimeRangeNavigator.mMajorScaleStyle.getSelectedLabelMarginLeft();
                        labelMarginTop = mDateTimeRangeNavigator.mMajorScaleStyle.getSelectedLabelMarginTop();
                        labelMarginRight = mDateTimeRangeNavigator.mMajorScaleStyle.getSelectedLabelMarginRight();
                    } else {
                        backGroundPaint = mDateTimeRangeNavigator.mMajorScaleStyle.getLabelBackgroundPaint();
                        strokePaint = mDateTimeRangeNavigator.mMajorScaleStyle.getLabelStrokePaint();
                        strokeWidth = mDateTimeRangeNavigator.mMajorScaleStyle.getLabelStrokeWidth();
                        labelPaint = mDateTimeRangeNavigator.mMajorScaleStyle.getLabelTextPaint();
                        labelMarginLeft = mDateTimeRangeNavigator.mMajorScaleStyle.getLabelMarginLeft();
                        labelMarginTop = mDateTimeRangeNavigator.mMajorScaleStyle.getLabelMarginTop();
                        labelMarginRight = mDateTimeRangeNavigator.mMajorScaleStyle.getLabelMarginRight();
                    }
                    drawLabelBackground(canvas, labelBounds.get(index), backGroundPaint, strokePaint, strokeWidth);
                    drawLabelText(canvas, getLabels().get(index).getLabelContent(), labelBounds.get(index), labelPaint, mDateTimeRangeNavigator.mMajorScaleStyle.getLabelAlignment(), labelMarginLeft, labelMarginTop, labelMarginRight);
                }
            }
        }
    }
}
