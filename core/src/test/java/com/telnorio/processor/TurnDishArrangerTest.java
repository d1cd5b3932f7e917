/*
 * Checks that the turn-dish arranger makes one dish per week of the orders' begin times, with the
 * dish named by that week's Monday. Within a dish, orders are grouped by route and charges are
 * counted per order. Two orders are planned and confirmed, and a third is planned afterwards
 * without confirming. The arranger then runs twice, and the result must still be two dishes.
 */
package com.telnorio.processor;

import com.telnorio.model.custom.TurnDish;
import com.telnorio.model.util.ModelListType;

import java.util.List;

import junit.framework.TestCase;

/**
 * The turn-dish arranger: planned plan orders by week of begin, charges by lot size 8.
 */
public class TurnDishArrangerTest extends TestCase {
    public void testOneDishPerWeekGroupedByRoute() throws Exception {
        OrderPlanFixture plan = new OrderPlanFixture();
        plan.servicer.process(ProcessorType.ORDER_CONVERTER);
        // Charges are quantity over the lot size of 8, rounded up: 30 gives 3.75, so 4; 20 gives
        // 2.5, so 3; 10 gives 1.25, so 2.
        plan.plan("PO_O1", 1, 30);   // Tuesday 1-6: 4 charges
        plan.plan("PO_O2", 3, 20);   // Thursday 1-8: 3 charges
        plan.servicer.confirmPlan();
        plan.plan("PO_O3", 8, 10);   // Tuesday 1-13, next week: 2 charges
        plan.servicer.process(ProcessorType.TURNDISH_ARRANGER);
        // Running the arranger a second time must leave two dishes, not four.
        plan.servicer.process(ProcessorType.TURNDISH_ARRANGER);

        List dishes = plan.list(ModelListType.CUSTOM_TURN_DISH).getModels();
        assertEquals(2, dishes.size());
        TurnDish first = (TurnDish) dishes.get(0);
        assertEquals("TD_2004-01-05", first.getId());
        assertEquals(1, first.sizeOfGroups());
        assertEquals("RT", first.getRouteId(0));
        assertEquals(2, first.getOrders(0).length);
        // The 4 charges of PO_O1 and the 3 of PO_O2 make 7.
        assertEquals(7, first.sizeOfCharges());
        // The dish starts at its earliest begin, PO_O1 on Tuesday 1-6, not at the Monday in its
        // id.
        assertEquals("2004-01-06 00:00", first.getStart().toPartialString());
        TurnDish second = (TurnDish) dishes.get(1);
        assertEquals("TD_2004-01-12", second.getId());
        assertEquals(2, second.getCharges(plan.planOrder("PO_O3")));
    }
}
