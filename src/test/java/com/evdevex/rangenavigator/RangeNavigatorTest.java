/*
 * Tests SfDateTimeRangeNavigator in several areas. Its two scales choose labels (years, quarters,
 * months, weeks or hours) for a span and a width, and label listeners can change them. Grid lines,
 * ticks and content placement follow the scale positions. Thumbs drag, stay in bounds and raise
 * range events, and show date tooltips over the content. Each test builds a navigator between two
 * dates, lays it out at an exact size and, for pixel checks, draws it on white. Touches use track
 * coordinates shifted by the root layout's left padding, and trackX and timeAt convert between
 * dates and track positions through the minor scale's width.
 */
package com.evdevex.rangenavigator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.evdevex.charts.ChartDataPoint;
import com.evdevex.charts.DateTimeAxis;
import com.evdevex.charts.FastLineSeries;
import com.evdevex.charts.NumericalAxis;
import com.evdevex.charts.R;
import com.evdevex.charts.SfChart;
import com.evdevex.rangenavigator.enums.DateTimeIntervalType;
import com.evdevex.rangenavigator.enums.ScalePosition;
import com.evdevex.rangenavigator.enums.TooltipDisplayMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RangeNavigatorTest {
    /**
     * 14 px of this width are not part of the track, so the right thumb's end position is WIDTH -
     * 14 = 586.
     */
    private static final int WIDTH = 600;
    private static final int HEIGHT = 200;

    // ---- scale labels

    @Test
    public void twoYearsShowYearsOverQuarters() {
        SfDateTimeRangeNavigator navigator = navigator(date(2020, 0, 1), date(2022, 0, 1));
        layout(navigator, WIDTH, HEIGHT);

        // Over 2020 to 2021 the major scale shows years and the minor scale shows quarters, one
        // label per unit: 2 years and 8 quarters.
        assertEquals(List.of("2020", "2021"), texts(navigator.majorScaleLabelsRenderer));
        ArrayList<RangeNavigatorLabel> minor = navigator.minorScaleLabelsRenderer.labelsLayout.getLabels();
        assertEquals(8, minor.size());
        for (int i = 0; i < 8; i++) {
            // i % 4 + 1 counts quarters 1..4 twice. Text may follow the quarter number, so only
            // the start is checked.
            assertTrue(minor.get(i).getLabelContent(), minor.get(i).getLabelContent().startsWith("Q" + (i % 4 + 1)));
            // Each quarter's label starts where its first day lies on the track.
            assertEquals(trackX(navigator, date(2020 + i / 4, i % 4 * 3, 1)), minor.get(i).getLabelPosition(), 0.01);
        }
        // The second year's grid line lies at 1 January 2021, which is 366 of the span's 731 days
        // along the track.
        assertEquals(trackX(navigator, date(2021, 0, 1)),
                navigator.majorScaleLabelsRenderer.labelsLayout.getLabels().get(1).getGridLinePosition(), 0.01);
    }

    @Test
    public void oneDayGivesHourLabels() {
        // Attached without a minimum or maximum, the navigator spans the last day.
        SfDateTimeRangeNavigator navigator = new SfDateTimeRangeNavigator(RuntimeEnvironment.getApplication());
        // setContentView inside a set-up activity attaches the navigator to a window, and
        // idleMainLooper runs the pending main-thread work before the range is read.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(navigator, new ViewGroup.LayoutParams(WIDTH, HEIGHT));
        ShadowLooper.idleMainLooper();

        // 24 * 3600 * 1000 = 86,400,000 ms, so the default span is exactly one day.
        assertEquals(24 * 3600 * 1000L, navigator.getMaximum().getTime() - navigator.getMinimum().getTime());
        List<String> minor = texts(navigator.minorScaleLabelsRenderer);
        // At 600 px at least six hour labels fit, each an hour with AM or PM. The major labels
        // carry the date as weekday, month, day and year.
        assertTrue(minor.toString(), minor.size() >= 6);
        for (String text : minor)
            assertTrue(text, text.matches("\\d{1,2} [AP]M"));
        for (String text : texts(navigator.majorScaleLabelsRenderer))
            assertTrue(text, text.matches("\\w+, \\w+ \\d{1,2}, \\d{4}"));
    }

    @Test
    public void intervalChoiceFollowsTheWidthAndTheIntervalsSet() {
        SfDateTimeRangeNavigator navigator = navigator(date(2020, 0, 1), date(2022, 0, 1));
        // Every interval fits at its longest format down to months, so the finer weeks are tried;
        // they need a shorter format and are kept, under months.
        layout(navigator, 5000, HEIGHT);
        // A draw marks the labels for rebuilding at the next layout, as on a screen.
        draw(navigator);
        List<String> minor = texts(navigator.minorScaleLabelsRenderer);
        // Two years hold over 100 weeks. The week label may be in a short or a long form, so both
        // are accepted, and the first major label is then a month.
        assertTrue(minor.toString(), minor.size() > 100 && minor.get(1).matches("W(eek)?\\d+"));
        assertEquals("January, 2020", texts(navigator.majorScaleLabelsRenderer).get(0));

        // Without weeks the search ends at months, under quarters.
        navigator.setIntervals(EnumSet.of(DateTimeIntervalType.YEAR, DateTimeIntervalType.QUARTER, DateTimeIntervalType.MONTH));
        layout(navigator, 5000, HEIGHT);
        draw(navigator);
        // Two years give 24 months. Months now sit on the minor scale in their long form, with
        // quarters above them.
        assertEquals(24, texts(navigator.minorScaleLabelsRenderer).size());
        assertEquals("January, 2020", texts(navigator.minorScaleLabelsRenderer).get(0));
        assertEquals("Quarter 1, 2020", texts(navigator.majorScaleLabelsRenderer).get(0));

        // Quarters need a shorter format at 600 px, so the search stops at quarters (previous
        // test); without quarters in the set, months are shortened instead, under years.
        navigator.setIntervals(EnumSet.of(DateTimeIntervalType.YEAR, DateTimeIntervalType.MONTH));
        layout(navigator, WIDTH, HEIGHT);
        draw(navigator);
        minor = texts(navigator.minorScaleLabelsRenderer);
        assertEquals(24, minor.size());
        // A shortened month name is no longer than the full name.
        assertTrue(minor.get(0), minor.get(0).length() <= "January".length());
        assertEquals(List.of("2020", "2021"), texts(navigator.majorScaleLabelsRenderer));

        // At 700 px quarters over months take two-digit years, written as the other formats are.
        navigator.setIntervals(EnumSet.of(DateTimeIntervalType.QUARTER, DateTimeIntervalType.MONTH));
        layout(navigator, 700, HEIGHT);
        draw(navigator);
        for (String text : texts(navigator.majorScaleLabelsRenderer))
            assertTrue(text, text.matches("Quarter \\d, 2[01]"));

        // With one interval there is no minor scale.
        navigator.setIntervals(EnumSet.of(DateTimeIntervalType.YEAR));
        layout(navigator, WIDTH, HEIGHT);
        // With one interval, the minor scale is measured at zero height.
        assertEquals(0, navigator.minorScaleLabelsRenderer.getMeasuredHeight());
    }

    @Test
    public void spanWhereNoFormatFitsLaysOutWithoutLabels() {
        SfDateTimeRangeNavigator navigator = navigator(date(2023, 0, 1), date(2025, 0, 1));
        layout(navigator, 200, HEIGHT);
        // A draw comes first, because it marks the labels for rebuilding, and the next layout then
        // uses the new minimum.
        draw(navigator);
        // Twenty years fit in 200 px at no format, on either scale.
        navigator.setMinimum(date(2005, 0, 1));
        layout(navigator, 200, HEIGHT);
        // No label is made on either scale, and the layout still completes.
        assertEquals(List.of(), texts(navigator.majorScaleLabelsRenderer));
        assertEquals(List.of(), texts(navigator.minorScaleLabelsRenderer));
    }

    @Test
    public void labelCreateListenersReceiveAndChangeTheLabels() {
        SfDateTimeRangeNavigator navigator = navigator(date(2020, 0, 1), date(2022, 0, 1));
        final List<String> received = new ArrayList<>();
        final int[] minorCount = new int[1];
        // The major listener receives the generated labels and may change them in place. received
        // records the contents it was given before any change.
        navigator.setOnMajorScaleLabelsCreateListener(new SfDateTimeRangeNavigator.OnMajorScaleLabelsCreateListener() {
            @Override
            public void onMajorScaleLabelsGenerated(ArrayList<RangeNavigatorLabel> labels) {
                received.clear();
                for (RangeNavigatorLabel label : labels)
                    received.add(label.getLabelContent());
                labels.get(0).setLabelContent("FY20");
                labels.get(1).setVisible(false);
            }
        });
        navigator.setOnMinorScaleLabelsCreateListener(new SfDateTimeRangeNavigator.OnMinorScaleLabelsCreateListener() {
            @Override
            public void onMinorScaleLabelsGenerated(ArrayList<RangeNavigatorLabel> labels) {
                minorCount[0] = labels.size();
            }
        });
        layout(navigator, WIDTH, HEIGHT);
        Bitmap bitmap = draw(navigator);

        assertEquals(List.of("2020", "2021"), received);
        assertEquals(8, minorCount[0]);
        // Both labels stay in the list after the listener runs: the renamed one carries its new
        // text and the hidden one keeps its own.
        assertEquals(List.of("FY20", "2021"), texts(navigator.majorScaleLabelsRenderer));
        // The renamed label is drawn in its box; the hidden one leaves its box blank but for the tick.
        int left = navigator.rootLayout.getPaddingLeft();
        // split is the pixel of 1 January 2021, where the second label's tick is drawn. The 3 px
        // margins keep the tick out of both boxes.
        int split = left + (int) trackX(navigator, date(2021, 0, 1));
        // The major scale's row runs from the navigator's top down to the content's top.
        int rowBottom = (int) navigator.mContentClipRect.top;
        assertTrue(inkCount(bitmap, left, split - 3, 0, rowBottom) > 0);
        // From split + 3 to the track's right end, the hidden label leaves no ink at all.
        assertEquals(0, inkCount(bitmap, split + 3, WIDTH - left, 0, rowBottom));
    }

    // ---- grid lines and scale positions

    @Test
    public void gridLinesAtLabelPositionsFollowTheScaleStyle() {
        SfDateTimeRangeNavigator navigator = navigator(date(2020, 0, 1), date(2022, 0, 1));
        layout(navigator, WIDTH, HEIGHT);
        int left = navigator.rootLayout.getPaddingLeft();
        // This row is 30 px above the content's middle, inside the content area, where only grid
        // lines cross.
        int y = (int) navigator.mContentClipRect.centerY() - 30;
        int majorX = left + (int) Math.round(trackX(navigator, date(2021, 0, 1)));
        // July 2020 is a quarter start, so it has a minor label and a minor grid line; September
        // 2020 has neither.
        int minorX = left + (int) Math.round(trackX(navigator, date(2020, 6, 1)));
        int betweenX = left + (int) Math.round(trackX(navigator, date(2020, 8, 1)));

        Bitmap bitmap = draw(navigator);
        // A red channel under 0xF0 marks a line darker than the white background.
        assertTrue(darkest(bitmap, majorX, y) < 0xF0);
        assertTrue(darkest(bitmap, minorX, y) < 0xF0);
        assertTrue(darkest(bitmap, betweenX, y) >= 0xF0);
        // A hardware-accelerated window records each view on a canvas of its own.
        Bitmap gridOnly = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        navigator.findViewById(R.id.gridLinesLayout).draw(new Canvas(gridOnly));
        // In the grid layout's own coordinates the columns are shifted left by the padding. Either
        // the pixel or its left neighbour must be drawn, to allow for rounding.
        assertNotEquals(0, Color.alpha(gridOnly.getPixel(majorX - left, y)) + Color.alpha(gridOnly.getPixel(majorX - left - 1, y)));

        navigator.getMajorScaleStyle().setShowGridLines(false);
        navigator.getMinorScaleStyle().setShowGridLines(false);
        layout(navigator, WIDTH, HEIGHT);
        bitmap = draw(navigator);
        // With grid lines off, neither position is marked inside the content.
        assertTrue(darkest(bitmap, majorX, y) >= 0xF0);
        assertTrue(darkest(bitmap, minorX, y) >= 0xF0);
        // The ticks beside the labels stay.
        assertTrue(darkest(bitmap, majorX, (int) navigator.mContentClipRect.top / 2) < 0xF0);
    }

    @Test
    public void scalePositionsPlaceTheContentBesideOrUnderTheLabels() {
        SfDateTimeRangeNavigator navigator = navigator(date(2020, 0, 1), date(2022, 0, 1));
        layout(navigator, WIDTH, HEIGHT);
        int majorHeight = navigator.majorScaleLabelsRenderer.getHeight();
        int minorHeight = navigator.minorScaleLabelsRenderer.getHeight();
        assertTrue(majorHeight > 0 && minorHeight > 0);
        // Both scales default to outside, so the major row is above the content and the minor row
        // below it.
        assertEquals(majorHeight, navigator.contentLayout.getTop());
        assertEquals(HEIGHT - minorHeight, navigator.contentLayout.getBottom());
        // The clip rect is in track coordinates and is 14 px narrower than the navigator.
        assertEquals(new RectF(0, majorHeight, WIDTH - 14, HEIGHT - minorHeight), navigator.mContentClipRect);

        navigator.getMajorScaleStyle().setPosition(ScalePosition.INSIDE);
        layout(navigator, WIDTH, HEIGHT);
        // With the major scale inside, the content starts at the top, under the major labels.
        assertEquals(0, navigator.contentLayout.getTop());
        assertEquals(HEIGHT - minorHeight, navigator.contentLayout.getBottom());

        navigator.getMinorScaleStyle().setPosition(ScalePosition.INSIDE);
        layout(navigator, WIDTH, HEIGHT);
        assertEquals(0, navigator.contentLayout.getTop());
        assertEquals(HEIGHT, navigator.contentLayout.getBottom());
        // With both scales inside, the content and its clip rect fill the whole height.
        assertEquals(new RectF(0, 0, WIDTH - 14, HEIGHT), navigator.mContentClipRect);
        // The thumbs follow the content's middle.
        assertEquals(HEIGHT / 2f, thumbs(navigator).mLeftThumb.centerY(), 0.01);
    }

    // ---- thumbs, range and tooltips

    @Test
    public void draggingTheLeftThumbReportsTheNewStart() {
        SfDateTimeRangeNavigator navigator = navigator(date(2020, 0, 1), date(2022, 0, 1));
        // Without deferred updates, the listener is called as the thumb moves rather than after a
        // pause.
        navigator.setDeferredUpdateEnabled(false);
        final List<Date[]> ranges = new ArrayList<>();
        navigator.setOnRangeChangedListener(new SfDateTimeRangeNavigator.OnRangeChangedListener() {
            @Override
            public void onRangeChanged(Date start, Date end) {
                ranges.add(new Date[]{start, end});
            }
        });
        layout(navigator, WIDTH, HEIGHT);
        draw(navigator);

        // The left thumb starts at 0, since the view range starts at the minimum, and is dragged
        // 100 px to the right.
        drag(navigator, thumbs(navigator).mLeftThumb, 100);

        assertEquals(100, thumbs(navigator).mLeftThumb.centerX(), 0.01);
        Date[] last = ranges.get(ranges.size() - 1);
        // At x = 100 the start is minimum + span * 100 / track width, within 1 ms.
        assertEquals(timeAt(navigator, 100), last[0].getTime(), 1);
        assertEquals(date(2022, 0, 1), last[1]);
        // getViewRangeStart returns the same Date object that the listener received.
        assertSame(last[0], navigator.getViewRangeStart());
    }

    @Test
    public void draggingTheRightThumbReportsTheNewEndAfterTheDelay() {
        SfDateTimeRangeNavigator navigator = navigator(date(2020, 0, 1), date(2022, 0, 1));
        final List<Date[]> ranges = new ArrayList<>();
        navigator.setOnRangeChangedListener(new SfDateTimeRangeNavigator.OnRangeChangedListener() {
            @Override
            public void onRangeChanged(Date start, Date end) {
                ranges.add(new Date[]{start, end});
            }
        });
        layout(navigator, WIDTH, HEIGHT);
        draw(navigator);
        // Any events raised by the first layout and draw are dropped, so only the drag's events
        // are counted.
        ranges.clear();
        RectF thumb = thumbs(navigator).mRightThumb;
        // Thumb rectangles are in track coordinates, while touches are in the navigator's, shifted
        // by the left padding.
        float x = thumb.centerX() + navigator.rootLayout.getPaddingLeft();

        touch(navigator, MotionEvent.ACTION_DOWN, x, thumb.centerY());
        touch(navigator, MotionEvent.ACTION_MOVE, x - 150, thumb.centerY());
        draw(navigator);
        // While the thumb is held, the listener waits for the drag to pause.
        assertTrue(ranges.isEmpty());
        // Half a second with the thumb held and unmoved lets the deferred update fire once.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);

        assertEquals(1, ranges.size());
        // The right thumb started at the track's end, (int) (600 - 14) = 586, and moved 150 px to
        // the left, to 436.
        float expectedX = (int) (WIDTH - 14f) - 150;
        assertEquals(expectedX, thumbs(navigator).mRightThumb.centerX(), 0.01);
        assertEquals(timeAt(navigator, expectedX), ranges.get(0)[1].getTime(), 1);
        // The start of the range did not move.
        assertEquals(date(2020, 0, 1), ranges.get(0)[0]);
    }

    @Test
    public void settingTheViewRangeFromCodeMovesTheThumbs() {
        SfDateTimeRangeNavigator navigator = navigator(date(2020, 0, 1), date(2022, 0, 1));
        layout(navigator, WIDTH, HEIGHT);
        draw(navigator);

        // Setting the range from code moves the thumbs to the dates' track positions at the next
        // layout and draw.
        navigator.setViewRangeStart(date(2020, 6, 1));
        navigator.setViewRangeEnd(date(2021, 3, 1));
        layout(navigator, WIDTH, HEIGHT);
        draw(navigator);

        assertEquals(trackX(navigator, date(2020, 6, 1)), thumbs(navigator).mLeftThumb.centerX(), 0.01);
        assertEquals(trackX(navigator, date(2021, 3, 1)), thumbs(navigator).mRightThumb.centerX(), 0.01);
        assertEquals(date(2020, 6, 1), navigator.getViewRangeStart());
        assertEquals(date(2021, 3, 1), navigator.getViewRangeEnd());
    }

    @Test
    public void tooltipsShowTheThumbDatesAlwaysOrOnDemand() {
        TooltipNavigator always = new TooltipNavigator();
        always.setTooltipFormat("dd MMM yyyy");
        always.setTooltipDisplayMode(TooltipDisplayMode.ALWAYS);
        layout(always, WIDTH, HEIGHT);
        draw(always);
        // The view range set in TooltipNavigator's constructor, 1 May 2020 to 1 April 2021, shows
        // on both thumbs without any touch.
        assertEquals("01 May 2020", always.mLeftText);
        assertEquals("01 Apr 2021", always.mRightText);

        // On demand: hidden at first, shown while a thumb moves, hidden half a second later.
        TooltipNavigator onDemand = new TooltipNavigator();
        layout(onDemand, WIDTH, HEIGHT);
        draw(onDemand);
        // In on-demand mode, two draws with no touch leave the left tooltip undrawn.
        draw(onDemand);
        assertNull(onDemand.mLeftText);
        RectF thumb = thumbs(onDemand).mLeftThumb;
        touch(onDemand, MotionEvent.ACTION_DOWN, thumb.centerX() + onDemand.rootLayout.getPaddingLeft(), thumb.centerY());
        // After 600 ms with the thumb pressed, a draw shows the tooltip in the default
        // year/month/day format.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        draw(onDemand);
        assertEquals("2020/05/01", onDemand.mLeftText);
        touch(onDemand, MotionEvent.ACTION_UP, thumb.centerX() + onDemand.rootLayout.getPaddingLeft(), thumb.centerY());
        // After the drag, the tooltip shows the new start in the same default pattern.
        drag(onDemand, thumbs(onDemand).mLeftThumb, 50);
        assertEquals(new SimpleDateFormat("yyyy/MM/dd").format(onDemand.getViewRangeStart()), onDemand.mLeftText);
        assertNotEquals("2020/05/01", onDemand.mLeftText);
        // The text is cleared so the next draw shows whether the tooltip is drawn again; half a
        // second after the last move, it is not.
        onDemand.mLeftText = null;
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        draw(onDemand);
        assertNull(onDemand.mLeftText);
    }

    // ---- content

    @Test
    public void defaultContentChartIsDrawnUnderTheOverlay() {
        SfDateTimeRangeNavigator navigator = navigator(date(2020, 0, 1), date(2022, 0, 1));
        navigator.setViewRangeStart(date(2020, 6, 1));
        navigator.setViewRangeEnd(date(2021, 6, 1));
        // With no content set, getContent gives a chart with a date-time x axis and a numerical y
        // axis. Here it is filled with a red line from 2020 to 2022.
        SfChart chart = (SfChart) navigator.getContent();
        assertTrue(chart.getPrimaryAxis() instanceof DateTimeAxis);
        assertTrue(chart.getSecondaryAxis() instanceof NumericalAxis);
        FastLineSeries series = new FastLineSeries();
        series.setColor(Color.RED);
        ArrayList<ChartDataPoint> data = new ArrayList<>();
        data.add(new ChartDataPoint(date(2020, 0, 1), 10));
        data.add(new ChartDataPoint(date(2022, 0, 1), 20));
        series.setDataSource(data);
        chart.getSeries().add(series);
        layout(navigator, WIDTH, HEIGHT);
        Bitmap bitmap = draw(navigator);

        // The default chart is a child of the content layout.
        assertSame(navigator.contentLayout, chart.getParent());
        int left = navigator.rootLayout.getPaddingLeft();
        int top = (int) navigator.mContentClipRect.top;
        int bottom = (int) navigator.mContentClipRect.bottom;
        // Inside the selected range the line shows as it is; outside it is washed by the overlay.
        int inside = reddest(bitmap, left + (int) trackX(navigator, date(2020, 10, 15)), top, bottom);
        int outside = reddest(bitmap, left + (int) trackX(navigator, date(2020, 2, 1)), top, bottom);
        assertEquals(0, Color.green(inside));
        // Outside the range the overlay lightens the red: green rises above 0x80 while red stays
        // high.
        assertTrue(Color.green(outside) > 0x80 && Color.red(outside) > 0xF0);
    }

    @Test
    public void defaultContentDatesLieUnderTheSameDatesOfTheScale() {
        SfDateTimeRangeNavigator navigator = navigator(date(2023, 2, 1), date(2023, 4, 1));
        FastLineSeries series = new FastLineSeries();
        series.setColor(Color.RED);
        ArrayList<ChartDataPoint> data = new ArrayList<>();
        data.add(new ChartDataPoint(date(2023, 2, 1), 10));
        data.add(new ChartDataPoint(date(2023, 3, 1), 60));
        data.add(new ChartDataPoint(date(2023, 4, 1), 10));
        series.setDataSource(data);
        ((SfChart) navigator.getContent()).getSeries().add(series);
        layout(navigator, 813, HEIGHT);
        Bitmap bitmap = draw(navigator);

        int top = (int) navigator.mContentClipRect.top;
        int bottom = (int) navigator.mContentClipRect.bottom;
        // The peak of 1 April stands over 1 April of the scale (the line is as high 10 px to
        // either side), and the line runs to the maximum.
        int peak = navigator.rootLayout.getPaddingLeft() + (int) Math.round(trackX(navigator, date(2023, 3, 1)));
        assertEquals(topRed(bitmap, peak - 10, top, bottom), topRed(bitmap, peak + 10, top, bottom), 1);
        // topRed returns bottom where it finds no red, so a smaller value means a line pixel 2 px
        // before the track's right end.
        assertTrue(topRed(bitmap, navigator.rootLayout.getPaddingLeft() + navigator.minorScaleLabelsRenderer.getWidth() - 2, top, bottom) < bottom);
    }

    @Test
    public void contentSetByTheUserReplacesTheChartUnderTheOverlay() {
        SfDateTimeRangeNavigator navigator = navigator(date(2020, 0, 1), date(2022, 0, 1));
        navigator.setViewRangeStart(date(2020, 6, 1));
        navigator.setViewRangeEnd(date(2021, 6, 1));
        // The default chart is created first, so setContent has a chart to replace; the content
        // layout keeps only one child afterwards.
        navigator.getContent();
        SfChart chart = new SfChart(RuntimeEnvironment.getApplication());
        chart.setBackgroundColor(Color.BLUE);
        navigator.setContent(chart);
        layout(navigator, WIDTH, HEIGHT);
        Bitmap bitmap = draw(navigator);

        assertEquals(1, navigator.contentLayout.getChildCount());
        assertSame(chart, navigator.getContent());
        int left = navigator.rootLayout.getPaddingLeft();
        int y = (int) navigator.mContentClipRect.centerY() + 30;
        // 3 px right of 1 January 2021, inside the selected range, the user's blue background
        // shows unchanged.
        assertEquals(Color.BLUE, bitmap.getPixel(left + (int) trackX(navigator, date(2021, 0, 1)) + 3, y));
        int outside = bitmap.getPixel(left + (int) trackX(navigator, date(2020, 2, 1)) + 3, y);
        // At March 2020, outside the range, the overlay lightens the blue, so red rises above
        // 0x80.
        assertTrue(Color.red(outside) > 0x80 && Color.blue(outside) > 0xF0);
    }

    // ---- thumb bounds

    @Test
    public void thumbMovesOutOfBoundsOrPastTheOtherThumbAreDropped() {
        SfDateTimeRangeNavigator navigator = navigator(date(2020, 0, 1), date(2022, 0, 1));
        navigator.setViewRangeStart(date(2019, 0, 1));
        navigator.setViewRangeEnd(date(2023, 0, 1));
        layout(navigator, WIDTH, HEIGHT);
        Bitmap bitmap = draw(navigator);
        // A view range outside the minimum and maximum is clamped to them.
        assertEquals(date(2020, 0, 1), navigator.getViewRangeStart());
        assertEquals(date(2022, 0, 1), navigator.getViewRangeEnd());
        float end = WIDTH - 14;
        // The track ends at WIDTH - 14 = 586, which is where the clamped end's thumb sits.
        assertEquals(end, thumbs(navigator).mRightThumb.centerX(), 0.01);
        // Thumbs at the ends of the track are drawn whole, in the half-thumb margins.
        int y = (int) thumbs(navigator).mLeftThumb.centerY();
        // Columns 0..2 and 597..599 hold dark thumb pixels, although the track's ends are at 0 and
        // 586.
        assertTrue(darkest(bitmap, 1, y) < 0xF0);
        assertTrue(darkest(bitmap, WIDTH - 2, y) < 0xF0);

        // Dragging past either end leaves the thumb at that end.
        drag(navigator, thumbs(navigator).mLeftThumb, -30);
        assertEquals(0, thumbs(navigator).mLeftThumb.centerX(), 0.01);
        drag(navigator, thumbs(navigator).mRightThumb, 30);
        assertEquals(end, thumbs(navigator).mRightThumb.centerX(), 0.01);

        // The right thumb moves to 586 - 300 = 286. Moving the left thumb to 400 would take it
        // past the right one, so that move is dropped and the left thumb stays at 0.
        drag(navigator, thumbs(navigator).mRightThumb, -300);
        drag(navigator, thumbs(navigator).mLeftThumb, 400);
        assertEquals(0, thumbs(navigator).mLeftThumb.centerX(), 0.01);
        assertEquals(date(2020, 0, 1), navigator.getViewRangeStart());

        // Between the thumbs the whole range moves, as long as both stay on the track.
        RectF leftThumb = thumbs(navigator).mLeftThumb;
        float rightX = thumbs(navigator).mRightThumb.centerX();
        // A 1 px rectangle 20 px right of the left thumb makes a press between the thumbs. Both
        // thumbs shift 50 px, to 50 and 336.
        drag(navigator, new RectF(leftThumb.right + 20, leftThumb.top, leftThumb.right + 21, leftThumb.bottom), 50);
        assertEquals(50, thumbs(navigator).mLeftThumb.centerX(), 0.01);
        assertEquals(rightX + 50, thumbs(navigator).mRightThumb.centerX(), 0.01);
        // From x = 60, a 500 px move would put the right thumb past 586, so the whole move is
        // dropped.
        drag(navigator, new RectF(60, leftThumb.top, 61, leftThumb.bottom), 500);
        assertEquals(50, thumbs(navigator).mLeftThumb.centerX(), 0.01);
    }

    @Test
    public void thumbsCloseTogetherMoveOnlyWhenPressedAndPartSteadily() {
        SfDateTimeRangeNavigator navigator = navigator(date(2020, 0, 1), date(2022, 0, 1));
        // Four days out of 731 are about 3 px of a 586 px track, so the two thumbs lie almost on
        // top of each other, near 293 px.
        navigator.setViewRangeStart(date(2021, 0, 1));
        navigator.setViewRangeEnd(date(2021, 0, 5));
        layout(navigator, WIDTH, HEIGHT);
        draw(navigator);
        RectF thumb = new RectF(thumbs(navigator).mLeftThumb);
        float rightX = thumbs(navigator).mRightThumb.centerX();
        float x = thumb.centerX() + navigator.rootLayout.getPaddingLeft();

        // A press and release on the pair leaves neither thumb held.
        touch(navigator, MotionEvent.ACTION_DOWN, x, thumb.centerY());
        touch(navigator, MotionEvent.ACTION_UP, x, thumb.centerY());
        assertFalse(navigator.mIsLeftThumbCaptured || navigator.mIsRightThumbCaptured);
        // A drag away from the thumbs moves neither.
        drag(navigator, new RectF(40, thumb.top, 41, thumb.bottom), 40);
        // The press at x = 40.5 is far to the left of the pair, which sits near 293 px.
        assertEquals(rightX, thumbs(navigator).mRightThumb.centerX(), 1);
        // Dragged right from the pair, the right thumb follows every move.
        touch(navigator, MotionEvent.ACTION_DOWN, x, thumb.centerY());
        for (int i = 1; i <= 3; i++)
            touch(navigator, MotionEvent.ACTION_MOVE, x + 10 * i, thumb.centerY());
        // After moves of 10, 20 and 30 px to the right, the left thumb stays and the right one
        // ends 30 px past its start, truncated to a whole pixel.
        assertEquals(thumb.centerX(), thumbs(navigator).mLeftThumb.centerX(), 1);
        assertEquals((int) rightX + 30, thumbs(navigator).mRightThumb.centerX(), 0.01);
    }

    // ---- helpers

    /** A navigator that keeps the tooltip texts it draws. */
    private static class TooltipNavigator extends SfDateTimeRangeNavigator {
        /**
         * These hold the last texts passed to the tooltip drawing methods, and stay null until one
         * is drawn.
         */
        String mLeftText, mRightText;

        TooltipNavigator() {
            super(RuntimeEnvironment.getApplication());
            setMinimum(date(2020, 0, 1));
            setMaximum(date(2022, 0, 1));
            // Months are 0-based, so the range runs from 1 May 2020 to 1 April 2021.
            setViewRangeStart(date(2020, 4, 1));
            setViewRangeEnd(date(2021, 3, 1));
        }

        /**
         * Each value is recorded before the default drawing runs.
         */
        @Override
        protected void drawLeftTooltip(Canvas canvas, String value, float positionX, float positionY) {
            mLeftText = value;
            super.drawLeftTooltip(canvas, value, positionX, positionY);
        }

        @Override
        protected void drawRightTooltip(Canvas canvas, String value, float positionX, float positionY) {
            mRightText = value;
            super.drawRightTooltip(canvas, value, positionX, positionY);
        }
    }

    private static SfDateTimeRangeNavigator navigator(Date minimum, Date maximum) {
        SfDateTimeRangeNavigator navigator = new SfDateTimeRangeNavigator(RuntimeEnvironment.getApplication());
        navigator.setMinimum(minimum);
        navigator.setMaximum(maximum);
        return navigator;
    }

    private static Date date(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        // clear() zeroes every field, so the date falls at midnight in the default time zone.
        // Months are 0-based, so date(2021, 0, 1) is 1 January 2021.
        calendar.clear();
        calendar.set(year, month, day);
        return calendar.getTime();
    }

    private static ThumbRenderer thumbs(SfDateTimeRangeNavigator navigator) {
        // The thumbs' rectangles are held by the major scale's renderer.
        return navigator.majorScaleLabelsRenderer.mThumbRenderer;
    }

    /** The date's place on the track, which starts half a thumb in from the navigator's left. */
    private static double trackX(SfDateTimeRangeNavigator navigator, Date date) {
        double span = navigator.getMaximum().getTime() - navigator.getMinimum().getTime();
        // The position is linear in time: the date's share of the span times the minor scale's
        // width. For 2020 to 2022, 1 January 2021 is 366 of 731 days along, about half the width.
        return (date.getTime() - navigator.getMinimum().getTime()) / span * navigator.minorScaleLabelsRenderer.getWidth();
    }

    private static double timeAt(SfDateTimeRangeNavigator navigator, float x) {
        double span = navigator.getMaximum().getTime() - navigator.getMinimum().getTime();
        // This is the inverse of trackX: the share x / width of the span, added to the minimum.
        return navigator.getMinimum().getTime() + span * x / navigator.minorScaleLabelsRenderer.getWidth();
    }

    private static List<String> texts(LabelsRenderer renderer) {
        List<String> texts = new ArrayList<>();
        // Hidden labels are included, since only their content is read.
        for (RangeNavigatorLabel label : renderer.labelsLayout.getLabels())
            texts.add(label.getLabelContent());
        return texts;
    }

    private static void layout(View view, int width, int height) {
        // Two measure-and-layout passes run at an exact size, without a window; the tests read
        // positions only after both.
        for (int pass = 0; pass < 2; pass++) {
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, width, height);
        }
    }

    private static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The view is drawn on white, so the pixel checks can tell lines and text apart from the
        // background.
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bitmap;
    }

    private static void touch(View view, int action, float x, float y) {
        // The event is obtained with zero times and recycled after dispatch, since
        // MotionEvent.obtain takes events from a pool.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Presses the middle of the rectangle (track coordinates), moves by dx, redraws, lifts. */
    private static void drag(SfDateTimeRangeNavigator navigator, RectF at, float dx) {
        float x = at.centerX() + navigator.rootLayout.getPaddingLeft();
        float y = at.centerY();
        touch(navigator, MotionEvent.ACTION_DOWN, x, y);
        touch(navigator, MotionEvent.ACTION_MOVE, x + dx, y);
        // A draw comes between the move and the lift, as a frame would on screen, before the lift
        // ends the drag.
        draw(navigator);
        touch(navigator, MotionEvent.ACTION_UP, x + dx, y);
        draw(navigator);
    }

    /** The smallest red channel in the columns x - 1 .. x + 1 at row y. */
    private static int darkest(Bitmap bitmap, int x, int y) {
        // The red channel stands for darkness: black, grey and other red-free lines all lower it.
        // The search starts at 0xFF, which is white.
        int darkest = 0xFF;
        // x - 1 must be a valid column, so x must be 1 or more.
        for (int i = x - 1; i <= x + 1; i++)
            darkest = Math.min(darkest, Color.red(bitmap.getPixel(i, y)));
        return darkest;
    }

    /** Pixels darker than light grey in the box: text, lines. */
    private static int inkCount(Bitmap bitmap, int left, int right, int top, int bottom) {
        int count = 0;
        // Pixels with red below 0xC0 count as ink; right and bottom are exclusive.
        for (int x = left; x < right; x++)
            for (int y = top; y < bottom; y++)
                if (Color.red(bitmap.getPixel(x, y)) < 0xC0)
                    count++;
        return count;
    }

    /** The first row of column x from top on where a red line lies, or bottom. */
    private static int topRed(Bitmap bitmap, int x, int top, int bottom) {
        // The scan runs down from top. A pixel with red above 0xF0 and green below 0x80 is the red
        // line.
        for (int y = top; y < bottom; y++)
            if (Color.red(bitmap.getPixel(x, y)) > 0xF0 && Color.green(bitmap.getPixel(x, y)) < 0x80)
                return y;
        return bottom;
    }

    /** The pixel of column x between top and bottom with the least green, where a red line lies. */
    private static int reddest(Bitmap bitmap, int x, int top, int bottom) {
        // White is returned when no red pixel is found, since its green channel is 0xFF.
        int best = Color.WHITE;
        for (int y = top; y < bottom; y++) {
            int pixel = bitmap.getPixel(x, y);
            // Only strongly red pixels are candidates, and the one with the least green wins, so
            // the line's core beats its lightened edges.
            if (Color.red(pixel) > 0xF0 && Color.green(pixel) < Color.green(best))
                best = pixel;
        }
        return best;
    }
}
