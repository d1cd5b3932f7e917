/*
 * One line of a sales order: a sales product, quantity, priority, request and due times, and a
 * fixed flag. A line without its own shipping policy uses its sales order's. SalesOrder.addOrder
 * sets the back-link that makes this fallback work.
 */
package com.telnorio.model;

import com.telnorio.util.TimeStamp;

/**
 * A line of a sales order: a sales product, its quantity and due time.
 */
public class Order extends Model {
    private SalesProduct salesProduct;
    private int priority;
    private ShippingPolicyType shippingPolicy;
    private TimeStamp requestTime;
    private TimeStamp dueTime;
    private double qty;
    private boolean fixed;
    private SalesOrder salesOrder;

    public Order(String id, SalesProduct salesProduct, int priority, ShippingPolicyType shippingPolicy, TimeStamp dueTime, double qty) {
        super(id, "");
        this.salesProduct = salesProduct;
        this.priority = priority;
        this.shippingPolicy = shippingPolicy;
        // The request time starts equal to the due time; the second constructor then overwrites it
        // with its own request time.
        this.requestTime = dueTime;
        this.dueTime = dueTime;
        this.qty = qty;
    }

    /** a line that takes its sales order's shipping policy */
    public Order(String id, SalesProduct salesProduct, int priority, TimeStamp requestTime, TimeStamp dueTime, double qty) {
        // The cast picks the first constructor, because a bare null would match both the
        // ShippingPolicyType and the TimeStamp signatures.
        this(id, salesProduct, priority, (ShippingPolicyType) null, dueTime, qty);
        this.requestTime = requestTime;
    }

    public SalesProduct getSalesProduct() {
        return salesProduct;
    }

    /**
     * Goes through the sales product, so a line built with a null sales product throws here.
     */
    public ProductionProduct getProductionProduct() {
        return salesProduct.getProductionProduct();
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    /** the line's own policy, else its sales order's */
    public ShippingPolicyType getShippingPolicy() {
        // Returns null when the line has no policy and either has no sales order or its sales
        // order has no policy.
        if (shippingPolicy == null && salesOrder != null) return salesOrder.getShippingPolicy();
        return shippingPolicy;
    }

    public void setShippingPolicy(ShippingPolicyType shippingPolicy) {
        this.shippingPolicy = shippingPolicy;
    }

    public TimeStamp getRequestTime() {
        return requestTime;
    }

    public TimeStamp getDueTime() {
        return dueTime;
    }

    /**
     * Moves only the due time; the request time keeps the value it got at construction.
     */
    public void setDueTime(TimeStamp dueTime) {
        this.dueTime = dueTime;
    }

    public double getQty() {
        return qty;
    }

    public void setQty(double qty) {
        this.qty = qty;
    }

    /** a fixed (frozen) order keeps its plan when planning runs again */
    public boolean isFixed() {
        return fixed;
    }

    public void setFixed(boolean fixed) {
        this.fixed = fixed;
    }

    public SalesOrder getSalesOrder() {
        return salesOrder;
    }

    /**
     * Package-private, so it is called from SalesOrder.addOrder rather than set directly by
     * outside callers.
     */
    void setSalesOrder(SalesOrder salesOrder) {
        this.salesOrder = salesOrder;
    }
}
