/*
 * Checks that the problem identifier sorts sales orders and plan orders into eight problem types
 * and records each root cause with a value. Both tests read a problem from the PROBLEM list by its
 * type and compare its root-cause list with an expected array. The first test converts three
 * orders, plans two of them by hand and runs the identifier twice. The second runs it on a manager
 * holding only a SALESORDER list.
 */
package com.telnorio.processor;

import com.telnorio.model.Model;
import com.telnorio.model.Problem;
import com.telnorio.model.ProblemType;
import com.telnorio.model.util.ModelListType;
import com.telnorio.model.util.ModelListsManager;

import java.util.Arrays;

import junit.framework.TestCase;

/**
 * The problem identifier: O1 planned early and short, O2 late, O3 left unplanned.
 */
public class ProblemIdentifierTest extends TestCase {
    /**
     * A new fixture is made in setUp, so lists filled by one test do not reach the next.
     */
    private OrderPlanFixture plan;

    protected void setUp() throws Exception {
        plan = new OrderPlanFixture();
    }

    /**
     * The identifier keeps one Problem per type in the PROBLEM list, and this looks it up with the
     * type as the key.
     */
    private Problem problem(ProblemType type) throws Exception {
        return (Problem) plan.list(ModelListType.PROBLEM).getModel(type);
    }

    /**
     * The type name is the failure message, so a mismatch says which problem differed; the lists
     * are compared with equals, so the order of the causes matters too.
     */
    private void assertCauses(ProblemType type, Model[] causes) throws Exception {
        assertEquals(type.getName(), Arrays.asList(causes), problem(type).getRootCauses());
    }

    public void testDemandsAndSuppliesByTheirPlanOrders() throws Exception {
        // The converter has to run first, because plan() and planOrder() look up the plan orders
        // PO_O1 to PO_O3 that it creates.
        plan.servicer.process(ProcessorType.ORDER_CONVERTER);
        plan.plan("PO_O1", 1, 25);   // finishes 1-7, a day before due, 5 short
        plan.plan("PO_O2", 9, 20);   // finishes 1-15, three days late
        // A second run must not add causes a second time: every assertion below expects an exact
        // list.
        plan.servicer.process(ProcessorType.PROBLEM_IDENTIFIER, new Object[0]);
        plan.servicer.process(ProcessorType.PROBLEM_IDENTIFIER, new Object[0]);   // refills, adds nothing

        assertCauses(ProblemType.LATE_DEMANDS, new Model[] {plan.so1});
        assertEquals("72.0", problem(ProblemType.LATE_DEMANDS).getRootCauseValue(plan.so1));
        assertEquals(1, problem(ProblemType.LATE_DEMANDS).getProblemNumber(7));   // 72 hours: 48 to 96 hours
        assertCauses(ProblemType.EARLY_DEMANDS, new Model[] {plan.so1});
        assertEquals("24.0", problem(ProblemType.EARLY_DEMANDS).getRootCauseValue(plan.so1));
        assertCauses(ProblemType.SHORT_DEMANDS, new Model[] {plan.so1});
        assertEquals("5.0", problem(ProblemType.SHORT_DEMANDS).getRootCauseValue(plan.so1));
        assertCauses(ProblemType.UNPLANNED_DEMANDS, new Model[] {plan.so2});

        // Each supply problem names the plan order behind the matching demand problem; PO_O3, the
        // order that is never planned, is the only unplanned supply.
        assertCauses(ProblemType.LATE_SUPPLIES, new Model[] {plan.planOrder("PO_O2")});
        assertCauses(ProblemType.EARLY_SUPPLIES, new Model[] {plan.planOrder("PO_O1")});
        assertCauses(ProblemType.SHORT_SUPPLIES, new Model[] {plan.planOrder("PO_O1")});
        assertCauses(ProblemType.UNPLANNED_SUPPLIES, new Model[] {plan.planOrder("PO_O3")});
    }

    public void testManagerWithoutPlanListsGetsTheEightProblems() throws Exception {
        // A manager built with two nulls holds no plan lists at all, only the two sales orders
        // added next.
        plan.manager = new ModelListsManager(null, null);
        plan.list(ModelListType.SALESORDER, new Model[] {plan.so1, plan.so2});
        plan.servicer.setModelListsManager(plan.manager);
        plan.servicer.process(ProcessorType.PROBLEM_IDENTIFIER);
        // Eight is the four demand types plus the four supply types checked in the first test.
        assertEquals(8, plan.list(ModelListType.PROBLEM).getModels().size());
        assertEquals(1, problem(ProblemType.LATE_SUPPLIES).getProblemCriteriaType());
        assertEquals(0, problem(ProblemType.UNPLANNED_DEMANDS).getProblemCriteriaType());
        // With nothing planned, every sales order is an unplanned demand, listed in the order of
        // the SALESORDER list.
        assertCauses(ProblemType.UNPLANNED_DEMANDS, new Model[] {plan.so1, plan.so2});
        assertEquals("50.0", problem(ProblemType.UNPLANNED_DEMANDS).getRootCauseValue(plan.so1));
    }
}
