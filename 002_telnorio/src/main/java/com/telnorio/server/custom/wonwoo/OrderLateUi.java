/*
 * Selects for the demand view the planning and planned plan orders whose due time falls inside the
 * zone and whose finish time is later than that due time.
 */
package com.telnorio.server.custom.wonwoo;

import com.telnorio.model.PlanOrder;
import com.telnorio.model.PlanZone;
import com.telnorio.model.util.BeanUtil;
import com.telnorio.model.util.ModelListNotFoundException;
import com.telnorio.model.util.ModelListType;
import com.telnorio.server.ServerHelper;
import com.telnorio.servicer.Servicer;
import com.telnorio.util.TimeStamp;

import java.util.ArrayList;
import java.util.List;

//주어진 zone에 포함되면서 due date보다 finish Time이 늦은 주문(planning/planned)만을 표시하는
//demand view. 
public class OrderLateUi extends OrderFilterUi {
	public OrderLateUi(Servicer servicer, ServerHelper serverHelper,
			BeanUtil beanUtil) {
		super(servicer, serverHelper, beanUtil);
	}

	protected List filterPlanOrders(PlanZone zone)
			throws ModelListNotFoundException {
		List plannings = servicer.getModelListsManager()
				.getModelList(ModelListType.PLANORDER_PLANNING)
				.getModels();
		List planneds = servicer.getModelListsManager()
				.getModelList(ModelListType.PLANORDER_PLANNED)
				.getModels();
		List latePlanOrders = new ArrayList();
		// Planning orders are added before planned ones, so the returned list keeps that order.
		saveLatePlanOrders(latePlanOrders, plannings, zone);
		saveLatePlanOrders(latePlanOrders, planneds, zone);
		return latePlanOrders;
	}

	private void saveLatePlanOrders(List target, List orders, PlanZone zone) {
		TimeStamp zoneStart = zone.getStart();
		TimeStamp zoneEnd = zone.getEnd();
		for (int i = 0, size = orders.size(); i < size; i++) {
			PlanOrder order = (PlanOrder) orders.get(i);
			//filter1 : out of zone
			TimeStamp dueTime = order.getDueTime();
			// Both bounds are inclusive: a due time equal to the zone start or end is kept.
			if (dueTime.before(zoneStart) || dueTime.after(zoneEnd))
				continue;

			//filter2 : activity 없는거.
			if (!order.hasActivity())
				continue;

			// Runs after the hasActivity check, so getFinishTime is read only for orders with an
			// activity. A finish equal to the due time is not late; only a strictly later finish
			// adds the order.
			TimeStamp finishTime = order.getFinishTime();
			if (finishTime.after(dueTime))
				target.add(order);
		}
	}
}
