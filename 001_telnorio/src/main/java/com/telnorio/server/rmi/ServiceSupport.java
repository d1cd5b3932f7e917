package com.telnorio.server.rmi;

import com.telnorio.model.AbstractBucketResource;
import com.telnorio.model.Activity;
import com.telnorio.model.BOMNode;
import com.telnorio.model.BOR;
import com.telnorio.model.BucketInventory;
import com.telnorio.model.BucketInventoryActivity;
import com.telnorio.model.BucketPlanHorizon;
import com.telnorio.model.BucketResource;
import com.telnorio.model.BucketRouteActivity;
import com.telnorio.model.Customer;
import com.telnorio.model.Inventory;
import com.telnorio.model.Item;
import com.telnorio.model.Location;
import com.telnorio.model.Model;
import com.telnorio.model.Order;
import com.telnorio.model.PlanHorizon;
import com.telnorio.model.PlanOrder;
import com.telnorio.model.Route;
import com.telnorio.model.SalesProduct;
import com.telnorio.model.Stage;
import com.telnorio.model.util.ModelListType;
import com.telnorio.model.util.ModelListsManager;
import com.telnorio.model.util.ModelMap;
import com.telnorio.model.util.ModelMapType;
import com.telnorio.servicer.Servicer;
import com.telnorio.util.BucketCalendar;
import com.telnorio.util.TimeBucket;
import com.telnorio.util.TimeStamp;
import com.telnorio.server.rmi.data.TableDataModel;

import java.rmi.RemoteException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

/**
 * What the services share: look-ups by id that name an unknown id in a RemoteException, id
 * patterns ("*" and "%" are wildcards, empty or null matches all), dates, the horizon's buckets,
 * table rows, the plan orders and the sales order lines they were made for, item types,
 * locations and the material flows between locations. A service reads the model lists of its
 * manager, or those its servicer has at the time.
 */
abstract class ServiceSupport {
    static final String PRODUCT = "product";
    static final String INTERMEDIATE = "intermediate";
    static final String RAW = "raw";

    /** the plan lists a plan order can be in */
    static final ModelListType[] PLANORDER_LISTS = {ModelListType.PLANORDER,
            ModelListType.PLANORDER_PLANNING, ModelListType.PLANORDER_PLANNED, ModelListType.PLANORDER_SHORT,
            ModelListType.PLANORDER_UNPLANNED};
    static final long DAY = 24 * 3600000L;
    static final double HOUR = 3600000.;

    /** the maps from a sales order line to its plan orders, the current one first */
    private static final ModelMapType[] ORDER_MAPS = {ModelMapType.ORDER_PLANORDER,
            ModelMapType.ORDER_PLANORDER_CONVERTED};

    private ModelListsManager manager;
    Servicer servicer;
    /** what ends the service's "is not found" messages: "" or "!" */
    private String end;

    /** a service on the model lists of the manager */
    ServiceSupport(ModelListsManager manager, String end) {
        this.manager = manager;
        this.end = end;
    }

    /** a service on the model lists the servicer has at each call */
    ServiceSupport(Servicer servicer, String end) {
        this.servicer = servicer;
        this.end = end;
    }

    /** the manager whose lists the service reads: for a service on a servicer, the servicer's current one */
    ModelListsManager manager() {
        return servicer == null ? manager : servicer.getModelListsManager();
    }

    static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }

    /** the models of the list, none while the list is not made */
    List models(ModelListType type) {
        try {
            return manager().hasModelList(type) ? manager().getModelList(type).getModels() : new ArrayList();
        } catch (Exception e) {
            return new ArrayList();
        }
    }

    /** the first model of the list with the id, or null */
    Model model(ModelListType type, String id) {
        for (Iterator it = models(type).iterator(); it.hasNext();) {
            Model model = (Model) it.next();
            if (model.getId().equals(id)) return model;
        }
        return null;
    }

    /** the model of the list with the id; an unknown id throws a RemoteException naming it */
    Model find(ModelListType type, String id, String kind) throws RemoteException {
        Model model = model(type, id);
        if (model == null) throw notFound(kind, id);
        return model;
    }

    /** "kind[id] is not found", ended as the service's messages are */
    RemoteException notFound(String kind, String id) {
        return new RemoteException(kind + "[" + id + "] is not found" + end);
    }

    BucketResource resource(String id) throws RemoteException {
        return (BucketResource) find(ModelListType.RESOURCE, id, "Resource");
    }

    /** the inventory with the id, or the inventory of the item with the id */
    BucketInventory inventory(String id) throws RemoteException {
        for (Iterator it = models(ModelListType.INVENTORY).iterator(); it.hasNext();) {
            BucketInventory inventory = (BucketInventory) it.next();
            if (inventory.getId().equals(id) || inventory.getItem().getId().equals(id)) return inventory;
        }
        throw notFound("Item", id);
    }

    /** true for an empty pattern or one with a wildcard */
    static boolean isPattern(String pattern) {
        return isEmpty(pattern) || pattern.indexOf('*') >= 0 || pattern.indexOf('%') >= 0;
    }

    static boolean matches(String pattern, String id) {
        if (isEmpty(pattern)) return true;
        StringBuffer regex = new StringBuffer();
        String p = pattern.trim();
        for (int i = 0; i < p.length(); i++) {
            char c = p.charAt(i);
            if (c == '*' || c == '%') regex.append(".*");
            else regex.append(java.util.regex.Pattern.quote(String.valueOf(c)));
        }
        return id.matches(regex.toString());
    }

    /**
     * The inventories whose id or item id matches; an exact id that matches none throws a
     * RemoteException naming it.
     */
    List inventories(String pattern) throws RemoteException {
        if (!isPattern(pattern)) return new ArrayList(Arrays.asList(new Object[] {inventory(pattern.trim())}));
        List found = new ArrayList();
        for (Iterator it = models(ModelListType.INVENTORY).iterator(); it.hasNext();) {
            BucketInventory inventory = (BucketInventory) it.next();
            if (matches(pattern, inventory.getId()) || matches(pattern, inventory.getItem().getId())) found.add(inventory);
        }
        return found;
    }

    /** the resources whose id matches; an exact id that matches none throws a RemoteException */
    List resources(String pattern) throws RemoteException {
        if (!isPattern(pattern)) return new ArrayList(Arrays.asList(new Object[] {resource(pattern.trim())}));
        List found = new ArrayList();
        for (Iterator it = models(ModelListType.RESOURCE).iterator(); it.hasNext();) {
            BucketResource resource = (BucketResource) it.next();
            if (matches(pattern, resource.getId())) found.add(resource);
        }
        return found;
    }

    /** the time of a "yyyy-MM-dd" or "yyyy-MM-dd HH:mm" string, null for an empty one */
    static TimeStamp time(String date) throws RemoteException {
        if (isEmpty(date)) return null;
        try {
            return TimeStamp.parseDateString(date);
        } catch (ParseException e) {
            throw new RemoteException("Date[" + date + "] is not valid");
        }
    }

    /** the end of a range: a date alone covers its whole day */
    static TimeStamp until(String date) throws RemoteException {
        TimeStamp time = time(date);
        if (time == null || date.indexOf(':') >= 0) return time;
        return new TimeStamp(time.getTimeInMillis() + DAY);
    }

    /** whether the time lies in [from, to); a null bound is open */
    static boolean within(TimeStamp time, TimeStamp from, TimeStamp to) {
        return (from == null || !time.before(from)) && (to == null || time.before(to));
    }

    /** the day of the last moment before the end, "yyyy-MM-dd" */
    static String dayBefore(TimeStamp end) {
        return new TimeStamp(end.getTimeInMillis() - 1).toNoTimeString();
    }

    /** the buckets of the plan horizon, none without a bucket horizon */
    TimeBucket[] buckets() {
        PlanHorizon horizon = manager().getDefaultHorizon();
        return horizon instanceof BucketPlanHorizon ? ((BucketPlanHorizon) horizon).getBuckets() : new TimeBucket[0];
    }

    static Vector<Object> row(Object... values) {
        return new Vector<Object>(Arrays.asList(values));
    }

    static Vector<Object> row(Object[] first, Object[] second) {
        Vector<Object> row = row(first);
        row.addAll(Arrays.asList(second));
        return row;
    }

    static TableDataModel table(String title, String[] columns, Vector<Vector<Object>> rows) {
        return new TableDataModel(title, new Vector<Object>(Arrays.asList(columns)), rows);
    }

    /** the value rounded to six decimals, so sums of hours show without float noise */
    static Double num(double value) {
        return new Double(Math.round(value * 1e6) / 1e6);
    }

    static double percent(double part, double whole) {
        return whole == 0 ? 0. : Math.round(part / whole * 10000.) / 100.;
    }

    /** the plan orders of every PLANORDER list */
    List planOrders() {
        List orders = new ArrayList();
        for (int i = 0; i < PLANORDER_LISTS.length; i++) {
            for (Iterator it = models(PLANORDER_LISTS[i]).iterator(); it.hasNext();) {
                Object order = it.next();
                if (!orders.contains(order)) orders.add(order);
            }
        }
        return orders;
    }

    /** the plan order of the id in any plan list; an unknown id throws a RemoteException naming it */
    PlanOrder findPlanOrder(String id) throws RemoteException {
        for (Iterator it = planOrders().iterator(); it.hasNext();) {
            PlanOrder planOrder = (PlanOrder) it.next();
            if (planOrder.getId().equals(id)) return planOrder;
        }
        throw notFound("Plan order", id);
    }

    /** the plan orders made for the sales order line, empty before any plan */
    Set planOrdersOf(Order order) {
        for (int i = 0; i < ORDER_MAPS.length; i++) {
            try {
                if (!manager().hasModelMap(ORDER_MAPS[i])) continue;
                ModelMap map = manager().getModelMap(ORDER_MAPS[i]);
                if (map.hasModelA(order)) return map.getB(order);
            } catch (Exception e) {
                // not there: next map
            }
        }
        return new LinkedHashSet();
    }

    /** the sales order lines a plan order was made for */
    Set ordersOf(PlanOrder planOrder) {
        Set orders = new LinkedHashSet();
        for (int i = 0; i < ORDER_MAPS.length; i++) {
            try {
                if (!manager().hasModelMap(ORDER_MAPS[i])) continue;
                orders.addAll(manager().getModelMap(ORDER_MAPS[i]).getA(planOrder));
            } catch (Exception e) {
                // not there: next map
            }
        }
        return orders;
    }

    /** the planned quantity of the plan orders made for the sales order line */
    double plannedQty(Order order) {
        double planned = 0;
        for (Iterator it = planOrdersOf(order).iterator(); it.hasNext();) {
            planned += ((PlanOrder) it.next()).getPlannedQty();
        }
        return planned;
    }

    static String salesOrderId(Order order) {
        return order.getSalesOrder() == null ? "" : order.getSalesOrder().getId();
    }

    static String customerId(Order order) {
        Customer customer = order.getSalesOrder() == null ? null : order.getSalesOrder().getCustomer();
        return customer == null ? "" : customer.getId();
    }

    /** the item an inventory node of a route's BOM holds */
    static Item itemOf(BOMNode node) {
        return ((Inventory) node.getOperator()).getItem();
    }

    /** the item the route makes, or null for a route outside every BOM */
    static Item madeItem(Route route) {
        BOMNode node = route.getBOMNode();
        return node == null || node.getParent() == null ? null : itemOf(node.getParent());
    }

    /** "product" for a sold item, "intermediate" for one a route makes, else "raw" */
    String itemType(Item item) {
        for (Iterator it = models(ModelListType.SALES_PRODUCT).iterator(); it.hasNext();) {
            if (((SalesProduct) it.next()).getProductionProduct().getId().equals(item.getId())) return PRODUCT;
        }
        for (Iterator it = models(ModelListType.ROUTE).iterator(); it.hasNext();) {
            Item made = madeItem((Route) it.next());
            if (made != null && made.getId().equals(item.getId())) return INTERMEDIATE;
        }
        return RAW;
    }

    static Location location(AbstractBucketResource resource) {
        Stage stage = resource.getStage();
        return stage == null ? null : stage.getLocation();
    }

    /** the id of the location's site, "" for none */
    static String siteId(Location location) {
        return location == null || location.getSite() == null ? "" : location.getSite().getId();
    }

    /** the location of the route's first resource, or null */
    static Location location(Route route) {
        Iterator it = route.getBors().iterator();
        return it.hasNext() ? location(((BOR) it.next()).getResource()) : null;
    }

    /** the locations where routes make or consume the item */
    Set locationsOf(Item item) {
        Set found = new HashSet();
        for (Iterator it = models(ModelListType.ROUTE).iterator(); it.hasNext();) {
            Route route = (Route) it.next();
            BOMNode node = route.getBOMNode();
            if (node == null || location(route) == null) continue;
            boolean uses = node.getParent() != null && itemOf(node.getParent()).getId().equals(item.getId());
            for (Iterator c = node.getChildren(); c.hasNext();) {
                if (itemOf((BOMNode) c.next()).getId().equals(item.getId())) uses = true;
            }
            if (uses) found.add(location(route));
        }
        return found;
    }

    /** the location where a route makes the item, or null */
    Location makingLocation(Item item) {
        for (Iterator it = models(ModelListType.ROUTE).iterator(); it.hasNext();) {
            Route route = (Route) it.next();
            Item made = madeItem(route);
            if (made != null && made.getId().equals(item.getId())) return location(route);
        }
        return null;
    }

    /** a location or site id (pattern) that the location matches */
    static boolean matches(String pattern, Location location) {
        return matches(pattern, location.getId())
                || (location.getSite() != null && matches(pattern, location.getSite().getId()));
    }

    /** checks that an exact id names a location or a site */
    void checkLocation(String id) throws RemoteException {
        if (isPattern(id)) return;
        for (Iterator it = models(ModelListType.LOCATION).iterator(); it.hasNext();) {
            if (matches(id, (Location) it.next())) return;
        }
        throw notFound("Location", id);
    }

    /** {capacity, load}: the resource's hours over the buckets of its calendar */
    static double[] hours(AbstractBucketResource resource) {
        BucketCalendar calendar = resource.getPlannedCalendar();
        TimeBucket[] buckets = calendar.getSortedBuckets();
        double capacity = 0, free = 0;
        for (int i = 0; i < buckets.length; i++) {
            capacity += calendar.getInitialQty(buckets[i]);
            free += calendar.getQty(buckets[i]);
        }
        return new double[] {capacity, capacity - free};
    }

    /**
     * The quantity the activity makes: its load in hours over the hours one unit takes on its
     * resource (that resource's BOR, else the route's first BOR), to 6 decimals; the load itself
     * without a unit time.
     */
    static double producedQty(BucketRouteActivity activity) {
        BOR used = null;
        for (Iterator it = activity.getRoute().getBors().iterator(); it.hasNext();) {
            BOR bor = (BOR) it.next();
            if (bor.getResource() == activity.getResource() || used == null) used = bor;
        }
        if (used == null || used.getUnitTime() <= 0) return activity.getQty();
        return Math.round(activity.getQty() * HOUR / used.getUnitTime() * 1e6) / 1e6;
    }

    /**
     * Moves of components between locations: each consumption (an inventory activity of a plan
     * order going out) at the location of the order's route activity that uses the item, from
     * the location of the order's route activity that makes it, else from where a route makes
     * it. Items bought (made nowhere) and moves within a location are left out. Each flow is
     * {day, origin Location, destination Location, Item, order id, Double qty}.
     */
    List componentFlows() {
        List flows = new ArrayList();
        for (Iterator it = planOrders().iterator(); it.hasNext();) {
            PlanOrder order = (PlanOrder) it.next();
            for (Iterator a = order.getActivities().iterator(); a.hasNext();) {
                Activity activity = (Activity) a.next();
                if (!(activity instanceof BucketInventoryActivity) || activity.getQty() >= 0) continue;
                BucketInventory inventory = ((BucketInventoryActivity) activity).getInventory();
                Location dest = null, origin = null;
                for (Iterator r = order.getActivities().iterator(); r.hasNext();) {
                    Object other = r.next();
                    if (!(other instanceof BucketRouteActivity)) continue;
                    BucketRouteActivity routeActivity = (BucketRouteActivity) other;
                    BOMNode node = routeActivity.getRoute().getBOMNode();
                    if (node == null) continue;
                    for (Iterator c = node.getChildren(); c.hasNext();) {
                        if (((BOMNode) c.next()).getOperator() == inventory) dest = location(routeActivity.getBucketResource());
                    }
                    if (node.getParent() != null && node.getParent().getOperator() == inventory) {
                        origin = location(routeActivity.getBucketResource());
                    }
                }
                if (origin == null) origin = makingLocation(inventory.getItem());
                if (origin == null || dest == null || origin == dest) continue;
                flows.add(new Object[] {activity.getStart().toNoTimeString(), origin, dest, inventory.getItem(),
                        order.getId(), new Double(-activity.getQty())});
            }
        }
        return flows;
    }

    /**
     * Deliveries of sales order lines: each plan order of a line, from the location of its last
     * route activity (else where a route makes the item) to the customer's location, on the day
     * it finishes, with its planned quantity. Each flow is {day, origin Location, destination
     * Location, Item, order id, Double qty, customer id}.
     */
    List deliveryFlows() {
        List flows = new ArrayList();
        if (!manager().hasModelMap(ModelMapType.ORDER_PLANORDER)) return flows;
        for (Iterator it = models(ModelListType.SALESORDER_DETAIL).iterator(); it.hasNext();) {
            Order line = (Order) it.next();
            if (line.getSalesOrder() == null || line.getSalesOrder().getCustomer() == null) continue;
            Set planOrders;
            try {
                planOrders = manager().getModelMap(ModelMapType.ORDER_PLANORDER).getB(line);
            } catch (Exception e) {
                continue;
            }
            for (Iterator p = planOrders.iterator(); p.hasNext();) {
                PlanOrder order = (PlanOrder) p.next();
                if (!order.hasActivity() || order.getPlannedQty() <= 0) continue;
                BucketRouteActivity last = null;
                for (Iterator a = order.getActivities().iterator(); a.hasNext();) {
                    Object activity = a.next();
                    if (activity instanceof BucketRouteActivity
                            && (last == null || ((Activity) activity).getEnd().after(last.getEnd()))) {
                        last = (BucketRouteActivity) activity;
                    }
                }
                Location origin = last != null ? location(last.getBucketResource()) : makingLocation(order.getItem());
                Location dest = line.getSalesOrder().getCustomer().getLocation();
                if (origin == null || dest == null) continue;
                flows.add(new Object[] {dayBefore(order.getFinishTime()), origin, dest, order.getItem(), order.getId(),
                        new Double(order.getPlannedQty()), line.getSalesOrder().getCustomer().getId()});
            }
        }
        return flows;
    }
}
