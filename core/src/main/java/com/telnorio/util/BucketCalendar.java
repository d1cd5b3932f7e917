package com.telnorio.util;

import java.io.Serializable;
import java.util.Iterator;
import java.util.TreeMap;

/**
 * Capacity per time bucket: each bucket has a maximum quantity, an initial quantity and the
 * quantity still free. The int look-ups take a bucket's index.
 */
public class BucketCalendar implements Serializable {
    private static final int MAX = 0, INIT = 1, QTY = 2;

    private TreeMap buckets = new TreeMap();   // Integer index -> TimeBucket
    private TreeMap values = new TreeMap();    // Integer index -> double[]{max, init, qty}

    /**
     * The free quantity of every bucket starts at its initial quantity.
     *
     * @param sorted whether the buckets are given in index order; they are kept sorted either way
     */
    public BucketCalendar(TimeBucket[] timeBuckets, double[] maximumQties, double[] initialQties, boolean sorted) {
        for (int i = 0; i < timeBuckets.length; i++) {
            Integer key = new Integer(timeBuckets[i].getIndex());
            buckets.put(key, timeBuckets[i]);
            values.put(key, new double[] {maximumQties[i], initialQties[i], initialQties[i]});
        }
    }

    public TimeBucket[] getSortedBuckets() {
        return (TimeBucket[]) buckets.values().toArray(new TimeBucket[buckets.size()]);
    }

    public TimeBucket getFirstBucket() {
        return buckets.isEmpty() ? null : (TimeBucket) buckets.get(buckets.firstKey());
    }

    public TimeBucket getLastBucket() {
        return buckets.isEmpty() ? null : (TimeBucket) buckets.get(buckets.lastKey());
    }

    /** the calendar's bucket that holds the time, or null */
    public TimeBucket getBucket(TimeStamp time) {
        for (Iterator it = buckets.values().iterator(); it.hasNext();) {
            TimeBucket bucket = (TimeBucket) it.next();
            if (bucket.getPeriod().contains(time)) return bucket;
        }
        return null;
    }

    public double getMaximumQty(int index) {
        return value(index, MAX);
    }

    public double getInitialQty(int index) {
        return value(index, INIT);
    }

    public double getInitialQty(TimeBucket bucket) {
        return value(bucket.getIndex(), INIT);
    }

    /** the free quantity, 0 for a bucket outside the calendar */
    public double getQty(int index) {
        return value(index, QTY);
    }

    public double getQty(TimeBucket bucket) {
        return value(bucket.getIndex(), QTY);
    }

    public void setQty(TimeBucket bucket, double qty) {
        double[] v = (double[]) values.get(new Integer(bucket.getIndex()));
        if (v != null) v[QTY] = qty;
    }

    /** takes qty from the bucket's free quantity (a negative qty gives it back) */
    public void consume(TimeBucket bucket, double qty) {
        setQty(bucket, getQty(bucket) - qty);
    }

    public void setQties(int index, double maximumQty, double initialQty, double qty) {
        double[] v = (double[]) values.get(new Integer(index));
        if (v != null) {
            v[MAX] = maximumQty;
            v[INIT] = initialQty;
            v[QTY] = qty;
        }
    }

    private double value(int index, int kind) {
        double[] v = (double[]) values.get(new Integer(index));
        return v == null ? 0. : v[kind];
    }
}
