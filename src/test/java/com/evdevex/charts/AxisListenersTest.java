/*
 * Checks the two axis callbacks by building a line chart through ChartTestSupport with the
 * listeners attached beforehand, then reading what they recorded and what the axis kept. The label
 * listener records positions and prefixes each label's content, so the visible labels show whether
 * its edits stuck. The range listener records each event and, for the numerical axis, sets a
 * visible window that the axis and its labels must then follow, while the date axis listener only
 * records. Callbacks can fire more than once per layout, so both tests look only at the last
 * recorded entries.
 */
package com.evdevex.charts;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * The label-created and actual-range-changed listeners of an axis.
 */
@RunWith(RobolectricTestRunner.class)
public class AxisListenersTest {

    @Test
    public void labelCreatedListenerSeesEachLabelAndMayRenameIt() {
        CategoryAxis xAxis = new CategoryAxis();
        // Positions build up over every call in every pass, so the list can hold more entries than
        // the axis has labels.
        final ArrayList<Integer> indexes = new ArrayList<>();
        xAxis.setOnLabelCreatedListener(new ChartAxis.OnLabelCreatedListener() {
            @Override
            public void onLabelCreated(int position, ChartAxis.ChartAxisLabel labelInfo) {
                indexes.add(position);
                // Changing the content inside the callback is what the checks for "#A" and "#C"
                // rely on, since they show the edit reached the stored label.
                labelInfo.setLabelContent("#" + labelInfo.getLabelContent());
            }
        });
        ChartTestSupport.lineChart(xAxis, new NumericalAxis(), List.of(new ChartDataPoint("A", 1),
                new ChartDataPoint("B", 2), new ChartDataPoint("C", 3)));

        // Labels are made on each of the two measuring passes of every layout.
        int count = xAxis.getVisibleLabels().size();
        assertEquals(3, count);
        // Only the last count entries belong to the final pass; with 3 labels they must read 0, 1
        // and 2.
        assertEquals(List.of(0, 1, 2), indexes.subList(indexes.size() - count, indexes.size()));
        assertEquals("#A", xAxis.getVisibleLabels().get(0).getLabelContent());
        assertEquals("#C", xAxis.getVisibleLabels().get(2).getLabelContent());
    }

    @Test
    public void actualRangeChangedListenerGetsTheRangeAndMaySetTheVisibleOne() {
        NumericalAxis yAxis = new NumericalAxis();
        final ArrayList<ActualRangeChangedEvent> events = new ArrayList<>();
        yAxis.setOnActualRangeChangedListener(new ChartAxis.OnActualRangeChangedListener() {
            @Override
            public void onActualRangeChanged(ActualRangeChangedEvent event) {
                events.add(event);
                // Setting 10 to 30 inside the event narrows the visible range within the actual 0
                // to 50, which the checks on the visible range and label positions below confirm.
                event.setVisibleMinimum(10.0);
                event.setVisibleMaximum(30.0);
            }
        });
        DateTimeAxis xAxis = new DateTimeAxis();
        final ArrayList<ActualRangeChangedEvent> dateEvents = new ArrayList<>();
        xAxis.setOnActualRangeChangedListener(new ChartAxis.OnActualRangeChangedListener() {
            @Override
            public void onActualRangeChanged(ActualRangeChangedEvent event) {
                // Nothing is set here, so the date axis should keep its actual range as the
                // visible one.
                dateEvents.add(event);
            }
        });
        Date first = new GregorianCalendar(2020, Calendar.JANUARY, 1).getTime();
        Date last = new GregorianCalendar(2020, Calendar.DECEMBER, 1).getTime();
        ChartTestSupport.lineChart(xAxis, yAxis, List.of(new ChartDataPoint(first, 3),
                new ChartDataPoint(last, 47)));

        // The last event carries the final layout's range, where the values 3 and 47 are rounded
        // out to 0 and 50.
        ActualRangeChangedEvent event = events.get(events.size() - 1);
        assertEquals(0.0, event.getActualMinimum());
        assertEquals(50.0, event.getActualMaximum());
        assertEquals(10, yAxis.getVisibleRange().getStart(), 0);
        assertEquals(30, yAxis.getVisibleRange().getEnd(), 0);
        // Each label must fall inside the listener's window, not anywhere across the full 0 to 50.
        for (ChartAxis.ChartAxisLabel label : yAxis.getVisibleLabels())
            assertEquals(true, label.getPosition() >= 10 && label.getPosition() <= 30);

        // A date axis hands its range over as dates, and keeps it when nothing is set.
        ActualRangeChangedEvent dateEvent = dateEvents.get(dateEvents.size() - 1);
        assertEquals(first, dateEvent.getActualMinimum());
        // The maximum is compared with the axis's own end rather than a fixed date, because
        // padding can push it past the last point; the event hands it over as a Date built from
        // those milliseconds.
        assertEquals(new Date((long) xAxis.mActualRange.getEnd()), dateEvent.getActualMaximum());
        // No visible minimum was set, so the visible start stays at the actual start.
        assertEquals(xAxis.mActualRange.getStart(), xAxis.getVisibleRange().getStart(), 0);
    }
}
