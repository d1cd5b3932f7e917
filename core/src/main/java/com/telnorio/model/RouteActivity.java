/*
 * Holds an activity's start, end, quantity, route and resource, with the route also serving as its
 * operator. Subclasses may replace the resource, and BucketRouteActivity passes null times and
 * overrides the time getters.
 */
package com.telnorio.model;

import com.telnorio.util.TimeStamp;

/**
 * Work on a route's resource from a start to an end time.
 */
public class RouteActivity extends Activity {
    private TimeStamp start, end;
    private double qty;
    private Route route;
    private AbstractResource resource;

    public RouteActivity(String id, TimeStamp start, TimeStamp end, double qty, Route route, AbstractResource resource) {
        super(id);
        this.start = start;
        this.end = end;
        this.qty = qty;
        this.route = route;
        this.resource = resource;
    }

    public TimeStamp getStart() {
        return start;
    }

    public TimeStamp getEnd() {
        return end;
    }

    public double getQty() {
        return qty;
    }

    /**
     * The operator of a route activity is its route.
     */
    public Operator getOperator() {
        return route;
    }

    public Route getRoute() {
        return route;
    }

    public AbstractResource getResource() {
        return resource;
    }

    /**
     * BucketRouteActivity.changeResource calls this after taking the activity off the old resource
     * and before planning it on the new one.
     */
    protected void setResource(AbstractResource resource) {
        this.resource = resource;
    }
}
