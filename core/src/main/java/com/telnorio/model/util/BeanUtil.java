package com.telnorio.model.util;

import com.telnorio.model.Activity;
import com.telnorio.model.BucketInventoryActivity;
import com.telnorio.model.Order;
import com.telnorio.model.PlanOrder;
import com.telnorio.model.PlanZone;
import com.telnorio.model.SalesProduct;
import com.telnorio.util.TimeBucket;
import com.telnorio.util.TimeStamp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Turns models into beans for the screens and writes edited beans back. A bean is a HashMap of
 * property name to String value: "id" and the model's fields for its list type. Times are
 * written as "yyyy-MM-dd HH:mm".
 */
public class BeanUtil {
    private static final ModelListType[] PLANORDER_TYPES = { ModelListType.PLANORDER, ModelListType.PLANORDER_PLANNING,
            ModelListType.PLANORDER_PLANNED, ModelListType.PLANORDER_SHORT, ModelListType.PLANORDER_UNPLANNED };

    private ModelListsManager manager;

    public BeanUtil(ModelListsManager manager) {
        this.manager = manager;
    }

    /**
     * The beans of the given models, in their order, made as the list type's beans: SALES_PRODUCT,
     * SALESORDER_DETAIL, PLANORDER or ACTIVITY.
     */
    public List createBeans(ModelListType type, List models) {
        List beans = new ArrayList();
        for (Iterator it = models.iterator(); it.hasNext();) {
            Object model = it.next();
            if (type.equals(ModelListType.SALES_PRODUCT)) beans.add(salesProductBean((SalesProduct) model));
            else if (type.equals(ModelListType.SALESORDER_DETAIL)) beans.add(orderBean((Order) model));
            else if (type.equals(ModelListType.PLANORDER)) beans.add(planOrderBean((PlanOrder) model));
            else if (type.equals(ModelListType.ACTIVITY)) beans.add(activityBean((Activity) model));
        }
        return beans;
    }

    /**
     * The beans of the models whose time lies in the zone, [start, end): sales order lines and
     * plan orders (of all PLANORDER lists) by due time, sales products of those lines, activities
     * by start. A list not yet made gives no beans.
     */
    public List createBeans(ModelListType type, PlanZone zone) {
        List models = new ArrayList();
        if (type.equals(ModelListType.SALES_PRODUCT)) {
            for (Iterator it = ordersIn(zone).iterator(); it.hasNext();) {
                SalesProduct product = ((Order) it.next()).getSalesProduct();
                if (!models.contains(product)) models.add(product);
            }
        } else if (type.equals(ModelListType.SALESORDER_DETAIL)) {
            models = ordersIn(zone);
        } else if (type.equals(ModelListType.PLANORDER)) {
            for (int i = 0; i < PLANORDER_TYPES.length; i++) {
                for (Iterator it = getModels(PLANORDER_TYPES[i]).iterator(); it.hasNext();) {
                    PlanOrder planOrder = (PlanOrder) it.next();
                    if (in(planOrder.getDueTime(), zone)) models.add(planOrder);
                }
            }
        } else if (type.equals(ModelListType.ACTIVITY)) {
            for (Iterator it = getModels(ModelListType.ACTIVITY).iterator(); it.hasNext();) {
                Activity activity = (Activity) it.next();
                if (in(activity.getStart(), zone)) models.add(activity);
            }
        }
        return createBeans(type, models);
    }

    /**
     * Writes the editable values of the beans to the models of the list found by "id":
     * SALESORDER_DETAIL sets qty, due and priority; ACTIVITY sets the qty of inventory
     * activities. An unknown id or a bad value throws IllegalArgumentException.
     */
    public void setBeans(List beans, ModelListType type) {
        try {
            ModelList list = manager.getModelList(type);
            for (Iterator it = beans.iterator(); it.hasNext();) {
                Map bean = (Map) it.next();
                Object model = list.getModel((String) bean.get("id"));
                if (model instanceof Order) {
                    Order order = (Order) model;
                    order.setQty(Double.parseDouble((String) bean.get("qty")));
                    order.setDueTime(TimeStamp.parseDateString((String) bean.get("due")));
                    order.setPriority(Integer.parseInt((String) bean.get("priority")));
                } else if (model instanceof BucketInventoryActivity) {
                    setQty((BucketInventoryActivity) model, Double.parseDouble((String) bean.get("qty")));
                }
            }
        } catch (Exception e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    /** puts the change of qty on the activity's last bucket and books it in its inventory */
    private void setQty(BucketInventoryActivity activity, double qty) {
        TimeBucket[] buckets = activity.getBucketCalendar().getSortedBuckets();
        TimeBucket last = buckets[buckets.length - 1];
        activity.getInventory().removePlannedActivity(activity);
        activity.getBucketCalendar().addQty(last, qty - activity.getQty());
        activity.getInventory().addPlannedActivity(activity);
    }

    private List ordersIn(PlanZone zone) {
        List orders = new ArrayList();
        for (Iterator it = getModels(ModelListType.SALESORDER_DETAIL).iterator(); it.hasNext();) {
            Order order = (Order) it.next();
            if (in(order.getDueTime(), zone)) orders.add(order);
        }
        return orders;
    }

    private List getModels(ModelListType type) {
        try {
            return manager.getModelList(type).getModels();
        } catch (ModelListNotFoundException e) {
            return new ArrayList();
        }
    }

    private static boolean in(TimeStamp time, PlanZone zone) {
        return time != null && !time.before(zone.getStart()) && time.before(zone.getEnd());
    }

    private static HashMap salesProductBean(SalesProduct product) {
        HashMap bean = bean(product.getId(), product.getDescription());
        bean.put("production_product", text(product.getProductionProduct()));
        return bean;
    }

    private static HashMap orderBean(Order order) {
        HashMap bean = bean(order.getId(), order.getDescription());
        bean.put("salesorder_id", text(order.getSalesOrder()));
        bean.put("product", text(order.getSalesProduct()));
        bean.put("qty", String.valueOf(order.getQty()));
        bean.put("due", time(order.getDueTime()));
        bean.put("priority", String.valueOf(order.getPriority()));
        bean.put("shipping_policy", text(order.getShippingPolicy()));
        bean.put("fixed", String.valueOf(order.isFixed()));
        return bean;
    }

    private static HashMap planOrderBean(PlanOrder planOrder) {
        HashMap bean = bean(planOrder.getId(), planOrder.getDescription());
        bean.put("item", text(planOrder.getItem()));
        bean.put("priority", String.valueOf(planOrder.getPriority()));
        bean.put("due", time(planOrder.getDueTime()));
        bean.put("qty", String.valueOf(planOrder.getQty()));
        bean.put("planned_qty", String.valueOf(planOrder.getPlannedQty()));
        bean.put("fixed", String.valueOf(planOrder.isFixed()));
        bean.put("begin", time(planOrder.getBeginTime()));
        bean.put("finish", time(planOrder.getFinishTime()));
        return bean;
    }

    private static HashMap activityBean(Activity activity) {
        HashMap bean = bean(activity.getId(), activity.getDescription());
        bean.put("planorder", text(activity.getOrder()));
        bean.put("operator", text(activity.getOperator()));
        bean.put("operator_type", text(activity.getOperator().getType()));
        bean.put("start", time(activity.getStart()));
        bean.put("end", time(activity.getEnd()));
        bean.put("qty", String.valueOf(activity.getQty()));
        return bean;
    }

    private static HashMap bean(String id, String description) {
        HashMap bean = new HashMap();
        bean.put("id", id);
        bean.put("description", text(description));
        return bean;
    }

    private static String text(Object value) {
        return value == null ? "" : value.toString();
    }

    private static String time(TimeStamp time) {
        return time == null ? "" : time.toPartialString();
    }
}
