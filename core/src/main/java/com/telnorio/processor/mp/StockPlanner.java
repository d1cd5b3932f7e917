package com.telnorio.processor.mp;

/**
 * Meets each plan order from the projected stock of its item in its due bucket; a part met
 * goes to PLANORDER_SHORT, nothing met to PLANORDER_UNPLANNED.
 */
public class StockPlanner extends OrderPlanner {
    public StockPlanner() {
        super(true, NONE);
    }
}
