package com.telnorio.servicer;

import com.telnorio.model.PlanHorizon;
import com.telnorio.model.util.ModelListsManager;
import com.telnorio.processor.ProcessorLocator;
import com.telnorio.processor.ProcessorType;

import java.util.List;

import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;

/**
 * Plans on the lists of one model lists manager with the processors of one locator.
 */
public interface Servicer {
    public void setName(String name);

    public String getName();

    public void configure(Configuration conf) throws ConfigurationException;

    public void initialize() throws Exception;

    public void setProcessorLocator(ProcessorLocator locator);

    public void setModelListsManager(ModelListsManager manager);

    public ModelListsManager getModelListsManager();

    /** builds the plan afresh from the loaded lists */
    public void initializePlan() throws Exception;

    public PlanHorizon getPlanHorizon();

    public void process(ProcessorType type) throws Exception;

    public void process(ProcessorType type, Object[] args) throws Exception;

    /** runs each type with the arguments at the same index (each an Object[] or null) */
    public void process(List types, List args) throws Exception;

    /** keeps what the planners planned since the last confirm */
    public void confirmPlan() throws Exception;

    /** drops what the planners planned since the last confirm */
    public void cancelPlan() throws Exception;

    public void dispose();
}
