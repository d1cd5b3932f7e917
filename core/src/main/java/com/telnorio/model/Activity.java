/*
 * Base for planned work: subclasses supply the span, the quantity and the operator, while the plan
 * order and the before/after relation are held here. The millisecond getters let resources sort
 * their activities by start, then by end.
 */
package com.telnorio.model;

import com.telnorio.util.Periodible;
import com.telnorio.util.TimeStamp;

/**
 * Work of a plan order on an operator over a span of time.
 */
public abstract class Activity extends Model implements Periodible {
    /**
     * Each activity starts with its own empty relation.
     */
    private ActivityRelation relation = new ActivityRelation();
    private PlanOrder order;

    protected Activity(String id) {
        super(id, "");
    }

    public abstract TimeStamp getStart();

    public abstract TimeStamp getEnd();

    public abstract double getQty();

    public abstract Operator getOperator();

    public long getStartInMillis() {
        return getStart().getTimeInMillis();
    }

    public long getEndInMillis() {
        return getEnd().getTimeInMillis();
    }

    public ActivityRelation getRelation() {
        return relation;
    }

    public PlanOrder getOrder() {
        return order;
    }

    public void setOrder(PlanOrder order) {
        this.order = order;
    }
}
