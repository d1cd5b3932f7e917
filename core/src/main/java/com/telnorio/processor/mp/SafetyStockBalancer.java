package com.telnorio.processor.mp;

import com.telnorio.model.BOMNode;
import com.telnorio.model.BucketInventory;
import com.telnorio.model.PlanHorizon;
import com.telnorio.model.PlanOrder;
import com.telnorio.model.util.ModelListType;
import com.telnorio.servicer.Servicer;

import java.util.Iterator;

/**
 * Brings inventories back to their safety stock: for each bucket, in order, where an inventory's
 * projected stock is below its safety qty, a plan order "SS_" + inventory id + "_" + bucket index
 * for the shortfall, due at the bucket's end, is made forward into the inventory (it goes out to
 * no demand). An inventory whose order gets nothing made is left after that order. Arguments:
 * {PlanHorizon}, the servicer's when null.
 */
public class SafetyStockBalancer extends MpProcessor {
    public void process(Servicer servicer, Object[] args) throws Exception {
        setUp(servicer, (PlanHorizon) arg(args, 0), null, null);
        for (Iterator it = list(ModelListType.INVENTORY).getModels().iterator(); it.hasNext();) {
            BucketInventory inventory = (BucketInventory) it.next();
            if (inventory.getSafetyQty() <= 0) continue;
            BOMNode root = bomRoot(inventory.getItem(), inventory);
            for (int b = 0; b < buckets.length; b++) {
                double shortfall = inventory.getSafetyQty() - inventory.getQtyUntil(buckets[b]);
                if (shortfall <= EPS) continue;
                PlanOrder order = new PlanOrder("SS_" + inventory.getId() + "_" + b, inventory.getItem(), 0,
                        buckets[b].getEnd(), shortfall, "safety stock of " + inventory.getId());
                list(ModelListType.PLANORDER).addModel(order);
                double made = root == null ? 0. : produce(order, root, shortfall, true, false);
                settle(order, made);
                if (made <= EPS) break;
            }
        }
    }
}
