package com.telnorio.model;

import com.telnorio.util.BucketCalendar;
import com.telnorio.util.TimeBucket;

import java.util.Iterator;
import java.util.List;

/**
 * The resources a route runs on at once (the resources of its BORs, when it has several), seen
 * as one resource under the route's id: its planned activities are the route's activities on
 * them, its calendar the sums of their calendars, both read when asked.
 */
public class BucketResourceSet extends AbstractBucketResource {
    private Route route;

    public BucketResourceSet(Route route) {
        super(route.getId(), route.getDescription(), null);
        this.route = route;
    }

    public Route getRoute() {
        return route;
    }

    /** the route's activities on its resources, ordered by start, then by end */
    public List getPlannedActivities() {
        plannedActivities.clear();
        for (Iterator it = route.getBors().iterator(); it.hasNext();) {
            for (Iterator a = ((BOR) it.next()).getResource().getPlannedActivities().iterator(); a.hasNext();) {
                BucketRouteActivity activity = (BucketRouteActivity) a.next();
                if (activity.getRoute() == route) plannedActivities.add(activity);
            }
        }
        return super.getPlannedActivities();
    }

    /** per bucket, the sums of its resources' maximum, initial and free hours */
    public BucketCalendar getPlannedCalendar() {
        BucketCalendar sum = null;
        for (Iterator it = route.getBors().iterator(); it.hasNext();) {
            BucketCalendar calendar = ((BOR) it.next()).getResource().getPlannedCalendar();
            TimeBucket[] buckets = calendar.getSortedBuckets();
            if (sum == null) sum = new BucketCalendar(buckets, new double[buckets.length], new double[buckets.length], true);
            for (int i = 0; i < buckets.length; i++) {
                int b = buckets[i].getIndex();
                sum.setQties(b, sum.getMaximumQty(b) + calendar.getMaximumQty(b), sum.getInitialQty(b) + calendar.getInitialQty(b),
                        sum.getQty(b) + calendar.getQty(b));
            }
        }
        return sum;
    }
}
