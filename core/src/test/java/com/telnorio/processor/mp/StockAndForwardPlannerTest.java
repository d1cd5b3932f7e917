/*
 * Takes stock first and then makes the rest forward. Of A's 20, 5 come from stock and 15 are made
 * on R1 from day 1 with 8 + 7 hours. P holds 5 at the end of day 1 and 20 at the end of day 2,
 * before A is due on day 3.
 */
package com.telnorio.processor.mp;

import com.telnorio.model.PlanOrder;
import com.telnorio.model.util.ModelListType;

import junit.framework.TestCase;

/**
 * Stock first, then the rest made forward.
 */
public class StockAndForwardPlannerTest extends TestCase {
    public void testMakesWhatStockDoesNotGive() throws Exception {
        MpFixture f = new MpFixture();
        f.p.setOpeningQty(5);
        PlanOrder order = f.order("A", f.p, 3, 20);
        f.run(new StockAndForwardPlanner(), null);
        assertEquals("[8.0, 7.0, 0.0, 0.0, 0.0]", f.loads(f.r1));
        assertTrue(f.in(ModelListType.PLANORDER_PLANNING, order));
        assertEquals(20., order.getPlannedQty(), 0);
        assertEquals("[5.0, 20.0, 0.0, 0.0, 0.0]", f.stock(f.p));
    }
}
