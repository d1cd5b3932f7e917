/*
 * Links one sales-order line for 25 of P, due at day(2), to two plan orders through the
 * ORDER_PLANORDER map. The orders are planned with StockAndForwardPlanner, and then
 * DeliveryPlanner moves their finish times according to the line's shipping policy. PO_1 is
 * covered by the 5 units of opening stock, and PO_2's 20 units are made on R1 from day 1.
 */
package com.telnorio.processor.mp;

import com.telnorio.model.Order;
import com.telnorio.model.PlanOrder;
import com.telnorio.model.ProductionProduct;
import com.telnorio.model.SalesProduct;
import com.telnorio.model.ShippingPolicyType;
import com.telnorio.model.util.ModelMap;
import com.telnorio.model.util.ModelMapType;

import junit.framework.TestCase;

/**
 * A line shipped complete waits for its last plan order; a partial one ships each when ready.
 */
public class DeliveryPlannerTest extends TestCase {
    private MpFixture f;
    private PlanOrder fromStock;

    /**
     * Builds a fresh fixture on each call, so both tests start alike and differ only in the
     * policy.
     */
    private void plan(ShippingPolicyType policy) throws Exception {
        f = new MpFixture();
        f.p.setOpeningQty(5);
        Order line = new Order("L", new SalesProduct("S", (ProductionProduct) f.p.getItem(), ""), 0, policy, MpFixture.day(2), 25);
        fromStock = f.order("PO_1", f.p, 1, 5);
        PlanOrder made = f.order("PO_2", f.p, 1, 20);
        ModelMap map = f.manager.getModelMap(ModelMapType.ORDER_PLANORDER);
        map.addCrossReference(line, fromStock);
        map.addCrossReference(line, made);
        f.run(new StockAndForwardPlanner(), null);
        f.run(new DeliveryPlanner(), null);
    }

    public void testCompleteDeliversWithTheLastPlanOrder() throws Exception {
        plan(ShippingPolicyType.COMPLETE);
        // PO_2's 20 hours take 8 + 8 + 4 hours over days 1 to 3, so it ends at day(4). Under a
        // complete policy PO_1 waits for it, and its 5 stock units stay in P through buckets 0 and
        // 1.
        assertEquals(MpFixture.day(4), fromStock.getFinishTime());
        assertEquals("[5.0, 5.0, 0.0, 0.0, 0.0]", f.stock(f.p));
        assertEquals(1, fromStock.getActivities().size());
    }

    public void testPartialDeliversEachWhenReady() throws Exception {
        plan(ShippingPolicyType.PARTIAL);
        // Shipped partially, PO_1 finishes at the line's due time day(2), and its 5 units leave P
        // on day 1, so no stock remains on any day.
        assertEquals(MpFixture.day(2), fromStock.getFinishTime());
        assertEquals("[0.0, 0.0, 0.0, 0.0, 0.0]", f.stock(f.p));
    }
}
