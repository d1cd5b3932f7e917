/*
 * For each sales order line with no entry in ORDER_PLANORDER, either brings back the plan orders
 * that ORDER_PLANORDER_CONVERTED holds for it, or drops those records and makes a fresh plan
 * order. The servicer's initializePlan replaces ORDER_PLANORDER on every run but keeps
 * ORDER_PLANORDER_CONVERTED, so the converted map is what lets a fixed line find its earlier plan
 * orders. process walks the lines and decides which case applies, and keep books a restored plan
 * order back onto its resources and inventories.
 */
package com.telnorio.processor.order;

import com.telnorio.model.Activity;
import com.telnorio.model.BucketInventoryActivity;
import com.telnorio.model.BucketRouteActivity;
import com.telnorio.model.Order;
import com.telnorio.model.PlanOrder;
import com.telnorio.model.util.ModelList;
import com.telnorio.model.util.ModelListType;
import com.telnorio.model.util.ModelListsManager;
import com.telnorio.model.util.ModelMap;
import com.telnorio.model.util.ModelMapType;
import com.telnorio.processor.Processor;
import com.telnorio.servicer.Servicer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

/**
 * Turns each sales order line of SALESORDER_DETAIL that the plan has no plan order for into one
 * plan order "PO_" + line id in PLANORDER, recorded in ORDER_PLANORDER and
 * ORDER_PLANORDER_CONVERTED. A fixed line keeps the plan orders of its earlier conversion: they
 * come back with their activities, planned. Takes no arguments.
 */
public class OrderConverter implements Processor {
    public void process(Servicer servicer, Object[] args) throws Exception {
        ModelListsManager manager = servicer.getModelListsManager();
        ModelList planOrders = manager.getModelList(ModelListType.PLANORDER);
        ModelMap orderPlanOrder = manager.getModelMap(ModelMapType.ORDER_PLANORDER);
        // The converted map is made only when missing, so references from earlier conversions
        // survive here.
        if (!manager.hasModelMap(ModelMapType.ORDER_PLANORDER_CONVERTED)) {
            manager.setModelMap(new ModelMap(ModelMapType.ORDER_PLANORDER_CONVERTED));
        }
        ModelMap converted = manager.getModelMap(ModelMapType.ORDER_PLANORDER_CONVERTED);
        for (Iterator it = manager.getModelList(ModelListType.SALESORDER_DETAIL).getModels().iterator(); it.hasNext();) {
            Order order = (Order) it.next();
            // A line already referenced in this plan is skipped, so a second run makes no
            // duplicate plan orders.
            if (orderPlanOrder.hasModelA(order)) continue;
            Set earlier = converted.getB(order);
            // Only a fixed line that was converted before reuses its plan orders; a fixed line
            // never converted falls through and gets a new one.
            if (order.isFixed() && !earlier.isEmpty()) {
                for (Iterator p = earlier.iterator(); p.hasNext();) {
                    PlanOrder planOrder = (PlanOrder) p.next();
                    // A plan order already linked to some line in ORDER_PLANORDER is not booked or
                    // listed again; this happens when several lines share one grouped plan order,
                    // and it avoids booking its activities twice.
                    if (!orderPlanOrder.hasModelB(planOrder)) keep(manager, planOrder);
                    orderPlanOrder.addCrossReference(order, planOrder);
                }
                continue;
            }
            // A copy is walked because each earlier plan order is removed from the converted map
            // inside the loop; the fresh order below then takes their place.
            for (Iterator p = new ArrayList(earlier).iterator(); p.hasNext();) {
                converted.removeModelB(p.next());
            }
            // The id is built from the line id, so line "L7" gives "PO_L7"; item, priority, due
            // time and quantity come from the line.
            PlanOrder planOrder = new PlanOrder("PO_" + order.getId(), order.getProductionProduct(), order.getPriority(),
                    order.getDueTime(), order.getQty(), "from " + order.getId());
            // The fixed flag is copied so that a later conversion of this line can take the
            // restore path above.
            planOrder.setFixed(order.isFixed());
            planOrders.addModel(planOrder);
            orderPlanOrder.addCrossReference(order, planOrder);
            converted.addCrossReference(order, planOrder);
        }
    }

    /** books the plan order's activities again and lists it as planned, or as still to plan */
    private void keep(ModelListsManager manager, PlanOrder planOrder) throws Exception {
        // With no activities there is nothing to book, so the order goes back to be planned.
        if (!planOrder.hasActivity()) {
            manager.getModelList(ModelListType.PLANORDER).addModel(planOrder);
            return;
        }
        ModelList activities = manager.getModelList(ModelListType.ACTIVITY);
        for (Iterator it = planOrder.getActivities().iterator(); it.hasNext();) {
            Activity activity = (Activity) it.next();
            if (activity instanceof BucketRouteActivity) {
                BucketRouteActivity routeActivity = (BucketRouteActivity) activity;
                routeActivity.getBucketResource().addPlannedActivity(routeActivity);
            } else if (activity instanceof BucketInventoryActivity) {
                BucketInventoryActivity inventoryActivity = (BucketInventoryActivity) activity;
                inventoryActivity.getInventory().addPlannedActivity(inventoryActivity);
            }
            // Each activity is also listed in ACTIVITY, where the servicer's unplan later removes
            // it.
            activities.addModel(activity);
        }
        manager.getModelList(ModelListType.PLANORDER_PLANNED).addModel(planOrder);
    }
}
