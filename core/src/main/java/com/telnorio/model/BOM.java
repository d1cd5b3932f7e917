package com.telnorio.model;

/**
 * A bill of materials: the tree under a product's inventory. It is found by its product too.
 */
public class BOM extends Model {
    private BOMNode root;

    public BOM(String id, BOMNode root, String description) {
        super(id, description);
        this.root = root;
    }

    public BOMNode getRoot() {
        return root;
    }

    public Object getKey() {
        Operator operator = root.getOperator();
        return operator instanceof Inventory ? ((Inventory) operator).getItem() : null;
    }
}
