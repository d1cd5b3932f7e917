/*
 * A stage points to its location, which only same-package code can set, and lists its resources in
 * the order added; addResource also points each resource back to this stage.
 */
package com.telnorio.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A production stage of a location and the resources working in it.
 */
public class Stage extends Model {
    private Location location;
    private List resources = new ArrayList();

    public Stage(String id, String description) {
        super(id, description);
    }

    public Location getLocation() {
        return location;
    }

    /**
     * Package-private, so code outside com.telnorio.model cannot give a stage another location.
     */
    void setLocation(Location location) {
        this.location = location;
    }

    public void addResource(AbstractBucketResource resource) {
        resources.add(resource);
        resource.setStage(this);
    }

    public List getResources() {
        return resources;
    }
}
