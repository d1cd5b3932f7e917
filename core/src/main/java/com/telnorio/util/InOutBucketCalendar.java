package com.telnorio.util;

import java.io.Serializable;
import java.util.Iterator;
import java.util.TreeMap;

/**
 * Stock movements per bucket: what comes in and what goes out, apart.
 */
public class InOutBucketCalendar implements Serializable {
    private TreeMap buckets = new TreeMap();   // Integer index -> TimeBucket
    private TreeMap moves = new TreeMap();     // Integer index -> double[]{in, out}

    public InOutBucketCalendar(TimeBucket[] timeBuckets) {
        for (int i = 0; i < timeBuckets.length; i++) {
            buckets.put(new Integer(timeBuckets[i].getIndex()), timeBuckets[i]);
        }
    }

    /** a positive qty is booked in, a negative one out */
    public void addQty(TimeBucket bucket, double qty) {
        book(bucket, qty, 1);
    }

    /** takes back what addQty booked for the same qty */
    public void removeQty(TimeBucket bucket, double qty) {
        book(bucket, qty, -1);
    }

    private void book(TimeBucket bucket, double qty, int sign) {
        Integer key = new Integer(bucket.getIndex());
        if (!buckets.containsKey(key)) buckets.put(key, bucket);
        double[] move = (double[]) moves.get(key);
        if (move == null) moves.put(key, move = new double[2]);
        if (qty >= 0) move[0] += sign * qty;
        else move[1] -= sign * qty;
    }

    public double getInQty(TimeBucket bucket) {
        double[] move = (double[]) moves.get(new Integer(bucket.getIndex()));
        return move == null ? 0. : move[0];
    }

    public double getOutQty(TimeBucket bucket) {
        double[] move = (double[]) moves.get(new Integer(bucket.getIndex()));
        return move == null ? 0. : move[1];
    }

    /** in less out over every bucket up to and including the given one */
    public double getNetQtyUntil(TimeBucket bucket) {
        double net = 0;
        for (Iterator it = moves.headMap(new Integer(bucket.getIndex() + 1)).values().iterator(); it.hasNext();) {
            double[] move = (double[]) it.next();
            net += move[0] - move[1];
        }
        return net;
    }

    public TimeBucket[] getSortedBuckets() {
        return (TimeBucket[]) buckets.values().toArray(new TimeBucket[buckets.size()]);
    }
}
