package com.telnorio.model;

/**
 * Bill of resource: a resource a route runs on and the time in milliseconds one unit takes.
 */
public class BOR extends Model {
    private BucketResource resource;
    private int unitTime;

    public BOR(String id, BucketResource resource, int unitTime) {
        super(id, "");
        this.resource = resource;
        this.unitTime = unitTime;
    }

    public BucketResource getResource() {
        return resource;
    }

    public int getUnitTime() {
        return unitTime;
    }
}
