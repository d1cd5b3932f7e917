package com.telnorio.model;

import java.io.Serializable;

/**
 * How a sales order line may be shipped: COMPLETE waits for the whole quantity, PARTIAL ships
 * what is ready.
 */
public final class ShippingPolicyType implements Serializable {
    public static final ShippingPolicyType COMPLETE = new ShippingPolicyType("COMPLETE");
    public static final ShippingPolicyType PARTIAL = new ShippingPolicyType("PARTIAL");

    private final String name;

    private ShippingPolicyType(String name) {
        this.name = name;
    }

    /** the policy of that name; an unknown name throws IllegalArgumentException */
    public static ShippingPolicyType getInstance(String name) {
        if (COMPLETE.name.equals(name)) return COMPLETE;
        if (PARTIAL.name.equals(name)) return PARTIAL;
        throw new IllegalArgumentException("Shipping policy[" + name + "] is not supported!");
    }

    private Object readResolve() {
        return getInstance(name);
    }

    public String getName() {
        return name;
    }

    public String toString() {
        return name;
    }
}
