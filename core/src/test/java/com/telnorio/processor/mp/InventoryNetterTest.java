/*
 * Tests InventoryNetter. With FALSE it only projects stock; with TRUE it also nets plan orders
 * against that stock. Against 15 units on hand, N's 10 are met fully and N moves to
 * PLANORDER_PLANNING. A gets the other 5 and stays in PLANORDER, and ForwardPlanner then makes A's
 * remaining 15.
 */
package com.telnorio.processor.mp;

import com.telnorio.model.PlanOrder;
import com.telnorio.model.util.ModelListType;

import junit.framework.TestCase;

/**
 * Netting plan orders against projected stock, or only computing it; planners make the rest.
 */
public class InventoryNetterTest extends TestCase {
    public void testNetsQtyAgainstStock() throws Exception {
        MpFixture f = new MpFixture();
        f.p.setOpeningQty(15);
        PlanOrder netted = f.order("N", f.p, 2, 10);
        PlanOrder part = f.order("A", f.p, 2, 20);
        f.run(new InventoryNetter(), new Object[] {Boolean.FALSE});
        // Without netting, no stock is given to A, and the opening 15 shows on every day.
        assertEquals(0., part.getPlannedQty(), 0);
        assertEquals("[15.0, 15.0, 15.0, 15.0, 15.0]", f.stock(f.p));
        f.run(new InventoryNetter(), new Object[] {Boolean.TRUE});
        assertTrue(f.in(ModelListType.PLANORDER_PLANNING, netted));
        assertEquals(5., part.getPlannedQty(), 0);
        assertTrue(f.in(ModelListType.PLANORDER, part));
        // After netting, all 15 units leave P on day 1.
        assertEquals("[15.0, 0.0, 0.0, 0.0, 0.0]", f.stock(f.p));
        f.run(new ForwardPlanner(), null);
        // The 15 units still missing take 8 + 7 hours, which brings A to its full 20.
        assertEquals("[8.0, 7.0, 0.0, 0.0, 0.0]", f.loads(f.r1));
        assertTrue(f.in(ModelListType.PLANORDER_PLANNING, part));
        assertEquals(20., part.getPlannedQty(), 0);
    }
}
