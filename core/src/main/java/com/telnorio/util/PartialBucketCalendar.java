package com.telnorio.util;

/**
 * An event calendar over part of the horizon, as inventory activities have: a positive quantity
 * goes into stock, a negative one comes out.
 */
public class PartialBucketCalendar extends EventBucketCalendar {
    public PartialBucketCalendar(TimeBucket[] timeBuckets, double[] qties, boolean sorted) {
        super(timeBuckets, qties, sorted);
    }
}
