package com.telnorio.model;

import com.telnorio.util.BucketCalendar;
import com.telnorio.util.TimeBucket;

/**
 * A bucket resource that activities are planned on.
 */
public class BucketResource extends AbstractBucketResource {
    public BucketResource(String id, String description, BucketCalendar plannedCalendar) {
        super(id, description, plannedCalendar);
    }

    /** plans the activity here: its load is taken from each bucket's free capacity */
    public void addPlannedActivity(BucketRouteActivity activity) {
        plannedActivities.add(activity);
        load(activity, 1);
    }

    /** takes the activity off and gives its load back */
    public void removePlannedActivity(BucketRouteActivity activity) {
        if (plannedActivities.remove(activity)) load(activity, -1);
    }

    private void load(BucketRouteActivity activity, int sign) {
        TimeBucket[] buckets = activity.getBuckets();
        for (int i = 0; i < buckets.length; i++) {
            getPlannedCalendar().consume(buckets[i], sign * activity.getQty(buckets[i]));
        }
    }
}
