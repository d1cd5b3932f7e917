package com.telnorio.model;

import com.telnorio.util.Period;
import com.telnorio.util.TimeBucket;

import java.util.ArrayList;
import java.util.List;

/**
 * A plan zone cut into buckets of one length; the last bucket ends with the zone.
 */
public class BucketPlanZone extends PlanZone {
    private List buckets = new ArrayList();

    public BucketPlanZone(Period period) {
        super(period);
    }

    public List getBuckets() {
        return buckets;
    }

    void addBucket(TimeBucket bucket) {
        buckets.add(bucket);
    }
}
