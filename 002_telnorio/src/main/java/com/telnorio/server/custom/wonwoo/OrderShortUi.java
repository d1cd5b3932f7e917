/*
 * Selects for the demand view the plan orders from the PLANORDER_SHORT list whose due time lies
 * within the zone, with no other condition.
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

//주어진 zone에 포함되면서 특정 조건을 만족시키는 PlanOrder만을 filter하는 specific func
public class OrderShortUi extends OrderFilterUi {
	public OrderShortUi(Servicer servicer, ServerHelper serverHelper,
			BeanUtil beanUtil) {
		super(servicer, serverHelper, beanUtil);
	}

	protected List filterPlanOrders(PlanZone zone)
			throws ModelListNotFoundException {
		TimeStamp zoneStart = zone.getStart();
		TimeStamp zoneEnd = zone.getEnd();
		List orders = servicer.getModelListsManager().getModelList(ModelListType.PLANORDER_SHORT).
				getModels();
		List filteredOrders = new ArrayList();
		// Zone bounds are inclusive, since only due times strictly before the start or after the
		// end are skipped. The result keeps the model list's order.
		for (int i = 0, size = orders.size(); i < size; i++) {
			PlanOrder order = (PlanOrder) orders.get(i);
			TimeStamp dueTime = order.getDueTime();

			//filter
			if (dueTime.before(zoneStart) || dueTime.after(zoneEnd))
				continue;

			filteredOrders.add(order);
		}
		return filteredOrders;
	}
}
