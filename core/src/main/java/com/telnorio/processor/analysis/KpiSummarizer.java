package com.telnorio.processor.analysis;

import com.telnorio.model.AbstractBucketResource;
import com.telnorio.model.BOM;
import com.telnorio.model.BucketInventory;
import com.telnorio.model.KpiSummary;
import com.telnorio.model.Order;
import com.telnorio.model.PlanOrder;
import com.telnorio.model.RouteActivity;
import com.telnorio.model.util.ModelListType;
import com.telnorio.model.util.ModelListsManager;
import com.telnorio.processor.Processor;
import com.telnorio.servicer.Servicer;
import com.telnorio.servicer.TrinityMpServicer;
import com.telnorio.util.BucketCalendar;
import com.telnorio.util.TimeBucket;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Fills the KPI summary of the current version (TrinityMpServicer.getKpiSummary), in percent:
 * on-time delivery, the share of sales order lines whose plan orders are all planned
 * (PLANORDER_PLANNING or PLANORDER_PLANNED) and finish by the line's due time; resource
 * utilization, the load over the capacity of the resource buckets that carry load; excess FGI,
 * the share of the stock of the BOM products (at the end of their calendars) above the demand of
 * the sales order lines; material utilization, the share of the raw materials' available
 * quantity (opening stock plus what is booked in) that is booked out, a raw material being an
 * inventory whose item no route makes; job change loss, the share of consecutive activities on
 * each resource (by start) whose route differs from the one before, each such change being a
 * job change. A missing list counts as empty; each figure is 0 without a base. Takes no
 * arguments.
 */
public class KpiSummarizer implements Processor {
    public void process(Servicer servicer, Object[] args) throws Exception {
        ModelListsManager manager = servicer.getModelListsManager();
        KpiSummary kpi = ((TrinityMpServicer) servicer).getKpiSummary();
        List orders = ProblemIdentifier.models(manager, ModelListType.SALESORDER_DETAIL);

        Set planned = new HashSet(ProblemIdentifier.models(manager, ModelListType.PLANORDER_PLANNING));
        planned.addAll(ProblemIdentifier.models(manager, ModelListType.PLANORDER_PLANNED));
        Map demands = new HashMap();   // item -> Double qty ordered
        int onTime = 0;
        for (Iterator it = orders.iterator(); it.hasNext();) {
            Order order = (Order) it.next();
            Double demand = (Double) demands.get(order.getProductionProduct());
            demands.put(order.getProductionProduct(), new Double(order.getQty() + (demand == null ? 0 : demand.doubleValue())));
            Set planOrders = ProblemIdentifier.getPlanOrders(manager, order);
            boolean good = !planOrders.isEmpty();
            for (Iterator p = planOrders.iterator(); good && p.hasNext();) {
                PlanOrder planOrder = (PlanOrder) p.next();
                good = planned.contains(planOrder) && planOrder.hasActivity() && !planOrder.getFinishTime().after(order.getDueTime());
            }
            if (good) onTime++;
        }
        kpi.setOnTimeDelivery(percent(onTime, orders.size()));

        double load = 0, capacity = 0;
        int pairs = 0, changes = 0;
        for (Iterator it = ProblemIdentifier.models(manager, ModelListType.RESOURCE).iterator(); it.hasNext();) {
            AbstractBucketResource resource = (AbstractBucketResource) it.next();
            List activities = resource.getPlannedActivities();
            for (int i = 1; i < activities.size(); i++, pairs++) {
                if (((RouteActivity) activities.get(i)).getRoute() != ((RouteActivity) activities.get(i - 1)).getRoute()) changes++;
            }
            BucketCalendar calendar = resource.getPlannedCalendar();
            TimeBucket[] buckets = calendar.getSortedBuckets();
            for (int i = 0; i < buckets.length; i++) {
                double initial = calendar.getInitialQty(buckets[i]), free = calendar.getQty(buckets[i]);
                if (free < initial) {
                    load += initial - free;
                    capacity += initial;
                }
            }
        }
        kpi.setResourceUtilization(percent(load, capacity));
        kpi.setJobChangeLoss(percent(changes, pairs));

        double available = 0, used = 0;
        for (Iterator it = ProblemIdentifier.models(manager, ModelListType.INVENTORY).iterator(); it.hasNext();) {
            BucketInventory inventory = (BucketInventory) it.next();
            if (!inventory.getAlternateRoutePolicy().getAlternates().isEmpty()) continue;
            TimeBucket[] buckets = inventory.getCalendar().getSortedBuckets();
            available += inventory.getOpeningQty();
            for (int i = 0; i < buckets.length; i++) {
                available += inventory.getCalendar().getInQty(buckets[i]);
                used += inventory.getCalendar().getOutQty(buckets[i]);
            }
        }
        kpi.setMaterialUtilization(percent(used, available));

        double stock = 0, excess = 0;
        for (Iterator it = ProblemIdentifier.models(manager, ModelListType.BOM).iterator(); it.hasNext();) {
            BucketInventory inventory = (BucketInventory) ((BOM) it.next()).getRoot().getOperator();
            TimeBucket last = lastBucket(inventory.getCalendar().getSortedBuckets());
            double qty = last == null ? inventory.getOpeningQty() : inventory.getQtyUntil(last);
            Double demand = (Double) demands.get(inventory.getItem());
            if (qty <= 0) continue;
            stock += qty;
            excess += Math.max(0, qty - (demand == null ? 0 : demand.doubleValue()));
        }
        kpi.setExcessFgi(percent(excess, stock));
    }

    private static TimeBucket lastBucket(TimeBucket[] buckets) {
        return buckets.length == 0 ? null : buckets[buckets.length - 1];
    }

    private static double percent(double part, double whole) {
        return whole == 0 ? 0. : part / whole * 100.;
    }
}
