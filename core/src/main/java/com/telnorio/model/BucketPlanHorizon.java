package com.telnorio.model;

import com.telnorio.util.Period;
import com.telnorio.util.TimeBucket;
import com.telnorio.util.TimeStamp;

import java.util.ArrayList;
import java.util.List;

/**
 * A plan horizon cut into zones, each cut into buckets of its own length. Buckets are numbered
 * from 0 over the whole horizon.
 */
public class BucketPlanHorizon extends PlanHorizon {
    private TimeBucket[] buckets = new TimeBucket[0];

    public BucketPlanHorizon(String id, Period period) {
        super(id, period);
    }

    /**
     * @param zoneStarts where the second and later zones start (null or empty: one zone)
     * @param bucketMinutes each zone's bucket length in minutes, one more than zoneStarts
     */
    public void setZoneInfo(TimeStamp[] zoneStarts, Integer[] bucketMinutes) {
        long[] lengths = new long[bucketMinutes.length];
        for (int i = 0; i < lengths.length; i++) lengths[i] = bucketMinutes[i].longValue() * 60000L;
        setZoneInfo(zoneStarts, lengths);
    }

    /**
     * @param zoneStarts where the second and later zones start (null or empty: one zone)
     * @param bucketLengths each zone's bucket length in milliseconds, one more than zoneStarts
     */
    public void setZoneInfo(TimeStamp[] zoneStarts, long[] bucketLengths) {
        int zoneCount = zoneStarts == null ? 1 : zoneStarts.length + 1;
        planZones = new ArrayList();
        List all = new ArrayList();
        TimeStamp zoneStart = getStart();
        for (int z = 0; z < zoneCount; z++) {
            TimeStamp zoneEnd = z < zoneCount - 1 ? zoneStarts[z] : getEnd();
            BucketPlanZone zone = new BucketPlanZone(new Period(zoneStart, zoneEnd));
            long start = zoneStart.getTimeInMillis();
            while (start < zoneEnd.getTimeInMillis()) {
                long end = Math.min(start + bucketLengths[z], zoneEnd.getTimeInMillis());
                TimeBucket bucket = new TimeBucket(all.size(), new Period(new TimeStamp(start), new TimeStamp(end)));
                all.add(bucket);
                zone.addBucket(bucket);
                start = end;
            }
            planZones.add(zone);
            zoneStart = zoneEnd;
        }
        buckets = (TimeBucket[]) all.toArray(new TimeBucket[all.size()]);
    }

    public TimeBucket getStartTimeBucket() {
        return buckets.length == 0 ? super.getStartTimeBucket() : buckets[0];
    }

    public TimeBucket getEndTimeBucket() {
        return buckets.length == 0 ? super.getEndTimeBucket() : buckets[buckets.length - 1];
    }

    public TimeBucket[] getBuckets() {
        return buckets;
    }

    /** the bucket that holds the time, or null outside the horizon */
    public TimeBucket getBucket(TimeStamp time) {
        for (int i = 0; i < buckets.length; i++) {
            if (buckets[i].getPeriod().contains(time)) return buckets[i];
        }
        return null;
    }
}
