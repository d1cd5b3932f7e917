package com.telnorio.model.bean;

import com.telnorio.util.TimeStamp;

/**
 * This is the base Bean for the order objects (SALES ORDER, PRODUCTION ORDER).
 * It holds what every order has: its code, the item ordered, the quantity and the due date.
 */
public abstract class OrderBean implements Bean {

    private static final long serialVersionUID = -3125946108475513720L;

    private String id;

    private String itemId;

    private double qty;

    private TimeStamp dueDate;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public double getQty() {
        return qty;
    }

    public void setQty(double qty) {
        this.qty = qty;
    }

    public TimeStamp getDueDate() {
        return dueDate;
    }

    public void setDueDate(TimeStamp dueDate) {
        this.dueDate = dueDate;
    }
}
