package com.telnorio.processor;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;

/**
 * Finds the processor of each planning step. Only the steps named by the PROCESSOR entries of its
 * configuration are found; an entry may name its class with CLASS_NAME.
 */
public class ProcessorLocator {
    private String name;
    private Map classNames = new HashMap();   // ProcessorType -> class name
    private Map processors = new HashMap();   // ProcessorType -> Processor

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Reads the PROCESSOR entries; an unknown NAME throws ConfigurationException.
     */
    public void configure(Configuration conf) throws ConfigurationException {
        Configuration[] entries = conf.getChildren("PROCESSOR");
        for (int i = 0; i < entries.length; i++) {
            String typeName = entries[i].getAttribute("NAME");
            if (!ProcessorType.hasType(typeName)) {
                throw new ConfigurationException("Processor[" + typeName + "] is not supported!");
            }
            ProcessorType type = ProcessorType.getInstance(typeName);
            classNames.put(type, entries[i].getAttribute("CLASS_NAME", type.getClassName()));
        }
    }

    /** creates the configured processors */
    public void initialize() throws Exception {
        for (Iterator it = classNames.keySet().iterator(); it.hasNext();) {
            getProcessor((ProcessorType) it.next());
        }
    }

    /**
     * The processor of the step, created on first use; a step not configured here throws
     * IllegalArgumentException.
     */
    public synchronized Processor getProcessor(ProcessorType type) throws Exception {
        Processor processor = (Processor) processors.get(type);
        if (processor == null) {
            String className = (String) classNames.get(type);
            if (className == null) {
                throw new IllegalArgumentException("Processor[" + type + "] is not located in " + name);
            }
            processor = (Processor) Class.forName(className).getDeclaredConstructor().newInstance();
            processors.put(type, processor);
        }
        return processor;
    }
}
