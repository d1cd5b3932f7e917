package com.telnorio.processor.mp;

import com.telnorio.model.Activity;
import com.telnorio.model.BucketInventoryActivity;
import com.telnorio.model.Order;
import com.telnorio.model.PlanOrder;
import com.telnorio.model.ShippingPolicyType;
import com.telnorio.model.util.ModelMapType;
import com.telnorio.servicer.Servicer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Sets each sales order line's delivery from its plan orders (ORDER_PLANORDER). A delivery is the
 * plan order's stock going out of its item's inventory (as the planners book it: in the due
 * bucket, or the finish bucket when later). PARTIAL keeps each delivery there; COMPLETE moves all
 * the line's deliveries to the latest of them. Takes no arguments.
 */
public class DeliveryPlanner extends MpProcessor {
    public void process(Servicer servicer, Object[] args) throws Exception {
        setUp(servicer, null, null, null);
        for (Iterator it = manager.getModelMap(ModelMapType.ORDER_PLANORDER).getAllA().iterator(); it.hasNext();) {
            Order line = (Order) it.next();
            if (line.getShippingPolicy() != ShippingPolicyType.COMPLETE) continue;
            List deliveries = new ArrayList();
            int latest = -1;
            for (Iterator p = manager.getModelMap(ModelMapType.ORDER_PLANORDER).getB(line).iterator(); p.hasNext();) {
                PlanOrder order = (PlanOrder) p.next();
                for (Iterator a = order.getActivities().iterator(); a.hasNext();) {
                    Activity activity = (Activity) a.next();
                    if (activity instanceof BucketInventoryActivity && activity.getQty() < 0
                            && ((BucketInventoryActivity) activity).getInventory().getItem() == order.getItem()) {
                        deliveries.add(activity);
                        latest = Math.max(latest, bucket((BucketInventoryActivity) activity));
                    }
                }
            }
            for (Iterator d = deliveries.iterator(); d.hasNext();) {
                BucketInventoryActivity delivery = (BucketInventoryActivity) d.next();
                if (bucket(delivery) < latest) move(delivery, latest);
            }
        }
    }

    private static int bucket(BucketInventoryActivity activity) {
        return activity.getBucketCalendar().getSortedBuckets()[0].getIndex();
    }

    /** books the delivery again in bucket b, with the same activities before it */
    private void move(BucketInventoryActivity delivery, int b) throws Exception {
        BucketInventoryActivity moved = bookStock(delivery.getOrder(), delivery.getInventory(), b, delivery.getQty());
        for (Iterator it = delivery.getRelation().getPreActivities().iterator(); it.hasNext();) {
            Activity pre = (Activity) it.next();
            pre.getRelation().getPostActivities().remove(delivery);
            link(pre, moved);
        }
        unbook(delivery);
    }
}
