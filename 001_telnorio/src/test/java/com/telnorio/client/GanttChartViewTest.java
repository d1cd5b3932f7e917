/*
 * Round-trip tests for the settings GanttChartView saves and loads. Each test reads the current
 * resource ids, resource sequence or activity colors, saves a known set and reads it back. It then
 * checks that the known entries are present and writes the original values back.
 */
package com.telnorio.client;

import com.telnorio.client.gui.analysis.GanttChartView;

import java.awt.Color;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

/**
 * This is a test for the GanttChartView class.
 * 
 */
public class GanttChartViewTest {
    
    GanttChartView view;
    
    @Before
    public void setUp() throws Exception {
        // A fresh view per test, so no test depends on another's instance.
        view = new GanttChartView();
    }
    
    @After
    public void tearDown() throws Exception {
        view = null;
    }
    
    @Test
    public void testResourceIdsReg() {
        Set<String> original = view.loadResourceIdsReg();
        Set<String> resourcesCode = new HashSet<String>();
        resourcesCode.add("RES1");
        resourcesCode.add("RES2");
        
        view.saveResourceIdsReg(resourcesCode);
        Set<String> actual = view.loadResourceIdsReg();
        // containsAll rather than equals, so entries already stored beyond the two saved ids do
        // not fail the test.
        Assert.assertTrue(actual.containsAll(resourcesCode));

        // Restores the settings read at the start; if the assertion fails it throws first and this
        // line does not run.
        view.saveResourceIdsReg(original);
    }
    
    @Test
    public void testResourceSeqReg() {
        Map<String, String> original = view.loadResourceSeqReg();
        Map<String, String> resourceSeq = new HashMap<String, String>();
        resourceSeq.put("RES1", "1");
        resourceSeq.put("RES2", "2");
        resourceSeq.put("RES3", "3");
        
        view.saveResourceSeqReg(resourceSeq);
        Map<String, String> actual = view.loadResourceSeqReg();
        // Comparing entry sets checks that each key comes back with the same value, not just that
        // the keys exist.
        Assert.assertTrue(actual.entrySet().containsAll(resourceSeq.entrySet()));

        view.saveResourceSeqReg(original);
    }
    
    @Test
    public void testActivityColorReg() {
        Map<String, Color> original = view.loadActivityColorReg();
        Map<String, Color> activityColors = new HashMap<String, Color>();
        activityColors.put("ACT1", Color.black);
        activityColors.put("ACT2", Color.red);
        activityColors.put("ACT3", Color.yellow);
        
        view.saveActivityColorReg(activityColors);
        Map<String, Color> actual = view.loadActivityColorReg();
        // Color entries match only if the loaded colors are equal to the saved ones, for example
        // ACT2 mapped back to red.
        Assert.assertTrue(actual.entrySet().containsAll(activityColors.entrySet()));

        // Restores the activity colors read at the start of the test.
        view.saveActivityColorReg(original);
    }
}
