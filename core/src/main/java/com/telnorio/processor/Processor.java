package com.telnorio.processor;

import com.telnorio.servicer.Servicer;

/**
 * One planning step: it changes the plan of the servicer's model lists.
 */
public interface Processor {
    /**
     * @param servicer the servicer whose model lists and plan horizon are worked on
     * @param args the step's arguments, as PlanExecutionUi.getProcessorArgs passes them; may be null
     */
    public void process(Servicer servicer, Object[] args) throws Exception;
}
