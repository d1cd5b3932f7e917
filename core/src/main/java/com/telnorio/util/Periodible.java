package com.telnorio.util;

/**
 * Something that lies over a span of time, such as an activity.
 */
public interface Periodible {
    public TimeStamp getStart();

    public TimeStamp getEnd();
}
