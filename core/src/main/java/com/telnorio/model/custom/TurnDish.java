package com.telnorio.model.custom;

import com.telnorio.model.Model;
import com.telnorio.model.PlanOrder;
import com.telnorio.util.TimeStamp;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A turn dish: plan orders run together in one campaign, grouped by route. Each group holds its
 * orders and the charges (runs) each order takes.
 */
public class TurnDish extends Model implements Comparable {
    private List routeIds = new ArrayList();
    private List groups = new ArrayList();     // of Map PlanOrder -> Integer charges
    private TimeStamp start, end;

    public TurnDish(String id) {
        super(id, "");
    }

    /** adds the order to the group of its route, with its number of charges */
    public void addOrder(String routeId, PlanOrder order, int charges) {
        int index = routeIds.indexOf(routeId);
        if (index < 0) {
            routeIds.add(routeId);
            groups.add(new LinkedHashMap());
            index = routeIds.size() - 1;
        }
        ((Map) groups.get(index)).put(order, new Integer(charges));
        TimeStamp begin = order.getBeginTime(), finish = order.getFinishTime();
        if (begin != null && (start == null || begin.before(start))) start = begin;
        if (finish != null && (end == null || finish.after(end))) end = finish;
    }

    public TimeStamp getStart() {
        return start;
    }

    public TimeStamp getEnd() {
        return end;
    }

    public int sizeOfGroups() {
        return groups.size();
    }

    public String getRouteId(int group) {
        return (String) routeIds.get(group);
    }

    public PlanOrder[] getOrders(int group) {
        return (PlanOrder[]) ((Map) groups.get(group)).keySet().toArray(new PlanOrder[0]);
    }

    public int getCharges(PlanOrder order) {
        for (int i = 0; i < groups.size(); i++) {
            Integer charges = (Integer) ((Map) groups.get(i)).get(order);
            if (charges != null) return charges.intValue();
        }
        return 0;
    }

    /** the charges of one group */
    public int sizeOfCharges(int group) {
        int sum = 0;
        for (java.util.Iterator it = ((Map) groups.get(group)).values().iterator(); it.hasNext();) {
            sum += ((Integer) it.next()).intValue();
        }
        return sum;
    }

    /** the charges of all groups */
    public int sizeOfCharges() {
        int sum = 0;
        for (int i = 0; i < groups.size(); i++) sum += sizeOfCharges(i);
        return sum;
    }

    /** by start; a dish without a start comes first */
    public int compareTo(Object o) {
        TimeStamp other = ((TurnDish) o).start;
        if (start == null || other == null) return start == null ? (other == null ? 0 : -1) : 1;
        return start.compareTo(other);
    }
}
