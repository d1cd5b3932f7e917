/*
 * Tests WipProjector. A and B are planned forward and confirmed; B is then unfixed and moved to
 * PLANORDER_SHORT. Each order's first activity is removed from R1 and from the ACTIVITY list,
 * which leaves R1 with no load. WipProjector must book the 14 hours again, 8 in bucket 0 and 2 in
 * bucket 1, for both orders.
 */
package com.telnorio.processor.mp;

import com.telnorio.model.BucketRouteActivity;
import com.telnorio.model.PlanOrder;
import com.telnorio.model.util.ModelListType;

import junit.framework.TestCase;

/**
 * Work in progress (planned or fixed orders) gets back the loads missing from its resources.
 */
public class WipProjectorTest extends TestCase {
    public void testRebooksMissingLoads() throws Exception {
        MpFixture f = new MpFixture();
        PlanOrder planned = f.order("A", f.p, 3, 10);
        PlanOrder free = f.order("B", f.p, 3, 4);
        f.run(new ForwardPlanner(), null);
        f.servicer.confirmPlan();
        free.setFixed(false);
        // B leaves the planned list for the short list, so the projector has to find it there.
        f.list(ModelListType.PLANORDER_PLANNED).removeModel(free);
        f.list(ModelListType.PLANORDER_SHORT).addModel(free);
        for (int i = 0; i < 2; i++) {
            PlanOrder order = i == 0 ? planned : free;
            BucketRouteActivity activity = (BucketRouteActivity) order.getActivities().get(0);
            f.r1.removePlannedActivity(activity);
            f.list(ModelListType.ACTIVITY).removeModel(activity);
        }
        assertEquals("[0.0, 0.0, 0.0, 0.0, 0.0]", f.loads(f.r1));
        f.run(new WipProjector(), null);
        assertEquals("[8.0, 2.0, 0.0, 0.0, 0.0]", f.loads(f.r1));
        assertEquals(7, f.list(ModelListType.ACTIVITY).getModels().size());
    }
}
