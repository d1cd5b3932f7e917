/*
 * Tests StockPlanner taking demand from stock one zone at a time. The horizon is split at day 3
 * into two zones of one-day buckets, and 15 units of P are on hand. The first run, for zone 1,
 * plans only L, due day 4. The second run, for zone 0, must keep 5 units back for L, which leaves
 * 10 to share.
 */
package com.telnorio.processor.mp;

import com.telnorio.model.PlanOrder;
import com.telnorio.model.util.ModelListType;
import com.telnorio.util.TimeStamp;

import junit.framework.TestCase;

/**
 * Meeting demand from stock, zone by zone, without making the stock of a later day negative.
 */
public class StockPlannerTest extends TestCase {
    public void testTakesWhatStockGivesInTheZone() throws Exception {
        MpFixture f = new MpFixture();
        f.p.setOpeningQty(15);
        // The zone boundary is day 3, and both zones use buckets of 86400000 ms, one day.
        f.horizon.setZoneInfo(new TimeStamp[] {MpFixture.day(3)}, new long[] {86400000L, 86400000L});
        PlanOrder full = f.order("A", f.p, 2, 6);
        PlanOrder part = f.order("B", f.p, 2, 10);
        PlanOrder none = f.order("C", f.p, 1, 1);
        PlanOrder later = f.order("L", f.p, 4, 5);
        f.run(new StockPlanner(), new Object[] {Integer.valueOf(1), null});
        assertTrue(f.in(ModelListType.PLANORDER_PLANNING, later));
        // A, B and C are outside zone 1, so they stay in PLANORDER.
        assertEquals(3, f.list(ModelListType.PLANORDER).getModels().size());
        f.run(new StockPlanner(), new Object[] {Integer.valueOf(0), null});
        assertTrue(f.in(ModelListType.PLANORDER_PLANNING, full));
        assertTrue(f.in(ModelListType.PLANORDER_SHORT, part));
        // A takes 6 of the free 10 and B gets the other 4 of its 10. C's single unit on day 1
        // would leave day 4 at −1, so C gets nothing.
        assertEquals(4., part.getPlannedQty(), 0);
        assertTrue(f.in(ModelListType.PLANORDER_UNPLANNED, none));
        // Stock is 15, then 5 after A and B on day 2, still 5 on day 3, and 0 after L on day 4.
        assertEquals("[15.0, 5.0, 5.0, 0.0, 0.0]", f.stock(f.p));
    }
}
