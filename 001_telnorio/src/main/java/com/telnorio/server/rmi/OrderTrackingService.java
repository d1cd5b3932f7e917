package com.telnorio.server.rmi;

import com.telnorio.model.Activity;
import com.telnorio.model.BucketRouteActivity;
import com.telnorio.model.Order;
import com.telnorio.model.PlanOrder;
import com.telnorio.model.SalesOrder;
import com.telnorio.model.util.ModelListType;
import com.telnorio.model.util.ModelListsManager;
import com.telnorio.server.rmi.data.OrderTrackable;
import com.telnorio.server.rmi.data.TableDataModel;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * Tracks plan orders through their activities: each activity leads to the activities it feeds,
 * the last ones to the plan order, and the plan order to the sales order lines it was made for.
 */
public class OrderTrackingService extends ServiceSupport {
    /** the node types of the tracking data */
    public static final String SALES_ORDER = "SALES_ORDER";
    public static final String PRODUCTION_ORDER = "PRODUCTION_ORDER";

    /**
     * Creates the service on the model lists of the manager.
     * @param manager the model lists manager
     */
    public OrderTrackingService(ModelListsManager manager) {
        super(manager, "!");
    }

    /**
     * Returns the plan order's node (type PRODUCTION_ORDER, its parents the SALES_ORDER nodes of
     * its sales order lines), then a node per activity in the order's list (type ROUTE or
     * INVENTORY, its parents the nodes of the activities it feeds, or the plan order's node).
     * @param productionOrderId the plan order id
     * @return the nodes
     * @throws RemoteException for an unknown plan order id
     */
    public List<OrderTrackable> getTrackingData(String productionOrderId) throws RemoteException {
        PlanOrder planOrder = findPlanOrder(productionOrderId);
        TrackingNode orderNode = new TrackingNode(planOrder.getId(), PRODUCTION_ORDER);
        for (Iterator it = ordersOf(planOrder).iterator(); it.hasNext();) {
            orderNode.parents.add(new TrackingNode(((Order) it.next()).getId(), SALES_ORDER));
        }
        List<OrderTrackable> nodes = new ArrayList<OrderTrackable>();
        nodes.add(orderNode);
        Map activityNodes = new HashMap();
        for (Iterator it = planOrder.getActivities().iterator(); it.hasNext();) {
            nodes.add(getNode((Activity) it.next(), orderNode, activityNodes));
        }
        return nodes;
    }

    private static TrackingNode getNode(Activity activity, TrackingNode orderNode, Map activityNodes) {
        TrackingNode node = (TrackingNode) activityNodes.get(activity);
        if (node != null) return node;
        node = new TrackingNode(activity.getId(), activity.getOperator().getType().toString());
        activityNodes.put(activity, node);
        List posts = activity.getRelation().getPostActivities();
        if (posts.isEmpty()) node.parents.add(orderNode);
        for (Iterator it = posts.iterator(); it.hasNext();) {
            node.parents.add(getNode((Activity) it.next(), orderNode, activityNodes));
        }
        return node;
    }

    /**
     * One row per activity of the plan orders tracked, each order walked from its last
     * activities (level 1) back through the activities before them: [plan order, sales order
     * lines, level, activity, the activity it feeds, operator, start, end, quantity].
     * @param code a sales order id (its lines' plan orders) or a plan order id; null or empty for all
     * @return the report
     * @throws RemoteException for an id that is neither
     */
    public TableDataModel getOrderTrackingReport(String code) throws RemoteException {
        Set planOrders = new LinkedHashSet();
        SalesOrder salesOrder = (SalesOrder) model(ModelListType.SALESORDER, code);
        if (isEmpty(code)) {
            planOrders.addAll(planOrders());
        } else if (salesOrder != null) {
            for (Iterator it = salesOrder.getOrders().iterator(); it.hasNext();) {
                planOrders.addAll(planOrdersOf((Order) it.next()));
            }
        } else {
            planOrders.add(findPlanOrder(code));
        }
        Vector<Vector<Object>> rows = new Vector<Vector<Object>>();
        for (Iterator it = planOrders.iterator(); it.hasNext();) {
            PlanOrder planOrder = (PlanOrder) it.next();
            StringBuilder orders = new StringBuilder();
            for (Iterator o = ordersOf(planOrder).iterator(); o.hasNext();) {
                if (orders.length() > 0) orders.append(",");
                orders.append(((Order) o.next()).getId());
            }
            Object[] head = {planOrder.getId(), orders.toString()};
            for (Iterator a = planOrder.getActivities().iterator(); a.hasNext();) {
                Activity activity = (Activity) a.next();
                if (activity.getRelation().getPostActivities().isEmpty()) addRows(rows, head, activity, null, 1);
            }
        }
        return table("Order Tracking", new String[] {"Plan Order", "Order", "Level", "Activity",
                "Parent", "Operator", "Start", "End", "Qty"}, rows);
    }

    private static void addRows(Vector<Vector<Object>> rows, Object[] head, Activity activity, Activity parent, int level) {
        double qty = activity instanceof BucketRouteActivity
                ? producedQty((BucketRouteActivity) activity) : activity.getQty();
        rows.add(row(head, new Object[] {new Integer(level), activity.getId(),
                parent == null ? "" : parent.getId(), activity.getOperator().getId(),
                activity.getStart().toPartialString(), activity.getEnd().toPartialString(), new Double(qty)}));
        for (Iterator it = activity.getRelation().getPreActivities().iterator(); it.hasNext();) {
            addRows(rows, head, (Activity) it.next(), activity, level + 1);
        }
    }

    /**
     * A node of the tracking data.
     */
    static class TrackingNode implements OrderTrackable {
        private static final long serialVersionUID = 1L;
        private String id;
        private String type;
        private List<OrderTrackable> parents = new ArrayList<OrderTrackable>();

        TrackingNode(String id, String type) {
            this.id = id;
            this.type = type;
        }

        public String getId() {
            return id;
        }

        public String getType() {
            return type;
        }

        public List<OrderTrackable> getParents() {
            return parents;
        }
    }
}
