/*
 * Stock moved into or out of one BucketInventory, with a quantity for each bucket in its event
 * calendar. Its span runs from the start of the first sorted bucket to the end of the last one,
 * and its quantity is the calendar's net total.
 */
package com.telnorio.model;

import com.telnorio.util.EventBucketCalendar;
import com.telnorio.util.TimeBucket;
import com.telnorio.util.TimeStamp;

/**
 * Stock that comes into (positive) or goes out of (negative) an inventory in given buckets.
 */
public class BucketInventoryActivity extends Activity {
    private EventBucketCalendar bucketCalendar;
    private BucketInventory inventory;

    public BucketInventoryActivity(String id, EventBucketCalendar bucketCalendar, BucketInventory inventory) {
        super(id);
        this.bucketCalendar = bucketCalendar;
        this.inventory = inventory;
    }

    public EventBucketCalendar getBucketCalendar() {
        return bucketCalendar;
    }

    public TimeStamp getStart() {
        // A calendar with no buckets makes this throw ArrayIndexOutOfBoundsException.
        return bucketCalendar.getSortedBuckets()[0].getStart();
    }

    public TimeStamp getEnd() {
        TimeBucket[] buckets = bucketCalendar.getSortedBuckets();
        return buckets[buckets.length - 1].getEnd();
    }

    /** the net quantity moved */
    public double getQty() {
        return bucketCalendar.getTotalQty();
    }

    public Operator getOperator() {
        return inventory;
    }

    public BucketInventory getInventory() {
        return inventory;
    }
}
