/*
 * A closed set of two operator kinds, compared by identity.
 */
package com.telnorio.model;

import java.io.Serializable;

/**
 * The kinds of operator.
 */
public final class OperatorType implements Serializable {
    public static final OperatorType INVENTORY = new OperatorType("INVENTORY");
    public static final OperatorType ROUTE = new OperatorType("ROUTE");

    private final String name;

    private OperatorType(String name) {
        this.name = name;
    }

    /**
     * Maps a deserialized copy back to a shared constant so that == checks keep working; any name
     * other than INVENTORY resolves to ROUTE.
     */
    private Object readResolve() {
        return name.equals(INVENTORY.name) ? INVENTORY : ROUTE;
    }

    public String toString() {
        return name;
    }
}
