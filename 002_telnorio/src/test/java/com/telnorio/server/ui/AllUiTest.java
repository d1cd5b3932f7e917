/*
 * Groups the JUnit 3 test classes for the UI package into a single suite, which a runner obtains
 * through the static suite method.
 */
package com.telnorio.server.ui;

import junit.framework.Test;
import junit.framework.TestSuite;

public class AllUiTest {

	public static Test suite() {
		TestSuite suite = new TestSuite(
				"Test for com.telnorio.server.ui");
		//$JUnit-BEGIN$
		suite.addTestSuite(IdentifyShortageUiTest.class);
		suite.addTestSuite(ResourceCalendarUiTest.class);
		suite.addTestSuite(ResourceGanttUiTest.class);
		suite.addTestSuite(ResourceLoadUiTest.class);
		suite.addTestSuite(OrderGanttUiTest.class);
		//$JUnit-END$
		return suite;
	}

}
