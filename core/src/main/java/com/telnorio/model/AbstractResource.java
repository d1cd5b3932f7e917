package com.telnorio.model;

/**
 * A resource: a machine, a line or a crew.
 */
public abstract class AbstractResource extends Model {
    protected AbstractResource(String id, String description) {
        super(id, description);
    }
}
