package com.telnorio.server.rmi;

import com.telnorio.model.Activity;
import com.telnorio.model.Order;
import com.telnorio.model.PlanOrder;
import com.telnorio.model.SalesOrder;
import com.telnorio.model.bean.ProductionOrderBean;
import com.telnorio.model.bean.SalesOrderBean;
import com.telnorio.model.util.ModelListType;
import com.telnorio.model.util.ModelListsManager;
import com.telnorio.server.rmi.data.TableDataModel;
import com.telnorio.util.TimeStamp;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Serves the sales and production orders and the demand reports from the sales order lines
 * (SALESORDER_DETAIL) and the plan orders made for them (ORDER_PLANORDER).
 */
public class OrderService extends ServiceSupport {
    /** getDemandPeggingReport: the code is a sales order id */
    public static final int PEGGING_BY_SALESORDER = 0;
    /** getDemandPeggingReport: the code is a product id */
    public static final int PEGGING_BY_ITEM = 1;

    /** getDeliveryReport code types: customer, product, sales order */
    public static final int DELIVERY_BY_CUSTOMER = 0;
    public static final int DELIVERY_BY_ITEM = 1;
    public static final int DELIVERY_BY_SALESORDER = 2;

    /** getDeliveryReport date types: the due date or the delivery (plan finish) date */
    public static final int DATE_DUE = 0;
    public static final int DATE_DELIVERY = 1;

    /**
     * Creates the service on the model lists of the manager.
     * @param manager the model lists manager
     */
    public OrderService(ModelListsManager manager) {
        super(manager, "!");
    }

    /**
     * Returns the lines of a sales order as beans.
     * @param soCode the sales order id; null or empty for every line
     * @return the beans, in line order
     * @throws RemoteException for an unknown sales order id
     */
    public List<SalesOrderBean> getSalesOrderBeans(String soCode) throws RemoteException {
        List orders = isEmpty(soCode) ? models(ModelListType.SALESORDER_DETAIL)
                : ((SalesOrder) find(ModelListType.SALESORDER, soCode, "Sales order")).getOrders();
        List<SalesOrderBean> beans = new ArrayList<SalesOrderBean>();
        for (Iterator it = orders.iterator(); it.hasNext();) {
            Order order = (Order) it.next();
            SalesOrderBean bean = new SalesOrderBean();
            bean.setId(order.getId());
            bean.setItemId(order.getSalesProduct().getId());
            bean.setQty(order.getQty());
            bean.setDueDate(order.getRequestTime());
            bean.setModifiedDueDate(order.getDueTime());
            bean.setSalesOrderId(salesOrderId(order));
            bean.setCutomerId(customerId(order));
            bean.setDeliveryPolicy(order.getShippingPolicy() == null ? "" : order.getShippingPolicy().getName());
            beans.add(bean);
        }
        return beans;
    }

    /**
     * Returns a plan order as a bean.
     * @param poCode the plan order id; null or empty for every plan order
     * @return the beans
     * @throws RemoteException for an unknown plan order id
     */
    public List<ProductionOrderBean> getProductionOrderBean(String poCode) throws RemoteException {
        List planOrders = isEmpty(poCode) ? planOrders() : Arrays.asList(findPlanOrder(poCode));
        return toBeans(planOrders);
    }

    /**
     * Returns the plan orders made for a sales order line as beans.
     * @param soDetailCode the sales order line id
     * @return the beans
     * @throws RemoteException for an unknown line id
     */
    public List<ProductionOrderBean> getConnectedProdOrderBean(String soDetailCode) throws RemoteException {
        Order order = (Order) find(ModelListType.SALESORDER_DETAIL, soDetailCode, "Sales order line");
        return toBeans(new ArrayList(planOrdersOf(order)));
    }

    private List<ProductionOrderBean> toBeans(List planOrders) {
        List<ProductionOrderBean> beans = new ArrayList<ProductionOrderBean>();
        for (Iterator it = planOrders.iterator(); it.hasNext();) {
            PlanOrder planOrder = (PlanOrder) it.next();
            ProductionOrderBean bean = new ProductionOrderBean();
            bean.setId(planOrder.getId());
            bean.setItemId(planOrder.getItem().getId());
            bean.setQty(planOrder.getQty());
            bean.setDueDate(planOrder.getDueTime());
            bean.setPlannedDate(planOrder.getFinishTime());
            bean.setPlannedQty(planOrder.getPlannedQty());
            beans.add(bean);
        }
        return beans;
    }

    /**
     * One row per sales order line of the item due in [from, to]: its planned quantity, plan
     * finish and status (ON TIME, LATE, SHORT, UNPLANNED).
     * @param itemCode a sales or production product id; null or empty for all
     * @param from the earliest due date; null or empty for no bound
     * @param to the latest due date (a date alone covers the whole day); null or empty for no bound
     * @throws RemoteException for an unknown item or a bad date
     */
    public TableDataModel getDemandFulfillmentReport(String itemCode, String from, String to)
            throws RemoteException {
        checkItem(itemCode);
        TimeStamp start = bound(from, false);
        TimeStamp end = bound(to, true);
        Vector<Vector<Object>> rows = new Vector<Vector<Object>>();
        for (Iterator it = models(ModelListType.SALESORDER_DETAIL).iterator(); it.hasNext();) {
            Order order = (Order) it.next();
            if (!isOfItem(order, itemCode) || !within(order.getDueTime(), start, end)) continue;
            double planned = plannedQty(order);
            TimeStamp finish = finishTime(order);
            String status = planned <= 0 ? "UNPLANNED" : planned < order.getQty() ? "SHORT"
                    : finish != null && finish.after(order.getDueTime()) ? "LATE" : "ON TIME";
            rows.add(row(salesOrderId(order), order.getId(), customerId(order),
                    order.getSalesProduct().getId(), order.getDueTime().toPartialString(), new Double(order.getQty()),
                    new Double(planned), finish == null ? "" : finish.toPartialString(), status));
        }
        return table("Demand Fulfillment", new String[] {"Sales Order", "Order", "Customer", "Product", "Due Date",
                "Qty", "Planned Qty", "Finish Date", "Status"}, rows);
    }

    /**
     * One row per activity of the plan orders pegged to each sales order line due in [from, to]
     * (a line without any gets one row with empty plan columns).
     * @param type {@link #PEGGING_BY_SALESORDER} or {@link #PEGGING_BY_ITEM}
     * @param code the sales order or product id; null or empty for all
     * @throws RemoteException for an unknown type, id or a bad date
     */
    public TableDataModel getDemandPeggingReport(int type, String code, String from, String to)
            throws RemoteException {
        if (type == PEGGING_BY_SALESORDER) {
            if (!isEmpty(code)) find(ModelListType.SALESORDER, code, "Sales order");
        } else if (type == PEGGING_BY_ITEM) {
            checkItem(code);
        } else {
            throw new RemoteException("Pegging report type[" + type + "] is not supported!");
        }
        TimeStamp start = bound(from, false);
        TimeStamp end = bound(to, true);
        Vector<Vector<Object>> rows = new Vector<Vector<Object>>();
        for (Iterator it = models(ModelListType.SALESORDER_DETAIL).iterator(); it.hasNext();) {
            Order order = (Order) it.next();
            boolean match = type == PEGGING_BY_SALESORDER ? isEmpty(code) || code.equals(salesOrderId(order))
                    : isOfItem(order, code);
            if (!match || !within(order.getDueTime(), start, end)) continue;
            Object[] demand = {salesOrderId(order), order.getId(), order.getSalesProduct().getId(),
                    order.getDueTime().toPartialString()};
            boolean pegged = false;
            for (Iterator p = planOrdersOf(order).iterator(); p.hasNext();) {
                PlanOrder planOrder = (PlanOrder) p.next();
                for (Iterator a = planOrder.getActivities().iterator(); a.hasNext();) {
                    Activity activity = (Activity) a.next();
                    rows.add(row(demand, new Object[] {planOrder.getId(), activity.getId(),
                            activity.getOperator().getId(), activity.getStart().toPartialString(),
                            activity.getEnd().toPartialString(), new Double(activity.getQty())}));
                    pegged = true;
                }
            }
            if (!pegged) rows.add(row(demand, new Object[] {"", "", "", "", "", ""}));
        }
        return table("Demand Pegging", new String[] {"Sales Order", "Order", "Product", "Due Date", "Plan Order",
                "Activity", "Operator", "Start", "End", "Qty"}, rows);
    }

    /**
     * One row per sales order line of the item: customer, priority, shipping policy, request and
     * due dates, quantity and the plan orders made for it.
     * @param itemCode a sales or production product id; null or empty for all
     * @throws RemoteException for an unknown item
     */
    public TableDataModel getDemandInfoReport(String itemCode) throws RemoteException {
        checkItem(itemCode);
        Vector<Vector<Object>> rows = new Vector<Vector<Object>>();
        for (Iterator it = models(ModelListType.SALESORDER_DETAIL).iterator(); it.hasNext();) {
            Order order = (Order) it.next();
            if (!isOfItem(order, itemCode)) continue;
            StringBuilder planOrders = new StringBuilder();
            for (Iterator p = planOrdersOf(order).iterator(); p.hasNext();) {
                if (planOrders.length() > 0) planOrders.append(",");
                planOrders.append(((PlanOrder) p.next()).getId());
            }
            rows.add(row(salesOrderId(order), order.getId(), customerId(order),
                    order.getSalesProduct().getId(), new Integer(order.getPriority()),
                    order.getShippingPolicy() == null ? "" : order.getShippingPolicy().getName(),
                    order.getRequestTime().toPartialString(), order.getDueTime().toPartialString(),
                    new Double(order.getQty()), planOrders.toString()));
        }
        return table("Demand Info", new String[] {"Sales Order", "Order", "Customer", "Product", "Priority",
                "Shipping Policy", "Request Date", "Due Date", "Qty", "Plan Orders"}, rows);
    }

    /**
     * One row per sales order line of the customer, product or sales order whose due or delivery
     * date lies in [from, to]: delivery date (plan finish), delivered (planned) quantity and days
     * late.
     * @param codeType {@link #DELIVERY_BY_CUSTOMER}, {@link #DELIVERY_BY_ITEM} or {@link #DELIVERY_BY_SALESORDER}
     * @param code the id; null or empty for all
     * @param dateType {@link #DATE_DUE} or {@link #DATE_DELIVERY}
     * @throws RemoteException for an unknown type, id or a bad date
     */
    public TableDataModel getDeliveryReport(int codeType, String code, int dateType, String from, String to)
            throws RemoteException {
        if (codeType == DELIVERY_BY_CUSTOMER) {
            if (!isEmpty(code)) find(ModelListType.CUSTOMER, code, "Customer");
        } else if (codeType == DELIVERY_BY_ITEM) {
            checkItem(code);
        } else if (codeType == DELIVERY_BY_SALESORDER) {
            if (!isEmpty(code)) find(ModelListType.SALESORDER, code, "Sales order");
        } else {
            throw new RemoteException("Delivery report code type[" + codeType + "] is not supported!");
        }
        if (dateType != DATE_DUE && dateType != DATE_DELIVERY) {
            throw new RemoteException("Delivery report date type[" + dateType + "] is not supported!");
        }
        TimeStamp start = bound(from, false);
        TimeStamp end = bound(to, true);
        Vector<Vector<Object>> rows = new Vector<Vector<Object>>();
        for (Iterator it = models(ModelListType.SALESORDER_DETAIL).iterator(); it.hasNext();) {
            Order order = (Order) it.next();
            boolean match = isEmpty(code) || (codeType == DELIVERY_BY_CUSTOMER ? code.equals(customerId(order))
                    : codeType == DELIVERY_BY_ITEM ? isOfItem(order, code) : code.equals(salesOrderId(order)));
            TimeStamp finish = finishTime(order);
            TimeStamp date = dateType == DATE_DUE ? order.getDueTime() : finish;
            if (!match || (date == null ? start != null || end != null : !within(date, start, end))) continue;
            double delivered = Math.min(plannedQty(order), order.getQty());
            double lateDays = finish == null ? 0. : Math.max(0., finish.getIntervalFrom(order.getDueTime()) / (double) DAY);
            rows.add(row(salesOrderId(order), order.getId(), customerId(order),
                    order.getSalesProduct().getId(), new Double(order.getQty()), order.getDueTime().toPartialString(),
                    finish == null ? "" : finish.toPartialString(), new Double(delivered), new Double(lateDays)));
        }
        return table("Delivery", new String[] {"Sales Order", "Order", "Customer", "Product", "Qty", "Due Date",
                "Delivery Date", "Delivered Qty", "Late Days"}, rows);
    }

    private TimeStamp finishTime(Order order) {
        TimeStamp finish = null;
        for (Iterator it = planOrdersOf(order).iterator(); it.hasNext();) {
            TimeStamp time = ((PlanOrder) it.next()).getFinishTime();
            if (time != null && (finish == null || time.after(finish))) finish = time;
        }
        return finish;
    }

    private static boolean isOfItem(Order order, String itemCode) {
        return isEmpty(itemCode) || itemCode.equals(order.getSalesProduct().getId())
                || order.getProductionProduct() != null && itemCode.equals(order.getProductionProduct().getId());
    }

    /** an item id that is neither an item nor a sales product throws RemoteException; empty passes */
    private void checkItem(String itemCode) throws RemoteException {
        if (!isEmpty(itemCode) && model(ModelListType.ITEM, itemCode) == null
                && model(ModelListType.SALES_PRODUCT, itemCode) == null) {
            throw notFound("Item", itemCode);
        }
    }

    /**
     * A report's bound read as time reads it; as an upper bound a date alone takes in its whole
     * day and a date with a time takes in that moment.
     */
    private static TimeStamp bound(String date, boolean upper) throws RemoteException {
        try {
            TimeStamp time = time(date);
            if (!upper || time == null) return time;
            return new TimeStamp(time.getTimeInMillis() + (date.indexOf(':') < 0 ? DAY : 1));
        } catch (RemoteException e) {
            throw new RemoteException("Date[" + date + "] is not a date!");
        }
    }
}
