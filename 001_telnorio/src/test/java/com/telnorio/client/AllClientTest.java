package com.telnorio.client;

import org.junit.runner.RunWith;
import org.junit.runners.Suite;
import org.junit.runners.Suite.SuiteClasses;

/**
 * Test suite that runs all the tests for this package.
 *
 */
@RunWith(Suite.class)
@SuiteClasses(value = { GanttChartViewTest.class })
public class AllClientTest {
    //No implementation.
}
