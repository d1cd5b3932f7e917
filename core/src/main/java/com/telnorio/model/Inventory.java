package com.telnorio.model;

/**
 * Where an item is stocked.
 */
public class Inventory extends Operator {
    private Item item;

    public Inventory(String id, Item item, String description) {
        super(id, description);
        this.item = item;
    }

    public OperatorType getType() {
        return OperatorType.INVENTORY;
    }

    public Item getItem() {
        return item;
    }

    /** an inventory is also found by its item */
    public Object getKey() {
        return item;
    }
}
