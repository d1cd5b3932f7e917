package com.telnorio.util;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * A point in time, kept in milliseconds.
 */
public class TimeStamp implements Comparable, Serializable {
    /** the form parseDateString reads and toPartialString writes */
    public static final String PARTIAL_FORMAT = "yyyy-MM-dd HH:mm";
    public static final String NO_TIME_FORMAT = "yyyy-MM-dd";

    private final long time;

    public TimeStamp(long time) {
        this.time = time;
    }

    public TimeStamp(Date date) {
        this(date.getTime());
    }

    /**
     * Reads a "year-month-day hour:minute" string such as "2004-1-1 00:00". Fields roll over, so
     * "2004-1-1 24:0" is 2004-01-02 00:00. A date alone is read as its midnight.
     */
    public static TimeStamp parseDateString(String date) throws ParseException {
        String s = date.trim();
        return parseDateString(s, s.indexOf(':') < 0 ? NO_TIME_FORMAT : PARTIAL_FORMAT);
    }

    /**
     * Reads a date string in the given SimpleDateFormat pattern.
     */
    public static TimeStamp parseDateString(String date, String format) throws ParseException {
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        formatter.setLenient(true);
        return new TimeStamp(formatter.parse(date.trim()));
    }

    public long getTimeInMillis() {
        return time;
    }

    /** milliseconds from the other time to this one */
    public long getIntervalFrom(TimeStamp other) {
        return time - other.time;
    }

    public boolean before(TimeStamp other) {
        return time < other.time;
    }

    public boolean after(TimeStamp other) {
        return time > other.time;
    }

    public Calendar toCalendar() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return calendar;
    }

    /** "yyyy-MM-dd HH:mm" */
    public String toPartialString() {
        return new SimpleDateFormat(PARTIAL_FORMAT).format(new Date(time));
    }

    /** the date alone, "yyyy-MM-dd" */
    public String toNoTimeString() {
        return new SimpleDateFormat(NO_TIME_FORMAT).format(new Date(time));
    }

    public int compareTo(Object o) {
        return Long.compare(time, ((TimeStamp) o).time);
    }

    public boolean equals(Object o) {
        return o instanceof TimeStamp && ((TimeStamp) o).time == time;
    }

    public int hashCode() {
        return Long.hashCode(time);
    }

    public String toString() {
        return toPartialString();
    }
}
