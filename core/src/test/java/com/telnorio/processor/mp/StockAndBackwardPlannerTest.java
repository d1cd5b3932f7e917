/*
 * Takes stock first and then makes the rest backward. The 5 units on hand cover part of A's 25 due
 * on day 2. The other 20 fit only 8 + 8 hours in days 1 and 2, so A plans 5 + 16 = 21 and is
 * short.
 */
package com.telnorio.processor.mp;

import com.telnorio.model.PlanOrder;
import com.telnorio.model.util.ModelListType;

import junit.framework.TestCase;

/**
 * Stock first, then the rest made backward; what fits neither is short.
 */
public class StockAndBackwardPlannerTest extends TestCase {
    public void testMakesWhatStockDoesNotGiveUpToTheDueDay() throws Exception {
        MpFixture f = new MpFixture();
        f.p.setOpeningQty(5);
        PlanOrder order = f.order("A", f.p, 2, 25);
        f.run(new StockAndBackwardPlanner(), null);
        assertEquals("[8.0, 8.0, 0.0, 0.0, 0.0]", f.loads(f.r1));
        assertTrue(f.in(ModelListType.PLANORDER_SHORT, order));
        assertEquals(21., order.getPlannedQty(), 0);
        // The 5 stocked units are held at the end of day 1 and are gone by the end of day 2.
        assertEquals("[5.0, 0.0, 0.0, 0.0, 0.0]", f.stock(f.p));
    }
}
