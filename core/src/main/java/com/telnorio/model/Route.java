package com.telnorio.model;

import com.telnorio.model.util.AlternatePolicy;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A route: the operation that makes an inventory's item from its BOM children, on the resources
 * of its BORs. Its yield is the share of good output.
 */
public class Route extends Operator {
    private double yield;
    private Set bors = new LinkedHashSet();
    private AlternatePolicy alternateResourcePolicy = new AlternatePolicy();

    public Route(String id, String description) {
        this(id, 1., description);
    }

    public Route(String id, double yield, String description) {
        super(id, description);
        this.yield = yield;
    }

    public OperatorType getType() {
        return OperatorType.ROUTE;
    }

    public double getYield() {
        return yield;
    }

    public void addBor(BOR bor) {
        bors.add(bor);
    }

    public Set getBors() {
        return bors;
    }

    /** the resources this route may run on, each with its preference */
    public AlternatePolicy getAlternateResourcePolicy() {
        return alternateResourcePolicy;
    }
}
