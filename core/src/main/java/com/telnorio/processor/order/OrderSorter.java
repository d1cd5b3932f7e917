package com.telnorio.processor.order;

import com.telnorio.model.PlanOrder;
import com.telnorio.model.util.ModelListType;
import com.telnorio.processor.Processor;
import com.telnorio.servicer.Servicer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Sorts the plan orders still to plan (PLANORDER) by the sort policies in args[0], a List of
 * names: PRIORITY (smaller first) and DUE_DATE (earlier first), the first name deciding first.
 * Other names are ignored; with no known name the orders go by priority, then due date. The sort
 * is stable.
 */
public class OrderSorter implements Processor {
    public static final String PRIORITY = "PRIORITY";
    public static final String DUE_DATE = "DUE_DATE";

    public void process(Servicer servicer, Object[] args) throws Exception {
        final List keys = new ArrayList();
        List policies = args == null || args.length == 0 ? null : (List) args[0];
        for (int i = 0; policies != null && i < policies.size(); i++) {
            String policy = ((String) policies.get(i)).trim();
            if ((PRIORITY.equals(policy) || DUE_DATE.equals(policy)) && !keys.contains(policy)) keys.add(policy);
        }
        if (keys.isEmpty()) {
            keys.add(PRIORITY);
            keys.add(DUE_DATE);
        }
        List planOrders = servicer.getModelListsManager().getModelList(ModelListType.PLANORDER).getModels();
        Collections.sort(planOrders, new Comparator() {
            public int compare(Object a, Object b) {
                PlanOrder x = (PlanOrder) a, y = (PlanOrder) b;
                for (int i = 0; i < keys.size(); i++) {
                    int c = PRIORITY.equals(keys.get(i)) ? Integer.compare(x.getPriority(), y.getPriority())
                            : x.getDueTime().compareTo(y.getDueTime());
                    if (c != 0) return c;
                }
                return 0;
            }
        });
    }
}
