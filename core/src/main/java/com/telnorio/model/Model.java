package com.telnorio.model;

import java.io.Serializable;

/**
 * The base of every plan model object: an id and a description.
 */
public abstract class Model implements Serializable {
    private String id;
    private String description;

    protected Model(String id, String description) {
        this.id = id;
        this.description = description;
    }

    public String getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * The other model this one is found by in its list besides its id (an inventory by its
     * item, a BOM by its product), or null.
     */
    public Object getKey() {
        return null;
    }

    public String toString() {
        return id;
    }
}
