/*
 * Each test starts from a fixture on which the order converter has already run once in setUp, so
 * PLANORDER starts with one plan order per line. ids() joins the PLANORDER list's entries in list
 * order, separated by commas, using their string forms. The assertions compare that string to an
 * expected order or look up single plan orders through the fixture.
 */
package com.telnorio.processor;

import com.telnorio.model.PlanOrder;
import com.telnorio.model.util.ModelListType;
import com.telnorio.model.util.ModelMap;
import com.telnorio.model.util.ModelMapType;

import java.util.Arrays;
import java.util.List;

import junit.framework.TestCase;

/**
 * The order converter, sorter, freezer and grouper on the fixture's three lines.
 */
public class OrderProcessorsTest extends TestCase {
    private OrderPlanFixture plan;

    protected void setUp() throws Exception {
        plan = new OrderPlanFixture();
        plan.servicer.process(ProcessorType.ORDER_CONVERTER);
    }

    private String ids() throws Exception {
        StringBuffer ids = new StringBuffer();
        List planOrders = plan.list(ModelListType.PLANORDER).getModels();
        // This depends on a plan order's toString giving its id, for example PO_O1.
        for (int i = 0; i < planOrders.size(); i++) ids.append(i == 0 ? "" : ",").append(planOrders.get(i));
        return ids.toString();
    }

    public void testConverterMakesOnePlanOrderPerLineOnce() throws Exception {
        // This is the second conversion, and the list must still hold exactly three plan orders.
        plan.servicer.process(ProcessorType.ORDER_CONVERTER);
        assertEquals("PO_O1,PO_O2,PO_O3", ids());
        PlanOrder po1 = plan.planOrder("PO_O1");
        assertEquals("from O1", po1.getDescription());
        assertEquals(30., po1.getQty(), 0);
        // assertSame expects the plan order to share the line's own due time object, not a copy.
        assertSame(plan.o1.getDueTime(), po1.getDueTime());
        assertTrue(plan.manager.getModelMap(ModelMapType.ORDER_PLANORDER).getB(plan.o1).contains(po1));
        assertTrue(plan.manager.getModelMap(ModelMapType.ORDER_PLANORDER_CONVERTED).getB(plan.o1).contains(po1));
    }

    public void testSorterByPriorityThenDueOrByGivenPolicies() throws Exception {
        // With null, O3 (priority 1, due 1-8 12:00) comes before O2 (priority 1, due 1-12), and O1
        // (priority 2) comes last.
        plan.servicer.process(ProcessorType.ORDER_SORTER, new Object[] {null});
        assertEquals("PO_O3,PO_O2,PO_O1", ids());
        // The expected order is by due time alone (O1 at 1-8 0:00, O3 at 1-8 12:00, O2 at 1-12),
        // so UNKNOWN must be passed over and " DUE_DATE" read despite its leading space.
        plan.servicer.process(ProcessorType.ORDER_SORTER, new Object[] {Arrays.asList(new String[] {"UNKNOWN", " DUE_DATE"})});
        assertEquals("PO_O1,PO_O3,PO_O2", ids());
    }

    public void testFreezerFixesSalesOrderOrPeriodAndFrees() throws Exception {
        // Freezing SO1 must fix both of its lines and their plan orders, while SO2's O3 is left
        // free.
        plan.servicer.process(ProcessorType.ORDER_FREEZER, new Object[] {plan.so1, Boolean.TRUE});
        assertTrue(plan.o1.isFixed() && plan.o2.isFixed() && plan.planOrder("PO_O2").isFixed());
        assertFalse(plan.o3.isFixed() || plan.planOrder("PO_O3").isFixed());
        plan.servicer.process(ProcessorType.ORDER_FREEZER, new Object[] {plan.so1, Boolean.FALSE});
        assertFalse(plan.o1.isFixed() || plan.planOrder("PO_O1").isFixed());

        plan.plan("PO_O1", 1, 30);   // finishes 1-7
        plan.plan("PO_O2", 5, 20);   // finishes 1-11
        // PO_O1 finishes on 1-7, inside the 1-6 to 1-8 window, so it is fixed. PO_O2 finishes on
        // 1-11, outside the window, and O3 has no plan, so neither is fixed.
        plan.servicer.process(ProcessorType.ORDER_FREEZER,
                new Object[] {OrderPlanFixture.time("2004-1-6"), OrderPlanFixture.time("2004-1-8"), Boolean.TRUE});
        assertTrue(plan.o1.isFixed() && plan.planOrder("PO_O1").isFixed());
        assertFalse(plan.o2.isFixed() || plan.o3.isFixed());
    }

    public void testFixedLineKeepsItsPlanOrderWhenPlanIsRemade() throws Exception {
        plan.plan("PO_O1", 1, 30);
        plan.servicer.process(ProcessorType.ORDER_FREEZER, new Object[] {plan.o1, Boolean.TRUE});
        PlanOrder kept = plan.planOrder("PO_O1");
        // After the plan is initialized again, bucket 1 on R reads its full 8 hours.
        plan.servicer.initializePlan();
        assertEquals(8., plan.resource.getBucketQty(plan.buckets[1]), 0);
        plan.servicer.process(ProcessorType.ORDER_CONVERTER);
        assertEquals("PO_O2,PO_O3", ids());
        assertSame(kept, plan.list(ModelListType.PLANORDER_PLANNED).getModel("PO_O1"));
        // Converting again restores the fixed plan order's 3 hours, which leaves 8 - 3 = 5. Only
        // its one activity remains.
        assertEquals(5., plan.resource.getBucketQty(plan.buckets[1]), 0);
        assertEquals(1, plan.list(ModelListType.ACTIVITY).getModels().size());
    }

    public void testGrouperMergesSameItemAndDueBucket() throws Exception {
        // O1 and O3 share a product and both fall due in the 1-8 bucket, so they merge into PO_O1
        // with 30 + 10 = 40. The merged order takes the smaller priority number 1 and O1's earlier
        // due time. O2 stays as it was.
        plan.servicer.process(ProcessorType.PLANORDER_GROUPER);
        assertEquals("PO_O1,PO_O2", ids());
        PlanOrder merged = plan.planOrder("PO_O1");
        assertEquals("from O1, from O3", merged.getDescription());
        assertEquals(40., merged.getQty(), 0);
        assertEquals(1, merged.getPriority());
        assertEquals(plan.o1.getDueTime(), merged.getDueTime());
        ModelMap map = plan.manager.getModelMap(ModelMapType.ORDER_PLANORDER);
        assertTrue(map.getB(plan.o3).contains(merged) && map.getB(plan.o1).contains(merged));
        // The merged plan order maps back to both O1 and O3.
        assertEquals(2, map.getA(merged).size());
    }
}
