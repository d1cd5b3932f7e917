/*
 * Names the lists a ModelListsManager keeps, as a fixed set of constants with a private
 * constructor. Equality and hash code use the name alone, so a copy of a constant made by
 * deserialization still finds its list as a HashMap key in the manager. toString gives the name,
 * which appears in look-up error messages and is saved as the list type of each plan order row.
 */
package com.telnorio.model.util;

import java.io.Serializable;

/**
 * The lists the model lists manager keeps.
 */
public final class ModelListType implements Serializable {
    /**
     * The constructor is private, so these constants are the only instances code can create
     * directly.
     */
    public static final ModelListType ACTIVITY = new ModelListType("ACTIVITY");
    public static final ModelListType BOM = new ModelListType("BOM");
    public static final ModelListType CONFIG = new ModelListType("CONFIG");
    public static final ModelListType CUSTOMER = new ModelListType("CUSTOMER");
    public static final ModelListType CUSTOM_TURN_DISH = new ModelListType("CUSTOM_TURN_DISH");
    public static final ModelListType INVENTORY = new ModelListType("INVENTORY");
    public static final ModelListType ITEM = new ModelListType("ITEM");
    public static final ModelListType KPI = new ModelListType("KPI");
    public static final ModelListType LOCATION = new ModelListType("LOCATION");
    /**
     * PLANORDER and the four PLANORDER_ lists below are the five plan order lists that BeanUtil
     * and ModelListsManager go through together.
     */
    public static final ModelListType PLANORDER = new ModelListType("PLANORDER");
    public static final ModelListType PLANORDER_PLANNED = new ModelListType("PLANORDER_PLANNED");
    public static final ModelListType PLANORDER_PLANNING = new ModelListType("PLANORDER_PLANNING");
    public static final ModelListType PLANORDER_SHORT = new ModelListType("PLANORDER_SHORT");
    public static final ModelListType PLANORDER_UNPLANNED = new ModelListType("PLANORDER_UNPLANNED");
    public static final ModelListType PLAN_HORIZON = new ModelListType("PLAN_HORIZON");
    public static final ModelListType PROBLEM = new ModelListType("PROBLEM");
    public static final ModelListType PRODUCTION_PRODUCT = new ModelListType("PRODUCTION_PRODUCT");
    public static final ModelListType RESOURCE = new ModelListType("RESOURCE");
    public static final ModelListType RESOURCE_SET = new ModelListType("RESOURCE_SET");
    public static final ModelListType ROUTE = new ModelListType("ROUTE");
    public static final ModelListType SALESORDER = new ModelListType("SALESORDER");
    public static final ModelListType SALESORDER_DETAIL = new ModelListType("SALESORDER_DETAIL");
    public static final ModelListType SALES_PRODUCT = new ModelListType("SALES_PRODUCT");
    public static final ModelListType SITE = new ModelListType("SITE");
    public static final ModelListType STAGE = new ModelListType("STAGE");
    public static final ModelListType VERSION = new ModelListType("VERSION");

    private final String name;

    private ModelListType(String name) {
        this.name = name;
    }

    /**
     * Compares by name rather than identity, so two instances of one name are equal; null or any
     * other type gives false.
     */
    public boolean equals(Object o) {
        return o instanceof ModelListType && ((ModelListType) o).name.equals(name);
    }

    /**
     * Kept in step with equals: equal names give equal hash codes, as the manager's HashMap needs.
     */
    public int hashCode() {
        return name.hashCode();
    }

    /**
     * The bare name, such as "PLANORDER_SHORT", as shown in error messages and written to
     * plan_order.list_type.
     */
    public String toString() {
        return name;
    }
}
