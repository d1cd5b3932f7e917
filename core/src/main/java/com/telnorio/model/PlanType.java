package com.telnorio.model;

import java.io.Serializable;

/**
 * Whether planners keep to resource capacity (CONSTRAINED) or load without limit
 * (UNCONSTRAINED).
 */
public final class PlanType implements Serializable {
    public static final PlanType CONSTRAINED = new PlanType("CONSTRAINED");
    public static final PlanType UNCONSTRAINED = new PlanType("UNCONSTRAINED");

    private final String name;

    private PlanType(String name) {
        this.name = name;
    }

    /** the plan type of that name; any other name, null included, is CONSTRAINED */
    public static PlanType getInstance(String name) {
        return UNCONSTRAINED.name.equals(name) ? UNCONSTRAINED : CONSTRAINED;
    }

    private Object readResolve() {
        return getInstance(name);
    }

    public String toString() {
        return name;
    }
}
