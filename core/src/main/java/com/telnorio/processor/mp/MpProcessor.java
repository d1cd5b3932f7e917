package com.telnorio.processor.mp;

import com.telnorio.model.Activity;
import com.telnorio.model.BOM;
import com.telnorio.model.BOMNode;
import com.telnorio.model.BOR;
import com.telnorio.model.BucketInventory;
import com.telnorio.model.BucketInventoryActivity;
import com.telnorio.model.BucketPlanHorizon;
import com.telnorio.model.BucketPlanZone;
import com.telnorio.model.BucketResource;
import com.telnorio.model.BucketRouteActivity;
import com.telnorio.model.Item;
import com.telnorio.model.PlanHorizon;
import com.telnorio.model.PlanOrder;
import com.telnorio.model.PlanType;
import com.telnorio.model.Route;
import com.telnorio.model.util.AlternatePolicy;
import com.telnorio.model.util.ModelList;
import com.telnorio.model.util.ModelListType;
import com.telnorio.model.util.ModelListsManager;
import com.telnorio.processor.Processor;
import com.telnorio.servicer.Servicer;
import com.telnorio.util.EventBucketCalendar;
import com.telnorio.util.TimeBucket;
import com.telnorio.util.TimeStamp;
import com.telnorio.util.UIdGeneratorImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * The steps the master-planning processors share: the window of buckets they plan in, projected
 * stock, booking activities, and making a plan order's item through its BOM, each route operation
 * taking its load bucket by bucket on its BOR resources, forward from the window's first bucket or
 * backward to the due bucket.
 */
public abstract class MpProcessor implements Processor {
    static final double EPS = 1e-6;
    private static final double HOUR = 3600000.;

    static {
        UIdGeneratorImpl.getInstance().register("ACTIVITY", "ACT", 1);
    }

    protected ModelListsManager manager;
    protected TimeBucket[] buckets;
    /** the window's first and last bucket index */
    protected int first, last;
    protected boolean constrained;
    /** the activities booked by the production attempt under way, or null */
    private List booked;

    /** a quantity placed: made qty, its last bucket, and the activity that delivers it */
    private static class Step {
        double qty;
        int last;
        Activity activity;
    }

    /**
     * Units of one route operation per bucket index, on the resource of each of its BORs (option,
     * when set, stands in for the BOR resource found in the route's alternate resource policy).
     */
    private static class Fill {
        BucketResource option;
        BucketResource[] resources = new BucketResource[0];
        double[] perUnit;
        double[] units;
        int first = -1, last = -1;
        double qty;
    }

    /**
     * Sets the plan up: the horizon (the servicer's when null), the window (the zone's buckets, or
     * all buckets when zoneIndex is null) and the plan type (CONSTRAINED when null).
     */
    protected void setUp(Servicer servicer, PlanHorizon horizon, Integer zoneIndex, PlanType planType) {
        manager = servicer.getModelListsManager();
        BucketPlanHorizon bucketHorizon = (BucketPlanHorizon) (horizon != null ? horizon : servicer.getPlanHorizon());
        buckets = bucketHorizon.getBuckets();
        first = 0;
        last = buckets.length - 1;
        if (zoneIndex != null) {
            List zoneBuckets = ((BucketPlanZone) bucketHorizon.getPlanZones().get(zoneIndex.intValue())).getBuckets();
            first = ((TimeBucket) zoneBuckets.get(0)).getIndex();
            last = ((TimeBucket) zoneBuckets.get(zoneBuckets.size() - 1)).getIndex();
        }
        constrained = planType != PlanType.UNCONSTRAINED;
    }

    /** the argument at the index, null when args are missing or short */
    protected static Object arg(Object[] args, int index) {
        return args == null || args.length <= index ? null : args[index];
    }

    protected ModelList list(ModelListType type) throws Exception {
        return manager.getModelList(type);
    }

    /**
     * The bucket a time is due in: the last one ending at or after it (so a due time at midnight
     * falls in the day before); times outside the horizon fall in its first or last bucket.
     */
    protected int bucketOf(TimeStamp due) {
        long time = due.getTimeInMillis();
        for (int b = 0; b < buckets.length; b++) {
            if (time <= buckets[b].getEndInMillis()) return b;
        }
        return buckets.length - 1;
    }

    protected BucketInventory inventory(Item item) throws Exception {
        return (BucketInventory) list(ModelListType.INVENTORY).getModel(item);
    }

    /** the BOM root of the item, else the node its inventory stands at in some BOM */
    protected BOMNode bomRoot(Item item, BucketInventory inventory) throws Exception {
        for (Iterator it = list(ModelListType.BOM).getModels().iterator(); it.hasNext();) {
            BOM bom = (BOM) it.next();
            if (item.equals(bom.getKey())) return bom.getRoot();
        }
        return inventory.getBOMNode();
    }

    /** what can leave the inventory in bucket b without its stock going below 0 in a later bucket */
    protected double available(BucketInventory inventory, int b) {
        double min = Double.MAX_VALUE;
        for (int t = b; t < buckets.length; t++) {
            min = Math.min(min, inventory.getQtyUntil(buckets[t]));
        }
        return Math.max(0., min);
    }

    /** moves the order out of PLANORDER by what it got: all to PLANNING, some to SHORT, none to UNPLANNED */
    protected void settle(PlanOrder order, double plannedQty) throws Exception {
        order.setPlannedQty(plannedQty);
        list(ModelListType.PLANORDER).removeModel(order);
        ModelListType type = plannedQty >= order.getQty() - EPS ? ModelListType.PLANORDER_PLANNING
                : plannedQty > EPS ? ModelListType.PLANORDER_SHORT : ModelListType.PLANORDER_UNPLANNED;
        list(type).addModel(order);
    }

    /** books qty into (positive) or out of (negative) the inventory in bucket b for the order */
    protected BucketInventoryActivity bookStock(PlanOrder order, BucketInventory inventory, int b, double qty) throws Exception {
        EventBucketCalendar calendar = new EventBucketCalendar(new TimeBucket[] {buckets[b]}, new double[] {qty});
        BucketInventoryActivity activity = new BucketInventoryActivity(newId(), calendar, inventory);
        inventory.addPlannedActivity(activity);
        add(order, activity);
        return activity;
    }

    /** books one activity per BOR of the fill, each after the one before; returns them in order */
    private Activity[] bookRoute(PlanOrder order, Route route, Fill fill) throws Exception {
        Activity[] activities = new Activity[fill.resources.length];
        for (int i = 0; i < activities.length; i++) {
            EventBucketCalendar calendar = new EventBucketCalendar(new TimeBucket[0], new double[0]);
            for (int b = fill.first; b <= fill.last; b++) {
                if (fill.units[b] > 0 || b == fill.first) calendar.addQty(buckets[b], fill.units[b] * fill.perUnit[i]);
            }
            BucketRouteActivity activity = new BucketRouteActivity(newId(), route, fill.resources[i], calendar);
            fill.resources[i].addPlannedActivity(activity);
            add(order, activity);
            if (i > 0) link(activities[i - 1], activity);
            activities[i] = activity;
        }
        return activities;
    }

    private void add(PlanOrder order, Activity activity) throws Exception {
        order.addActivity(activity);
        list(ModelListType.ACTIVITY).addModel(activity);
        if (booked != null) booked.add(activity);
    }

    private static String newId() {
        return UIdGeneratorImpl.getInstance().getNextUId("ACTIVITY", '0', 6);
    }

    /** takes the activity off its resource or inventory, its order and the ACTIVITY list */
    protected void unbook(Activity activity) throws Exception {
        if (activity instanceof BucketRouteActivity) {
            ((BucketRouteActivity) activity).getBucketResource().removePlannedActivity((BucketRouteActivity) activity);
        } else {
            ((BucketInventoryActivity) activity).getInventory().removePlannedActivity((BucketInventoryActivity) activity);
        }
        activity.getOrder().removeActivity(activity);
        list(ModelListType.ACTIVITY).removeModel(activity);
    }

    /** pre comes before post */
    protected static void link(Activity pre, Activity post) {
        pre.getRelation().addPostActivity(post);
        post.getRelation().addPreActivity(pre);
    }

    /**
     * Makes up to qty of the root's inventory for the order and books it in; with toDemand it also
     * goes out to the demand in the due bucket, or in the finish bucket when later. An attempt
     * that falls short is undone and tried again with what it made, so every level of the BOM
     * makes the same quantity. Returns the quantity made.
     */
    protected double produce(PlanOrder order, BOMNode root, double qty, boolean forward, boolean toDemand) throws Exception {
        int due = Math.min(Math.max(bucketOf(order.getDueTime()), first), last);
        for (int tries = 0;; tries++) {
            booked = new ArrayList();
            Step step = supply(order, root, qty, forward ? first : due, forward);
            if (step.qty <= EPS || step.qty < qty - EPS && tries < 4) {
                for (int i = booked.size() - 1; i >= 0; i--) unbook((Activity) booked.get(i));
                booked = null;
                if (step.qty <= EPS) return 0.;
                qty = step.qty;
                continue;
            }
            booked = null;
            if (toDemand) {
                link(step.activity, bookStock(order, (BucketInventory) root.getOperator(), Math.max(due, step.last), -step.qty));
            }
            return step.qty;
        }
    }

    /** makes qty of the inventory node by its route, bounded by bucket bound, and books it in */
    private Step supply(PlanOrder order, BOMNode node, double qty, int bound, boolean forward) throws Exception {
        BOMNode routeNode = routeOf(order, node);
        Step step = routeNode == null ? new Step() : operate(order, routeNode, qty, bound, forward);
        if (step.qty > EPS) {
            BucketInventoryActivity in = bookStock(order, (BucketInventory) node.getOperator(), step.last, step.qty);
            link(step.activity, in);
            step.activity = in;
        }
        return step;
    }

    /**
     * The route making the inventory node: one chosen for the order, else the one with the lowest
     * value in the inventory's alternate route policy, else the first; null for a raw material.
     */
    private BOMNode routeOf(PlanOrder order, BOMNode node) {
        List routes = node.getChildList();
        if (routes.isEmpty()) return null;
        AlternatePolicy policy = ((BucketInventory) node.getOperator()).getAlternateRoutePolicy();
        BOMNode best = (BOMNode) routes.get(0);
        Comparable bestValue = null;
        for (Iterator it = routes.iterator(); it.hasNext();) {
            BOMNode routeNode = (BOMNode) it.next();
            if (order.hasChosenAlternateRoute((Route) routeNode.getOperator())) return routeNode;
            Comparable value = policy.getValue(routeNode.getOperator());
            if (value != null && (bestValue == null || value.compareTo(bestValue) < 0)) {
                best = routeNode;
                bestValue = value;
            }
        }
        return best;
    }

    /**
     * Places one route operation making up to qty. Forward: made children first from bound, then
     * the operation from the bucket after the last child finishes. Backward: the operation ends by
     * bound, its made children end before it starts. A child is taken from its projected stock as
     * far as it goes (raw materials only so), in the operation's first bucket; a made child's rest
     * is made.
     */
    private Step operate(PlanOrder order, BOMNode routeNode, double qty, int bound, boolean forward) throws Exception {
        Route route = (Route) routeNode.getOperator();
        Step result = new Step();
        double q = qty;
        int from = bound;
        Fill fill = null;
        if (!forward) {
            fill = fill(route, q, bound, false);
            q = fill.qty;
        }
        List children = routeNode.getChildList();
        Activity[] supplies = new Activity[children.size()];
        for (int c = 0; c < children.size() && q > EPS; c++) {
            BOMNode child = (BOMNode) children.get(c);
            double per = routeNode.getChildQty(child);
            double have = available((BucketInventory) child.getOperator(), forward ? bound : fill.first);
            if (child.getChildList().isEmpty() || have >= q * per - EPS) continue;
            Step step = supply(order, child, q * per - have, forward ? bound : fill.first - 1, forward);
            q = Math.min(q, (have + step.qty) / per);
            supplies[c] = step.activity;
            if (forward && step.qty > EPS) from = Math.max(from, step.last + 1);
        }
        if (q <= EPS) return result;
        if (forward) {
            fill = fill(route, q, from, true);
            q = fill.qty;
        }
        for (int c = 0; c < children.size() && q > EPS; c++) {
            BOMNode child = (BOMNode) children.get(c);
            if (supplies[c] == null) q = Math.min(q, available((BucketInventory) child.getOperator(), fill.first) / routeNode.getChildQty(child));
        }
        if (q <= EPS) return result;
        if (q < fill.qty - EPS) fill = fill(route, fill.option, q, forward ? from : bound, forward);
        Activity[] activities = bookRoute(order, route, fill);
        for (int c = 0; c < children.size(); c++) {
            BOMNode child = (BOMNode) children.get(c);
            Activity out = bookStock(order, (BucketInventory) child.getOperator(), fill.first, -q * routeNode.getChildQty(child));
            if (supplies[c] != null) link(supplies[c], out);
            link(out, activities[0]);
        }
        result.qty = q;
        result.last = fill.last;
        result.activity = activities[activities.length - 1];
        return result;
    }

    /**
     * The units of making qty, on the route's own BOR resources or, when its alternate resource
     * policy names resources, on each of them by lowest value in turn: the first that takes all,
     * else the one that takes most. A route without BORs takes nothing.
     */
    private Fill fill(Route route, double qty, int bound, boolean forward) {
        final AlternatePolicy policy = route.getAlternateResourcePolicy();
        List options = new ArrayList();
        for (Iterator it = policy.getAlternates().iterator(); it.hasNext();) {
            Object alternate = it.next();
            if (alternate instanceof BucketResource) options.add(alternate);
        }
        Collections.sort(options, new Comparator() {
            public int compare(Object a, Object b) {
                return policy.getValue(a).compareTo(policy.getValue(b));
            }
        });
        if (options.isEmpty()) options.add(null);
        Fill best = new Fill();
        for (Iterator it = options.iterator(); it.hasNext() && best.qty < qty - EPS;) {
            Fill fill = fill(route, (BucketResource) it.next(), qty, bound, forward);
            if (fill.qty > best.qty + EPS) best = fill;
        }
        return best;
    }

    /**
     * Takes the units bucket by bucket from bound forward or backward within the window: in each
     * bucket as many as every BOR resource has free hours for (hours a unit = unit time / 3600000
     * / yield) when constrained, all in bound's bucket when not.
     */
    private Fill fill(Route route, BucketResource option, double qty, int bound, boolean forward) {
        Fill fill = new Fill();
        List bors = new ArrayList(route.getBors());
        if (bors.isEmpty()) return fill;
        fill.option = option;
        fill.resources = new BucketResource[bors.size()];
        fill.perUnit = new double[bors.size()];
        fill.units = new double[buckets.length];
        for (int i = 0; i < bors.size(); i++) {
            BOR bor = (BOR) bors.get(i);
            boolean swap = option != null && route.getAlternateResourcePolicy().getAlternates().contains(bor.getResource());
            fill.resources[i] = swap ? option : bor.getResource();
            fill.perUnit[i] = bor.getUnitTime() / HOUR / route.getYield();
        }
        double placed = 0;
        for (int b = bound; b >= first && b <= last && placed < qty - EPS; b += forward ? 1 : -1) {
            double take = qty - placed;
            for (int i = 0; constrained && i < fill.resources.length; i++) {
                if (fill.perUnit[i] > 0) take = Math.min(take, fill.resources[i].getBucketQty(buckets[b]) / fill.perUnit[i]);
            }
            if (take > EPS) {
                fill.units[b] = take;
                placed += take;
                fill.first = fill.first < 0 ? b : Math.min(fill.first, b);
                fill.last = Math.max(fill.last, b);
            }
        }
        fill.qty = placed >= qty - EPS ? qty : placed;
        return fill;
    }
}
