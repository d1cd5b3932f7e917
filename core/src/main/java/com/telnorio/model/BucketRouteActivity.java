package com.telnorio.model;

import com.telnorio.util.EventBucketCalendar;
import com.telnorio.util.TimeBucket;

/**
 * A route activity planned on a bucket resource: its calendar holds the load it puts on each
 * bucket. It starts at its first bucket's start and ends at its last bucket's end.
 */
public class BucketRouteActivity extends RouteActivity {
    private EventBucketCalendar bucketCalendar;

    public BucketRouteActivity(String id, Route route, BucketResource resource, EventBucketCalendar bucketCalendar) {
        super(id, null, null, 0., route, resource);
        this.bucketCalendar = bucketCalendar;
    }

    public EventBucketCalendar getBucketCalendar() {
        return bucketCalendar;
    }

    public TimeBucket[] getBuckets() {
        return bucketCalendar.getSortedBuckets();
    }

    public TimeBucket getStartBucket() {
        TimeBucket[] buckets = getBuckets();
        return buckets[0];
    }

    public TimeBucket getEndBucket() {
        TimeBucket[] buckets = getBuckets();
        return buckets[buckets.length - 1];
    }

    public com.telnorio.util.TimeStamp getStart() {
        return getStartBucket().getStart();
    }

    public com.telnorio.util.TimeStamp getEnd() {
        return getEndBucket().getEnd();
    }

    public BucketResource getBucketResource() {
        return (BucketResource) getResource();
    }

    /** the whole load over all buckets */
    public double getQty() {
        return bucketCalendar.getTotalQty();
    }

    /** the load on one bucket */
    public double getQty(TimeBucket bucket) {
        return bucketCalendar.getQty(bucket);
    }

    /** the resource capacity this activity takes in the bucket */
    public double getCapacity(TimeBucket bucket) {
        return bucketCalendar.getQty(bucket);
    }

    /** moves the activity to another resource, taking its load there */
    public void changeResource(BucketResource resource) {
        ((BucketResource) getResource()).removePlannedActivity(this);
        setResource(resource);
        resource.addPlannedActivity(this);
    }
}
