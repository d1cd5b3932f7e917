package com.telnorio.processor.mp;

/**
 * Makes each plan order through its BOM as late as its due bucket allows; what does not fit by
 * the due bucket is short.
 */
public class BackwardPlanner extends OrderPlanner {
    public BackwardPlanner() {
        super(false, BACKWARD);
    }
}
