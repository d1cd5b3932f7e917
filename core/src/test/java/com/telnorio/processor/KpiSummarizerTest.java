package com.telnorio.processor;

import com.telnorio.model.KpiSummary;
import com.telnorio.model.Model;
import com.telnorio.model.util.ModelListType;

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
        plan.servicer.process(ProcessorType.KPI_SUMMARIZER, new Object[0]);
        KpiSummary kpi = plan.manager.getKpiSummary();
        assertEquals(100. / 3, kpi.getOnTimeDelivery(), 1e-9);
        assertEquals(5. / 16 * 100, kpi.getResourceUtilization(), 1e-9);
        assertEquals(40., kpi.getExcessFgi(), 1e-9);
        assertSame(kpi, plan.servicer.getKpiSummary());
    }

    public void testEmptyPlanGivesZeros() throws Exception {
        OrderPlanFixture plan = new OrderPlanFixture();
        plan.list(ModelListType.SALESORDER_DETAIL, new Model[0]);
        plan.list(ModelListType.BOM, new Model[0]);
        plan.servicer.process(ProcessorType.KPI_SUMMARIZER);
        KpiSummary kpi = plan.manager.getKpiSummary();
        assertEquals(0., kpi.getOnTimeDelivery(), 0);
        assertEquals(0., kpi.getResourceUtilization(), 0);
        assertEquals(0., kpi.getExcessFgi(), 0);
    }
}
