package com.telnorio.model;

import com.telnorio.util.Period;
import com.telnorio.util.TimeBucket;

import java.util.ArrayList;
import java.util.List;

/**
 * A plan zone cut into buckets of one length; the last bucket ends with the zone.
 */
public class BucketPlanZone extends PlanZone {
    private long bucketLength;
    private List buckets = new ArrayList();

    public BucketPlanZone(Period period, long bucketLength) {
        super(period);
        this.bucketLength = bucketLength;
    }

    public long getBucketLength() {
        return bucketLength;
    }

    public List getBuckets() {
        return buckets;
    }

    void addBucket(TimeBucket bucket) {
        buckets.add(bucket);
    }
}
