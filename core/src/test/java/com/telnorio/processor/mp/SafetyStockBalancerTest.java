/*
 * Tests SafetyStockBalancer. With a safety level of 10 and nothing on hand, P gets the order
 * SS_INV_P_0 for 10 units due day(2), planned forward on R1 with 8 + 2 hours. The raw material M
 * has no route, so its order stays unplanned.
 */
package com.telnorio.processor.mp;

import com.telnorio.model.PlanOrder;
import com.telnorio.model.util.ModelListType;

import junit.framework.TestCase;

/**
 * Safety stock: a made item is replenished forward; a raw material gets one unplanned order.
 */
public class SafetyStockBalancerTest extends TestCase {
    public void testReplenishesBelowSafetyStock() throws Exception {
        MpFixture f = new MpFixture();
        f.p.setSafetyQty(10);
        f.m.setSafetyQty(200);
        f.run(new SafetyStockBalancer(), new Object[] {f.horizon});
        PlanOrder order = (PlanOrder) f.list(ModelListType.PLANORDER_PLANNING).getModel("SS_INV_P_0");
        assertEquals(10., order.getQty(), 0);
        assertEquals(MpFixture.day(2), order.getDueTime());
        assertEquals("[8.0, 2.0, 0.0, 0.0, 0.0]", f.loads(f.r1));
        assertEquals("[0.0, 10.0, 10.0, 10.0, 10.0]", f.stock(f.p));
        assertEquals(1, f.list(ModelListType.PLANORDER_PLANNING).getModels().size());
        order = (PlanOrder) f.list(ModelListType.PLANORDER_UNPLANNED).getModel("SS_INV_M_0");
        // M starts at 100 and P's order uses 10, leaving 90, so reaching the safety level of 200
        // takes 110.
        assertEquals(110., order.getQty(), 0);
        assertEquals(1, f.list(ModelListType.PLANORDER_UNPLANNED).getModels().size());
    }
}
