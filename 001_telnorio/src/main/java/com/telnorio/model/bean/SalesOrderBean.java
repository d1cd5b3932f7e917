/*
 * Extends OrderBean with a customer id, delivery policy, sales order id and modified due date for
 * a sales order. The accessors store and return each value unchecked, and each field stays null
 * until its setter is called.
 */
package com.telnorio.model.bean;

import com.telnorio.util.TimeStamp;

/**
 * This is a Bean for the SALES ORDER object.
 */
public class SalesOrderBean extends OrderBean {

    /**
     * Fixed serialization version for this class; changing it makes instances serialized under the
     * old value unreadable.
     */
    private static final long serialVersionUID = 2212649268061955290L;

    /**
     * The accessor names keep this same spelling, so renaming the field alone leaves getCutomerId
     * and setCutomerId unchanged.
     */
    private String cutomerId;
    
    private String deliveryPolicy;
    
    private String salesOrderId;
    
    private TimeStamp modifiedDueDate;

    public String getCutomerId() {
        return cutomerId;
    }

    public void setCutomerId(String cutomerId) {
        this.cutomerId = cutomerId;
    }

    public String getDeliveryPolicy() {
        return deliveryPolicy;
    }

    public void setDeliveryPolicy(String deliveryPolicy) {
        this.deliveryPolicy = deliveryPolicy;
    }

    public String getSalesOrderId() {
        return salesOrderId;
    }

    public void setSalesOrderId(String salesOrderId) {
        this.salesOrderId = salesOrderId;
    }

    public TimeStamp getModifiedDueDate() {
        return modifiedDueDate;
    }

    public void setModifiedDueDate(TimeStamp modifiedDueDate) {
        this.modifiedDueDate = modifiedDueDate;
    }
}
