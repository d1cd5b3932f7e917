package com.telnorio.util;

/**
 * Walks the periods of a set of Periodibles in time order: first() moves to the first period,
 * next() to the following one and says whether there was one.
 */
public interface PeriodibleIterator {
    public void first();

    public boolean next();

    /** start of the current period in milliseconds */
    public long getStart();

    /** end of the current period in milliseconds */
    public long getEnd();
}
