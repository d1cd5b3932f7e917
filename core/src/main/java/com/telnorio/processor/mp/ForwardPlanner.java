package com.telnorio.processor.mp;

/**
 * Makes each plan order through its BOM as early as the window allows, within resource
 * capacity and raw material stock.
 */
public class ForwardPlanner extends OrderPlanner {
    public ForwardPlanner() {
        super(false, FORWARD);
    }
}
