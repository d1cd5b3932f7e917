/*
 * Builds a plan model in memory for the processor tests and hands each model list to a
 * ModelListsManager. It then gives a ProcessorLocator one PROCESSOR entry for each name and wires
 * the locator and manager into a TrinityMpServicer. initializePlan is called last. The helper
 * methods set or read a list by type, find a plan order in whichever plan order list holds it, and
 * place a hand-made activity for a plan order on R. Tests share the public fields to reach the
 * buckets, resource, orders and manager.
 */
package com.telnorio.processor;

import com.telnorio.model.BOM;
import com.telnorio.model.BOMNode;
import com.telnorio.model.BucketInventory;
import com.telnorio.model.BucketPlanHorizon;
import com.telnorio.model.BucketResource;
import com.telnorio.model.BucketRouteActivity;
import com.telnorio.model.Customer;
import com.telnorio.model.Model;
import com.telnorio.model.Order;
import com.telnorio.model.PlanOrder;
import com.telnorio.model.ProductionProduct;
import com.telnorio.model.Route;
import com.telnorio.model.SalesOrder;
import com.telnorio.model.SalesProduct;
import com.telnorio.model.ShippingPolicyType;
import com.telnorio.model.util.BucketCalendarBuilder;
import com.telnorio.model.util.ModelList;
import com.telnorio.model.util.ModelListType;
import com.telnorio.model.util.ModelListsManager;
import com.telnorio.servicer.TrinityMpServicer;
import com.telnorio.util.EventBucketCalendar;
import com.telnorio.util.Period;
import com.telnorio.util.TimeBucket;
import com.telnorio.util.TimeStamp;

import org.apache.avalon.framework.configuration.DefaultConfiguration;

/**
 * A small initialized plan for the processor tests: daily buckets from Monday 2004-1-5 to
 * 2004-1-19, one product P (lot size 8) made by route RT on resource R (8 hours a day, a unit
 * takes 0.1 hour), its inventory (opening stock 100) and BOM, and three sales order lines:
 * SO1/O1 (priority 2, due 1-8 0:00, 30), SO1/O2 (priority 1, due 1-12, 20) and SO2/O3
 * (priority 1, due 1-8 12:00, 10).
 */
class OrderPlanFixture {
    /**
     * Each name becomes the NAME attribute of a PROCESSOR child in the locator's configuration.
     */
    static final String[] PROCESSORS = {"ORDER_CONVERTER", "ORDER_SORTER", "ORDER_FREEZER", "PLANORDER_GROUPER",
            "PROBLEM_IDENTIFIER", "KPI_SUMMARIZER", "TURNDISH_ARRANGER"};
    /**
     * planOrder() searches these lists in this order and returns the first match.
     */
    static final ModelListType[] PLAN_LISTS = {ModelListType.PLANORDER, ModelListType.PLANORDER_PLANNING,
            ModelListType.PLANORDER_PLANNED, ModelListType.PLANORDER_SHORT, ModelListType.PLANORDER_UNPLANNED};

    TrinityMpServicer servicer = new TrinityMpServicer();
    ModelListsManager manager = new ModelListsManager(null, null);
    ProcessorLocator locator = new ProcessorLocator();
    TimeBucket[] buckets;
    ProductionProduct product = new ProductionProduct("P", 1, 10., 8., -1, "");
    BucketResource resource;
    Route route = new Route("RT", "");
    SalesOrder so1, so2;
    Order o1, o2, o3;

    OrderPlanFixture() throws Exception {
        // The horizon runs for 14 days. With 1440-minute buckets, buckets[k] covers 2004-1-5 plus
        // k days, so buckets[2] is 1-7 and ends at 1-8 0:00.
        BucketPlanHorizon horizon = new BucketPlanHorizon("H", new Period(time("2004-1-5"), time("2004-1-19")));
        horizon.setZoneInfo(null, new Integer[] {new Integer(1440)});
        buckets = horizon.getBuckets();
        BucketCalendarBuilder builder = new BucketCalendarBuilder(horizon);
        resource = new BucketResource("R", "", builder.createBucketCalendar(8, 8));
        BucketInventory inventory = new BucketInventory("INV_P", product, "", builder.getInOutBucketCalendar());
        inventory.setOpeningQty(100);
        SalesProduct salesProduct = new SalesProduct("SP", product, "");
        Customer customer = new Customer("C", null, 1, "");
        so1 = new SalesOrder("SO1", customer, 1, ShippingPolicyType.COMPLETE, "");
        so2 = new SalesOrder("SO2", customer, 1, ShippingPolicyType.COMPLETE, "");
        // O1 and O3 are both due on 1-8 but in different hours, and O3 has the smaller priority
        // number.
        o1 = new Order("O1", salesProduct, 2, ShippingPolicyType.COMPLETE, time("2004-1-8 0:00"), 30);
        o2 = new Order("O2", salesProduct, 1, ShippingPolicyType.COMPLETE, time("2004-1-12 0:00"), 20);
        o3 = new Order("O3", salesProduct, 1, ShippingPolicyType.COMPLETE, time("2004-1-8 12:00"), 10);
        so1.addOrder(o1);
        so1.addOrder(o2);
        so2.addOrder(o3);
        list(ModelListType.PLAN_HORIZON, new Model[] {horizon});
        list(ModelListType.RESOURCE, new Model[] {resource});
        list(ModelListType.INVENTORY, new Model[] {inventory});
        list(ModelListType.BOM, new Model[] {new BOM("BOM_P", new BOMNode(inventory), "")});
        list(ModelListType.SALESORDER, new Model[] {so1, so2});
        list(ModelListType.SALESORDER_DETAIL, new Model[] {o1, o2, o3});
        // The locator reads a PROCESSOR_LOCATOR element with one child per processor name.
        DefaultConfiguration conf = new DefaultConfiguration("PROCESSOR_LOCATOR");
        for (int i = 0; i < PROCESSORS.length; i++) {
            DefaultConfiguration entry = new DefaultConfiguration("PROCESSOR");
            entry.setAttribute("NAME", PROCESSORS[i]);
            conf.addChild(entry);
        }
        locator.configure(conf);
        servicer.setProcessorLocator(locator);
        servicer.setModelListsManager(manager);
        // This runs only after the servicer holds both the locator and the manager.
        servicer.initializePlan();
    }

    /**
     * A string without ':' is read as midnight of its date, so "2004-1-5" and "2004-1-5 0:00" give
     * the same time.
     */
    static TimeStamp time(String s) throws Exception {
        return TimeStamp.parseDateString(s);
    }

    void list(ModelListType type, Model[] models) {
        ModelList list = new ModelList(type);
        for (int i = 0; i < models.length; i++) list.addModel(models[i]);
        manager.setModelList(list);
    }

    /**
     * This overload reads a list from the manager, while the one above builds a list and sets it.
     */
    ModelList list(ModelListType type) throws Exception {
        return manager.getModelList(type);
    }

    /**
     * Returns null when none of the plan order lists holds the id.
     */
    PlanOrder planOrder(String id) throws Exception {
        for (int i = 0; i < PLAN_LISTS.length; i++) {
            ModelList list = list(PLAN_LISTS[i]);
            if (list.hasModel(id)) return (PlanOrder) list.getModel(id);
        }
        return null;
    }

    /** plans qty of the plan order on R in one bucket (0.1 hour a unit) and lists it as planning */
    void plan(String planOrderId, int bucket, double qty) throws Exception {
        PlanOrder planOrder = planOrder(planOrderId);
        BucketRouteActivity activity = new BucketRouteActivity("A_" + planOrderId, route, resource,
                new EventBucketCalendar(new TimeBucket[] {buckets[bucket]}, new double[] {qty / 10}));
        // The activity is added to the resource, the plan order and the ACTIVITY list, so all
        // three see the same activity.
        resource.addPlannedActivity(activity);
        planOrder.addActivity(activity);
        list(ModelListType.ACTIVITY).addModel(activity);
        planOrder.setPlannedQty(qty);
        // The plan order is moved from PLANORDER to PLANORDER_PLANNING, so ids() no longer lists
        // it.
        list(ModelListType.PLANORDER).removeModel(planOrder);
        list(ModelListType.PLANORDER_PLANNING).addModel(planOrder);
    }
}
