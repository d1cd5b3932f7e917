package com.telnorio.server.rmi;

import com.telnorio.model.BOMNode;
import com.telnorio.model.BOR;
import com.telnorio.model.BucketInventory;
import com.telnorio.model.BucketResource;
import com.telnorio.model.BucketResourceSet;
import com.telnorio.model.BucketRouteActivity;
import com.telnorio.model.Item;
import com.telnorio.model.Location;
import com.telnorio.model.Model;
import com.telnorio.model.PlanOrder;
import com.telnorio.model.Route;
import com.telnorio.model.Site;
import com.telnorio.model.Stage;
import com.telnorio.model.util.ModelListType;
import com.telnorio.model.util.ModelListsManager;
import com.telnorio.server.rmi.data.TableDataModel;
import com.telnorio.util.BucketCalendar;
import com.telnorio.util.TimeBucket;
import com.telnorio.util.TimeStamp;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;

/**
 * Resource charts, trees and reports from the resources' calendars and planned activities, and
 * the logistics reports from the moves between locations. Id arguments may be patterns ("*" or
 * "%" wildcards, empty for all); an exact id that names nothing throws a RemoteException naming
 * it. Dates are "yyyy-MM-dd" (the whole day) or "yyyy-MM-dd HH:mm"; empty leaves that side open.
 */
public class ResourceService extends ServiceSupport {
    /** search by resource id */
    public static final int BY_RESOURCE = 0;
    /** search by item id */
    public static final int BY_ITEM = 1;
    /** search by plan order id */
    public static final int BY_ORDER = 2;
    /** search by location or site id */
    public static final int BY_LOCATION = 3;
    /** search by item type: product, intermediate or raw */
    public static final int BY_TYPE = 4;

    private static final Comparator BY_ID = new Comparator() {
        public int compare(Object a, Object b) {
            return ((Model) a).getId().compareTo(((Model) b).getId());
        }
    };

    public ResourceService(ModelListsManager manager) {
        super(manager, "");
    }

    /**
     * Per bucket of the resource: Date, Capacity (hours the bucket started with), Load (hours
     * planned), Free, Utilization (load in percent of capacity).
     *
     * @throws RemoteException for an unknown resource id
     */
    public TableDataModel getChartData(String resourceCode) throws RemoteException {
        BucketResource resource = resource(resourceCode);
        BucketCalendar calendar = resource.getPlannedCalendar();
        Vector<Vector<Object>> rows = new Vector<Vector<Object>>();
        TimeBucket[] buckets = calendar.getSortedBuckets();
        for (int i = 0; i < buckets.length; i++) {
            double capacity = calendar.getInitialQty(buckets[i]), free = calendar.getQty(buckets[i]);
            rows.add(row(buckets[i].getStart().toNoTimeString(), num(capacity), num(capacity - free),
                    num(free), num(percent(capacity - free, capacity))));
        }
        return table(resource.getId(), new String[] {"Date", "Capacity", "Load", "Free", "Utilization"}, rows);
    }

    /**
     * The charts (as getChartData) of a resource, or of each resource of a route that runs on
     * several resources at once.
     *
     * @throws RemoteException for an id that names neither
     */
    public List<TableDataModel> getDetailChartData(String resourceSetCode) throws RemoteException {
        List<TableDataModel> charts = new ArrayList<TableDataModel>();
        for (Iterator it = models(ModelListType.RESOURCE_SET).iterator(); it.hasNext();) {
            Route route = ((BucketResourceSet) it.next()).getRoute();
            if (!route.getId().equals(resourceSetCode)) continue;
            for (Iterator b = route.getBors().iterator(); b.hasNext();) {
                charts.add(getChartData(((BOR) b.next()).getResource().getId()));
            }
            return charts;
        }
        charts.add(getChartData(resourceSetCode));
        return charts;
    }

    /**
     * Root "Resources", then each site, its locations, their stages and the stages' resource ids;
     * sorted by id at every level when asked, else in model order.
     */
    public TreeModel getStandardTreeModel(boolean sorted) throws RemoteException {
        DefaultMutableTreeNode root = new DefaultMutableTreeNode("Resources");
        for (Iterator s = sort(models(ModelListType.SITE), sorted).iterator(); s.hasNext();) {
            Site site = (Site) s.next();
            DefaultMutableTreeNode siteNode = new DefaultMutableTreeNode(site.getId());
            for (Iterator l = sort(site.getLocations(), sorted).iterator(); l.hasNext();) {
                Location location = (Location) l.next();
                DefaultMutableTreeNode locationNode = new DefaultMutableTreeNode(location.getId());
                for (Iterator g = sort(location.getStages(), sorted).iterator(); g.hasNext();) {
                    Stage stage = (Stage) g.next();
                    DefaultMutableTreeNode stageNode = new DefaultMutableTreeNode(stage.getId());
                    for (Iterator r = sort(stage.getResources(), sorted).iterator(); r.hasNext();) {
                        stageNode.add(new DefaultMutableTreeNode(((Model) r.next()).getId()));
                    }
                    locationNode.add(stageNode);
                }
                siteNode.add(locationNode);
            }
            root.add(siteNode);
        }
        return new DefaultTreeModel(root);
    }

    /** root "Simultaneous Resources", then each route that runs on several resources at once, with their ids */
    public TreeModel getSimultaneousTreeModel() throws RemoteException {
        DefaultMutableTreeNode root = new DefaultMutableTreeNode("Simultaneous Resources");
        for (Iterator it = models(ModelListType.RESOURCE_SET).iterator(); it.hasNext();) {
            Route route = ((BucketResourceSet) it.next()).getRoute();
            DefaultMutableTreeNode routeNode = new DefaultMutableTreeNode(route.getId());
            for (Iterator b = route.getBors().iterator(); b.hasNext();) {
                routeNode.add(new DefaultMutableTreeNode(((BOR) b.next()).getResource().getId()));
            }
            root.add(routeNode);
        }
        return new DefaultTreeModel(root);
    }

    /** the resource ids in model order */
    public ArrayList<String> getResourceIDs() throws RemoteException {
        ArrayList<String> ids = new ArrayList<String>();
        for (Iterator it = models(ModelListType.RESOURCE).iterator(); it.hasNext();) {
            ids.add(((Model) it.next()).getId());
        }
        return ids;
    }

    /**
     * The work in process, per intermediate item matching the code (BY_ITEM) or made or used
     * by routes on resources matching it (BY_RESOURCE): Item, Opening, Produced, Used, Closing.
     *
     * @throws RemoteException for another type or an unknown exact id
     */
    public TableDataModel getWIPUsageReport(int type, String code) throws RemoteException {
        List inventories = new ArrayList();
        if (type == BY_ITEM) {
            inventories = inventories(code);
        } else if (type == BY_RESOURCE) {
            List resources = resources(code);
            for (Iterator it = models(ModelListType.INVENTORY).iterator(); it.hasNext();) {
                BucketInventory inventory = (BucketInventory) it.next();
                if (usedOn(inventory.getItem(), resources)) inventories.add(inventory);
            }
        } else {
            throw unsupported(type);
        }
        TimeBucket[] buckets = buckets();
        Vector<Vector<Object>> rows = new Vector<Vector<Object>>();
        for (Iterator it = inventories.iterator(); it.hasNext();) {
            BucketInventory inventory = (BucketInventory) it.next();
            if (!itemType(inventory.getItem()).equals(INTERMEDIATE)) continue;
            double in = 0, out = 0;
            for (int i = 0; i < buckets.length; i++) {
                in += inventory.getCalendar().getInQty(buckets[i]);
                out += inventory.getCalendar().getOutQty(buckets[i]);
            }
            rows.add(row(inventory.getItem().getId(), num(inventory.getOpeningQty()), num(in),
                    num(out), num(inventory.getOpeningQty() + in - out)));
        }
        return table("WIP Usage", new String[] {"Item", "Opening", "Produced", "Used", "Closing"}, rows);
    }

    /**
     * Per matching resource over the horizon: Resource, Stage, Capacity (hours), Load (hours),
     * Utilization (percent), Activities (planned on it).
     */
    public TableDataModel getResourceUtilizationReport(String resourceCode) throws RemoteException {
        Vector<Vector<Object>> rows = new Vector<Vector<Object>>();
        for (Iterator it = resources(resourceCode).iterator(); it.hasNext();) {
            BucketResource resource = (BucketResource) it.next();
            double[] hours = hours(resource);
            rows.add(row(resource.getId(), resource.getStage() == null ? "" : resource.getStage().getId(),
                    num(hours[0]), num(hours[1]), num(percent(hours[1], hours[0])),
                    new Integer(resource.getPlannedActivities().size())));
        }
        return table("Resource Utilization", new String[] {"Resource", "Stage", "Capacity", "Load", "Utilization",
                "Activities"}, rows);
    }

    /**
     * The route activities that overlap [from, to), on resources matching the code (BY_RESOURCE),
     * making items matching it (BY_ITEM) or of plan orders matching it (BY_ORDER), by start:
     * Resource, Activity, Route, Item (made), Order, Start, End, Load (hours).
     *
     * @throws RemoteException for another type or an unknown exact id
     */
    public TableDataModel getResourceScheduleReport(int searchType, String searchCode, String from, String to)
            throws RemoteException {
        if (searchType == BY_RESOURCE) resources(searchCode);
        else if (searchType == BY_ITEM) inventories(searchCode);
        else if (searchType == BY_ORDER) checkOrder(searchCode);
        else throw unsupported(searchType);
        TimeStamp start = time(from), end = until(to);
        List activities = new ArrayList();
        for (Iterator it = models(ModelListType.RESOURCE).iterator(); it.hasNext();) {
            activities.addAll(((BucketResource) it.next()).getPlannedActivities());
        }
        Collections.sort(activities, new Comparator() {
            public int compare(Object a, Object b) {
                return ((BucketRouteActivity) a).getStart().compareTo(((BucketRouteActivity) b).getStart());
            }
        });
        Vector<Vector<Object>> rows = new Vector<Vector<Object>>();
        for (Iterator it = activities.iterator(); it.hasNext();) {
            BucketRouteActivity activity = (BucketRouteActivity) it.next();
            Item item = madeItem(activity.getRoute());
            String itemId = item == null ? "" : item.getId();
            String orderId = activity.getOrder() == null ? "" : activity.getOrder().getId();
            String code = searchType == BY_RESOURCE ? activity.getResource().getId()
                    : searchType == BY_ITEM ? itemId : orderId;
            if (!matches(searchCode, code)) continue;
            if ((end != null && !activity.getStart().before(end)) || (start != null && !activity.getEnd().after(start))) {
                continue;
            }
            rows.add(row(activity.getResource().getId(), activity.getId(), activity.getRoute().getId(), itemId, orderId,
                    activity.getStart().toPartialString(), activity.getEnd().toPartialString(),
                    num(activity.getQty())));
        }
        return table("Resource Schedule", new String[] {"Resource", "Activity", "Route", "Item", "Order", "Start",
                "End", "Load"}, rows);
    }

    /**
     * The buckets starting in [from, to) where an item's projected stock is below its safety
     * stock, for items matching the code (BY_ITEM) or made or used at a location or site
     * matching it (BY_LOCATION): Item, Date, Stock, Safety Stock, Replenish Qty (the gap).
     *
     * @throws RemoteException for another type or an unknown exact id
     */
    public TableDataModel getReplenishmentReport(int searchType, String searchCode, String from, String to)
            throws RemoteException {
        List inventories = new ArrayList();
        if (searchType == BY_ITEM) {
            inventories = inventories(searchCode);
        } else if (searchType == BY_LOCATION) {
            checkLocation(searchCode);
            for (Iterator it = models(ModelListType.INVENTORY).iterator(); it.hasNext();) {
                BucketInventory inventory = (BucketInventory) it.next();
                for (Iterator l = locationsOf(inventory.getItem()).iterator(); l.hasNext();) {
                    if (matches(searchCode, (Location) l.next()) && !inventories.contains(inventory)) {
                        inventories.add(inventory);
                    }
                }
            }
        } else {
            throw unsupported(searchType);
        }
        TimeStamp start = time(from), end = until(to);
        TimeBucket[] buckets = buckets();
        Vector<Vector<Object>> rows = new Vector<Vector<Object>>();
        for (Iterator it = inventories.iterator(); it.hasNext();) {
            BucketInventory inventory = (BucketInventory) it.next();
            for (int i = 0; i < buckets.length; i++) {
                double stock = inventory.getQtyUntil(buckets[i]);
                if (!within(buckets[i].getStart(), start, end) || stock >= inventory.getSafetyQty()) continue;
                rows.add(row(inventory.getItem().getId(), buckets[i].getStart().toNoTimeString(), num(stock),
                        num(inventory.getSafetyQty()), num(inventory.getSafetyQty() - stock)));
            }
        }
        return table("Replenishment", new String[] {"Item", "Date", "Stock", "Safety Stock", "Replenish Qty"}, rows);
    }

    /**
     * The components the plan moves between locations (made at the origin, used at the
     * destination) on the day (empty: any day), from and to locations or sites matching origin
     * and dest: Date, Origin, Destination, Item, Order, Qty.
     *
     * @throws RemoteException for an exact origin or destination that names no location or site
     */
    public TableDataModel getReplenishmentReport(String replenishDate, String origin, String dest)
            throws RemoteException {
        return flowReport("Replenishment", componentFlows(), replenishDate, origin, dest, false);
    }

    /**
     * The moves of items between locations in [from, to) (components between plants and
     * deliveries to customers' locations), summed per origin, destination and item, for items
     * matching the code (BY_ITEM) or of the item type it names (BY_TYPE): Origin, Destination,
     * Item, Qty.
     *
     * @throws RemoteException for another type, an unknown item type or exact item id
     */
    public TableDataModel getOriginDestinationReport(int searchType, String itemGroupCode, String from, String to)
            throws RemoteException {
        if (searchType == BY_ITEM) {
            inventories(itemGroupCode);
        } else if (searchType == BY_TYPE) {
            if (!PRODUCT.equals(itemGroupCode) && !INTERMEDIATE.equals(itemGroupCode) && !RAW.equals(itemGroupCode)) {
                throw notFound("Item type", itemGroupCode);
            }
        } else {
            throw unsupported(searchType);
        }
        TimeStamp start = time(from), end = until(to);
        List flows = componentFlows();
        flows.addAll(deliveryFlows());
        Map sums = new LinkedHashMap();
        for (Iterator it = flows.iterator(); it.hasNext();) {
            Object[] flow = (Object[]) it.next();
            Item item = (Item) flow[3];
            boolean wanted = searchType == BY_ITEM ? matches(itemGroupCode, item.getId())
                    : itemType(item).equals(itemGroupCode);
            if (!wanted || !within(time((String) flow[0]), start, end)) continue;
            List key = new ArrayList();
            key.add(((Location) flow[1]).getId());
            key.add(((Location) flow[2]).getId());
            key.add(item.getId());
            Double sum = (Double) sums.get(key);
            sums.put(key, num((sum == null ? 0 : sum.doubleValue()) + ((Double) flow[5]).doubleValue()));
        }
        Vector<Vector<Object>> rows = new Vector<Vector<Object>>();
        for (Iterator it = sums.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            List key = (List) entry.getKey();
            rows.add(row(key.get(0), key.get(1), key.get(2), entry.getValue()));
        }
        return table("Origin Destination", new String[] {"Origin", "Destination", "Item", "Qty"}, rows);
    }

    /**
     * The deliveries of the sales order lines' plan orders on the day (empty: any day), from
     * locations or sites matching origin (where they are made) to ones matching dest (the
     * customer's location): Date, Origin, Destination, Item, Order, Qty, Customer.
     *
     * @throws RemoteException for an exact origin or destination that names no location or site
     */
    public TableDataModel getTransportReport(String transDate, String origin, String dest) throws RemoteException {
        return flowReport("Transport", deliveryFlows(), transDate, origin, dest, true);
    }

    private TableDataModel flowReport(String title, List flows, String date, String origin, String dest,
            boolean customer) throws RemoteException {
        checkLocation(origin);
        checkLocation(dest);
        String day = time(date) == null ? null : time(date).toNoTimeString();
        Vector<Vector<Object>> rows = new Vector<Vector<Object>>();
        for (Iterator it = flows.iterator(); it.hasNext();) {
            Object[] flow = (Object[]) it.next();
            if ((day != null && !day.equals(flow[0])) || !matches(origin, (Location) flow[1])
                    || !matches(dest, (Location) flow[2])) {
                continue;
            }
            Vector<Object> row = row(flow[0], ((Location) flow[1]).getId(), ((Location) flow[2]).getId(),
                    ((Item) flow[3]).getId(), flow[4], flow[5]);
            if (customer) row.add(flow[6]);
            rows.add(row);
        }
        String[] columns = customer ? new String[] {"Date", "Origin", "Destination", "Item", "Order", "Qty", "Customer"}
                : new String[] {"Date", "Origin", "Destination", "Item", "Order", "Qty"};
        return table(title, columns, rows);
    }

    /** whether a route on one of the resources makes or uses the item */
    private boolean usedOn(Item item, List resources) {
        for (Iterator it = models(ModelListType.ROUTE).iterator(); it.hasNext();) {
            Route route = (Route) it.next();
            boolean onResource = false;
            for (Iterator b = route.getBors().iterator(); b.hasNext();) {
                if (resources.contains(((BOR) b.next()).getResource())) onResource = true;
            }
            if (!onResource || route.getBOMNode() == null) continue;
            Item made = madeItem(route);
            if (made != null && made.getId().equals(item.getId())) return true;
            for (Iterator c = route.getBOMNode().getChildren(); c.hasNext();) {
                if (itemOf((BOMNode) c.next()).getId().equals(item.getId())) return true;
            }
        }
        return false;
    }

    /** checks that an exact id names a plan order */
    private void checkOrder(String id) throws RemoteException {
        if (isPattern(id)) return;
        for (Iterator it = planOrders().iterator(); it.hasNext();) {
            if (((PlanOrder) it.next()).getId().equals(id.trim())) return;
        }
        throw notFound("Order", id);
    }

    private static RemoteException unsupported(int type) {
        return new RemoteException("Search type[" + type + "] is not supported");
    }

    private static List sort(List models, boolean sorted) {
        if (!sorted) return models;
        List copy = new ArrayList(models);
        Collections.sort(copy, BY_ID);
        return copy;
    }
}
