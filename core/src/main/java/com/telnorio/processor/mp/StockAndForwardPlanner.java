package com.telnorio.processor.mp;

/**
 * Meets each plan order from stock first and makes the rest forward.
 */
public class StockAndForwardPlanner extends OrderPlanner {
    public StockAndForwardPlanner() {
        super(true, FORWARD);
    }
}
