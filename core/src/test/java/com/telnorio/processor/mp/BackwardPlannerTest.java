/*
 * Runs BackwardPlanner on the MpFixture plan and reads each resource's load and each inventory's
 * stock per day. Loads are placed backward from the due day at up to 8 hours a day. A component is
 * made in the days before its parent's first load. When the days before the due day run out, the
 * order is short; an order that gets nothing is unplanned.
 */
package com.telnorio.processor.mp;

import com.telnorio.model.PlanOrder;
import com.telnorio.model.util.ModelListType;

import junit.framework.TestCase;

/**
 * Backward planning: loads end in the due bucket; what does not fit before it is short.
 */
public class BackwardPlannerTest extends TestCase {
    private MpFixture f;

    protected void setUp() throws Exception {
        f = new MpFixture();
    }

    public void testEndsOnTheDueDay() throws Exception {
        PlanOrder order = f.order("A", f.p, 3, 20);
        f.run(new BackwardPlanner(), null);
        // 20 units at 1 hour each, due on day 3 (bucket 2), take 8 hours in bucket 2, 8 in bucket
        // 1 and the remaining 4 in bucket 0.
        assertEquals("[4.0, 8.0, 8.0, 0.0, 0.0]", f.loads(f.r1));
        assertTrue(f.in(ModelListType.PLANORDER_PLANNING, order));
        // The raw material M shows 100 − 20 = 80 from the first day onward.
        assertEquals("[80.0, 80.0, 80.0, 80.0, 80.0]", f.stock(f.m));
        // day(4) is midnight at the end of the due day 3.
        assertEquals(f.day(4), order.getFinishTime());
    }

    public void testComponentEndsBeforeItsParentStarts() throws Exception {
        f.order("B", f.q, 5, 10);
        f.run(new BackwardPlanner(), null);
        assertEquals("[0.0, 0.0, 0.0, 2.0, 8.0]", f.loads(f.r1));
        assertEquals("[0.0, 2.0, 8.0, 0.0, 0.0]", f.loads(f.r2));
        assertEquals("[0.0, 0.0, 10.0, 0.0, 0.0]", f.stock(f.i));
    }

    public void testCapacityRunningOutBeforeTheDueDayIsShort() throws Exception {
        // Due on day 1, only bucket 0 is left with its 8 hours, so A gets 8 of its 16 units; C
        // then finds no capacity.
        PlanOrder order = f.order("A", f.p, 1, 16);
        PlanOrder none = f.order("C", f.p, 1, 4);
        f.run(new BackwardPlanner(), new Object[] {null, null});
        assertEquals("[8.0, 0.0, 0.0, 0.0, 0.0]", f.loads(f.r1));
        assertTrue(f.in(ModelListType.PLANORDER_SHORT, order));
        assertEquals(8., order.getPlannedQty(), 0);
        assertTrue(f.in(ModelListType.PLANORDER_UNPLANNED, none));
    }
}
