/*
 * Groups the UI test suite under one JUnit suite named for the server package so they run
 * together.
 */
package com.telnorio.server;

import com.telnorio.server.ui.AllUiTest;

import junit.framework.Test;
import junit.framework.TestSuite;

public class AllServerTest {

    public AllServerTest() {
    }
    
    public static Test suite() {
    
        TestSuite suite = new TestSuite("Test for com.telnorio.server");
		
		suite.addTest(AllUiTest.suite());
		
		return suite;
    
    }
}
