package com.telnorio.model.util;

import com.telnorio.model.BucketPlanHorizon;
import com.telnorio.util.BucketCalendar;
import com.telnorio.util.InOutBucketCalendar;
import com.telnorio.util.TimeBucket;

/**
 * Makes calendars over the buckets of a bucket plan horizon.
 */
public class BucketCalendarBuilder {
    private BucketPlanHorizon horizon;

    public BucketCalendarBuilder() {
    }

    public BucketCalendarBuilder(BucketPlanHorizon horizon) {
        this.horizon = horizon;
    }

    public void setHorizon(BucketPlanHorizon horizon) {
        this.horizon = horizon;
    }

    /** a capacity calendar with the same maximum and initial quantity in every bucket */
    public BucketCalendar createBucketCalendar(double maximumQty, double initialQty) {
        TimeBucket[] buckets = horizon.getBuckets();
        double[] maximums = new double[buckets.length];
        double[] initials = new double[buckets.length];
        java.util.Arrays.fill(maximums, maximumQty);
        java.util.Arrays.fill(initials, initialQty);
        return new BucketCalendar(buckets, maximums, initials, true);
    }

    /** an empty stock calendar over the horizon */
    public InOutBucketCalendar getInOutBucketCalendar() {
        return new InOutBucketCalendar(horizon.getBuckets());
    }
}
