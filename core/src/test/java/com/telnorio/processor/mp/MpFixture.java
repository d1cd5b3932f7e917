package com.telnorio.processor.mp;

import com.telnorio.model.BOM;
import com.telnorio.model.BOMNode;
import com.telnorio.model.BOR;
import com.telnorio.model.BucketInventory;
import com.telnorio.model.BucketPlanHorizon;
import com.telnorio.model.BucketResource;
import com.telnorio.model.PlanOrder;
import com.telnorio.model.ProductionProduct;
import com.telnorio.model.Route;
import com.telnorio.model.util.BucketCalendarBuilder;
import com.telnorio.model.util.ModelList;
import com.telnorio.model.util.ModelListType;
import com.telnorio.model.util.ModelListsManager;
import com.telnorio.processor.Processor;
import com.telnorio.servicer.TrinityMpServicer;
import com.telnorio.util.Period;
import com.telnorio.util.TimeStamp;

import java.util.Arrays;

/**
 * A small plan: days 1 to 5 as buckets 0 to 4, resources R1 and R2 with 8 hours a day; P made on
 * R1 at 1 hour a unit from raw M (100 in stock), Q made on R1 from I made on R2, both 1 hour a unit.
 */
class MpFixture {
    TrinityMpServicer servicer = new TrinityMpServicer();
    ModelListsManager manager = new ModelListsManager(null, null);
    BucketPlanHorizon horizon = new BucketPlanHorizon("H", new Period(day(1), day(6)));
    BucketResource r1, r2;
    BucketInventory p, q, i, m;

    MpFixture() throws Exception {
        horizon.setZoneInfo(null, new long[] {24 * 3600000L});
        BucketCalendarBuilder builder = new BucketCalendarBuilder(horizon);
        r1 = new BucketResource("R1", "", builder.createBucketCalendar(8, 8));
        r2 = new BucketResource("R2", "", builder.createBucketCalendar(8, 8));
        ModelList inventories = list(ModelListType.INVENTORY), boms = list(ModelListType.BOM);
        p = inventory("P", builder);
        q = inventory("Q", builder);
        i = inventory("I", builder);
        m = inventory("M", builder);
        m.setOpeningQty(100);
        boms.addModel(new BOM("BOM_P", bom(p, r1, new BOMNode(m)), ""));
        boms.addModel(new BOM("BOM_Q", bom(q, r1, bom(i, r2, null)), ""));
        list(ModelListType.PLAN_HORIZON).addModel(horizon);
        list(ModelListType.RESOURCE).addModel(r1);
        list(ModelListType.RESOURCE).addModel(r2);
        servicer.setModelListsManager(manager);
        servicer.initializePlan();
    }

    static TimeStamp day(int day) throws Exception {
        return TimeStamp.parseDateString("2004-1-" + day + " 0:0");
    }

    ModelList list(ModelListType type) throws Exception {
        if (!manager.hasModelList(type)) manager.setModelList(new ModelList(type));
        return manager.getModelList(type);
    }

    private BucketInventory inventory(String id, BucketCalendarBuilder builder) throws Exception {
        BucketInventory inventory = new BucketInventory("INV_" + id, new ProductionProduct(id, 0, 0, 0, -1, ""), "",
                builder.getInOutBucketCalendar());
        list(ModelListType.INVENTORY).addModel(inventory);
        return inventory;
    }

    /** the inventory's node, made by one route on the resource from the child (1 a unit) */
    private static BOMNode bom(BucketInventory inventory, BucketResource resource, BOMNode child) {
        Route route = new Route("RT_" + inventory.getId(), "");
        route.addBor(new BOR("BOR_" + inventory.getId(), resource, 3600000));
        BOMNode node = new BOMNode(inventory), routeNode = new BOMNode(route);
        node.addChild(routeNode, 1);
        if (child != null) routeNode.addChild(child, 1);
        return node;
    }

    /** the route making the inventory */
    static Route route(BucketInventory inventory) {
        return (Route) ((BOMNode) inventory.getBOMNode().getChildList().get(0)).getOperator();
    }

    /** a plan order in PLANORDER due at the end of the day */
    PlanOrder order(String id, BucketInventory inventory, int dueDay, double qty) throws Exception {
        PlanOrder order = new PlanOrder(id, inventory.getItem(), 0, day(dueDay + 1), qty);
        list(ModelListType.PLANORDER).addModel(order);
        return order;
    }

    void run(Processor processor, Object[] args) throws Exception {
        processor.process(servicer, args);
    }

    /** the resource's load per day, as text */
    String loads(BucketResource resource) {
        double[] loads = new double[5];
        for (int b = 0; b < 5; b++) {
            loads[b] = resource.getInitialBucketQty(horizon.getBuckets()[b]) - resource.getBucketQty(horizon.getBuckets()[b]);
        }
        return Arrays.toString(loads);
    }

    /** the inventory's stock at the end of each day, as text */
    String stock(BucketInventory inventory) {
        double[] stock = new double[5];
        for (int b = 0; b < 5; b++) stock[b] = inventory.getQtyUntil(horizon.getBuckets()[b]);
        return Arrays.toString(stock);
    }

    boolean in(ModelListType type, PlanOrder order) throws Exception {
        return list(type).getModels().contains(order);
    }
}
