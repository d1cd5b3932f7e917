/*
 * Runs ForwardPlanner on MpFixture and checks loads, stock, activities and which list each order
 * ends in. Constrained planning spreads load from day 1 at up to 8 hours a day, while
 * unconstrained planning puts it all on day 1. A component is made and stocked before its parent
 * starts, and raw material or component stock on hand limits or replaces making. The last test
 * covers alternate resources and a route with two BORs.
 */
package com.telnorio.processor.mp;

import com.telnorio.model.Activity;
import com.telnorio.model.BOR;
import com.telnorio.model.BucketRouteActivity;
import com.telnorio.model.PlanOrder;
import com.telnorio.model.PlanType;
import com.telnorio.model.Route;
import com.telnorio.model.util.ModelListType;

import java.util.Iterator;

import junit.framework.TestCase;

/**
 * Forward planning: loads spread from day 1 within capacity, components before their parent, and
 * an order cut to the raw material in stock.
 */
public class ForwardPlannerTest extends TestCase {
    private MpFixture f;

    protected void setUp() throws Exception {
        f = new MpFixture();
    }

    public void testSpreadsLoadFromTheFirstDay() throws Exception {
        PlanOrder order = f.order("A", f.p, 3, 20);
        f.run(new ForwardPlanner(), new Object[] {null, PlanType.CONSTRAINED});
        // 20 hours from bucket 0 give 8, 8 and 4.
        assertEquals("[8.0, 8.0, 4.0, 0.0, 0.0]", f.loads(f.r1));
        assertTrue(f.in(ModelListType.PLANORDER_PLANNING, order));
        assertEquals(20., order.getPlannedQty(), 0);
        assertEquals("[80.0, 80.0, 80.0, 80.0, 80.0]", f.stock(f.m));
        assertEquals("[0.0, 0.0, 0.0, 0.0, 0.0]", f.stock(f.p));
        // The ACTIVITY list holds exactly the order's four activities, so each activity the
        // planner creates is also registered there.
        assertEquals(4, order.getActivities().size());
        assertEquals(4, f.list(ModelListType.ACTIVITY).getModels().size());
    }

    public void testUnconstrainedLoadsAllOnTheFirstDay() throws Exception {
        f.order("A", f.p, 3, 20);
        f.run(new ForwardPlanner(), new Object[] {null, PlanType.UNCONSTRAINED});
        // Unconstrained, all 20 hours land in bucket 0. The load is initial minus remaining
        // capacity, so it can exceed the 8 hours available.
        assertEquals("[20.0, 0.0, 0.0, 0.0, 0.0]", f.loads(f.r1));
    }

    public void testComponentFinishesBeforeItsParentStarts() throws Exception {
        PlanOrder order = f.order("B", f.q, 5, 10);
        f.run(new ForwardPlanner(), null);
        assertEquals("[8.0, 2.0, 0.0, 0.0, 0.0]", f.loads(f.r2));
        assertEquals("[0.0, 0.0, 8.0, 2.0, 0.0]", f.loads(f.r1));
        assertEquals("[0.0, 10.0, 0.0, 0.0, 0.0]", f.stock(f.i));
        assertEquals("[0.0, 0.0, 0.0, 10.0, 0.0]", f.stock(f.q));
        // Finds Q's route activity by the id "RT_" + inventory id, then walks back through
        // pre-activities: two steps back, then a third reaches I's route activity RT_INV_I.
        Activity top = null;
        for (Iterator it = order.getActivities().iterator(); it.hasNext();) {
            Activity activity = (Activity) it.next();
            if (activity instanceof BucketRouteActivity && activity.getOperator().getId().equals("RT_INV_Q")) top = activity;
        }
        Activity out = (Activity) top.getRelation().getPreActivities().get(0);
        Activity in = (Activity) out.getRelation().getPreActivities().get(0);
        assertEquals("RT_INV_I", ((Activity) in.getRelation().getPreActivities().get(0)).getOperator().getId());
    }

    public void testMaterialRunningOutCutsTheOrderShort() throws Exception {
        // With only 12 units of M, A makes 12 in 8 + 4 hours and is short. C gets no M and is
        // unplanned, and M is at 0 on every day.
        f.m.setOpeningQty(12);
        PlanOrder order = f.order("A", f.p, 3, 20);
        PlanOrder none = f.order("C", f.p, 3, 5);
        f.run(new ForwardPlanner(), null);
        assertEquals("[8.0, 4.0, 0.0, 0.0, 0.0]", f.loads(f.r1));
        assertTrue(f.in(ModelListType.PLANORDER_SHORT, order));
        assertEquals(12., order.getPlannedQty(), 0);
        assertTrue(f.in(ModelListType.PLANORDER_UNPLANNED, none));
        assertEquals("[0.0, 0.0, 0.0, 0.0, 0.0]", f.stock(f.m));
    }

    public void testComponentStockIsUsedBeforeMaking() throws Exception {
        f.i.setOpeningQty(4);
        f.order("B", f.q, 5, 10);
        f.run(new ForwardPlanner(), null);
        assertEquals("[6.0, 0.0, 0.0, 0.0, 0.0]", f.loads(f.r2));
        assertEquals("[0.0, 8.0, 2.0, 0.0, 0.0]", f.loads(f.r1));
        assertEquals("[10.0, 0.0, 0.0, 0.0, 0.0]", f.stock(f.i));
    }

    public void testEveryBorIsLoadedAndAlternateResourcesTakeTheRest() throws Exception {
        // With R1 and R2 as alternates on P's route, A's 40 hours fill R1 at 8 a day for five
        // days, and B's 10 go to R2 as 8 + 2.
        Route route = MpFixture.route(f.p);
        route.getAlternateResourcePolicy().addAlternate(f.r1, Double.valueOf(1));
        route.getAlternateResourcePolicy().addAlternate(f.r2, Double.valueOf(2));
        f.order("A", f.p, 5, 40);
        f.order("B", f.p, 5, 10);
        f.run(new ForwardPlanner(), null);
        assertEquals("[8.0, 8.0, 8.0, 8.0, 8.0]", f.loads(f.r1));
        assertEquals("[8.0, 2.0, 0.0, 0.0, 0.0]", f.loads(f.r2));

        f = new MpFixture();
        // The second BOR takes 7200000 ms, 2 hours a unit, on R2. Every BOR carries all 20 units:
        // R2 needs 40 hours, so at 8 hours a day it makes 4 units a day, and R1 follows at 4 hours
        // a day.
        MpFixture.route(f.p).addBor(new BOR("B2", f.r2, 7200000));
        f.order("A", f.p, 5, 20);
        f.run(new ForwardPlanner(), null);
        assertEquals("[4.0, 4.0, 4.0, 4.0, 4.0]", f.loads(f.r1));
        assertEquals("[8.0, 8.0, 8.0, 8.0, 8.0]", f.loads(f.r2));
    }
}
