package com.telnorio.processor.custom;

import com.telnorio.model.Activity;
import com.telnorio.model.PlanOrder;
import com.telnorio.model.ProductionProduct;
import com.telnorio.model.RouteActivity;
import com.telnorio.model.custom.TurnDish;
import com.telnorio.model.util.ModelList;
import com.telnorio.model.util.ModelListType;
import com.telnorio.model.util.ModelListsManager;
import com.telnorio.processor.Processor;
import com.telnorio.servicer.Servicer;
import com.telnorio.util.TimeStamp;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Remakes the CUSTOM_TURN_DISH list: the planned plan orders (PLANORDER_PLANNING and
 * PLANORDER_PLANNED) that begin in the same week (from Monday) make one turn dish
 * "TD_" + the Monday's date, grouped there by the route of their first route activity, each
 * taking ceil(qty / lot size of its product) charges. Takes no arguments.
 */
public class TurnDishArranger implements Processor {
    public void process(Servicer servicer, Object[] args) throws Exception {
        ModelListsManager manager = servicer.getModelListsManager();
        List planOrders = new ArrayList(manager.getModelList(ModelListType.PLANORDER_PLANNING).getModels());
        planOrders.addAll(manager.getModelList(ModelListType.PLANORDER_PLANNED).getModels());
        Map dishes = new TreeMap();   // Monday -> TurnDish
        for (Iterator it = planOrders.iterator(); it.hasNext();) {
            PlanOrder planOrder = (PlanOrder) it.next();
            RouteActivity first = null;
            for (Iterator a = planOrder.getActivities().iterator(); a.hasNext();) {
                Activity activity = (Activity) a.next();
                if (activity instanceof RouteActivity && (first == null || activity.getStart().before(first.getStart()))) {
                    first = (RouteActivity) activity;
                }
            }
            if (first == null) continue;
            TimeStamp monday = monday(planOrder.getBeginTime());
            TurnDish dish = (TurnDish) dishes.get(monday);
            if (dish == null) dishes.put(monday, dish = new TurnDish("TD_" + monday.toNoTimeString()));
            double lotSize = planOrder.getItem() instanceof ProductionProduct ? ((ProductionProduct) planOrder.getItem()).getLotSize() : 0;
            int charges = lotSize > 0 ? (int) Math.ceil(planOrder.getQty() / lotSize) : 1;
            dish.addOrder(first.getRoute().getId(), planOrder, charges);
        }
        ModelList list = new ModelList(ModelListType.CUSTOM_TURN_DISH);
        for (Iterator it = dishes.values().iterator(); it.hasNext();) {
            list.addModel((TurnDish) it.next());
        }
        manager.setModelList(list);
    }

    /** the start of the Monday of the time's week */
    private static TimeStamp monday(TimeStamp time) {
        Calendar calendar = time.toCalendar();
        calendar.add(Calendar.DAY_OF_MONTH, -((calendar.get(Calendar.DAY_OF_WEEK) - Calendar.MONDAY + 7) % 7));
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return new TimeStamp(calendar.getTime());
    }
}
