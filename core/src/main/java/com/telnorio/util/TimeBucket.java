/*
 * Pairs an index on the horizon with a Period. The start, end and length getters read through to
 * that period, while ordering looks only at the index.
 */
package com.telnorio.util;

import java.io.Serializable;

/**
 * One bucket of a bucket plan horizon: its index on the horizon and its period.
 */
public class TimeBucket implements Comparable, Serializable {
    private int index;
    private Period period;

    public TimeBucket(int index, Period period) {
        this.index = index;
        this.period = period;
    }

    public int getIndex() {
        return index;
    }

    public Period getPeriod() {
        return period;
    }

    public TimeStamp getStart() {
        return period.getStart();
    }

    public TimeStamp getEnd() {
        return period.getEnd();
    }

    public long getStartInMillis() {
        return period.getStart().getTimeInMillis();
    }

    public long getEndInMillis() {
        return period.getEnd().getTimeInMillis();
    }

    /** the bucket's length in milliseconds */
    public long getTimeInMillis() {
        return period.getTimeInMillis();
    }

    /**
     * Only the index is compared, so two buckets with the same index compare equal even when their
     * periods differ.
     */
    public int compareTo(Object o) {
        return Integer.compare(index, ((TimeBucket) o).index);
    }

    public String toString() {
        // Gives, for example, "TB2[2004-01-07 00:00~2004-01-08 00:00]".
        return "TB" + index + "[" + period + "]";
    }
}
