package com.telnorio.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A node of a BOM: an inventory, whose children are the routes that make it, or a route, whose
 * children are the inventories it consumes with the quantity per unit made.
 */
public class BOMNode implements Serializable {
    private Operator operator;
    private BOMNode parent;
    private List children = new ArrayList();
    private List qties = new ArrayList();

    public BOMNode(Operator operator) {
        this.operator = operator;
        if (operator.getBOMNode() == null) operator.setBOMNode(this);
    }

    public Operator getOperator() {
        return operator;
    }

    public BOMNode getParent() {
        return parent;
    }

    public void addChild(BOMNode child, double qty) {
        children.add(child);
        qties.add(new Double(qty));
        child.parent = this;
    }

    public Iterator getChildren() {
        return children.iterator();
    }

    public List getChildList() {
        return children;
    }

    /** the quantity of the child used per unit of this node */
    public double getChildQty(BOMNode child) {
        int index = children.indexOf(child);
        return index < 0 ? 0. : ((Double) qties.get(index)).doubleValue();
    }

    /** an inventory that more than one route can make: its children are alternatives */
    public boolean isSplit() {
        return operator.getType() == OperatorType.INVENTORY && children.size() > 1;
    }
}
