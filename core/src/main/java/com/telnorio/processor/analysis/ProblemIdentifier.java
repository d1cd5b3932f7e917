package com.telnorio.processor.analysis;

import com.telnorio.model.Order;
import com.telnorio.model.PlanOrder;
import com.telnorio.model.Problem;
import com.telnorio.model.ProblemType;
import com.telnorio.model.SalesOrder;
import com.telnorio.model.util.ModelList;
import com.telnorio.model.util.ModelListType;
import com.telnorio.model.util.ModelListsManager;
import com.telnorio.model.util.ModelMap;
import com.telnorio.model.util.ModelMapType;
import com.telnorio.model.util.ModelNotFoundException;
import com.telnorio.processor.Processor;
import com.telnorio.servicer.Servicer;
import com.telnorio.servicer.TrinityMpServicer;
import com.telnorio.util.TimeStamp;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Refills the root causes of the eight problems of the PROBLEM list, made with the servicer's
 * criteria when missing. Demand problems have sales orders as causes, one per sales order with a
 * line that is late (its plan orders finish after its due time; value: the most lateness in ms),
 * early (finish before it; the most earliness), short (planned less than its quantity; the
 * missing quantity) or unplanned (no plan order with an activity; its quantity). Supply problems
 * have the plan orders of the plan lists as causes, by the same rules. A missing list counts as
 * empty. Takes no arguments.
 */
public class ProblemIdentifier implements Processor {

    /** the plan lists whose plan orders are supplies */
    static final ModelListType[] PLAN_LISTS = {ModelListType.PLANORDER, ModelListType.PLANORDER_PLANNING,
            ModelListType.PLANORDER_PLANNED, ModelListType.PLANORDER_SHORT, ModelListType.PLANORDER_UNPLANNED};

    public void process(Servicer servicer, Object[] args) throws Exception {
        ModelListsManager manager = servicer.getModelListsManager();
        if (!manager.hasModelList(ModelListType.PROBLEM)) manager.setModelList(new ModelList(ModelListType.PROBLEM));
        ModelList problems = manager.getModelList(ModelListType.PROBLEM);
        Problem earlyDemands = problem(problems, ProblemType.EARLY_DEMANDS), earlySupplies = problem(problems, ProblemType.EARLY_SUPPLIES);
        Problem lateDemands = problem(problems, ProblemType.LATE_DEMANDS), lateSupplies = problem(problems, ProblemType.LATE_SUPPLIES);
        Problem shortDemands = problem(problems, ProblemType.SHORT_DEMANDS), shortSupplies = problem(problems, ProblemType.SHORT_SUPPLIES);
        Problem unplannedDemands = problem(problems, ProblemType.UNPLANNED_DEMANDS);
        Problem unplannedSupplies = problem(problems, ProblemType.UNPLANNED_SUPPLIES);

        List salesOrders = models(manager, ModelListType.SALESORDER);
        for (Iterator it = salesOrders.iterator(); it.hasNext();) {
            SalesOrder salesOrder = (SalesOrder) it.next();
            double late = -1, early = -1, missing = 0, unplanned = 0;
            for (Iterator o = salesOrder.getOrders().iterator(); o.hasNext();) {
                Order order = (Order) o.next();
                TimeStamp finish = null;
                double planned = 0;
                boolean hasActivity = false;
                for (Iterator p = getPlanOrders(manager, order).iterator(); p.hasNext();) {
                    PlanOrder planOrder = (PlanOrder) p.next();
                    if (!planOrder.hasActivity()) continue;
                    hasActivity = true;
                    planned += planOrder.getPlannedQty();
                    if (finish == null || planOrder.getFinishTime().after(finish)) finish = planOrder.getFinishTime();
                }
                if (!hasActivity) {
                    unplanned += order.getQty();
                    continue;
                }
                long lateness = finish.getIntervalFrom(order.getDueTime());
                if (lateness > 0) late = Math.max(late, lateness);
                if (lateness < 0) early = Math.max(early, -lateness);
                if (planned < order.getQty()) missing += order.getQty() - planned;
            }
            if (late >= 0) lateDemands.addRootCause(salesOrder, late);
            if (early >= 0) earlyDemands.addRootCause(salesOrder, early);
            if (missing > 0) shortDemands.addRootCause(salesOrder, missing);
            if (unplanned > 0) unplannedDemands.addRootCause(salesOrder, unplanned);
        }

        for (int l = 0; l < PLAN_LISTS.length; l++) {
            for (Iterator it = models(manager, PLAN_LISTS[l]).iterator(); it.hasNext();) {
                PlanOrder planOrder = (PlanOrder) it.next();
                if (!planOrder.hasActivity()) {
                    unplannedSupplies.addRootCause(planOrder, planOrder.getQty());
                    continue;
                }
                long lateness = planOrder.getFinishTime().getIntervalFrom(planOrder.getDueTime());
                if (lateness > 0) lateSupplies.addRootCause(planOrder, lateness);
                if (lateness < 0) earlySupplies.addRootCause(planOrder, -lateness);
                if (planOrder.getPlannedQty() < planOrder.getQty()) {
                    shortSupplies.addRootCause(planOrder, planOrder.getQty() - planOrder.getPlannedQty());
                }
            }
        }
    }

    /** the problem of the type, without causes; made and listed when missing */
    private Problem problem(ModelList problems, ProblemType type) {
        Problem problem;
        try {
            problem = (Problem) problems.getModel(type);
        } catch (ModelNotFoundException e) {
            boolean timed = type.getName().startsWith("EARLY") || type.getName().startsWith("LATE");
            problem = new Problem(type.getName(), type, timed ? TrinityMpServicer.TIME_CRITERIA : null);
            problems.addModel(problem);
        }
        problem.clearRootCauses();
        return problem;
    }

    /** the list's models, none when the manager has no such list */
    static List models(ModelListsManager manager, ModelListType type) throws Exception {
        return manager.hasModelList(type) ? manager.getModelList(type).getModels() : new ArrayList();
    }

    /**
     * The line's plan orders, as DemandUtil.getPlanOrders finds them, none when the manager has
     * neither map.
     */
    static Set getPlanOrders(ModelListsManager manager, Order order) throws Exception {
        ModelMapType[] types = {ModelMapType.ORDER_PLANORDER, ModelMapType.ORDER_PLANORDER_CONVERTED};
        for (int i = 0; i < types.length; i++) {
            if (!manager.hasModelMap(types[i])) continue;
            ModelMap map = manager.getModelMap(types[i]);
            if (map.hasModelA(order)) return map.getB(order);
        }
        return new LinkedHashSet();
    }
}
