package com.telnorio.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The quantities an activity puts on the buckets it lies on.
 */
public class EventBucketCalendar implements Serializable {
    private TreeMap buckets = new TreeMap();   // Integer index -> TimeBucket
    private TreeMap qties = new TreeMap();     // Integer index -> Double

    public EventBucketCalendar(TimeBucket[] timeBuckets, double[] qties) {
        this(timeBuckets, qties, false);
    }

    /**
     * @param sorted whether the buckets are given in index order; they are kept sorted either way
     */
    public EventBucketCalendar(TimeBucket[] timeBuckets, double[] qties, boolean sorted) {
        for (int i = 0; i < timeBuckets.length; i++) {
            addQty(timeBuckets[i], qties[i]);
        }
    }

    /** adds qty to the bucket, adding the bucket when it is new */
    public void addQty(TimeBucket bucket, double qty) {
        Integer key = new Integer(bucket.getIndex());
        buckets.put(key, bucket);
        qties.put(key, new Double(getQty(bucket) + qty));
    }

    public double getQty(TimeBucket bucket) {
        Double qty = (Double) qties.get(new Integer(bucket.getIndex()));
        return qty == null ? 0. : qty.doubleValue();
    }

    /** the sum over all buckets */
    public double getTotalQty() {
        double sum = 0;
        for (Iterator it = qties.values().iterator(); it.hasNext();) {
            sum += ((Double) it.next()).doubleValue();
        }
        return sum;
    }

    public TimeBucket[] getSortedBuckets() {
        return (TimeBucket[]) buckets.values().toArray(new TimeBucket[buckets.size()]);
    }

    /** one event per bucket, in index order */
    public List getAscendingBucketEvents() {
        List events = new ArrayList();
        for (Iterator it = qties.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            int index = ((Integer) entry.getKey()).intValue();
            events.add(new BucketEvent(index, index, ((Double) entry.getValue()).doubleValue()));
        }
        return events;
    }
}
