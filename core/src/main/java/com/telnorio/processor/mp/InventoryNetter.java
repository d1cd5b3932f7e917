package com.telnorio.processor.mp;

import com.telnorio.model.BucketInventory;
import com.telnorio.model.PlanOrder;
import com.telnorio.model.util.ModelListType;
import com.telnorio.servicer.Servicer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Nets each plan order still in PLANORDER against the projected stock of its item in its due
 * bucket: the netted part goes out of stock as an activity of the order and counts as planned, so
 * the planners make only the rest (and a cancelled plan gets it back); an order netted in full
 * moves to PLANORDER_PLANNING. Arguments: {Boolean}, with false the netting is only computed and
 * logged; null records.
 */
public class InventoryNetter extends MpProcessor {
    private Logger logger = Logger.getLogger("com.telnorio.processor");

    public void process(Servicer servicer, Object[] args) throws Exception {
        boolean record = !Boolean.FALSE.equals(arg(args, 0));
        setUp(servicer, null, null, null);
        for (Iterator it = new ArrayList(list(ModelListType.PLANORDER).getModels()).iterator(); it.hasNext();) {
            PlanOrder order = (PlanOrder) it.next();
            BucketInventory inventory = inventory(order.getItem());
            int due = bucketOf(order.getDueTime());
            double netted = Math.min(order.getQty() - order.getPlannedQty(), available(inventory, due));
            if (netted <= EPS) continue;
            if (!record) {
                if (logger.isLoggable(Level.FINE)) logger.fine("PlanOrder[" + order.getId() + "] nets " + netted);
                continue;
            }
            bookStock(order, inventory, due, -netted);
            order.setPlannedQty(order.getPlannedQty() + netted);
            if (order.getPlannedQty() >= order.getQty() - EPS) settle(order, order.getPlannedQty());
        }
    }
}
