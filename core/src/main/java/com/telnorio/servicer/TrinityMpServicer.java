/*
 * Drives master-planning runs over one model lists manager, one processor locator and a plan
 * horizon. initializePlan comes first: it takes activities off resources and inventories, replaces
 * the plan lists, ORDER_PLANORDER and the problems, and fixes the horizon. Each process call runs
 * the located processor and then rebuilds every resource's planning activities from
 * PLANORDER_PLANNING; confirmPlan and cancelPlan do the same rebuild after moving plan orders
 * between lists. cancelPlan relies on unplan to take an order's activities off its resources and
 * inventories before the order returns to PLANORDER.
 */
package com.telnorio.servicer;

import com.telnorio.model.Activity;
import com.telnorio.model.BucketInventory;
import com.telnorio.model.BucketInventoryActivity;
import com.telnorio.model.BucketResource;
import com.telnorio.model.BucketRouteActivity;
import com.telnorio.model.KpiSummary;
import com.telnorio.model.Model;
import com.telnorio.model.PlanHorizon;
import com.telnorio.model.PlanOrder;
import com.telnorio.model.Problem;
import com.telnorio.model.ProblemType;
import com.telnorio.model.util.ModelList;
import com.telnorio.model.util.ModelListNotFoundException;
import com.telnorio.model.util.ModelListType;
import com.telnorio.model.util.ModelListsManager;
import com.telnorio.model.util.ModelMap;
import com.telnorio.model.util.ModelMapType;
import com.telnorio.processor.ProcessorLocator;
import com.telnorio.processor.ProcessorType;
import com.telnorio.util.TimeBucket;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.avalon.framework.configuration.Configuration;

/**
 * The master-planning servicer. Its plan lists are PLANORDER (plan orders still to plan),
 * PLANORDER_PLANNING (planned since the last confirm), PLANORDER_PLANNED (confirmed),
 * PLANORDER_SHORT (planned in part) and PLANORDER_UNPLANNED (not placed).
 */
public class TrinityMpServicer implements Servicer {
    /** hour thresholds of the time problems, in milliseconds: 0, 1, 2, 4, 8 hours, 1, 2, 4, 7, 14 days */
    private static final long HOUR = 3600000L;
    /**
     * These ten values go to each problem whose type name starts with EARLY or LATE; for example,
     * 24 * HOUR is 86,400,000 ms, one day.
     */
    public static final long[] TIME_CRITERIA = {0, HOUR, 2 * HOUR, 4 * HOUR, 8 * HOUR, 24 * HOUR, 48 * HOUR, 96 * HOUR, 168 * HOUR, 336 * HOUR};

    /**
     * Each of these is replaced by an empty list on initializePlan; KPI is not among them and
     * survives.
     */
    private static final ModelListType[] PLAN_LISTS = {ModelListType.PLANORDER, ModelListType.PLANORDER_PLANNING,
            ModelListType.PLANORDER_PLANNED, ModelListType.PLANORDER_SHORT, ModelListType.PLANORDER_UNPLANNED,
            ModelListType.ACTIVITY, ModelListType.CUSTOM_TURN_DISH};

    private String name;
    private ProcessorLocator locator;
    private ModelListsManager manager;
    /**
     * Stays null until initializePlan and again after dispose; getPlanHorizon falls back to the
     * manager's default then.
     */
    private PlanHorizon planHorizon;
    private Logger logger = Logger.getLogger("com.telnorio.servicer");

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** the servicer reads nothing of its own from its SERVICER entry */
    public void configure(Configuration conf) {
    }

    public void initialize() {
    }

    public void setProcessorLocator(ProcessorLocator locator) {
        this.locator = locator;
    }

    public void setModelListsManager(ModelListsManager manager) {
        this.manager = manager;
    }

    public ModelListsManager getModelListsManager() {
        return manager;
    }

    /** the plan's horizon; before initializePlan, the manager's default one */
    public PlanHorizon getPlanHorizon() {
        return planHorizon != null ? planHorizon : manager.getDefaultHorizon();
    }

    /**
     * Takes every activity off the resources and inventories, empties the plan lists and maps,
     * and sets up the eight problems; the plan orders are made afresh by the order converter.
     */
    public void initializePlan() throws Exception {
        // The horizon is read once here, and the plan keeps it until the next initializePlan or
        // dispose.
        planHorizon = manager.getDefaultHorizon();
        List resources = manager.getModelList(ModelListType.RESOURCE).getModels();
        for (Iterator it = resources.iterator(); it.hasNext();) {
            BucketResource resource = (BucketResource) it.next();
            for (Iterator a = resource.getPlannedActivities().iterator(); a.hasNext();) {
                resource.removePlannedActivity((BucketRouteActivity) a.next());
            }
        }
        List inventories = manager.getModelList(ModelListType.INVENTORY).getModels();
        for (Iterator it = inventories.iterator(); it.hasNext();) {
            BucketInventory inventory = (BucketInventory) it.next();
            // A copy is walked, so the removals below do not change the list under the iterator.
            for (Iterator a = new ArrayList(inventory.getPlannedActivities()).iterator(); a.hasNext();) {
                inventory.removePlannedActivity((BucketInventoryActivity) a.next());
            }
        }
        for (int i = 0; i < PLAN_LISTS.length; i++) {
            manager.setModelList(new ModelList(PLAN_LISTS[i]));
        }
        if (!manager.hasModelList(ModelListType.KPI)) manager.setModelList(new ModelList(ModelListType.KPI));
        // ORDER_PLANORDER is always replaced, so every sales order line looks unconverted to the
        // order converter; the converted map is only made when missing.
        manager.setModelMap(new ModelMap(ModelMapType.ORDER_PLANORDER));
        if (!manager.hasModelMap(ModelMapType.ORDER_PLANORDER_CONVERTED)) {
            manager.setModelMap(new ModelMap(ModelMapType.ORDER_PLANORDER_CONVERTED));
        }
        ModelList problems = new ModelList(ModelListType.PROBLEM);
        for (int i = 0; i < ProblemType.TYPES.length; i++) {
            ProblemType type = ProblemType.TYPES[i];
            // Timed problems get TIME_CRITERIA as their thresholds; every other problem gets null.
            boolean timed = type.getName().startsWith("EARLY") || type.getName().startsWith("LATE");
            problems.addModel(new Problem(type.getName(), type, timed ? TIME_CRITERIA : null));
        }
        manager.setModelList(problems);
        manager.newVersion();
        // PLANORDER_PLANNING was just emptied, so this clears every resource's planning
        // activities.
        refreshPlanningActivities();
        if (logger.isLoggable(Level.INFO)) logger.info("Plan of servicer[" + name + "] is initialized.");
    }

    public void process(ProcessorType type) throws Exception {
        process(type, null);
    }

    public void process(ProcessorType type, Object[] args) throws Exception {
        if (logger.isLoggable(Level.INFO)) logger.info("Servicer[" + name + "] runs " + type);
        // The processor receives this servicer and the arguments as given; the one-argument
        // overload passes null.
        locator.getProcessor(type).process(this, args);
        refreshPlanningActivities();
    }

    public void process(List types, List args) throws Exception {
        for (int i = 0; i < types.size(); i++) {
            // Arguments pair with types by index, and missing ones become null; types [A, B, C]
            // with args [x] run A with x and B and C with null, while extra args are ignored.
            process((ProcessorType) types.get(i), (Object[]) (i < args.size() ? args.get(i) : null));
        }
    }

    /** the plan orders planned since the last confirm become planned */
    public void confirmPlan() throws Exception {
        ModelList planning = manager.getModelList(ModelListType.PLANORDER_PLANNING);
        ModelList planned = manager.getModelList(ModelListType.PLANORDER_PLANNED);
        // The same plan orders move unchanged, so their activities stay booked on resources and
        // inventories.
        for (Iterator it = planning.getModels().iterator(); it.hasNext();) {
            planned.addModel((Model) it.next());
        }
        planning.clear();
        // With PLANORDER_PLANNING now empty, no resource keeps planning activities.
        refreshPlanningActivities();
    }

    /**
     * The plan orders planned, cut short or left unplanned since the last confirm lose their
     * activities and go back to be planned again.
     */
    public void cancelPlan() throws Exception {
        ModelList toPlan = manager.getModelList(ModelListType.PLANORDER);
        // PLANORDER_PLANNED is left out, so confirmed orders keep their activities.
        ModelListType[] undone = {ModelListType.PLANORDER_PLANNING, ModelListType.PLANORDER_SHORT, ModelListType.PLANORDER_UNPLANNED};
        for (int i = 0; i < undone.length; i++) {
            ModelList list = manager.getModelList(undone[i]);
            for (Iterator it = list.getModels().iterator(); it.hasNext();) {
                PlanOrder order = (PlanOrder) it.next();
                // Each order loses its activities and planned quantity before it returns to
                // PLANORDER.
                unplan(order);
                toPlan.addModel(order);
            }
            // Each list is cleared only after its loop, so the loop never removes from the list it
            // is walking.
            list.clear();
        }
        refreshPlanningActivities();
    }

    /**
     * Each resource's planning activities become its activities of the plan orders in
     * PLANORDER_PLANNING; nothing without those lists.
     */
    private void refreshPlanningActivities() throws ModelListNotFoundException {
        // Before initializePlan these lists may not exist yet, and then there is nothing to
        // refresh.
        if (!manager.hasModelList(ModelListType.PLANORDER_PLANNING) || !manager.hasModelList(ModelListType.RESOURCE)) return;
        List planning = manager.getModelList(ModelListType.PLANORDER_PLANNING).getModels();
        for (Iterator it = manager.getModelList(ModelListType.RESOURCE).getModels().iterator(); it.hasNext();) {
            BucketResource resource = (BucketResource) it.next();
            // The list is rebuilt from scratch, so activities of orders that left
            // PLANORDER_PLANNING drop out.
            resource.getPlanningActivities().clear();
            for (Iterator a = resource.getPlannedActivities().iterator(); a.hasNext();) {
                BucketRouteActivity activity = (BucketRouteActivity) a.next();
                if (planning.contains(activity.getOrder())) resource.getPlanningActivities().add(activity);
            }
        }
    }

    /** takes the order's activities off their resources and inventories */
    public void unplan(PlanOrder order) throws ModelListNotFoundException {
        ModelList activities = manager.getModelList(ModelListType.ACTIVITY);
        // A copy is walked because the loop removes each activity from the order itself.
        for (Iterator it = new ArrayList(order.getActivities()).iterator(); it.hasNext();) {
            Activity activity = (Activity) it.next();
            if (activity instanceof BucketRouteActivity) {
                BucketRouteActivity routeActivity = (BucketRouteActivity) activity;
                ((BucketResource) routeActivity.getResource()).removePlannedActivity(routeActivity);
            } else if (activity instanceof BucketInventoryActivity) {
                BucketInventoryActivity inventoryActivity = (BucketInventoryActivity) activity;
                inventoryActivity.getInventory().removePlannedActivity(inventoryActivity);
            }
            order.removeActivity(activity);
            activities.removeModel(activity);
        }
        // With the planned quantity at zero, the order planner counts the order as not planned at
        // all.
        order.setPlannedQty(0);
    }

    /** the KPI list's summary of the current version, made when missing */
    public KpiSummary getKpiSummary() throws ModelListNotFoundException {
        if (!manager.hasModelList(ModelListType.KPI)) manager.setModelList(new ModelList(ModelListType.KPI));
        KpiSummary kpi = manager.getKpiSummary();
        if (kpi == null) {
            kpi = new KpiSummary(manager.getCurrentVersion());
            // A missing summary is made for the manager's current version and kept in the KPI
            // list, so the next call finds it.
            manager.getModelList(ModelListType.KPI).addModel(kpi);
        }
        return kpi;
    }

    /** the horizon's buckets, none before the plan has a bucket horizon */
    public TimeBucket[] getBuckets() {
        PlanHorizon horizon = getPlanHorizon();
        // A horizon without buckets gives an empty array, so callers loop zero times.
        return horizon instanceof com.telnorio.model.BucketPlanHorizon
                ? ((com.telnorio.model.BucketPlanHorizon) horizon).getBuckets() : new TimeBucket[0];
    }

    public void dispose() {
        planHorizon = null;
        if (logger.isLoggable(Level.INFO)) logger.info("Servicer[" + name + "] is disposed.");
    }
}
