/*
 * Groups order lines under a customer with a priority and a shipping policy. addOrder links each
 * line back here, which is how lines without their own policy inherit this one.
 */
package com.telnorio.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A customer's sales order and its lines.
 */
public class SalesOrder extends Model {
    private Customer customer;
    private int priority;
    private ShippingPolicyType shippingPolicy;
    private List orders = new ArrayList();

    public SalesOrder(String id, Customer customer, int priority, ShippingPolicyType shippingPolicy, String description) {
        super(id, description);
        this.customer = customer;
        this.priority = priority;
        this.shippingPolicy = shippingPolicy;
    }

    /**
     * Adds without a duplicate check and sets the order's back-link to this sales order.
     */
    public void addOrder(Order order) {
        orders.add(order);
        order.setSalesOrder(this);
    }

    public List getOrders() {
        return orders;
    }

    public Customer getCustomer() {
        return customer;
    }

    public int getPriority() {
        return priority;
    }

    /**
     * The lines keep their own priorities; only this order's priority changes.
     */
    public void setPriority(int priority) {
        this.priority = priority;
    }

    public ShippingPolicyType getShippingPolicy() {
        return shippingPolicy;
    }
}
