/*
 * Extends OrderBean with a planned date and a planned quantity for a production order, held
 * through plain getters and setters that do no checking.
 */
package com.telnorio.model.bean;

import com.telnorio.util.TimeStamp;

/**
 * This is a Bean for the PRODUCTION ORDER object.
 */
public class ProductionOrderBean extends OrderBean {

    private static final long serialVersionUID = -7720626304076184870L;

    private TimeStamp plannedDate;
    
    /**
     * Holds 0.0 until setPlannedQty is called, so an unset quantity cannot be told apart from a
     * planned quantity of zero.
     */
    private double plannedQty;
    
    public TimeStamp getPlannedDate() {
        return plannedDate;
    }

    public void setPlannedDate(TimeStamp plannedDate) {
        this.plannedDate = plannedDate;
    }

    public double getPlannedQty() {
        return plannedQty;
    }

    public void setPlannedQty(double plannedQty) {
        this.plannedQty = plannedQty;
    }
}
