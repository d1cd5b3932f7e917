/*
 * Checks that DataHandler loads a sample model into a ModelListsManager, saves and deletes one
 * plan version's results, and reports a failed connection. setUp builds a handler from the first
 * DATA_HANDLER entry of data-handler.xml, passes it as both manager arguments and calls loadAll,
 * so every test starts from freshly loaded lists. tearDown closes that handler's connection.
 * Results are checked by querying the tables directly through rows, not by reloading through the
 * manager.
 */
package com.telnorio.util.db;

import com.telnorio.model.BOM;
import com.telnorio.model.BOMNode;
import com.telnorio.model.BucketInventory;
import com.telnorio.model.BucketPlanHorizon;
import com.telnorio.model.BucketResource;
import com.telnorio.model.BucketRouteActivity;
import com.telnorio.model.Item;
import com.telnorio.model.KpiSummary;
import com.telnorio.model.Model;
import com.telnorio.model.Order;
import com.telnorio.model.PlanOrder;
import com.telnorio.model.Problem;
import com.telnorio.model.ProblemType;
import com.telnorio.model.Route;
import com.telnorio.model.Version;
import com.telnorio.model.util.ModelList;
import com.telnorio.model.util.ModelListType;
import com.telnorio.model.util.ModelListsManager;
import com.telnorio.util.EventBucketCalendar;
import com.telnorio.util.TimeBucket;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import junit.framework.TestCase;

import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.DefaultConfigurationBuilder;

/**
 * Loads sql/sample.sql and saves plan results, on the connections of data-handler.xml.
 */
public class DataHandlerTest extends TestCase {
    private Configuration[] configs;
    private ModelListsManager manager;
    private DataHandler handler;

    protected void setUp() throws Exception {
        // Index 0 must be a reachable database and index 1 one that refuses, so the XML needs at
        // least two DATA_HANDLER children in that order.
        configs = new DefaultConfigurationBuilder().build(getClass().getResourceAsStream("/data-handler.xml")).getChildren("DATA_HANDLER");
        handler = handler(configs[0]);
        manager = new ModelListsManager(handler, handler);
        manager.loadAll();
    }

    protected void tearDown() throws Exception {
        // Closes the connection opened by initialize; without this each test would leave one
        // connection open.
        handler.getConnection().close();
    }

    public void testLoadJoinsTheSampleFactory() throws Exception {
        assertEquals("LOADED", manager.getStatus());
        assertEquals("MP", manager.getPlanLevel());
        ModelListType[] types = {ModelListType.ITEM, ModelListType.SITE, ModelListType.LOCATION, ModelListType.STAGE, ModelListType.CUSTOMER,
                ModelListType.RESOURCE, ModelListType.ROUTE, ModelListType.INVENTORY, ModelListType.BOM, ModelListType.SALESORDER,
                ModelListType.SALESORDER_DETAIL, ModelListType.CONFIG};
        // Paired by index with types, so both arrays must keep the same length and order; for
        // example counts[5] = 5 belongs to RESOURCE.
        int[] counts = {9, 2, 3, 3, 4, 5, 6, 9, 5, 12, 14, 2};
        // The list type's name is the assertion message, so a failure shows which list had the
        // wrong size.
        for (int i = 0; i < types.length; i++) assertEquals(types[i].toString(), counts[i], list(types[i]).getModels().size());
        list(ModelListType.VERSION).getModel("V20240301120000");   // versions saved later may follow it
        assertEquals(28, ((BucketPlanHorizon) manager.getDefaultHorizon()).getBuckets().length);

        // CITY-BIKE: two routes using FRAME 1, SADDLE 1, WHEEL 2; WHEEL is laced from RIM
        BOMNode root = ((BOM) list(ModelListType.BOM).getModel(list(ModelListType.ITEM).getModel("CITY-BIKE"))).getRoot();
        BucketInventory city = (BucketInventory) root.getOperator();
        assertEquals(10., city.getOpeningQty() - city.getSafetyQty(), 0);
        assertEquals(2, city.getAlternateRoutePolicy().getAlternates().size());
        // Children are taken by position: index 0 must be route R-CITY-1 and, below it, index 2
        // must be the wheel inventory, so the asserts depend on the loaded child order.
        BOMNode route = (BOMNode) root.getChildList().get(0);
        assertEquals("R-CITY-1", route.getOperator().getId());
        BOMNode wheel = (BOMNode) route.getChildList().get(2);
        assertEquals("INV-WHEEL", wheel.getOperator().getId());
        assertEquals(2., route.getChildQty(wheel), 0);
        // A node sits between the wheel and its rim inventory, so the rim is two levels down
        // rather than a direct child.
        assertEquals("INV-RIM", ((BOMNode) ((BOMNode) wheel.getChildList().get(0)).getChildList().get(0)).getOperator().getId());

        assertEquals(2, ((Route) list(ModelListType.ROUTE).getModel("R-SPORT")).getAlternateResourcePolicy().getAlternates().size());
        // WELD: 16 hours a day, none on 2024-03-13 (bucket 9)
        BucketResource weld = (BucketResource) list(ModelListType.RESOURCE).getModel("WELD");
        // Capacity is read per bucket index: bucket 8 holds 16 and bucket 9 holds 0.
        assertEquals(16., weld.getPlannedCalendar().getInitialQty(8), 0);
        assertEquals(0., weld.getPlannedCalendar().getInitialQty(9), 0);

        Order line = (Order) list(ModelListType.SALESORDER_DETAIL).getModel("SO-003-2");
        assertEquals("C-KIDZ", line.getSalesOrder().getCustomer().getId());
        assertEquals("2024-03-08 00:00", line.getDueTime().toPartialString());
    }

    public void testSaveReplacesAndDeleteRemovesAVersionsRows() throws Exception {
        TimeBucket[] buckets = ((BucketPlanHorizon) manager.getDefaultHorizon()).getBuckets();
        // Quantity 120, tied to the end of bucket 1; planned quantity 60 is set next, and both
        // appear in the plan_order row asserted below.
        PlanOrder order = new PlanOrder("PO_SO-001-1", (Item) list(ModelListType.ITEM).getModel("CITY-BIKE"), 2, buckets[1].getEnd(), 120);
        order.setPlannedQty(60);
        // Two buckets with quantities 16 and 4 become the two plan_activity rows, bucket_index 0
        // and 1, asserted below.
        order.addActivity(new BucketRouteActivity("A1", (Route) list(ModelListType.ROUTE).getModel("R-CITY-1"),
                (BucketResource) list(ModelListType.RESOURCE).getModel("ASSY-1"),
                new EventBucketCalendar(new TimeBucket[] {buckets[0], buckets[1]}, new double[] {16, 4})));
        // put swaps in a new list, so after the save each result table holds only the model built
        // here.
        put(ModelListType.PLANORDER_SHORT, order);
        Problem shortDemands = new Problem("SHORT_DEMANDS", ProblemType.SHORT_DEMANDS);
        shortDemands.addRootCause(list(ModelListType.SALESORDER).getModel("SO-001"), 60);
        put(ModelListType.PROBLEM, shortDemands);
        Version version = manager.getCurrentVersion();
        KpiSummary kpi = new KpiSummary(version);
        kpi.setOnTimeDelivery(50);
        put(ModelListType.KPI, kpi);
        version.setReleaseLevel("TEST");

        manager.saveAll(version);
        // Saving the same version twice and then expecting exactly one row per model shows that a
        // save replaces the version's earlier rows instead of adding to them.
        manager.saveAll(version);
        String id = version.getId();
        assertEquals("TEST", rows("SELECT release_level FROM version WHERE id = ?", id));
        assertEquals("PLANORDER_SHORT CITY-BIKE 120 60 03-04 00:00 03-06 00:00", rows("SELECT list_type, item_id, qty, planned_qty,"
                + " to_char(begin_time, 'MM-DD HH24:MI'), to_char(finish_time, 'MM-DD HH24:MI') FROM plan_order WHERE version_id = ?", id));
        assertEquals("A1 PO_SO-001-1 R-CITY-1 0 16;A1 PO_SO-001-1 R-CITY-1 1 4", rows("SELECT activity_id, order_id, operator_id,"
                + " bucket_index, qty FROM plan_activity WHERE version_id = ? ORDER BY bucket_index", id));
        assertEquals("SHORT_DEMANDS SO-001 60", rows("SELECT problem_type, cause_id, value FROM plan_problem WHERE version_id = ?", id));
        assertEquals("50", rows("SELECT on_time_delivery FROM plan_kpi WHERE version_id = ?", id));

        manager.deletePlanResult(version);
        // Both counts use the same id, so "0" holds only if the version row and all its activity
        // rows are gone.
        assertEquals("0", rows("SELECT (SELECT count(*) FROM version WHERE id = ?) + (SELECT count(*) FROM plan_activity WHERE version_id = ?)", id));
    }

    public void testWrongConnectionSettingFailsWithItsMessage() throws Exception {
        try {
            // Must throw SQLException while initializing; if it returns, fail() ends the test.
            handler(configs[1]);
            fail();
        } catch (SQLException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("DataHandler[missingDb] cannot connect to "
                    + "jdbc:postgresql://localhost:5432/telnorio_missing as telnorio: "));
            // The cause's message must close the text, after the handler name, URL and user.
            assertTrue(e.getMessage(), e.getMessage().endsWith(e.getCause().getMessage()));
        }
    }

    /**
     * The order matters: the name is set before configure, and initialize comes last because it
     * opens the connection.
     */
    private static DataHandler handler(Configuration conf) throws Exception {
        DataHandler handler = new DataHandler();
        handler.setName(conf.getAttribute("NAME"));
        handler.configure(conf);
        handler.initialize();
        return handler;
    }

    private ModelList list(ModelListType type) throws Exception {
        return manager.getModelList(type);
    }

    private void put(ModelListType type, Model model) throws Exception {
        // A new empty list replaces the loaded one, so the list afterwards holds only this model.
        manager.setModelList(new ModelList(type));
        manager.getModelList(type).addModel(model);
    }

    /** the columns joined by spaces, the rows by ";"; every parameter is the id */
    private String rows(String sql, String id) throws Exception {
        PreparedStatement ps = handler.getConnection().prepareStatement(sql);
        // Every placeholder gets the same id; the count query in the delete test has two
        // placeholders and both receive it.
        for (int i = 1; i <= ps.getParameterMetaData().getParameterCount(); i++) ps.setString(i, id);
        ResultSet rs = ps.executeQuery();
        StringBuffer text = new StringBuffer();
        while (rs.next()) {
            // Columns after the first get a space, and the first column of every row but the first
            // gets ";"; two rows (A1, 0) and (A1, 1) give "A1 0;A1 1". A null column value is
            // appended as the text "null".
            for (int c = 1; c <= rs.getMetaData().getColumnCount(); c++) text.append(c > 1 ? " " : text.length() > 0 ? ";" : "").append(rs.getString(c));
        }
        // Closing the statement also closes its result set.
        ps.close();
        return text.toString();
    }
}
