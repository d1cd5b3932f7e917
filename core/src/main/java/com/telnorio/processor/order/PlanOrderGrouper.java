package com.telnorio.processor.order;

import com.telnorio.model.BucketPlanHorizon;
import com.telnorio.model.PlanHorizon;
import com.telnorio.model.PlanOrder;
import com.telnorio.model.util.ModelListType;
import com.telnorio.model.util.ModelListsManager;
import com.telnorio.model.util.ModelMap;
import com.telnorio.model.util.ModelMapType;
import com.telnorio.processor.Processor;
import com.telnorio.servicer.Servicer;
import com.telnorio.util.TimeBucket;
import com.telnorio.util.TimeStamp;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Merges the plan orders still to plan (PLANORDER) that make the same item by the same due
 * bucket of the horizon (the same due time outside it) into one: it keeps the first order's id
 * and place, sums the quantities, takes the earliest due time and smallest priority, joins the
 * descriptions ("from A, from B") and takes over every order's cross references. Takes no
 * arguments.
 */
public class PlanOrderGrouper implements Processor {
    public void process(Servicer servicer, Object[] args) throws Exception {
        ModelListsManager manager = servicer.getModelListsManager();
        PlanHorizon horizon = servicer.getPlanHorizon();
        List planOrders = manager.getModelList(ModelListType.PLANORDER).getModels();
        Map groups = new LinkedHashMap();   // [item, due bucket] -> List of PlanOrder
        for (Iterator it = planOrders.iterator(); it.hasNext();) {
            PlanOrder planOrder = (PlanOrder) it.next();
            TimeBucket bucket = horizon instanceof BucketPlanHorizon ? ((BucketPlanHorizon) horizon).getBucket(planOrder.getDueTime()) : null;
            List key = new ArrayList();
            key.add(planOrder.getItem());
            key.add(bucket == null ? (Object) planOrder.getDueTime() : new Integer(bucket.getIndex()));
            List group = (List) groups.get(key);
            if (group == null) groups.put(key, group = new ArrayList());
            group.add(planOrder);
        }
        ModelMapType[] mapTypes = {ModelMapType.ORDER_PLANORDER, ModelMapType.ORDER_PLANORDER_CONVERTED};
        for (Iterator it = groups.values().iterator(); it.hasNext();) {
            List group = (List) it.next();
            if (group.size() < 2) continue;
            PlanOrder first = (PlanOrder) group.get(0);
            TimeStamp due = first.getDueTime();
            int priority = first.getPriority();
            double qty = 0;
            StringBuffer description = new StringBuffer();
            for (int i = 0; i < group.size(); i++) {
                PlanOrder planOrder = (PlanOrder) group.get(i);
                if (planOrder.getDueTime().before(due)) due = planOrder.getDueTime();
                priority = Math.min(priority, planOrder.getPriority());
                qty += planOrder.getQty();
                if (i > 0) description.append(", ");
                description.append(planOrder.getDescription());
            }
            PlanOrder merged = new PlanOrder(first.getId(), first.getItem(), priority, due, qty, description.toString());
            planOrders.set(planOrders.indexOf(first), merged);
            for (int i = 0; i < group.size(); i++) {
                PlanOrder planOrder = (PlanOrder) group.get(i);
                if (i > 0) planOrders.remove(planOrder);
                for (int m = 0; m < mapTypes.length; m++) {
                    if (!manager.hasModelMap(mapTypes[m])) continue;
                    ModelMap map = manager.getModelMap(mapTypes[m]);
                    for (Iterator a = new ArrayList(map.getA(planOrder)).iterator(); a.hasNext();) {
                        map.addCrossReference(a.next(), merged);
                    }
                    map.removeModelB(planOrder);
                }
            }
        }
    }
}
