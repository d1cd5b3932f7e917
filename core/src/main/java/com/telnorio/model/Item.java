package com.telnorio.model;

/**
 * An item: a product, an intermediate or a raw material.
 */
public class Item extends Model {
    public Item(String id, String description) {
        super(id, description);
    }
}
