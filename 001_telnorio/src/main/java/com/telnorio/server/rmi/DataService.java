package com.telnorio.server.rmi;

import com.telnorio.model.BOM;
import com.telnorio.model.BOMNode;
import com.telnorio.model.BOR;
import com.telnorio.model.BucketInventory;
import com.telnorio.model.BucketResource;
import com.telnorio.model.Customer;
import com.telnorio.model.Location;
import com.telnorio.model.Model;
import com.telnorio.model.Order;
import com.telnorio.model.ProductionProduct;
import com.telnorio.model.Route;
import com.telnorio.model.SalesOrder;
import com.telnorio.model.SalesProduct;
import com.telnorio.model.ShippingPolicyType;
import com.telnorio.model.Stage;
import com.telnorio.model.bean.SalesOrderBean;
import com.telnorio.model.util.AlternatePolicy;
import com.telnorio.model.util.ModelListType;
import com.telnorio.model.util.ModelListsManager;
import com.telnorio.server.rmi.data.AlternatePolicyData;
import com.telnorio.server.rmi.data.CapacityData;
import com.telnorio.server.rmi.data.TableDataModel;
import com.telnorio.util.BucketCalendar;
import com.telnorio.util.TimeBucket;
import com.telnorio.util.TimeStamp;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Master data tables and the edits of master data: safety stocks, alternate resources and
 * routes, sales orders and resource capacities. Edits change the model objects only; the
 * saveMode arguments ask nothing more, as no manager call saves master data.
 */
public class DataService extends ServiceSupport {
    public static final int ITEM = 0;
    public static final int CUSTOMER = 1;
    public static final int LOCATION = 2;
    public static final int RESOURCE = 3;
    public static final int ROUTE = 4;
    public static final int BOM = 5;
    public static final int INVENTORY = 6;
    public static final int SALES_ORDER = 7;

    public DataService(ModelListsManager manager) {
        super(manager, "");
    }

    /**
     * The master data table of the type, its rows those whose id matches the filter (an id, a
     * pattern with "*" or "%", empty for all):
     * ITEM: Item, Description, Type, Priority, Unit Price, Lot Size, Lead Time;
     * CUSTOMER: Customer, Description, Site, Location, Priority;
     * LOCATION (filter on location or site): Site, Location, Description, Stages, Resources, Customers;
     * RESOURCE: Resource, Description, Site, Location, Stage, Capacity and Load (hours over the horizon);
     * ROUTE (a row per BOR): Route, Description, Item, Yield, Resource, Unit Time, Alternates;
     * BOM (filter on product, a row per component of each route): Product, Item, Route, Component, Qty;
     * INVENTORY (filter on inventory or item): Inventory, Item, Opening, Safety Stock, Alternate Routes;
     * SALES_ORDER (filter on sales order or line): Sales Order, Line, Customer, Item, Qty, Due, Priority, Shipping Policy.
     *
     * @throws RemoteException for another type, or an exact id no row has
     */
    public TableDataModel getMasterData(int dataType, String filter) throws RemoteException {
        Vector<Vector<Object>> rows = new Vector<Vector<Object>>();
        String[] columns;
        String kind;
        if (dataType == ITEM) {
            kind = "Item";
            columns = new String[] {"Item", "Description", "Type", "Priority", "Unit Price", "Lot Size", "Lead Time"};
            for (Iterator it = models(ModelListType.ITEM).iterator(); it.hasNext();) {
                Object model = it.next();
                if (!(model instanceof ProductionProduct)) continue;
                ProductionProduct item = (ProductionProduct) model;
                if (!matches(filter, item.getId())) continue;
                rows.add(row(item.getId(), item.getDescription(), itemType(item), new Integer(item.getPriority()),
                        num(item.getUnitPrice()), num(item.getLotSize()), new Integer(item.getLeadTime())));
            }
        } else if (dataType == CUSTOMER) {
            kind = "Customer";
            columns = new String[] {"Customer", "Description", "Site", "Location", "Priority"};
            for (Iterator it = models(ModelListType.CUSTOMER).iterator(); it.hasNext();) {
                Customer customer = (Customer) it.next();
                if (!matches(filter, customer.getId())) continue;
                Location location = customer.getLocation();
                rows.add(row(customer.getId(), customer.getDescription(), siteId(location),
                        location == null ? "" : location.getId(), new Integer(customer.getPriority())));
            }
        } else if (dataType == LOCATION) {
            kind = "Location";
            columns = new String[] {"Site", "Location", "Description", "Stages", "Resources", "Customers"};
            for (Iterator it = models(ModelListType.LOCATION).iterator(); it.hasNext();) {
                Location location = (Location) it.next();
                if (!matches(filter, location)) continue;
                List stages = location.getStages(), resources = new ArrayList(), customers = new ArrayList();
                for (Iterator s = stages.iterator(); s.hasNext();) resources.addAll(((Stage) s.next()).getResources());
                for (Iterator c = models(ModelListType.CUSTOMER).iterator(); c.hasNext();) {
                    Customer customer = (Customer) c.next();
                    if (customer.getLocation() == location) customers.add(customer);
                }
                rows.add(row(location.getSite() == null ? "" : location.getSite().getId(), location.getId(),
                        location.getDescription(), ids(stages), ids(resources), ids(customers)));
            }
        } else if (dataType == RESOURCE) {
            kind = "Resource";
            columns = new String[] {"Resource", "Description", "Site", "Location", "Stage", "Capacity", "Load"};
            for (Iterator it = models(ModelListType.RESOURCE).iterator(); it.hasNext();) {
                BucketResource resource = (BucketResource) it.next();
                if (!matches(filter, resource.getId())) continue;
                double[] hours = hours(resource);
                Location location = location(resource);
                rows.add(row(resource.getId(), resource.getDescription(), siteId(location),
                        location == null ? "" : location.getId(),
                        resource.getStage() == null ? "" : resource.getStage().getId(), num(hours[0]),
                        num(hours[1])));
            }
        } else if (dataType == ROUTE) {
            kind = "Route";
            columns = new String[] {"Route", "Description", "Item", "Yield", "Resource", "Unit Time", "Alternates"};
            for (Iterator it = models(ModelListType.ROUTE).iterator(); it.hasNext();) {
                Route route = (Route) it.next();
                if (!matches(filter, route.getId())) continue;
                String item = madeItem(route) == null ? "" : madeItem(route).getId();
                for (Iterator b = route.getBors().iterator(); b.hasNext();) {
                    BOR bor = (BOR) b.next();
                    rows.add(row(route.getId(), route.getDescription(), item, num(route.getYield()),
                            bor.getResource().getId(), new Integer(bor.getUnitTime()),
                            alternates(route.getAlternateResourcePolicy())));
                }
            }
        } else if (dataType == BOM) {
            kind = "Product";
            columns = new String[] {"Product", "Item", "Route", "Component", "Qty"};
            for (Iterator it = models(ModelListType.BOM).iterator(); it.hasNext();) {
                BOMNode root = ((BOM) it.next()).getRoot();
                String product = itemOf(root).getId();
                if (matches(filter, product)) addBomRows(rows, product, root);
            }
        } else if (dataType == INVENTORY) {
            kind = "Item";
            columns = new String[] {"Inventory", "Item", "Opening", "Safety Stock", "Alternate Routes"};
            for (Iterator it = inventories(filter).iterator(); it.hasNext();) {
                BucketInventory inventory = (BucketInventory) it.next();
                rows.add(row(inventory.getId(), inventory.getItem().getId(), num(inventory.getOpeningQty()),
                        num(inventory.getSafetyQty()), alternates(inventory.getAlternateRoutePolicy())));
            }
        } else if (dataType == SALES_ORDER) {
            kind = "Sales order";
            columns = new String[] {"Sales Order", "Line", "Customer", "Item", "Qty", "Due", "Priority",
                    "Shipping Policy"};
            for (Iterator it = models(ModelListType.SALESORDER_DETAIL).iterator(); it.hasNext();) {
                Order line = (Order) it.next();
                String orderId = salesOrderId(line);
                if (!matches(filter, line.getId()) && !matches(filter, orderId)) continue;
                rows.add(row(orderId, line.getId(), customerId(line), line.getSalesProduct().getId(),
                        num(line.getQty()), line.getDueTime().toPartialString(), new Integer(line.getPriority()),
                        line.getShippingPolicy() == null ? "" : line.getShippingPolicy().getName()));
            }
        } else {
            throw new RemoteException("Master data type[" + dataType + "] is not supported");
        }
        if (!isPattern(filter) && rows.isEmpty()) throw notFound(kind, filter);
        return table(kind, columns, rows);
    }

    /**
     * One row per inventory whose id or item id matches: Inventory, Item, Opening, Safety Stock.
     *
     * @throws RemoteException for an exact id that names no inventory or item
     */
    public Vector<Vector<Object>> getSafetyStockData(String searchPattern) throws RemoteException {
        Vector<Vector<Object>> rows = new Vector<Vector<Object>>();
        for (Iterator it = inventories(searchPattern).iterator(); it.hasNext();) {
            BucketInventory inventory = (BucketInventory) it.next();
            rows.add(row(inventory.getId(), inventory.getItem().getId(), num(inventory.getOpeningQty()),
                    num(inventory.getSafetyQty())));
        }
        return rows;
    }

    /**
     * Makes each route's alternate resources those given (resource id to priority), in priority
     * order.
     *
     * @throws RemoteException for an unknown route or resource id; nothing of that route changes
     */
    public void setAlternateResourceData(Map<String, AlternatePolicyData> data, int saveMode) throws RemoteException {
        for (Iterator<Map.Entry<String, AlternatePolicyData>> it = data.entrySet().iterator(); it.hasNext();) {
            Map.Entry<String, AlternatePolicyData> entry = it.next();
            Route route = (Route) find(ModelListType.ROUTE, entry.getKey(), "Route");
            List alternates = new ArrayList();
            for (Iterator<String> ids = ordered(entry.getValue()).iterator(); ids.hasNext();) {
                alternates.add(resource(ids.next()));
            }
            setPolicy(route.getAlternateResourcePolicy(), alternates, entry.getValue());
        }
    }

    /**
     * Makes the alternate routes of each inventory (by inventory or item id) those given (route
     * id to priority), in priority order.
     *
     * @throws RemoteException for an unknown item or route id; nothing of that item changes
     */
    public void setAlternateRouteData(Map<String, AlternatePolicyData> data, int saveMode) throws RemoteException {
        for (Iterator<Map.Entry<String, AlternatePolicyData>> it = data.entrySet().iterator(); it.hasNext();) {
            Map.Entry<String, AlternatePolicyData> entry = it.next();
            BucketInventory inventory = inventory(entry.getKey());
            List alternates = new ArrayList();
            for (Iterator<String> ids = ordered(entry.getValue()).iterator(); ids.hasNext();) {
                alternates.add(find(ModelListType.ROUTE, ids.next(), "Route"));
            }
            setPolicy(inventory.getAlternateRoutePolicy(), alternates, entry.getValue());
        }
    }

    /**
     * Sets the safety stock of each inventory (by inventory or item id) to the first value.
     *
     * @throws RemoteException for an unknown id
     */
    public void setSafetyStockData(Map<String, double[]> data, int saveMode) throws RemoteException {
        for (Iterator<Map.Entry<String, double[]>> it = data.entrySet().iterator(); it.hasNext();) {
            Map.Entry<String, double[]> entry = it.next();
            inventory(entry.getKey()).setSafetyQty(entry.getValue()[0]);
        }
    }

    /**
     * Writes the beans to the sales order lines with their ids: quantity, due time (the modified
     * due date when set) and, when given, shipping policy. A bean with a new id adds a line of
     * its sales product (by sales product or item id) to its sales order, which is made for the
     * bean's customer, with the bean's policy and the customer's priority, when it is new.
     *
     * @throws RemoteException for an unknown customer, sales product or shipping policy
     */
    public void setSalesOrderData(Collection<SalesOrderBean> data, int saveMode) throws RemoteException {
        for (Iterator<SalesOrderBean> it = data.iterator(); it.hasNext();) {
            SalesOrderBean bean = it.next();
            TimeStamp due = bean.getModifiedDueDate() != null ? bean.getModifiedDueDate() : bean.getDueDate();
            ShippingPolicyType policy = policy(bean.getDeliveryPolicy());
            Order line = (Order) model(ModelListType.SALESORDER_DETAIL, bean.getId());
            if (line == null) {
                SalesProduct product = salesProduct(bean.getItemId());
                SalesOrder order = salesOrder(bean);
                line = new Order(bean.getId(), product, order.getPriority(), policy, due, bean.getQty());
                order.addOrder(line);
                list(ModelListType.SALESORDER_DETAIL).add(line);
                continue;
            }
            line.setQty(bean.getQty());
            if (due != null) line.setDueTime(due);
            if (policy != null) line.setShippingPolicy(policy);
        }
    }

    /**
     * The resource's capacity per bucket: rows Bucket (index), Date, Maximum, Capacity, Load,
     * Free (hours); over capacity when a bucket's free hours are below 0; an empty modified-data
     * map for the edits.
     *
     * @throws RemoteException for an unknown resource id
     */
    public CapacityData getResourceCapacityData(String resourceId) throws RemoteException {
        BucketResource resource = resource(resourceId);
        BucketCalendar calendar = resource.getPlannedCalendar();
        TimeBucket[] buckets = calendar.getSortedBuckets();
        Vector<Vector<Object>> rows = new Vector<Vector<Object>>();
        boolean over = false;
        for (int i = 0; i < buckets.length; i++) {
            int index = buckets[i].getIndex();
            double free = num(calendar.getQty(index)).doubleValue();
            rows.add(row(new Integer(index), buckets[i].getStart().toNoTimeString(),
                    num(calendar.getMaximumQty(index)), num(calendar.getInitialQty(index)),
                    num(calendar.getInitialQty(index) - free), num(free)));
            if (free < 0) over = true;
        }
        CapacityData data = new CapacityData();
        data.setResourceId(resource.getId());
        data.setResourceCapacities(rows);
        data.setOverCapacity(over);
        data.setModifiedData(new HashMap<Integer, double[]>());
        return data;
    }

    /**
     * Sets the maximum and capacity hours ({maximum, capacity}) of each modified bucket (by
     * index) of the resource; the load planned on the bucket stays, so its free hours are the
     * new capacity less the load.
     *
     * @throws RemoteException for an unknown resource id or bucket index
     */
    public void setResourceCapacityData(CapacityData capacityData) throws RemoteException {
        BucketResource resource = resource(capacityData.getResourceId());
        BucketCalendar calendar = resource.getPlannedCalendar();
        if (capacityData.getModifiedData() == null) return;
        TimeBucket[] buckets = calendar.getSortedBuckets();
        for (Iterator<Map.Entry<Integer, double[]>> it = capacityData.getModifiedData().entrySet().iterator(); it.hasNext();) {
            Map.Entry<Integer, double[]> entry = it.next();
            int index = entry.getKey().intValue();
            boolean known = false;
            for (int i = 0; i < buckets.length; i++) {
                if (buckets[i].getIndex() == index) known = true;
            }
            if (!known) throw new RemoteException("Bucket[" + index + "] of resource[" + resource.getId() + "] is not found");
            double load = calendar.getInitialQty(index) - calendar.getQty(index);
            double[] values = entry.getValue();
            calendar.setQties(index, values[0], values[1], values[1] - load);
        }
    }

    private void addBomRows(Vector<Vector<Object>> rows, String product, BOMNode inventoryNode) {
        for (Iterator it = inventoryNode.getChildren(); it.hasNext();) {
            BOMNode routeNode = (BOMNode) it.next();
            for (Iterator c = routeNode.getChildren(); c.hasNext();) {
                BOMNode child = (BOMNode) c.next();
                rows.add(row(product, itemOf(inventoryNode).getId(), routeNode.getOperator().getId(),
                        itemOf(child).getId(), num(routeNode.getChildQty(child))));
                addBomRows(rows, product, child);
            }
        }
    }

    private static String ids(List models) {
        StringBuffer ids = new StringBuffer();
        for (Iterator it = models.iterator(); it.hasNext();) {
            if (ids.length() > 0) ids.append(",");
            ids.append(((Model) it.next()).getId());
        }
        return ids.toString();
    }

    /** "id:value" of each alternate, comma separated */
    private static String alternates(AlternatePolicy policy) {
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < policy.getAlternates().size(); i++) {
            if (text.length() > 0) text.append(",");
            text.append(policy.getAlternates().get(i)).append(":").append(policy.getValues().get(i));
        }
        return text.toString();
    }

    /** the alternate ids of the data by priority, then id */
    private static List<String> ordered(final AlternatePolicyData data) {
        List<String> ids = new ArrayList<String>(data.getValues().keySet());
        Collections.sort(ids);
        Collections.sort(ids, new Comparator<String>() {
            public int compare(String a, String b) {
                return Double.compare(data.getValue(a), data.getValue(b));
            }
        });
        return ids;
    }

    private static void setPolicy(AlternatePolicy policy, List alternates, AlternatePolicyData data) {
        policy.getAlternates().clear();
        policy.getValues().clear();
        for (Iterator it = alternates.iterator(); it.hasNext();) {
            Model alternate = (Model) it.next();
            policy.addAlternate(alternate, num(data.getValue(alternate.getId())));
        }
    }

    private static ShippingPolicyType policy(String name) throws RemoteException {
        if (name == null || name.length() == 0) return null;
        try {
            return ShippingPolicyType.getInstance(name);
        } catch (IllegalArgumentException e) {
            throw new RemoteException(e.getMessage());
        }
    }

    /** the bean's sales order, made for its customer when new */
    private SalesOrder salesOrder(SalesOrderBean bean) throws RemoteException {
        SalesOrder order = (SalesOrder) model(ModelListType.SALESORDER, bean.getSalesOrderId());
        if (order != null) return order;
        Customer customer = (Customer) find(ModelListType.CUSTOMER, bean.getCutomerId(), "Customer");
        ShippingPolicyType policy = policy(bean.getDeliveryPolicy());
        if (policy == null) throw new RemoteException("Shipping policy[" + bean.getDeliveryPolicy() + "] is not supported");
        order = new SalesOrder(bean.getSalesOrderId(), customer, customer.getPriority(), policy, "");
        list(ModelListType.SALESORDER).add(order);
        return order;
    }

    /** the sales product with the id, or selling the item with the id */
    private SalesProduct salesProduct(String id) throws RemoteException {
        for (Iterator it = models(ModelListType.SALES_PRODUCT).iterator(); it.hasNext();) {
            SalesProduct product = (SalesProduct) it.next();
            if (product.getId().equals(id) || product.getProductionProduct().getId().equals(id)) return product;
        }
        throw notFound("Sales product", id);
    }

    /** the live models of a list the data load made */
    private List list(ModelListType type) throws RemoteException {
        try {
            return manager().getModelList(type).getModels();
        } catch (Exception e) {
            throw new RemoteException(e.getMessage());
        }
    }
}
