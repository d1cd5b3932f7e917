package com.telnorio.util;

import java.io.Serializable;

/**
 * A span of time from its start (inclusive) to its end (exclusive).
 */
public class Period implements Serializable {
    private TimeStamp start;
    private TimeStamp end;

    public Period(TimeStamp start, TimeStamp end) {
        this.start = start;
        this.end = end;
    }

    public TimeStamp getStart() {
        return start;
    }

    public TimeStamp getEnd() {
        return end;
    }

    /** length in milliseconds */
    public long getTimeInMillis() {
        return end.getTimeInMillis() - start.getTimeInMillis();
    }

    /** true when the time lies in [start, end) */
    public boolean contains(TimeStamp time) {
        return !time.before(start) && time.before(end);
    }

    public String toString() {
        return start.toPartialString() + "~" + end.toPartialString();
    }
}
