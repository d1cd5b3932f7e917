package com.telnorio.model;

/**
 * An item the factory makes or buys, with its planning figures.
 */
public class ProductionProduct extends Item {
    private int priority;
    private double unitPrice;
    private double lotSize;
    private int leadTime;

    public ProductionProduct(String id, int priority, double unitPrice, double lotSize, int leadTime, String description) {
        super(id, description);
        this.priority = priority;
        this.unitPrice = unitPrice;
        this.lotSize = lotSize;
        this.leadTime = leadTime;
    }

    public int getPriority() {
        return priority;
    }

    public double getUnitPrice() {
        return unitPrice;
    }

    public double getLotSize() {
        return lotSize;
    }

    /** purchase lead time in days, -1 when the item is made */
    public int getLeadTime() {
        return leadTime;
    }
}
