package com.telnorio.model.util;

import java.io.Serializable;

/**
 * The cross references the model lists manager keeps: sales order lines to the plan orders made
 * for them, and to those converted before.
 */
public final class ModelMapType implements Serializable {
    public static final ModelMapType ORDER_PLANORDER = new ModelMapType("ORDER_PLANORDER");
    public static final ModelMapType ORDER_PLANORDER_CONVERTED = new ModelMapType("ORDER_PLANORDER_CONVERTED");

    private final String name;

    private ModelMapType(String name) {
        this.name = name;
    }

    public boolean equals(Object o) {
        return o instanceof ModelMapType && ((ModelMapType) o).name.equals(name);
    }

    public int hashCode() {
        return name.hashCode();
    }

    public String toString() {
        return name;
    }
}
