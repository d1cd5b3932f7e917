/*
 * Defines the fixed set of planning steps as constants. Each constant registers itself by name in
 * TYPES as it is built, so hasType and getInstance can resolve configuration text to a constant.
 * Each step carries its default class name, with the com.telnorio.processor package prefixed.
 * readResolve maps a deserialized copy back to the registered constant of the same name. Because
 * equals is not overridden, this keeps identity comparison and use as a map key in
 * ProcessorLocator working.
 */
package com.telnorio.processor;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The planning steps, by name, each with the class that does it.
 */
public final class ProcessorType implements Serializable {
    /**
     * Declared above the constants because static fields initialize in textual order; placed after
     * them, the constructors would put into a null map.
     */
    private static final Map TYPES = new LinkedHashMap();

    public static final ProcessorType ORDER_CONVERTER = new ProcessorType("ORDER_CONVERTER", "order.OrderConverter");
    public static final ProcessorType ORDER_SORTER = new ProcessorType("ORDER_SORTER", "order.OrderSorter");
    public static final ProcessorType ORDER_FREEZER = new ProcessorType("ORDER_FREEZER", "order.OrderFreezer");
    public static final ProcessorType PLANORDER_GROUPER = new ProcessorType("PLANORDER_GROUPER", "order.PlanOrderGrouper");
    public static final ProcessorType PROBLEM_IDENTIFIER = new ProcessorType("PROBLEM_IDENTIFIER", "analysis.ProblemIdentifier");
    public static final ProcessorType KPI_SUMMARIZER = new ProcessorType("KPI_SUMMARIZER", "analysis.KpiSummarizer");
    public static final ProcessorType TURNDISH_ARRANGER = new ProcessorType("TURNDISH_ARRANGER", "custom.TurnDishArranger");
    public static final ProcessorType MP_STOCK_PLANNER = new ProcessorType("MP_STOCK_PLANNER", "mp.StockPlanner");
    public static final ProcessorType MP_WIP_PROJECTOR = new ProcessorType("MP_WIP_PROJECTOR", "mp.WipProjector");
    public static final ProcessorType MP_FORWARD_PLANNER = new ProcessorType("MP_FORWARD_PLANNER", "mp.ForwardPlanner");
    public static final ProcessorType MP_BACKWARD_PLANNER = new ProcessorType("MP_BACKWARD_PLANNER", "mp.BackwardPlanner");
    public static final ProcessorType MP_STOCK_AND_FORWARD_PLANNER = new ProcessorType("MP_STOCK_AND_FORWARD_PLANNER", "mp.StockAndForwardPlanner");
    public static final ProcessorType MP_STOCK_AND_BACKWARD_PLANNER = new ProcessorType("MP_STOCK_AND_BACKWARD_PLANNER", "mp.StockAndBackwardPlanner");
    public static final ProcessorType MP_SAFETY_STOCK_BALANCER = new ProcessorType("MP_SAFETY_STOCK_BALANCER", "mp.SafetyStockBalancer");
    public static final ProcessorType MP_INVENTORY_NETTER = new ProcessorType("MP_INVENTORY_NETTER", "mp.InventoryNetter");
    public static final ProcessorType MP_DELIVERY_PLANNER = new ProcessorType("MP_DELIVERY_PLANNER", "mp.DeliveryPlanner");

    private final String name;
    private final String className;

    private ProcessorType(String name, String className) {
        this.name = name;
        // For example, "order.OrderConverter" becomes
        // "com.telnorio.processor.order.OrderConverter".
        this.className = "com.telnorio.processor." + className;
        // A repeated name would replace the earlier constant under that key; LinkedHashMap keeps
        // the names in declaration order.
        TYPES.put(name, this);
    }

    /**
     * Lets a caller test a name before calling getInstance and report its own error, as
     * ProcessorLocator.configure does with ConfigurationException.
     */
    public static boolean hasType(String name) {
        return TYPES.containsKey(name);
    }

    /** the type of that name; an unknown name throws IllegalArgumentException */
    public static ProcessorType getInstance(String name) {
        ProcessorType type = (ProcessorType) TYPES.get(name);
        if (type == null) throw new IllegalArgumentException("Processor[" + name + "] is not supported!");
        return type;
    }

    private Object readResolve() {
        // A serialized name not in TYPES makes deserialization fail with the
        // IllegalArgumentException from getInstance.
        return getInstance(name);
    }

    public String getName() {
        return name;
    }

    /** the class that does this step unless its PROCESSOR entry names another */
    public String getClassName() {
        return className;
    }

    public String toString() {
        return name;
    }
}
