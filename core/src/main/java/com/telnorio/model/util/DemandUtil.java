package com.telnorio.model.util;

import com.telnorio.model.Order;
import com.telnorio.model.PlanOrder;
import com.telnorio.util.TimeStamp;

import java.util.Iterator;
import java.util.Set;

/**
 * When a sales order line's plan orders begin and finish.
 */
public class DemandUtil {
    /** the earliest begin of the line's plan orders, or null when none is planned */
    public static TimeStamp getOrderBeginTime(ModelListsManager manager, Order order) throws ModelMapNotFoundException {
        TimeStamp begin = null;
        for (Iterator it = getPlanOrders(manager, order).iterator(); it.hasNext();) {
            TimeStamp time = ((PlanOrder) it.next()).getBeginTime();
            if (time != null && (begin == null || time.before(begin))) begin = time;
        }
        return begin;
    }

    /** the latest finish of the line's plan orders, or null when none is planned */
    public static TimeStamp getOrderFinishTime(ModelListsManager manager, Order order) throws ModelMapNotFoundException {
        TimeStamp finish = null;
        for (Iterator it = getPlanOrders(manager, order).iterator(); it.hasNext();) {
            TimeStamp time = ((PlanOrder) it.next()).getFinishTime();
            if (time != null && (finish == null || time.after(finish))) finish = time;
        }
        return finish;
    }

    /** the plan orders made for the line, now or by an earlier conversion */
    public static Set getPlanOrders(ModelListsManager manager, Order order) throws ModelMapNotFoundException {
        ModelMap map = manager.getModelMap(ModelMapType.ORDER_PLANORDER);
        if (map.hasModelA(order)) return map.getB(order);
        return manager.getModelMap(ModelMapType.ORDER_PLANORDER_CONVERTED).getB(order);
    }
}
