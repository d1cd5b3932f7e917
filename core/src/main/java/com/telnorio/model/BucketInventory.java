package com.telnorio.model;

import com.telnorio.model.util.AlternatePolicy;
import com.telnorio.util.InOutBucketCalendar;
import com.telnorio.util.TimeBucket;

import java.util.ArrayList;
import java.util.List;

/**
 * An inventory kept per bucket: opening stock, safety stock, and the stock planned in and out
 * of each bucket.
 */
public class BucketInventory extends Inventory {
    private InOutBucketCalendar calendar;
    private double openingQty;
    private double safetyQty;
    private List plannedActivities = new ArrayList();
    private AlternatePolicy alternateRoutePolicy = new AlternatePolicy();

    public BucketInventory(String id, ProductionProduct product, String description, InOutBucketCalendar calendar) {
        super(id, product, description);
        this.calendar = calendar;
    }

    public InOutBucketCalendar getCalendar() {
        return calendar;
    }

    public double getOpeningQty() {
        return openingQty;
    }

    public void setOpeningQty(double openingQty) {
        this.openingQty = openingQty;
    }

    public double getSafetyQty() {
        return safetyQty;
    }

    public void setSafetyQty(double safetyQty) {
        this.safetyQty = safetyQty;
    }

    /** books the activity's quantities in (positive) and out (negative) of its buckets */
    public void addPlannedActivity(BucketInventoryActivity activity) {
        plannedActivities.add(activity);
        TimeBucket[] buckets = activity.getBucketCalendar().getSortedBuckets();
        for (int i = 0; i < buckets.length; i++) {
            calendar.addQty(buckets[i], activity.getBucketCalendar().getQty(buckets[i]));
        }
    }

    /** takes the activity off and gives its quantities back */
    public void removePlannedActivity(BucketInventoryActivity activity) {
        if (!plannedActivities.remove(activity)) return;
        TimeBucket[] buckets = activity.getBucketCalendar().getSortedBuckets();
        for (int i = 0; i < buckets.length; i++) {
            calendar.removeQty(buckets[i], activity.getBucketCalendar().getQty(buckets[i]));
        }
    }

    public List getPlannedActivities() {
        return plannedActivities;
    }

    /** the stock at the end of the bucket: opening stock plus all in less all out up to it */
    public double getQtyUntil(TimeBucket bucket) {
        return openingQty + calendar.getNetQtyUntil(bucket);
    }

    /** the routes that make this inventory's item, each with its preference */
    public AlternatePolicy getAlternateRoutePolicy() {
        return alternateRoutePolicy;
    }
}
