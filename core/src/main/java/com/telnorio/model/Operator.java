package com.telnorio.model;

/**
 * What an activity works on: a route or an inventory.
 */
public abstract class Operator extends Model {
    private BOMNode bomNode;

    protected Operator(String id, String description) {
        super(id, description);
    }

    public abstract OperatorType getType();

    /** the node this operator stands at in its BOM, or null */
    public BOMNode getBOMNode() {
        return bomNode;
    }

    void setBOMNode(BOMNode bomNode) {
        this.bomNode = bomNode;
    }
}
