/*
 * Tests the time types the plan is built on: TimeStamp parsing and text forms, Period bounds,
 * consumption in BucketCalendar, sorting in EventBucketCalendar, the in/out split of
 * InOutBucketCalendar, and the merging of overlapping spans by DefaultPeriodibleIterator. Every
 * calendar test uses the three one-day buckets built in setUp.
 */
package com.telnorio.util;

import junit.framework.TestCase;

/**
 * The time and calendar rules the plan rests on.
 */
public class CalendarTest extends TestCase {
    /**
     * The buckets get indexes 0 to 2, each running from midnight to 24:0 of January 1 to 3.
     */
    private TimeBucket[] buckets = new TimeBucket[3];

    protected void setUp() throws Exception {
        for (int i = 0; i < buckets.length; i++) {
            buckets[i] = new TimeBucket(i, new Period(TimeStamp.parseDateString("2004-1-" + (i + 1) + " 0:0"),
                    TimeStamp.parseDateString("2004-1-" + (i + 1) + " 24:0")));
        }
    }

    public void testTimeStampParsingAndForms() throws Exception {
        // "24:00" rolls over to midnight of the next day.
        TimeStamp t = TimeStamp.parseDateString("2004-1-1 24:00");
        assertEquals("2004-01-02 00:00", t.toPartialString());
        assertEquals("2004-01-02", t.toNoTimeString());
        // A string with only a date parses to midnight of that day.
        assertEquals(t, TimeStamp.parseDateString("2004-01-02"));
        try {
            TimeStamp.parseDateString("not a date");
            fail();
        } catch (java.text.ParseException expected) {
        }
    }

    public void testPeriodBoundaries() {
        Period day1 = buckets[0].getPeriod();
        assertEquals(24 * 3600000L, buckets[0].getTimeInMillis());
        assertTrue(day1.contains(buckets[0].getStart()));
        // The end is excluded, so a bucket's end is the next bucket's start without overlap.
        assertFalse(day1.contains(buckets[0].getEnd()));
    }

    public void testBucketCalendarConsumesFreeQuantity() {
        // Each bucket has 150 as the first value and 120 as the second. getInitialQty gives 120,
        // and getMaximumQty after setQties reads the first value passed.
        BucketCalendar calendar = new BucketCalendar(buckets, new double[] {150, 150, 150}, new double[] {120, 120, 120}, true);
        // Taking 140 from the 120 of bucket 1 leaves −20; the initial amount and the other buckets
        // are not changed.
        calendar.consume(buckets[1], 140);
        assertEquals(120., calendar.getInitialQty(buckets[1]), 0);
        assertEquals(-20., calendar.getQty(1), 0);
        assertEquals(120., calendar.getQty(buckets[0]), 0);
        assertSame(buckets[1], calendar.getBucket(at("2004-1-2 13:00")));
        calendar.setQties(2, 100, 80, 60);
        assertEquals(100., calendar.getMaximumQty(2), 0);
        // Index 7 lies beyond the three buckets and reads 0.
        assertEquals(0., calendar.getQty(7), 0);
    }

    public void testEventCalendarAndInOutSplit() {
        // The buckets are passed out of order; they come back sorted, with 5 + 10 = 15 in total,
        // and the second event starts at index 2.
        EventBucketCalendar events = new EventBucketCalendar(new TimeBucket[] {buckets[2], buckets[0]}, new double[] {5, 10});
        assertSame(buckets[0], events.getSortedBuckets()[0]);
        assertEquals(15., events.getTotalQty(), 0);
        assertEquals(2, ((BucketEvent) events.getAscendingBucketEvents().get(1)).startIndex);

        InOutBucketCalendar stock = new InOutBucketCalendar(buckets);
        stock.addQty(buckets[0], 30);
        // The outflow of 50 and the inflow of 10 on day 2 are kept apart. The net to day 1 is 30,
        // and the net to day 3 is 30 + 10 − 50 = −10.
        stock.addQty(buckets[1], -50);
        stock.addQty(buckets[1], 10);
        assertEquals(10., stock.getInQty(buckets[1]), 0);
        assertEquals(50., stock.getOutQty(buckets[1]), 0);
        assertEquals(30., stock.getNetQtyUntil(buckets[0]), 0);
        assertEquals(-10., stock.getNetQtyUntil(buckets[2]), 0);
        // removeQty takes the 10 back from the in side and leaves the out side at 50.
        stock.removeQty(buckets[1], 10);
        assertEquals(0., stock.getInQty(buckets[1]), 0);
        assertEquals(50., stock.getOutQty(buckets[1]), 0);
    }

    public void testPeriodibleIteratorJoinsOverlaps() throws Exception {
        java.util.List spans = new java.util.ArrayList();
        // The spans come unsorted. The two overlapping ones, from 1-1 0:00 to 1-2 12:00, join into
        // 36 hours, and with day 3's 24 the total is 60; counted separately it would be 72.
        spans.add(span("2004-1-3 0:0", "2004-1-4 0:0"));
        spans.add(span("2004-1-1 0:0", "2004-1-2 0:0"));
        spans.add(span("2004-1-1 12:0", "2004-1-2 12:0"));
        PeriodibleIterator it = new DefaultPeriodibleIterator(spans, false);
        long total = 0;
        it.first();
        do {
            total += it.getEnd() - it.getStart();
        } while (it.next());
        assertEquals(60 * 3600000L, total);
    }

    /**
     * The anonymous span parses its strings again on every call.
     */
    private Periodible span(final String start, final String end) throws Exception {
        return new Periodible() {
            public TimeStamp getStart() {
                return at(start);
            }

            public TimeStamp getEnd() {
                return at(end);
            }
        };
    }

    /**
     * ParseException is checked and getStart and getEnd cannot declare it, so it is rethrown as an
     * IllegalArgumentException carrying the text.
     */
    private static TimeStamp at(String time) {
        try {
            return TimeStamp.parseDateString(time);
        } catch (java.text.ParseException e) {
            throw new IllegalArgumentException(time);
        }
    }
}
