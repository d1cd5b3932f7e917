package com.telnorio.processor.mp;

import com.telnorio.model.Activity;
import com.telnorio.model.BucketInventoryActivity;
import com.telnorio.model.BucketRouteActivity;
import com.telnorio.model.PlanOrder;
import com.telnorio.model.util.ModelList;
import com.telnorio.model.util.ModelListType;
import com.telnorio.servicer.Servicer;

import java.util.Iterator;

/**
 * Projects work in progress, the plan orders fixed or already planned (PLANORDER_PLANNED): each
 * of their activities missing from its resource or inventory is booked there again, so its load
 * and its stock fall in the buckets where it is done. Arguments: {PlanType}, not used, as work in
 * progress keeps its buckets.
 */
public class WipProjector extends MpProcessor {
    private static final ModelListType[] LISTS = {ModelListType.PLANORDER, ModelListType.PLANORDER_PLANNING,
            ModelListType.PLANORDER_PLANNED, ModelListType.PLANORDER_SHORT, ModelListType.PLANORDER_UNPLANNED};

    public void process(Servicer servicer, Object[] args) throws Exception {
        manager = servicer.getModelListsManager();
        ModelList activities = list(ModelListType.ACTIVITY);
        for (int i = 0; i < LISTS.length; i++) {
            for (Iterator it = list(LISTS[i]).getModels().iterator(); it.hasNext();) {
                PlanOrder order = (PlanOrder) it.next();
                if (!order.isFixed() && LISTS[i] != ModelListType.PLANORDER_PLANNED) continue;
                for (Iterator a = order.getActivities().iterator(); a.hasNext();) {
                    Activity activity = (Activity) a.next();
                    if (activity instanceof BucketRouteActivity) {
                        BucketRouteActivity routeActivity = (BucketRouteActivity) activity;
                        if (!routeActivity.getBucketResource().getPlannedActivities().contains(routeActivity)) routeActivity.getBucketResource().addPlannedActivity(routeActivity);
                    } else if (activity instanceof BucketInventoryActivity) {
                        BucketInventoryActivity inventoryActivity = (BucketInventoryActivity) activity;
                        if (!inventoryActivity.getInventory().getPlannedActivities().contains(inventoryActivity)) inventoryActivity.getInventory().addPlannedActivity(inventoryActivity);
                    }
                    if (!activities.getModels().contains(activity)) activities.addModel(activity);
                }
            }
        }
    }
}
