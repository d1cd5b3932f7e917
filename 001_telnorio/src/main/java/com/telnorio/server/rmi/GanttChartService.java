package com.telnorio.server.rmi;

import com.telnorio.model.AbstractBucketResource;
import com.telnorio.model.Activity;
import com.telnorio.model.BOR;
import com.telnorio.model.BucketPlanHorizon;
import com.telnorio.model.BucketRouteActivity;
import com.telnorio.model.Item;
import com.telnorio.model.Model;
import com.telnorio.model.Order;
import com.telnorio.model.PlanHorizon;
import com.telnorio.model.PlanOrder;
import com.telnorio.model.Route;
import com.telnorio.model.RouteActivity;
import com.telnorio.model.util.ModelListType;
import com.telnorio.model.util.ModelListsManager;
import com.telnorio.server.rmi.data.GanttActivityData;
import com.telnorio.server.rmi.data.GanttChartData;
import com.telnorio.server.rmi.data.GanttResourceData;
import com.telnorio.util.BucketCalendar;
import com.telnorio.util.TimeBucket;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * Builds the resource Gantt chart of the plan: the resources with their bucket capacity and the
 * route activities planned on them.
 */
public class GanttChartService extends ServiceSupport {
    /**
     * Creates the service on the model lists of the manager.
     * @param manager the model lists manager
     */
    public GanttChartService(ModelListsManager manager) {
        super(manager, "!");
    }

    /**
     * Returns the chart of the resources: each resource with its row [id, description, stage],
     * its activity ids by start, the most activities on one bucket, its buckets as [index,
     * capacity hours, used hours] and its place in the list; each activity with its route,
     * order, products, sales order lines, times, buckets, related route activities and produced
     * quantity; the horizon's buckets as [start, end] ms; each route's resource ids.
     * @param resourceIds the resources to show; null or empty for all
     * @param showFlag whether the simultaneous resources (RESOURCE_SET) are shown too
     * @return the chart data
     * @throws RemoteException for an unknown resource id or without a bucket plan horizon
     */
    public GanttChartData getData(Set<String> resourceIds, boolean showFlag) throws RemoteException {
        PlanHorizon horizon = manager().getDefaultHorizon();
        if (!(horizon instanceof BucketPlanHorizon)) throw new RemoteException("No bucket plan horizon is loaded!");
        List simultaneous = models(ModelListType.RESOURCE_SET);
        List candidates = new ArrayList(models(ModelListType.RESOURCE));
        if (showFlag) candidates.addAll(simultaneous);

        List resources = new ArrayList();
        Set found = new HashSet();
        for (Iterator it = candidates.iterator(); it.hasNext();) {
            Model resource = (Model) it.next();
            if (resourceIds == null || resourceIds.isEmpty() || resourceIds.contains(resource.getId())) {
                resources.add(resource);
                found.add(resource.getId());
            }
        }
        if (resourceIds != null) {
            for (Iterator<String> it = resourceIds.iterator(); it.hasNext();) {
                String id = it.next();
                if (!found.contains(id)) throw notFound("Resource", id);
            }
        }

        Map<String, GanttResourceData> resourceMap = new LinkedHashMap<String, GanttResourceData>();
        Map<String, GanttActivityData> activityMap = new LinkedHashMap<String, GanttActivityData>();
        for (int i = 0; i < resources.size(); i++) {
            AbstractBucketResource resource = (AbstractBucketResource) resources.get(i);
            boolean isSimultaneous = simultaneous.contains(resource);
            List<String> activityIds = new ArrayList<String>();
            Map loads = new HashMap();   // bucket index -> Integer activity count
            int maxLoad = 0;
            for (Iterator it = resource.getPlannedActivities().iterator(); it.hasNext();) {
                Object planned = it.next();
                if (!(planned instanceof BucketRouteActivity)) continue;
                BucketRouteActivity activity = (BucketRouteActivity) planned;
                activityIds.add(activity.getId());
                activityMap.put(activity.getId(), toData(activity, isSimultaneous));
                TimeBucket[] buckets = activity.getBuckets();
                for (int b = 0; b < buckets.length; b++) {
                    Integer key = new Integer(buckets[b].getIndex());
                    Integer count = (Integer) loads.get(key);
                    int load = count == null ? 1 : count.intValue() + 1;
                    loads.put(key, new Integer(load));
                    maxLoad = Math.max(maxLoad, load);
                }
            }
            Vector<String> tableData = new Vector<String>();
            tableData.add(resource.getId());
            tableData.add(resource.getDescription() == null ? "" : resource.getDescription());
            tableData.add(resource.getStage() == null ? "" : resource.getStage().getId());
            List<int[]> calendar = new ArrayList<int[]>();
            BucketCalendar capacity = resource.getPlannedCalendar();
            TimeBucket[] buckets = capacity.getSortedBuckets();
            for (int b = 0; b < buckets.length; b++) {
                double initial = capacity.getInitialQty(buckets[b]);
                calendar.add(new int[] {buckets[b].getIndex(), (int) Math.round(initial),
                        (int) Math.round(initial - capacity.getQty(buckets[b]))});
            }
            resourceMap.put(resource.getId(), new GanttResourceData(resource.getId(), tableData, activityIds,
                    maxLoad, calendar, i + 1));
        }

        List<long[]> timeBuckets = new ArrayList<long[]>();
        TimeBucket[] buckets = ((BucketPlanHorizon) horizon).getBuckets();
        for (int b = 0; b < buckets.length; b++) {
            timeBuckets.add(new long[] {buckets[b].getStartInMillis(), buckets[b].getEndInMillis()});
        }
        Map<String, String[]> routeMap = new HashMap<String, String[]>();
        for (Iterator it = models(ModelListType.ROUTE).iterator(); it.hasNext();) {
            Route route = (Route) it.next();
            routeMap.put(route.getId(), getResourceIds(route));
        }
        return new GanttChartData(horizon.getStart().getTimeInMillis(), horizon.getEnd().getTimeInMillis(),
                resourceMap, activityMap, timeBuckets, routeMap);
    }

    private GanttActivityData toData(BucketRouteActivity activity, boolean isSimultaneous) {
        PlanOrder order = activity.getOrder();
        String productId = order == null ? "" : order.getItem().getId();
        Item produced = madeItem(activity.getRoute());
        List<String> salesOrderIds = new ArrayList<String>();
        if (order != null) {
            for (Iterator it = ordersOf(order).iterator(); it.hasNext();) {
                salesOrderIds.add(((Order) it.next()).getId());
            }
        }
        Map<String, Double> pre = new HashMap<String, Double>();
        collectRouteActivities(activity, true, pre, new HashSet());
        Map<String, Double> post = new HashMap<String, Double>();
        collectRouteActivities(activity, false, post, new HashSet());
        return new GanttActivityData(activity.getId(), activity.getRoute().getId(), activity.getResource().getId(),
                order == null ? "" : order.getId(), productId, produced == null ? productId : produced.getId(),
                salesOrderIds, activity.getStartInMillis(), activity.getEndInMillis(), pre, post,
                activity.getRoute().getYield(), isSimultaneous, activity.getStartBucket().getIndex(),
                activity.getEndBucket().getIndex(), producedQty(activity), null);
    }

    /** the route activities before (or after) the activity, reached through inventory activities */
    private static void collectRouteActivities(Activity activity, boolean pre, Map<String, Double> into, Set seen) {
        List related = pre ? activity.getRelation().getPreActivities() : activity.getRelation().getPostActivities();
        for (Iterator it = related.iterator(); it.hasNext();) {
            Activity next = (Activity) it.next();
            if (!seen.add(next)) continue;
            if (next instanceof RouteActivity) {
                into.put(next.getId(), new Double(next instanceof BucketRouteActivity
                        ? producedQty((BucketRouteActivity) next) : next.getQty()));
            } else {
                collectRouteActivities(next, pre, into, seen);
            }
        }
    }

    /** the ids of the resources the route runs on: its BORs' resources, then its alternates */
    private static String[] getResourceIds(Route route) {
        Set ids = new LinkedHashSet();
        for (Iterator it = route.getBors().iterator(); it.hasNext();) {
            ids.add(((BOR) it.next()).getResource().getId());
        }
        for (Iterator it = route.getAlternateResourcePolicy().getAlternates().iterator(); it.hasNext();) {
            Object alternate = it.next();
            ids.add(alternate instanceof Model ? ((Model) alternate).getId() : String.valueOf(alternate));
        }
        return (String[]) ids.toArray(new String[ids.size()]);
    }
}
