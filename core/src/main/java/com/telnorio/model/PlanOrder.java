package com.telnorio.model;

import com.telnorio.util.TimeStamp;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * An order to make or move an item by a due time, and the activities planned for it.
 */
public class PlanOrder extends Model {
    private Item item;
    private int priority;
    private TimeStamp dueTime;
    private double qty;
    private double plannedQty;
    private boolean fixed;
    private List activities = new ArrayList();
    private List chosenAlternateRoutes = new ArrayList();

    public PlanOrder(String id, Item item, int priority, TimeStamp dueTime, double qty) {
        this(id, item, priority, dueTime, qty, "");
    }

    public PlanOrder(String id, Item item, int priority, TimeStamp dueTime, double qty, String description) {
        super(id, description);
        this.item = item;
        this.priority = priority;
        this.dueTime = dueTime;
        this.qty = qty;
    }

    public Item getItem() {
        return item;
    }

    public int getPriority() {
        return priority;
    }

    public TimeStamp getDueTime() {
        return dueTime;
    }

    public double getQty() {
        return qty;
    }

    public void setQty(double qty) {
        this.qty = qty;
    }

    /** how much of the quantity the planners have placed */
    public double getPlannedQty() {
        return plannedQty;
    }

    public void setPlannedQty(double plannedQty) {
        this.plannedQty = plannedQty;
    }

    public boolean isFixed() {
        return fixed;
    }

    public void setFixed(boolean fixed) {
        this.fixed = fixed;
    }

    /** adds the activity and makes this its order */
    public void addActivity(Activity activity) {
        activities.add(activity);
        activity.setOrder(this);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public List getActivities() {
        return activities;
    }

    public boolean hasActivity() {
        return !activities.isEmpty();
    }

    /** the earliest start of its activities, or null without activities */
    public TimeStamp getBeginTime() {
        TimeStamp begin = null;
        for (Iterator it = activities.iterator(); it.hasNext();) {
            TimeStamp start = ((Activity) it.next()).getStart();
            if (begin == null || start.before(begin)) begin = start;
        }
        return begin;
    }

    /** the latest end of its activities, or null without activities */
    public TimeStamp getFinishTime() {
        TimeStamp finish = null;
        for (Iterator it = activities.iterator(); it.hasNext();) {
            TimeStamp end = ((Activity) it.next()).getEnd();
            if (finish == null || end.after(finish)) finish = end;
        }
        return finish;
    }

    /** routes chosen for this order over the default ones */
    public void addChosenAlternateRoute(Route route) {
        if (!chosenAlternateRoutes.contains(route)) chosenAlternateRoutes.add(route);
    }

    public boolean hasChosenAlternateRoute(Route route) {
        return chosenAlternateRoutes.contains(route);
    }

    public void resetAlternateRoute() {
        chosenAlternateRoutes.clear();
    }
}
