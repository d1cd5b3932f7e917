/*
 * Starts the RMI server in this JVM, reaches its service through RMIClient on localhost, then
 * loads and plans the sample. The rest checks what the service returns. setUp does this only once,
 * because the service is kept in a static field. All tests of the class therefore share one server
 * and one planned state, and whatever one test changes is still there for the tests that follow
 * it.
 */
package com.telnorio.server;

import com.telnorio.client.RMIClient;
import com.telnorio.model.bean.ProductionOrderBean;
import com.telnorio.server.rmi.data.AlternatePolicyData;
import com.telnorio.server.rmi.data.GanttActivityData;
import com.telnorio.server.rmi.data.GanttChartData;
import com.telnorio.server.rmi.data.InventoryData;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import junit.framework.TestCase;

/**
 * The engine as its start builds it on the loaded and planned sample, reached through RMIClient.
 */
public class RMIServerTest extends TestCase {
    /**
     * Null only until the first setUp; after that every test reuses the same connected service.
     */
    private static RMIService service;

    protected void setUp() throws Exception {
        if (service == null) {
            RMIServer.main(new String[0]);
            service = new RMIClient("localhost").getService();
            assertTrue(service.dataLoadAll());
            // Runs the plan steps named in the list, in list order. The returned text must mention
            // the PLANORDER_PLANNING list, which shows that the planner filled it.
            String outcome = service.processPlan(new ArrayList<Object>(Arrays.asList("ORDER_CONVERTER", "MP_STOCK_AND_FORWARD_PLANNER")));
            assertTrue(outcome, outcome.contains("PLANORDER_PLANNING="));
        }
    }

    public void testStartDataAndServerData() throws Exception {
        assertTrue(service.isConnected());
        assertTrue(service.isDataLoaded());
        assertEquals("MP", service.getServerData().getPlanLevel());
        // The horizon comes back as a start day and an end day joined by "~".
        assertEquals("2024-03-04~2024-03-31", service.getServerData().getPlanHorizon());
        service.dataSaveAll("TEST", "saved by RMIServerTest");

        // a reload plans afresh: one plan order per sales order line, no id twice
        assertTrue(service.dataLoadAll());
        // Reloading and planning again leaves the sample loaded and planned, as later tests need.
        service.processPlan(new ArrayList<Object>(Arrays.asList("ORDER_CONVERTER", "MP_STOCK_AND_FORWARD_PLANNER")));
        Set<String> ids = new HashSet<String>();
        List<ProductionOrderBean> orders = service.getProductionOrderBeans("");
        for (ProductionOrderBean order : orders) ids.add(order.getId());
        // An equal count means each sales order line got exactly one production order.
        assertEquals(service.getSalesOrderBeans("").size(), orders.size());
        // A set that is as large as the list means no production order id appears twice.
        assertEquals(orders.size(), ids.size());
    }

    public void testScripts() throws Exception {
        service.saveScriptFile("t.py", "print('hi')");
        assertTrue(service.getScriptFileNames().contains("t.py"));
        assertTrue(service.runPlanStript("t.py").contains("hi"));
        assertTrue(service.deleteScriptFile("t.py"));
        // An empty script name must be refused with a RemoteException.
        try {
            service.getScriptContents("");
            fail();
        } catch (RemoteException expected) {
        }
    }

    public void testBomResourcesAndProducts() throws Exception {
        assertTrue(service.getBOMTreeModel("CITY-BIKE", 0).hasChild());
        assertTrue(service.getResourceIDs().contains("WELD"));
        assertTrue(service.getProductIDs().contains("CITY-BIKE"));
        assertNotNull(service.getResourceTreeModel(true).getRoot());
        // An unknown item must raise a RemoteException rather than return an empty tree.
        try {
            service.getBOMTreeModel("NO-ITEM", 0);
            fail();
        } catch (RemoteException expected) {
        }
    }

    public void testReportsHaveRowsFromThePlan() throws Exception {
        assertTrue(service.getResourceChartData("ASSY-1").hasData());
        assertTrue(service.getResourceUtilizationReport("ASSY-1").hasData());
        assertTrue(service.getInventoryChartData("INV-CITY-BIKE").hasData());
        assertTrue(service.getDemandFulfillmentReport("CITY-BIKE", "2024-03-01", "2024-04-30").hasData());
        assertTrue(service.getProductionPlanReport("CITY-BIKE", "2024-03-01", "2024-04-30").hasData());
        assertTrue(service.getMasterData(0, "").hasData());
        assertTrue(service.getGlobalTypeAllocReport().hasData());
        // With empty filters, only a report object is required here, not any rows.
        assertNotNull(service.getReplenishmentReport("2024-03-01", "", ""));
        try {
            service.getResourceChartData("NO-RESOURCE");
            fail();
        } catch (RemoteException expected) {
        }
    }

    public void testGanttChartFlagsTheSimultaneousResourcesActivities() throws Exception {
        // With the flag on, every activity listed for R-FRAME must be marked simultaneous.
        GanttChartData shown = service.getGanttChartData(new HashSet<String>(), true);
        assertFalse(shown.getActivityDataList("R-FRAME").isEmpty());
        for (GanttActivityData activity : shown.getActivityDataList("R-FRAME")) assertTrue(activity.isSimultaneous());
        GanttChartData plain = service.getGanttChartData(new HashSet<String>(), false);
        // With the flag off, R-FRAME has no resource entry and no activity anywhere is marked.
        assertNull(plain.getResourceData("R-FRAME"));
        for (GanttActivityData activity : plain.getActivityMap().values()) assertFalse(activity.isSimultaneous());
    }

    /**
     * Needs no server: a policy value that was never added reads as 0, and InventoryData returns
     * its first argument as the in/out activity id.
     */
    public void testUnsetPolicyValueAndInputActivityReadAsEmpty() {
        AlternatePolicyData policy = new AlternatePolicyData();
        policy.addValue("ASSY-1", 1);
        assertEquals(0., policy.getValue("ASSY-2"), 0);
        assertEquals("ACT-1", new InventoryData("ACT-1", "INV-FRAME", "OUT", "2024-03-04 00:00", 10).getInOutActId());
    }

    public void testOrdersProblemsKpisAndTracking() throws Exception {
        List beans = service.getSalesOrderBeans("SO-001");
        assertFalse(beans.isEmpty());
        assertTrue(service.getProblem() != null);
        assertTrue(service.getKPI().containsKey("On time Delivery"));
        assertNotNull(service.getFLOModel("CITY-BIKE"));
        assertFalse(service.getTrackingData("PO_SO-001-1").isEmpty());
        assertNotNull(service.getResourceCapacityData("WELD"));
        try {
            service.getTrackingData("NO-ORDER");
            fail();
        } catch (RemoteException expected) {
        }
    }
}
