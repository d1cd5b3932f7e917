/*
 * Checks each figure of the KPI summary against hand-worked numbers. Every test builds a fresh
 * OrderPlanFixture and usually converts its orders to plan orders. It then places activities with
 * plan() or adds activity calendars directly, runs KPI_SUMMARIZER and reads the result from the
 * model lists manager.
 */
package com.telnorio.processor;

import com.telnorio.model.BucketInventory;
import com.telnorio.model.BucketInventoryActivity;
import com.telnorio.model.BucketRouteActivity;
import com.telnorio.model.KpiSummary;
import com.telnorio.model.Model;
import com.telnorio.model.Route;
import com.telnorio.model.util.ModelListType;
import com.telnorio.util.EventBucketCalendar;
import com.telnorio.util.TimeBucket;

import junit.framework.TestCase;

/**
 * The KPI summarizer: O1 on time, O2 late, O3 unplanned; stock 100 of P against 60 ordered.
 */
public class KpiSummarizerTest extends TestCase {
    public void testOnTimeUtilizationAndExcessFgi() throws Exception {
        OrderPlanFixture plan = new OrderPlanFixture();
        plan.servicer.process(ProcessorType.ORDER_CONVERTER);
        plan.plan("PO_O1", 2, 30);   // finishes 1-8 0:00, just on time; 3 of 8 hours
        plan.servicer.confirmPlan();
        plan.plan("PO_O2", 9, 20);   // late; 2 of 8 hours
        // The summarizer is run here with an empty argument array and in the other tests with no
        // arguments, so both call forms are exercised.
        plan.servicer.process(ProcessorType.KPI_SUMMARIZER, new Object[0]);
        KpiSummary kpi = plan.manager.getKpiSummary();
        // One line out of three is on time, which gives 100 / 3, about 33.33.
        assertEquals(100. / 3, kpi.getOnTimeDelivery(), 1e-9);
        // The 30 and 20 units at 0.1 hour each book 3 + 2 = 5 hours on R; 5 over 16 gives 31.25,
        // and 16 equals two of R's 8-hour days.
        assertEquals(5. / 16 * 100, kpi.getResourceUtilization(), 1e-9);
        // Opening stock of 100 less the 30 + 20 + 10 ordered leaves 40.
        assertEquals(40., kpi.getExcessFgi(), 1e-9);
        // The servicer must return the same summary object that the manager holds.
        assertSame(kpi, plan.servicer.getKpiSummary());
    }

    /** on R by start: RT, RT, RT2 (one job change in two steps); P, no route makes it: 100 + 25 in, 25 out */
    public void testMaterialUtilizationAndJobChangeLoss() throws Exception {
        OrderPlanFixture plan = new OrderPlanFixture();
        plan.servicer.process(ProcessorType.ORDER_CONVERTER);
        plan.plan("PO_O1", 2, 30);
        plan.plan("PO_O2", 3, 20);
        // One hour of RT2 in bucket 4 comes after the RT work in buckets 2 and 3.
        plan.resource.addPlannedActivity(new BucketRouteActivity("A_X", new Route("RT2", ""), plan.resource,
                new EventBucketCalendar(new TimeBucket[] {plan.buckets[4]}, new double[] {1})));
        BucketInventory inventory = (BucketInventory) plan.list(ModelListType.INVENTORY).getModel(plan.product);
        inventory.addPlannedActivity(new BucketInventoryActivity("IN",
                new EventBucketCalendar(new TimeBucket[] {plan.buckets[1]}, new double[] {25}), inventory));
        inventory.addPlannedActivity(new BucketInventoryActivity("OUT",
                new EventBucketCalendar(new TimeBucket[] {plan.buckets[5]}, new double[] {-25}), inventory));
        plan.servicer.process(ProcessorType.KPI_SUMMARIZER);
        KpiSummary kpi = plan.manager.getKpiSummary();
        // 25 going out against 100 + 25 coming in gives 25 / 125 = 20 percent.
        assertEquals(20., kpi.getMaterialUtilization(), 1e-9);
        // Of the two steps, RT to RT and RT to RT2, one is a change, which gives 50 percent.
        assertEquals(50., kpi.getJobChangeLoss(), 1e-9);
    }

    public void testEmptyPlanGivesZeros() throws Exception {
        OrderPlanFixture plan = new OrderPlanFixture();
        // The sales order detail list and the BOM list are set empty, leaving the summarizer
        // nothing to count.
        plan.list(ModelListType.SALESORDER_DETAIL, new Model[0]);
        plan.list(ModelListType.BOM, new Model[0]);
        plan.servicer.process(ProcessorType.KPI_SUMMARIZER);
        KpiSummary kpi = plan.manager.getKpiSummary();
        // The tolerance is exact, and a NaN from dividing by zero would fail these checks.
        assertEquals(0., kpi.getOnTimeDelivery(), 0);
        assertEquals(0., kpi.getResourceUtilization(), 0);
        assertEquals(0., kpi.getExcessFgi(), 0);
    }
}
