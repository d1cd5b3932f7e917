/*
 * Holds a customer's delivery location and integer priority, both set once in the constructor and
 * only read afterwards.
 */
package com.telnorio.model;

/**
 * A customer, delivered to a location, with its priority.
 */
public class Customer extends Model {
    private Location location;
    private int priority;

    public Customer(String id, Location location, int priority, String description) {
        super(id, description);
        this.location = location;
        this.priority = priority;
    }

    public Location getLocation() {
        return location;
    }

    public int getPriority() {
        return priority;
    }
}
