package com.telnorio.model;

import com.telnorio.util.BucketCalendar;
import com.telnorio.util.TimeBucket;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A resource whose capacity is kept per time bucket. Its planned calendar holds each bucket's
 * initial capacity and what is still free; planned activities take from it.
 */
public abstract class AbstractBucketResource extends AbstractResource {
    private static final Comparator BY_START_AND_END = new Comparator() {
        public int compare(Object a, Object b) {
            Activity x = (Activity) a, y = (Activity) b;
            int c = Long.compare(x.getStartInMillis(), y.getStartInMillis());
            return c != 0 ? c : Long.compare(x.getEndInMillis(), y.getEndInMillis());
        }
    };

    private BucketCalendar plannedCalendar;
    private Stage stage;
    protected List plannedActivities = new ArrayList();
    private List planningActivities = new ArrayList();

    protected AbstractBucketResource(String id, String description, BucketCalendar plannedCalendar) {
        super(id, description);
        this.plannedCalendar = plannedCalendar;
    }

    public BucketCalendar getPlannedCalendar() {
        return plannedCalendar;
    }

    public Stage getStage() {
        return stage;
    }

    void setStage(Stage stage) {
        this.stage = stage;
    }

    /** the planned activities ordered by start, then by end */
    public List getPlannedActivities() {
        List sorted = new ArrayList(plannedActivities);
        Collections.sort(sorted, BY_START_AND_END);
        return sorted;
    }

    /** the activities being planned now and not yet confirmed */
    public List getPlanningActivities() {
        return planningActivities;
    }

    public double getInitialBucketQty(TimeBucket bucket) {
        return getPlannedCalendar().getInitialQty(bucket);
    }

    /** the capacity the bucket started with before any activity was planned */
    public double getActualInitBucketQty(TimeBucket bucket) {
        return getPlannedCalendar().getInitialQty(bucket);
    }

    /** the capacity still free in the bucket */
    public double getBucketQty(TimeBucket bucket) {
        return getPlannedCalendar().getQty(bucket);
    }
}
