package com.telnorio.processor.mp;

import com.telnorio.model.BucketInventory;
import com.telnorio.model.PlanOrder;
import com.telnorio.model.PlanType;
import com.telnorio.model.util.ModelListType;
import com.telnorio.servicer.Servicer;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Plans the orders of PLANORDER, in list order, whose due bucket lies in the window: from stock,
 * by production forward or backward, or stock first and production for the rest; what an order
 * already has planned (netted by the inventory netter) counts. Arguments:
 * {Integer zoneIndex, PlanType planType}, either may be null.
 */
public abstract class OrderPlanner extends MpProcessor {
    static final int NONE = 0, FORWARD = 1, BACKWARD = 2;

    private boolean fromStock;
    private int direction;

    protected OrderPlanner(boolean fromStock, int direction) {
        this.fromStock = fromStock;
        this.direction = direction;
    }

    public void process(Servicer servicer, Object[] args) throws Exception {
        setUp(servicer, null, (Integer) arg(args, 0), (PlanType) arg(args, 1));
        for (Iterator it = new ArrayList(list(ModelListType.PLANORDER).getModels()).iterator(); it.hasNext();) {
            PlanOrder order = (PlanOrder) it.next();
            int due = bucketOf(order.getDueTime());
            if (due < first || due > last) continue;
            BucketInventory inventory = inventory(order.getItem());
            double planned = order.getPlannedQty();
            if (fromStock) {
                double taken = Math.min(order.getQty() - planned, available(inventory, due));
                if (taken > EPS) bookStock(order, inventory, due, -taken);
                planned += Math.max(taken, 0.);
            }
            if (direction != NONE && planned < order.getQty() - EPS) {
                planned += produce(order, bomRoot(order.getItem(), inventory), order.getQty() - planned, direction == FORWARD, true);
            }
            settle(order, planned);
        }
    }
}
