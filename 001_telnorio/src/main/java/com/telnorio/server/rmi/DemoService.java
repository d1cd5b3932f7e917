package com.telnorio.server.rmi;

import com.telnorio.model.AbstractBucketResource;
import com.telnorio.model.BOR;
import com.telnorio.model.BucketRouteActivity;
import com.telnorio.model.Customer;
import com.telnorio.model.Item;
import com.telnorio.model.Location;
import com.telnorio.model.Order;
import com.telnorio.model.PlanOrder;
import com.telnorio.model.Route;
import com.telnorio.model.Site;
import com.telnorio.model.Stage;
import com.telnorio.model.util.ModelListType;
import com.telnorio.model.util.ModelListsManager;
import com.telnorio.server.rmi.data.TableDataModel;
import com.telnorio.util.BucketCalendar;
import com.telnorio.util.TimeBucket;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * Serves the global allocation reports: how the sales demand is allocated to products, plants
 * (the sites of the resources that make it) and destinations (the customers' sites), and how
 * much capacity the plants use and still have; and the allocation of activities to resources.
 */
public class DemoService extends ServiceSupport {
    /**
     * Creates the service on the model lists of the manager.
     * @param manager the model lists manager
     */
    public DemoService(ModelListsManager manager) {
        super(manager, "!");
    }

    /**
     * One row per route activity planned on the resources whose id contains the pattern:
     * [resource, activity, plan order, item, start, end, qty, load hours].
     * @param resourcePatternId part of the resource ids; null or empty for all
     * @throws RemoteException when no resource id contains the pattern
     */
    public TableDataModel getAllocateCarReport(String resourcePatternId) throws RemoteException {
        Vector<Vector<Object>> rows = new Vector<Vector<Object>>();
        boolean found = false;
        for (Iterator it = models(ModelListType.RESOURCE).iterator(); it.hasNext();) {
            AbstractBucketResource resource = (AbstractBucketResource) it.next();
            if (!isEmpty(resourcePatternId) && resource.getId().indexOf(resourcePatternId) < 0) continue;
            found = true;
            for (Iterator a = resource.getPlannedActivities().iterator(); a.hasNext();) {
                BucketRouteActivity activity = (BucketRouteActivity) a.next();
                PlanOrder order = activity.getOrder();
                rows.add(row(resource.getId(), activity.getId(),
                        order == null ? "" : order.getId(), order == null ? "" : order.getItem().getId(),
                        activity.getStart().toPartialString(), activity.getEnd().toPartialString(),
                        new Double(producedQty(activity)), new Double(activity.getQty())));
            }
        }
        if (!found) throw notFound("Resource", resourcePatternId);
        return table("Allocate Car", new String[] {"Resource", "Activity", "Plan Order", "Item", "Start",
                "End", "Qty", "Load(h)"}, rows);
    }

    /**
     * One row per product ordered: [product, description, demand qty, allocated (planned) qty,
     * short qty, allocation %], the allocated qty of a line being at most its qty.
     */
    public TableDataModel getGlobalTypeAllocReport() throws RemoteException {
        Map products = new LinkedHashMap();   // ProductionProduct -> double[]{demand, allocated}
        for (Iterator it = models(ModelListType.SALESORDER_DETAIL).iterator(); it.hasNext();) {
            Order order = (Order) it.next();
            double[] sums = (double[]) products.get(order.getProductionProduct());
            if (sums == null) products.put(order.getProductionProduct(), sums = new double[2]);
            sums[0] += order.getQty();
            sums[1] += Math.min(plannedQty(order), order.getQty());
        }
        Vector<Vector<Object>> rows = new Vector<Vector<Object>>();
        for (Iterator it = products.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            Item product = (Item) entry.getKey();
            double[] sums = (double[]) entry.getValue();
            rows.add(row(product.getId(), product.getDescription(), new Double(sums[0]),
                    new Double(sums[1]), new Double(sums[0] - sums[1]), new Double(share(sums[1], sums[0]))));
        }
        return table("Global Type Allocation", new String[] {"Product", "Description", "Demand Qty",
                "Allocated Qty", "Short Qty", "Allocation(%)"}, rows);
    }

    /**
     * One row per plant, destination, customer and product: the quantity the plant makes for the
     * customer's sales order lines (the plant is the site of the resource of each activity making
     * the plan order's item, the destination the site of the customer's location).
     */
    public TableDataModel getGlobalExportAllocReport() throws RemoteException {
        Map sums = new LinkedHashMap();   // List key -> double[]{qty}
        for (Iterator it = models(ModelListType.SALESORDER_DETAIL).iterator(); it.hasNext();) {
            Order order = (Order) it.next();
            Customer customer = order.getSalesOrder() == null ? null : order.getSalesOrder().getCustomer();
            Location location = customer == null ? null : customer.getLocation();
            String destination = siteId(location);
            for (Iterator p = planOrdersOf(order).iterator(); p.hasNext();) {
                for (Iterator a = getFinalActivities((PlanOrder) p.next()).iterator(); a.hasNext();) {
                    BucketRouteActivity activity = (BucketRouteActivity) a.next();
                    add(sums, new Object[] {siteId(location(activity.getBucketResource())), destination,
                            customer == null ? "" : customer.getId(), order.getProductionProduct().getId()},
                            new double[] {producedQty(activity)});
                }
            }
        }
        return table("Global Export Allocation", new String[] {"Plant", "Destination", "Customer",
                "Product", "Qty"}, toRows(sums));
    }

    /**
     * One row per plant and product: the plan orders allocated to it, the quantity its
     * activities make of the orders' items and their load hours.
     */
    public TableDataModel getGlobalPlantAllocReport() throws RemoteException {
        Map sums = new LinkedHashMap();   // List key -> double[]{plan orders, qty, load}
        Set counted = new HashSet();
        for (Iterator it = planOrders().iterator(); it.hasNext();) {
            PlanOrder planOrder = (PlanOrder) it.next();
            for (Iterator a = getFinalActivities(planOrder).iterator(); a.hasNext();) {
                BucketRouteActivity activity = (BucketRouteActivity) a.next();
                String plant = siteId(location(activity.getBucketResource()));
                boolean first = counted.add(plant + "\t" + planOrder.getId());
                add(sums, new Object[] {plant, planOrder.getItem().getId()}, new double[] {first ? 1 : 0,
                        producedQty(activity), activity.getQty()});
            }
        }
        return table("Global Plant Allocation", new String[] {"Plant", "Product", "Plan Orders",
                "Allocated Qty", "Load(h)"}, toRows(sums));
    }

    /**
     * One row per resource of each plant (site, location, stage order): its capacity and used
     * hours over the horizon and the usage %.
     */
    public TableDataModel getGlobalCapacityUsageReport() throws RemoteException {
        Vector<Vector<Object>> rows = new Vector<Vector<Object>>();
        for (Iterator it = getPlantResources().iterator(); it.hasNext();) {
            AbstractBucketResource resource = (AbstractBucketResource) it.next();
            double[] hours = hours(resource);
            rows.add(row(siteId(location(resource)), resource.getId(), new Double(hours[0]),
                    new Double(hours[1]), new Double(share(hours[1], hours[0]))));
        }
        return table("Global Capacity Usage", new String[] {"Plant", "Resource", "Capacity(h)",
                "Used(h)", "Usage(%)"}, rows);
    }

    /**
     * One row per route and resource it runs on (its BORs): the plant, the product the route
     * makes, the resource's free hours over the horizon and how many units they still make.
     */
    public TableDataModel getGlobalPlantAvailProdReport() throws RemoteException {
        Vector<Vector<Object>> rows = new Vector<Vector<Object>>();
        for (Iterator it = models(ModelListType.ROUTE).iterator(); it.hasNext();) {
            Route route = (Route) it.next();
            Item product = madeItem(route);
            for (Iterator b = route.getBors().iterator(); b.hasNext();) {
                BOR bor = (BOR) b.next();
                AbstractBucketResource resource = bor.getResource();
                BucketCalendar calendar = resource.getPlannedCalendar();
                TimeBucket[] buckets = calendar.getSortedBuckets();
                double free = 0;
                for (int i = 0; i < buckets.length; i++) {
                    free += Math.max(0., calendar.getQty(buckets[i]));
                }
                double units = bor.getUnitTime() > 0 ? free * HOUR / bor.getUnitTime() : 0.;
                rows.add(row(siteId(location(resource)), product == null ? "" : product.getId(),
                        route.getId(), resource.getId(), new Double(free), new Double(units)));
            }
        }
        return table("Global Plant Available Production", new String[] {"Plant", "Product", "Route",
                "Resource", "Free(h)", "Available Qty"}, rows);
    }

    /** the route activities of the plan order that make its item */
    private static List getFinalActivities(PlanOrder planOrder) {
        List finals = new ArrayList();
        for (Iterator it = planOrder.getActivities().iterator(); it.hasNext();) {
            Object activity = it.next();
            if (activity instanceof BucketRouteActivity
                    && madeItem(((BucketRouteActivity) activity).getRoute()) == planOrder.getItem()) {
                finals.add(activity);
            }
        }
        return finals;
    }

    /** the resources of the sites, by site, location and stage */
    private List getPlantResources() {
        List resources = new ArrayList();
        for (Iterator s = models(ModelListType.SITE).iterator(); s.hasNext();) {
            for (Iterator l = ((Site) s.next()).getLocations().iterator(); l.hasNext();) {
                for (Iterator g = ((Location) l.next()).getStages().iterator(); g.hasNext();) {
                    resources.addAll(((Stage) g.next()).getResources());
                }
            }
        }
        return resources;
    }

    /** the part in percent of the whole, unrounded; 0 for no whole */
    private static double share(double part, double whole) {
        return whole > 0 ? part * 100. / whole : 0.;
    }

    private static void add(Map sums, Object[] key, double[] values) {
        List k = java.util.Arrays.asList(key);
        double[] sum = (double[]) sums.get(k);
        if (sum == null) sums.put(k, sum = new double[values.length]);
        for (int i = 0; i < values.length; i++) sum[i] += values[i];
    }

    private static Vector<Vector<Object>> toRows(Map sums) {
        Vector<Vector<Object>> rows = new Vector<Vector<Object>>();
        for (Iterator it = sums.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            double[] values = (double[]) entry.getValue();
            Vector<Object> row = new Vector<Object>((List) entry.getKey());
            for (int i = 0; i < values.length; i++) row.add(new Double(values[i]));
            rows.add(row);
        }
        return rows;
    }
}
