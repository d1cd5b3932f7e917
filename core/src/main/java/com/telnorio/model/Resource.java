package com.telnorio.model;

/**
 * A resource planned in time rather than in buckets.
 */
public class Resource extends AbstractResource {
    public Resource(String id, String description) {
        super(id, description);
    }
}
