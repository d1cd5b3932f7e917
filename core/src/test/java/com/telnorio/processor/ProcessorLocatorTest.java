/*
 * Tests ProcessorLocator and ProcessorType together. A locator configured from an Avalon
 * configuration builds each named processor once and returns that same instance on later lookups,
 * whether the type is a constant or is found by its name. A type that is not configured, or a name
 * that is unknown, is refused with an exception.
 */
package com.telnorio.processor;

import com.telnorio.processor.order.OrderSorter;

import junit.framework.TestCase;

import org.apache.avalon.framework.configuration.ConfigurationException;
import org.apache.avalon.framework.configuration.DefaultConfiguration;

/**
 * The processor locator and types: every configured step is found, unknown names are refused.
 */
public class ProcessorLocatorTest extends TestCase {
    /**
     * Builds the smallest configuration the locator reads: a PROCESSOR_LOCATOR root with one
     * PROCESSOR child whose NAME attribute is the type name.
     */
    private static DefaultConfiguration conf(String name) {
        DefaultConfiguration conf = new DefaultConfiguration("PROCESSOR_LOCATOR");
        DefaultConfiguration entry = new DefaultConfiguration("PROCESSOR");
        entry.setAttribute("NAME", name);
        conf.addChild(entry);
        return conf;
    }

    public void testConfiguredProcessorsAreMadeOnce() throws Exception {
        new OrderPlanFixture().locator.initialize();   // all seven classes load
        ProcessorLocator locator = new ProcessorLocator();
        locator.configure(conf("ORDER_SORTER"));
        Processor sorter = locator.getProcessor(ProcessorType.ORDER_SORTER);
        assertTrue(sorter instanceof OrderSorter);
        // getInstance finds the type by its name, and assertSame proves the locator hands back the
        // stored sorter rather than making a new one.
        assertSame(sorter, locator.getProcessor(ProcessorType.getInstance("ORDER_SORTER")));
        try {
            // KPI_SUMMARIZER is a valid type but is not in this configuration, so the locator
            // throws IllegalArgumentException instead of creating it.
            locator.getProcessor(ProcessorType.KPI_SUMMARIZER);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    public void testUnknownNameIsRefused() {
        assertFalse(ProcessorType.hasType("NO_SUCH_PROCESSOR"));
        try {
            ProcessorType.getInstance("NO_SUCH_PROCESSOR");
            fail();
        } catch (IllegalArgumentException expected) {
        }
        try {
            // The NAME is checked against ProcessorType when configure runs, so a bad name fails
            // with ConfigurationException before any lookup.
            new ProcessorLocator().configure(conf("NO_SUCH_PROCESSOR"));
            fail();
        } catch (ConfigurationException expected) {
        }
    }
}
