/*
 * Owns one plan's model lists and maps, keyed by type, and moves them between the database and
 * memory. loadAll clears both maps, then reads the plan-data tables over a single JDBC Statement
 * in dependency order, so each row's look-ups by id find models already read, and marks the status
 * LOADED only after the last query. savePlanResult, savePlanReportResult and deletePlanResult each
 * run on the plan-result connection as one transaction, rolling back and rethrowing on failure and
 * setting auto-commit back to true afterwards. The current version is made lazily and shared by
 * saveAll, getKpiSummary and savePlanReportResult.
 */
package com.telnorio.model.util;

import com.telnorio.model.Activity;
import com.telnorio.model.BOM;
import com.telnorio.model.BOMNode;
import com.telnorio.model.BOR;
import com.telnorio.model.BucketInventory;
import com.telnorio.model.BucketInventoryActivity;
import com.telnorio.model.BucketPlanHorizon;
import com.telnorio.model.BucketResource;
import com.telnorio.model.BucketResourceSet;
import com.telnorio.model.BucketRouteActivity;
import com.telnorio.model.Config;
import com.telnorio.model.Customer;
import com.telnorio.model.KpiSummary;
import com.telnorio.model.Location;
import com.telnorio.model.Model;
import com.telnorio.model.Order;
import com.telnorio.model.PlanHorizon;
import com.telnorio.model.PlanOrder;
import com.telnorio.model.Problem;
import com.telnorio.model.ProductionProduct;
import com.telnorio.model.Route;
import com.telnorio.model.SalesOrder;
import com.telnorio.model.SalesProduct;
import com.telnorio.model.ShippingPolicyType;
import com.telnorio.model.Site;
import com.telnorio.model.Stage;
import com.telnorio.model.Version;
import com.telnorio.util.EventBucketCalendar;
import com.telnorio.util.Period;
import com.telnorio.util.Statable;
import com.telnorio.util.TimeBucket;
import com.telnorio.util.TimeStamp;
import com.telnorio.util.db.DataHandler;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.avalon.framework.configuration.Configuration;

/**
 * Keeps the model lists and maps of one plan: it reads them through the plan-data handler and
 * writes the plan's results through the plan-result handler.
 */
public class ModelListsManager implements Statable {
    /**
     * The status is CREATED until a loadAll runs through without an exception, and LOADED from
     * then on.
     */
    public static final String CREATED = "CREATED";
    public static final String LOADED = "LOADED";
    /** the CONFIG row whose value is the plan level */
    private static final String PLAN_LEVEL = "PLAN_LEVEL";

    /**
     * The five plan order lists savePlanResult writes, in this order; any of them not present is
     * skipped.
     */
    private static final ModelListType[] PLAN_ORDER_LISTS = {ModelListType.PLANORDER, ModelListType.PLANORDER_PLANNING,
            ModelListType.PLANORDER_PLANNED, ModelListType.PLANORDER_SHORT, ModelListType.PLANORDER_UNPLANNED};

    /**
     * Used only in log lines and in the messages of the not-found exceptions.
     */
    private String name;
    private String status = CREATED;
    /**
     * The connection every loadAll query runs on.
     */
    private DataHandler planDataHandler;
    /**
     * The connection every save and delete runs on.
     */
    private DataHandler planResultHandler;
    /**
     * ModelListType to ModelList, one list per type; setting a list of a type already there
     * replaces it.
     */
    private Map modelLists = new HashMap();
    /**
     * ModelMapType to ModelMap, one map per type, kept the same way as the lists.
     */
    private Map modelMaps = new HashMap();
    /**
     * Null until getCurrentVersion or newVersion first makes it.
     */
    private Version currentVersion;
    private Logger logger = Logger.getLogger("com.telnorio.model");

    public ModelListsManager(DataHandler planDataHandler, DataHandler planResultHandler) {
        this.planDataHandler = planDataHandler;
        this.planResultHandler = planResultHandler;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getStatus() {
        return status;
    }

    public boolean isDataLoaded() {
        return LOADED.equals(status);
    }

    /** the manager reads nothing of its own beyond the handler names Controller reads */
    public void configure(Configuration conf) {
    }

    /**
     * Nothing to prepare: the lists come from loadAll or setModelList.
     */
    public void initialize() {
    }

    /** the handlers the next load reads from and the next save writes to */
    public void setDataHandler(DataHandler planDataHandler, DataHandler planResultHandler) {
        // Lists already loaded stay; only the next load or save uses the new handlers.
        this.planDataHandler = planDataHandler;
        this.planResultHandler = planResultHandler;
    }

    public void setModelList(ModelList list) {
        // Keyed by the list's own type; loadAll's newList registers each list through here too.
        modelLists.put(list.getType(), list);
    }

    public boolean hasModelList(ModelListType type) {
        return modelLists.containsKey(type);
    }

    public ModelList getModelList(ModelListType type) throws ModelListNotFoundException {
        // Throws rather than returning null; BeanUtil catches this exception and treats the list
        // as empty.
        ModelList list = (ModelList) modelLists.get(type);
        if (list == null) throw new ModelListNotFoundException("ModelList[" + type + "] is not found in " + name);
        return list;
    }

    public void setModelMap(ModelMap map) {
        modelMaps.put(map.getType(), map);
    }

    public boolean hasModelMap(ModelMapType type) {
        return modelMaps.containsKey(type);
    }

    public ModelMap getModelMap(ModelMapType type) throws ModelMapNotFoundException {
        // Same rule as getModelList; DemandUtil lets the exception reach its caller.
        ModelMap map = (ModelMap) modelMaps.get(type);
        if (map == null) throw new ModelMapNotFoundException("ModelMap[" + type + "] is not found in " + name);
        return map;
    }

    /** the first plan horizon loaded, or null */
    public PlanHorizon getDefaultHorizon() {
        // Reads the map directly so that a missing list gives null instead of an exception.
        ModelList horizons = (ModelList) modelLists.get(ModelListType.PLAN_HORIZON);
        if (horizons == null || horizons.getModels().isEmpty()) return null;
        // The first row by id, since loadAll reads plan_horizon ordered by id.
        return (PlanHorizon) horizons.getModels().get(0);
    }

    /** the version the plan now being made will be saved under */
    public Version getCurrentVersion() {
        // Made on first use and kept, so every later call in the same plan returns the same
        // object.
        if (currentVersion == null) currentVersion = Version.getDateVersion();
        return currentVersion;
    }

    /** starts a new current version, as a new plan does */
    public void newVersion() {
        // Always a new object, named after the current time to the second.
        currentVersion = Version.getDateVersion();
    }

    /** the KPI summary of the current version, or null */
    public KpiSummary getKpiSummary() {
        // No KPI list gives null rather than an exception.
        ModelList kpis = (ModelList) modelLists.get(ModelListType.KPI);
        if (kpis == null) return null;
        for (Iterator it = kpis.getModels().iterator(); it.hasNext();) {
            KpiSummary kpi = (KpiSummary) it.next();
            // Compared by identity: only a summary built with this very Version object matches,
            // not one with an equal id.
            if (kpi.getVersion() == getCurrentVersion()) return kpi;
        }
        return null;
    }

    /** the CONFIG value PLAN_LEVEL, such as "MP"; "" when it is not loaded */
    public String getPlanLevel() {
        // Example: a CONFIG row with id PLAN_LEVEL and value "MP" gives "MP"; with no CONFIG list
        // or no such row the result is "".
        ModelList configs = (ModelList) modelLists.get(ModelListType.CONFIG);
        List found = configs == null ? new ArrayList() : configs.getModels(PLAN_LEVEL);
        return found.isEmpty() ? "" : ((Config) found.get(0)).getValue();
    }

    /**
     * Reads every plan-data list through the plan-data handler and joins them into the model:
     * the horizon's daily buckets, sites, locations, stages and their resources with capacity
     * calendars, customers, items, sales products, inventories, routes with their resources,
     * BOMs, sales orders with their lines, config and versions. The status is LOADED after it.
     */
    public void loadAll() throws Exception {
        // With no period every horizon keeps the start and end stored in its row.
        loadAll(null);
    }

    /** loads as loadAll, the first plan horizon over the period in place of its stored one when one is given */
    public void loadAll(Period period) throws Exception {
        // Cleared before the first query, so a load that fails part way leaves only the lists read
        // up to the failure.
        modelLists.clear();   // a load leaves no plan of the data loaded before behind
        modelMaps.clear();
        // One Statement serves every query; in JDBC a new executeQuery closes the previous
        // ResultSet, so each result is read to the end before the next query runs.
        Statement st = planDataHandler.getConnection().createStatement();
        try {
            ModelList horizons = newList(ModelListType.PLAN_HORIZON);
            ResultSet rs = st.executeQuery("SELECT id, start_time, end_time, bucket_minutes FROM plan_horizon ORDER BY id");
            while (rs.next()) {
                // The period replaces the stored times only while the horizon list is still empty,
                // that is for the first row by id; later horizons keep their own.
                BucketPlanHorizon horizon = new BucketPlanHorizon(rs.getString(1),
                        period != null && horizons.getModels().isEmpty() ? period : new Period(time(rs, 2), time(rs, 3)));
                // The bucket length in minutes comes from bucket_minutes and is passed as the only
                // element of the second argument.
                horizon.setZoneInfo(null, new Integer[] {new Integer(rs.getInt(4))});
                horizons.addModel(horizon);
            }
            // Every resource and inventory calendar below is built over this first horizon's
            // buckets, so plan_horizon needs at least one row.
            BucketPlanHorizon horizon = (BucketPlanHorizon) getDefaultHorizon();
            BucketCalendarBuilder builder = new BucketCalendarBuilder(horizon);

            ModelList sites = newList(ModelListType.SITE);
            rs = st.executeQuery("SELECT id, description FROM site ORDER BY id");
            while (rs.next()) sites.addModel(new Site(rs.getString(1), rs.getString(2)));
            // Sites are read before locations because each location row looks its site up by id;
            // an unknown id makes getModel throw and ends the load.
            ModelList locations = newList(ModelListType.LOCATION);
            rs = st.executeQuery("SELECT id, site_id, description FROM location ORDER BY id");
            while (rs.next()) {
                // The stage is linked into its location before it joins the STAGE list.
                Location location = new Location(rs.getString(1), rs.getString(3));
                ((Site) sites.getModel(rs.getString(2))).addLocation(location);
                locations.addModel(location);
            }
            // Stages follow locations for the same reason: each stage row finds its location by
            // id.
            ModelList stages = newList(ModelListType.STAGE);
            rs = st.executeQuery("SELECT id, location_id, description FROM stage ORDER BY id");
            while (rs.next()) {
                Stage stage = new Stage(rs.getString(1), rs.getString(3));
                ((Location) locations.getModel(rs.getString(2))).addStage(stage);
                stages.addModel(stage);
            }
            ModelList customers = newList(ModelListType.CUSTOMER);
            rs = st.executeQuery("SELECT id, location_id, priority, description FROM customer ORDER BY id");
            while (rs.next()) {
                // Customers need their location already loaded; the row's priority is passed on
                // unchanged.
                customers.addModel(new Customer(rs.getString(1), (Location) locations.getModel(rs.getString(2)), rs.getInt(3), rs.getString(4)));
            }

            ModelList resources = newList(ModelListType.RESOURCE);
            rs = st.executeQuery("SELECT id, stage_id, maximum_hours, initial_hours, description FROM resource ORDER BY id");
            while (rs.next()) {
                // Each resource gets a capacity calendar with maximum_hours as the maximum and
                // initial_hours as the initial quantity in every bucket of the horizon.
                BucketResource resource = new BucketResource(rs.getString(1), rs.getString(5),
                        builder.createBucketCalendar(rs.getDouble(3), rs.getDouble(4)));
                ((Stage) stages.getModel(rs.getString(2))).addResource(resource);
                resources.addModel(resource);
            }
            // Per-day overrides of the capacity calendars; the rows are unordered, so when one
            // resource and bucket appear twice the row read last wins.
            rs = st.executeQuery("SELECT resource_id, work_date, hours FROM resource_calendar");
            while (rs.next()) {
                // Looks up the horizon's bucket for work_date; when getBucket gives null the row
                // is skipped.
                TimeBucket bucket = horizon.getBucket(new TimeStamp(rs.getDate(2)));
                double hours = rs.getDouble(3);
                // The day's hours go into all three quantities of that bucket index. Example: a
                // row with 6.0 hours sets all three to 6.0.
                if (bucket != null) {
                    ((BucketResource) resources.getModel(rs.getString(1))).getPlannedCalendar().setQties(bucket.getIndex(), hours, hours, hours);
                }
            }

            // Each item is loaded once as a ProductionProduct and the same object goes into both
            // ITEM and PRODUCTION_PRODUCT.
            ModelList items = newList(ModelListType.ITEM);
            ModelList products = newList(ModelListType.PRODUCTION_PRODUCT);
            rs = st.executeQuery("SELECT id, priority, unit_price, lot_size, lead_time, description FROM item ORDER BY id");
            while (rs.next()) {
                ProductionProduct product = new ProductionProduct(rs.getString(1), rs.getInt(2), rs.getDouble(3), rs.getDouble(4), rs.getInt(5), rs.getString(6));
                items.addModel(product);
                products.addModel(product);
            }
            // Each sales product looks up its production product by item_id, so items must already
            // be loaded.
            ModelList salesProducts = newList(ModelListType.SALES_PRODUCT);
            rs = st.executeQuery("SELECT id, item_id, description FROM sales_product ORDER BY id");
            while (rs.next()) {
                salesProducts.addModel(new SalesProduct(rs.getString(1), (ProductionProduct) products.getModel(rs.getString(2)), rs.getString(3)));
            }
            ModelList inventories = newList(ModelListType.INVENTORY);
            rs = st.executeQuery("SELECT id, item_id, opening_qty, safety_qty, description FROM inventory ORDER BY id");
            while (rs.next()) {
                // Each inventory gets its own empty stock calendar over the horizon, then its
                // opening and safety quantities.
                BucketInventory inventory = new BucketInventory(rs.getString(1), (ProductionProduct) products.getModel(rs.getString(2)),
                        rs.getString(5), builder.getInOutBucketCalendar());
                inventory.setOpeningQty(rs.getDouble(3));
                inventory.setSafetyQty(rs.getDouble(4));
                inventories.addModel(inventory);
            }

            // the routes of an item are the alternate routes of its inventory, by priority
            ModelList routes = newList(ModelListType.ROUTE);
            // Ordered by item, then priority, so each inventory receives its alternate routes in
            // priority order, with the priority kept as the alternate's value.
            rs = st.executeQuery("SELECT id, item_id, yield, priority, description FROM route ORDER BY item_id, priority, id");
            while (rs.next()) {
                Route route = new Route(rs.getString(1), rs.getDouble(3), rs.getString(5));
                // getModel with a model rather than a String finds the inventory whose getKey
                // equals that product; an item without an inventory throws and ends the load.
                BucketInventory inventory = (BucketInventory) inventories.getModel(products.getModel(rs.getString(2)));
                // A route already in the policy would only have its priority updated, as
                // addAlternate does.
                inventory.getAlternateRoutePolicy().addAlternate(route, new Double(rs.getDouble(4)));
                routes.addModel(route);
            }
            // BOR rows attach to routes and resources already loaded, with unit_time read as an
            // int.
            rs = st.executeQuery("SELECT id, route_id, resource_id, unit_time FROM bor ORDER BY id");
            while (rs.next()) {
                ((Route) routes.getModel(rs.getString(2))).addBor(new BOR(rs.getString(1), (BucketResource) resources.getModel(rs.getString(3)), rs.getInt(4)));
            }
            // a route on several resources at once makes them one resource set under its id
            ModelList resourceSets = newList(ModelListType.RESOURCE_SET);
            for (Iterator it = routes.getModels().iterator(); it.hasNext();) {
                Route route = (Route) it.next();
                // Checked only after every BOR row is attached; a route with a single BOR makes no
                // set.
                if (route.getBors().size() > 1) resourceSets.addModel(new BucketResourceSet(route));
            }
            // Alternate resources of each route, in priority order; a resource listed twice for
            // one route keeps its place and takes the later priority.
            rs = st.executeQuery("SELECT route_id, resource_id, priority FROM route_resource ORDER BY route_id, priority");
            while (rs.next()) {
                ((Route) routes.getModel(rs.getString(1))).getAlternateResourcePolicy().addAlternate(resources.getModel(rs.getString(2)), new Double(rs.getDouble(3)));
            }
            // Collected first so that loadBoms can hang each route's components under every BOM
            // node that holds that route.
            Map components = new HashMap();   // Route -> List of Object[] {BucketInventory, Double qty per unit}
            rs = st.executeQuery("SELECT route_id, item_id, qty FROM bom_component ORDER BY route_id, item_id");
            while (rs.next()) {
                // Route ids are checked here, so a component row for an unknown route ends the
                // load.
                Model route = routes.getModel(rs.getString(1));
                if (!components.containsKey(route)) components.put(route, new ArrayList());
                ((List) components.get(route)).add(new Object[] {inventories.getModel(products.getModel(rs.getString(2))), new Double(rs.getDouble(3))});
            }
            // Needs the inventories' alternate route lists, filled above.
            loadBoms(inventories.getModels(), components);

            ModelList salesOrders = newList(ModelListType.SALESORDER);
            rs = st.executeQuery("SELECT id, customer_id, priority, shipping_policy, description FROM sales_order ORDER BY id");
            while (rs.next()) {
                // getInstance throws IllegalArgumentException for any value other than COMPLETE or
                // PARTIAL, which ends the load.
                salesOrders.addModel(new SalesOrder(rs.getString(1), (Customer) customers.getModel(rs.getString(2)), rs.getInt(3),
                        ShippingPolicyType.getInstance(rs.getString(4)), rs.getString(5)));
            }
            ModelList orders = newList(ModelListType.SALESORDER_DETAIL);
            rs = st.executeQuery("SELECT id, sales_order_id, sales_product_id, priority, due_time, qty FROM sales_order_line ORDER BY id");
            while (rs.next()) {
                // The line itself is given a null shipping policy; only its sales order carries
                // the policy read from sales_order.
                Order order = new Order(rs.getString(1), (SalesProduct) salesProducts.getModel(rs.getString(3)), rs.getInt(4),
                        (ShippingPolicyType) null, time(rs, 5), rs.getDouble(6));
                ((SalesOrder) salesOrders.getModel(rs.getString(2))).addOrder(order);
                orders.addModel(order);
            }

            // Read by getPlanLevel through the PLAN_LEVEL row.
            ModelList configs = newList(ModelListType.CONFIG);
            rs = st.executeQuery("SELECT id, value FROM config ORDER BY id");
            while (rs.next()) configs.addModel(new Config(rs.getString(1), rs.getString(2)));
            // Versions and their KPI summaries are read together, one KPI per joined row.
            ModelList versions = newList(ModelListType.VERSION);
            ModelList kpis = newList(ModelListType.KPI);
            // LEFT JOIN: a version without a plan_kpi row still gets a KpiSummary, whose values
            // read as 0 since ResultSet.getDouble returns 0 for SQL NULL; a version with two KPI
            // rows is added twice.
            rs = st.executeQuery("SELECT v.id, v.version_time, v.owner, v.release_level, v.description, k.on_time_delivery,"
                    + " k.resource_utilization, k.excess_fgi, k.material_utilization, k.job_change_loss"
                    + " FROM version v LEFT JOIN plan_kpi k ON k.version_id = v.id ORDER BY v.version_time");
            while (rs.next()) {
                Version version = new Version(rs.getString(1), time(rs, 2), rs.getString(5));
                version.setOwner(rs.getString(3));
                version.setReleaseLevel(rs.getString(4));
                versions.addModel(version);
                // Built on the loaded Version object, so getKpiSummary matches it only when
                // currentVersion is that same object.
                KpiSummary kpi = new KpiSummary(version);
                kpi.setOnTimeDelivery(rs.getDouble(6));
                kpi.setResourceUtilization(rs.getDouble(7));
                kpi.setExcessFgi(rs.getDouble(8));
                kpi.setMaterialUtilization(rs.getDouble(9));
                kpi.setJobChangeLoss(rs.getDouble(10));
                kpis.addModel(kpi);
            }
        } finally {
            // Closing the statement also closes its last ResultSet, on failure as well.
            st.close();
        }
        // Reached only when every query succeeded.
        status = LOADED;
        if (logger.isLoggable(Level.INFO)) logger.info("ModelListsManager[" + name + "] is loaded from " + planDataHandler.getName());
    }

    /**
     * One BOM per inventory whose item has routes: the inventory node, the routes making it under
     * it, what each route consumes under the route, and so on down. Every made item's own BOM is
     * started first, so its inventory and routes stand at the nodes of that BOM.
     */
    private void loadBoms(List inventories, Map components) {
        ModelList boms = newList(ModelListType.BOM);
        for (Iterator it = inventories.iterator(); it.hasNext();) {
            BucketInventory inventory = (BucketInventory) it.next();
            // Inventories without alternate routes get no BOM of their own, though they may still
            // appear as components.
            if (inventory.getAlternateRoutePolicy().getAlternates().isEmpty()) continue;
            BOMNode root = new BOMNode(inventory);
            addRoutes(root);
            // The BOM takes the item's id and description.
            boms.addModel(new BOM(inventory.getItem().getId(), root, inventory.getItem().getDescription()));
        }
        // Second pass: each route node directly under a root is expanded down through its
        // components.
        for (Iterator it = boms.getModels().iterator(); it.hasNext();) {
            for (Iterator r = ((BOM) it.next()).getRoot().getChildren(); r.hasNext();) addComponents((BOMNode) r.next(), components);
        }
    }

    private void addRoutes(BOMNode inventoryNode) {
        // The inventory node's operator is a BucketInventory here, as both callers build it from
        // one.
        List routes = ((BucketInventory) inventoryNode.getOperator()).getAlternateRoutePolicy().getAlternates();
        // Each alternate route becomes a child with quantity 1, in the policy's order, which is
        // route priority.
        for (Iterator it = routes.iterator(); it.hasNext();) inventoryNode.addChild(new BOMNode((Route) it.next()), 1.);
    }

    private void addComponents(BOMNode routeNode, Map components) {
        // Components are keyed by the Route model, so the node's operator must be the same Route
        // object stored during loading.
        List parts = (List) components.get(routeNode.getOperator());
        // A route with no bom_component rows is a leaf.
        if (parts == null) return;
        for (Iterator it = parts.iterator(); it.hasNext();) {
            Object[] part = (Object[]) it.next();
            BOMNode child = new BOMNode((BucketInventory) part[0]);
            // The qty per unit becomes the edge quantity. Example: a row (RT1, P2, 2.5) puts P2's
            // inventory under RT1 with 2.5.
            routeNode.addChild(child, ((Double) part[1]).doubleValue());
            // Depth first: the component inventory gets its own routes, then their components, so
            // a component used by two routes is expanded under each.
            addRoutes(child);
            for (Iterator r = child.getChildren(); r.hasNext();) addComponents((BOMNode) r.next(), components);
        }
    }

    /**
     * Registers the empty list at once, so every list the load reaches exists even when its table
     * has no rows.
     */
    private ModelList newList(ModelListType type) {
        ModelList list = new ModelList(type);
        setModelList(list);
        return list;
    }

    /**
     * Reads the column as a java.sql.Timestamp and wraps it in the model's TimeStamp.
     */
    private static TimeStamp time(ResultSet rs, int column) throws java.sql.SQLException {
        return new TimeStamp(rs.getTimestamp(column));
    }

    /** saves the plan's results under the current version */
    public void saveAll() throws Exception {
        // Makes the current version when there is none yet, so a save before any plan still has a
        // version.
        saveAll(getCurrentVersion());
    }

    /** saves the plan's results under the version, as savePlanResult does */
    public void saveAll(Version version) throws Exception {
        savePlanResult(version);
    }

    /**
     * Writes through the plan-result handler, in one transaction, the version row and the plan's
     * results under it: the plan orders of the PLANORDER lists, their activities' quantity per
     * bucket, the causes of the problems and the KPI summary. The version's earlier rows go first.
     */
    public void savePlanResult(Version version) throws Exception {
        Connection con = planResultHandler.getConnection();
        // Auto-commit off so the deletes and inserts below commit or roll back together.
        con.setAutoCommit(false);
        try {
            // Removes any earlier save under this version id first, so saving one version twice
            // replaces its rows rather than duplicating them.
            delete(con, version, true);
            update(con, "INSERT INTO version (id, version_time, owner, release_level, description) VALUES (?, ?, ?, ?, ?)",
                    new Object[] {version.getId(), sqlTime(version.getTime()), version.getOwner(), version.getReleaseLevel(), version.getDescription()});
            for (int i = 0; i < PLAN_ORDER_LISTS.length; i++) {
                // A list that was never loaded or set is skipped rather than thrown on.
                if (!hasModelList(PLAN_ORDER_LISTS[i])) continue;
                for (Iterator it = getModelList(PLAN_ORDER_LISTS[i]).getModels().iterator(); it.hasNext();) {
                    PlanOrder order = (PlanOrder) it.next();
                    // list_type records which of the five lists held the order; null begin, finish
                    // or due times are written as SQL NULL.
                    update(con, "INSERT INTO plan_order (version_id, id, list_type, item_id, qty, planned_qty, due_time, begin_time, finish_time)"
                            + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)", new Object[] {version.getId(), order.getId(), PLAN_ORDER_LISTS[i].toString(),
                            order.getItem().getId(), new Double(order.getQty()), new Double(order.getPlannedQty()), sqlTime(order.getDueTime()),
                            sqlTime(order.getBeginTime()), sqlTime(order.getFinishTime())});
                    // Each activity of the order writes its own rows through saveActivity.
                    for (Iterator a = order.getActivities().iterator(); a.hasNext();) saveActivity(con, version, order, (Activity) a.next());
                }
            }
            if (hasModelList(ModelListType.PROBLEM)) {
                for (Iterator it = getModelList(ModelListType.PROBLEM).getModels().iterator(); it.hasNext();) {
                    Problem problem = (Problem) it.next();
                    for (Iterator c = problem.getRootCauses().iterator(); c.hasNext();) {
                        Model cause = (Model) c.next();
                        // Only PlanOrder and SalesOrder causes have a value; any other cause gets
                        // "", which is stored as SQL NULL.
                        String value = cause instanceof PlanOrder ? problem.getRootCauseValue((PlanOrder) cause)
                                : cause instanceof SalesOrder ? problem.getRootCauseValue((SalesOrder) cause) : "";
                        // A non-empty value must parse as a double, such as "3.5"; otherwise
                        // NumberFormatException rolls the whole save back.
                        update(con, "INSERT INTO plan_problem (version_id, problem_type, cause_id, value) VALUES (?, ?, ?, ?)",
                                new Object[] {version.getId(), problem.getType().getName(), cause.getId(), value.length() == 0 ? null : Double.valueOf(value)});
                    }
                }
            }
            // The KPI values come from the summary matched to the current version but are written
            // under this version's id.
            saveKpi(con, version);
            con.commit();
        } catch (Exception e) {
            // Undoes every statement since the delete, then rethrows the original exception.
            con.rollback();
            throw e;
        } finally {
            // Set back to true whether the transaction committed or rolled back.
            con.setAutoCommit(true);
        }
    }

    /** replaces the KPI summary saved under the current version */
    public void savePlanReportResult() throws Exception {
        Connection con = planResultHandler.getConnection();
        con.setAutoCommit(false);
        try {
            // Deletes only the plan_kpi row; the version, plan orders, activities and problems
            // stay.
            delete(con, getCurrentVersion(), false);
            // When there is no KPI summary the old row is still deleted and none is written.
            saveKpi(con, getCurrentVersion());
            con.commit();
        } catch (Exception e) {
            con.rollback();
            throw e;
        } finally {
            con.setAutoCommit(true);
        }
    }

    /** deletes the version's row and every result saved under it */
    public void deletePlanResult(Version version) throws Exception {
        Connection con = planResultHandler.getConnection();
        con.setAutoCommit(false);
        try {
            // Removes the result rows before the version row itself.
            delete(con, version, true);
            con.commit();
        } catch (Exception e) {
            con.rollback();
            throw e;
        } finally {
            con.setAutoCommit(true);
        }
    }

    /** one row per bucket of a bucket activity */
    private void saveActivity(Connection con, Version version, PlanOrder order, Activity activity) throws Exception {
        // Only bucket route and bucket inventory activities have calendars; any other activity
        // saves no rows.
        EventBucketCalendar calendar = activity instanceof BucketRouteActivity ? ((BucketRouteActivity) activity).getBucketCalendar()
                : activity instanceof BucketInventoryActivity ? ((BucketInventoryActivity) activity).getBucketCalendar() : null;
        if (calendar == null) return;
        // One row per bucket in sorted order. Example: buckets 3 and 4 holding 10 and 5 give rows
        // (…, 3, 10.0) and (…, 4, 5.0).
        TimeBucket[] buckets = calendar.getSortedBuckets();
        for (int i = 0; i < buckets.length; i++) {
            update(con, "INSERT INTO plan_activity (version_id, activity_id, order_id, operator_id, bucket_index, qty) VALUES (?, ?, ?, ?, ?, ?)",
                    new Object[] {version.getId(), activity.getId(), order.getId(), activity.getOperator().getId(),
                    new Integer(buckets[i].getIndex()), new Double(calendar.getQty(buckets[i]))});
        }
    }

    /** the KPI summary of the plan, when there is one, under the version */
    private void saveKpi(Connection con, Version version) throws Exception {
        // The summary of the current version, whatever version it is then written under.
        KpiSummary kpi = getKpiSummary();
        if (kpi == null) return;
        update(con, "INSERT INTO plan_kpi (version_id, on_time_delivery, resource_utilization, excess_fgi, material_utilization, job_change_loss)"
                + " VALUES (?, ?, ?, ?, ?, ?)", new Object[] {version.getId(), new Double(kpi.getOnTimeDelivery()),
                new Double(kpi.getResourceUtilization()), new Double(kpi.getExcessFgi()), new Double(kpi.getMaterialUtilization()),
                new Double(kpi.getJobChangeLoss())});
    }

    /** deletes the version's KPI row, and with all its version row and every other result row */
    private void delete(Connection con, Version version, boolean all) throws Exception {
        // The result tables are deleted before the version row, which goes only when all is true;
        // with all false just plan_kpi rows of that id go.
        String[] tables = all ? new String[] {"plan_kpi", "plan_problem", "plan_activity", "plan_order"} : new String[] {"plan_kpi"};
        for (int i = 0; i < tables.length; i++) {
            update(con, "DELETE FROM " + tables[i] + " WHERE version_id = ?", new Object[] {version.getId()});
        }
        if (all) update(con, "DELETE FROM version WHERE id = ?", new Object[] {version.getId()});
    }

    private static void update(Connection con, String sql, Object[] values) throws Exception {
        PreparedStatement ps = con.prepareStatement(sql);
        try {
            // Binds the values to the ? marks in order; parameter indexes start at 1 in JDBC.
            for (int i = 0; i < values.length; i++) ps.setObject(i + 1, values[i]);
            ps.executeUpdate();
        } finally {
            // The statement is closed even when the update fails.
            ps.close();
        }
    }

    private static Timestamp sqlTime(TimeStamp time) {
        // A null time stays null and is stored as SQL NULL; otherwise its milliseconds carry over
        // unchanged.
        return time == null ? null : new Timestamp(time.getTimeInMillis());
    }
}
