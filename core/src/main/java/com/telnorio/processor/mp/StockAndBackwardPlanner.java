package com.telnorio.processor.mp;

/**
 * Meets each plan order from stock first and makes the rest backward.
 */
public class StockAndBackwardPlanner extends OrderPlanner {
    public StockAndBackwardPlanner() {
        super(true, BACKWARD);
    }
}
