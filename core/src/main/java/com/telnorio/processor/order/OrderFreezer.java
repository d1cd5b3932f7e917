package com.telnorio.processor.order;

import com.telnorio.model.Order;
import com.telnorio.model.PlanOrder;
import com.telnorio.model.SalesOrder;
import com.telnorio.model.util.DemandUtil;
import com.telnorio.model.util.ModelListType;
import com.telnorio.model.util.ModelListsManager;
import com.telnorio.processor.Processor;
import com.telnorio.servicer.Servicer;
import com.telnorio.util.TimeStamp;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Fixes or frees sales order lines and their plan orders. Its arguments are either
 * {SalesOrder or Order, Boolean fix}, for the lines of that sales order or that one line, or
 * {TimeStamp start, TimeStamp end, Boolean fix}, for every line of SALESORDER_DETAIL whose plan
 * orders finish between start and end (both included).
 */
public class OrderFreezer implements Processor {
    public void process(Servicer servicer, Object[] args) throws Exception {
        ModelListsManager manager = servicer.getModelListsManager();
        List orders = new ArrayList();
        boolean fix;
        if (args[0] instanceof TimeStamp) {
            TimeStamp start = (TimeStamp) args[0], end = (TimeStamp) args[1];
            for (Iterator it = manager.getModelList(ModelListType.SALESORDER_DETAIL).getModels().iterator(); it.hasNext();) {
                Order order = (Order) it.next();
                TimeStamp finish = DemandUtil.getOrderFinishTime(manager, order);
                if (finish != null && !finish.before(start) && !finish.after(end)) orders.add(order);
            }
            fix = ((Boolean) args[2]).booleanValue();
        } else {
            if (args[0] instanceof SalesOrder) orders.addAll(((SalesOrder) args[0]).getOrders());
            else orders.add(args[0]);
            fix = ((Boolean) args[1]).booleanValue();
        }
        for (Iterator it = orders.iterator(); it.hasNext();) {
            Order order = (Order) it.next();
            order.setFixed(fix);
            for (Iterator p = DemandUtil.getPlanOrders(manager, order).iterator(); p.hasNext();) {
                ((PlanOrder) p.next()).setFixed(fix);
            }
        }
    }
}
