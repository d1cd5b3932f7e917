/*
 * Builds tracking data for a Gantt view of plan orders and their activity trees. getData(List)
 * reads a time window from slots 0 and 1 and either a sales order id (slot 3) or a plan order id
 * (slot 4), then collects the matching plan orders. Each plan order's activity rows are stored
 * under "[order]" plus its id, next to a rebuilt "filter" entry. Rows come from a depth-first walk
 * that starts at each activity with no successors and descends through its predecessors, recording
 * the depth as the level. On failure only the filter is put in the map.
 */
package com.telnorio.server.ui;

import com.telnorio.model.Activity;
import com.telnorio.model.Order;
import com.telnorio.model.PlanOrder;
import com.telnorio.model.SalesOrder;
import com.telnorio.model.util.ModelListNotFoundException;
import com.telnorio.model.util.ModelListType;
import com.telnorio.model.util.ModelListsManager;
import com.telnorio.model.util.ModelMap;
import com.telnorio.model.util.ModelMapNotFoundException;
import com.telnorio.model.util.ModelMapType;
import com.telnorio.model.util.ModelNotFoundException;
import com.telnorio.server.ServerHelper;
import com.telnorio.servicer.Servicer;
import com.telnorio.util.TimeStamp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class OrderGanttUi implements UiServer {
	// Local variables
	private Servicer servicer;
	private ServerHelper helper;

	// LOG
	private Logger logger = Logger.getLogger("com.telnorio.server.ui");

	// Constructor
	public OrderGanttUi(Servicer servicer, ServerHelper helper) {
		this.servicer = servicer;
		this.helper = helper;
	}

	public Map getData() {
		Map dataMap = new HashMap();

		// With no filter, uses the helper's default window and default plan order; if that throws,
		// the result holds only a filter with empty id fields.
		TimeStamp[] times = helper.getDefaultTimes();
		try {
			PlanOrder target = helper.getDefaultPlanOrder();
			List filter = helper.getFilter(times[0], times[1], null, null, target, null);
			dataMap = getData(filter);
		} catch (Exception e) {
			if (logger.isLoggable(Level.SEVERE)) {
				logger.severe(new StringBuffer("ModelList not found : ")
						.append(e.getMessage()).toString());
			}
			List filter = helper.getFilter(times[0], times[1], null, "", "", "");
			fillWithEmpty(dataMap, filter);
		}
		return dataMap;
	}

	public Map getData(List filter) {
		Map dataMap = new HashMap();

		// Both time strings go through helper.checkTimes; slot 2 is not read here.
		TimeStamp[] times = helper.checkTimes((String) filter.get(0), (String) filter.get(1));

		// Find tracking Info			
		String salesOrderId = (String) filter.get(3);
		String planOrderId = (String) filter.get(4);
		try {
			List planOrders = null;

			// The sales order id wins when both ids are filled, and the filter is rebuilt from the
			// found model rather than from the raw strings.
			if (!salesOrderId.equals("")) {				
				SalesOrder target = (SalesOrder) helper.find(salesOrderId, ModelListType.SALESORDER);
				filter = helper.getFilter(times[0], times[1], null, target, null, null);
				planOrders = getPlanOrderData(target);
			} else if (!planOrderId.equals("")) {
				PlanOrder target = helper.findPlanOrder(planOrderId);
				filter = helper.getFilter(times[0], times[1], null, null, target, null);
				planOrders = new ArrayList();
				planOrders.add(target);
			}

			dataMap.put("filter", filter);
			// When both ids are empty, planOrders is still null here, so this call throws and the
			// catch returns only the filter.
			Iterator it = planOrders.iterator();

			while (it.hasNext()) {
				PlanOrder planOrder = (PlanOrder) it.next();
				// For example, plan order P7 is stored under "[order]P7".
				dataMap.put(new StringBuffer("[order]")
						.append(planOrder.getId()).toString(), getTrackingInfo(planOrder));
			}			

		} catch (Exception e) {
			if (logger.isLoggable(Level.SEVERE)) {
				logger.severe(e.getMessage());
			}
			// Rebuilds the filter from the raw id strings, so the request is still echoed when the
			// lookup fails.
			filter = helper.getFilter(times[0], times[1], null, salesOrderId, planOrderId, null);
			fillWithEmpty(dataMap, filter);
		}
		return dataMap;
	}	
	
	private List getPlanOrderData(SalesOrder target) throws ModelListNotFoundException, ModelMapNotFoundException,
			ModelNotFoundException {
		List table = new ArrayList();
		
		ModelListsManager manager = servicer.getModelListsManager();
		ModelMap orderPlanOrder = manager.getModelMap(ModelMapType.ORDER_PLANORDER);
		ModelMap orderPlanOrderConverted = manager.getModelMap(ModelMapType.ORDER_PLANORDER_CONVERTED);
		
		List orders = target.getOrders();
		Order order;
		Iterator it = orders.iterator();		
		while(it.hasNext()) {
			order = (Order) it.next();
			// The ORDER_PLANORDER map is tried first. The converted map is read only when an order
			// has no entry there, and an order found in neither map adds nothing.
			if(orderPlanOrder.hasModelA(order)) {
				table.addAll(orderPlanOrder.getB(order));
			} else if(orderPlanOrderConverted.hasModelA(order)) {
				table.addAll(orderPlanOrderConverted.getB(order));
			}
		}
				
		return table;
	}

	List getTrackingInfo(PlanOrder order) {
		List trackingInfo = new ArrayList();
		Activity activity;
		int level = 1;

		List activities = order.getActivities();

		// find final activities
		List finalActivities = new ArrayList();
		Iterator it = activities.iterator();

		while (it.hasNext()) {
			activity = (Activity) it.next();
			List postActs = activity.getRelation().getPostActivities();
			// A null or empty successor list marks a final activity; each final activity becomes a
			// level-1 root.
			if (postActs == null || postActs.size() < 1) {
				finalActivities.add(activity);
			}
		}

		// traverse from the final activity
		it = finalActivities.iterator();

		while (it.hasNext()) {
			activity = (Activity) it.next();

			// add final activities
			trackingInfo.add(composeEntity(activity, null, level));

			// traverse
			traverseActivities(activity, trackingInfo, level);
		}

		return trackingInfo;
	}

	private void traverseActivities(Activity parentActivity, List trackingInfo, int level) {
		// level is a local copy, so siblings share a level and the caller's value does not change.
		level++;
		Activity childActivity;

		List preActivities = parentActivity.getRelation().getPreActivities();
		Iterator it = preActivities.iterator();

		while (it.hasNext()) {
			childActivity = (Activity) it.next();

			trackingInfo.add(composeEntity(childActivity, parentActivity, level));

			traverseActivities(childActivity, trackingInfo, level);
		}

	}

	/**
	 * Row is [level, activity id, parent id, operator id, start, end, qty].
	 */
	private List composeEntity(Activity child, Activity parent, int level) {

		List entity = new ArrayList();
		entity.add(String.valueOf(level)); // 0: level
		entity.add(child.getId()); // 1: activity id
		entity.add(parent == null ? "" : parent.getId()); // 2: parent ID
		entity.add(child.getOperator().getId()); // 3: OperationID or
																							// Material ID
		entity.add(child.getStart().toPartialString()); // 4: start
		entity.add(child.getEnd().toPartialString()); // 5: end
		entity.add(String.valueOf(child.getQty())); // 6: qty

		return entity;
	}

	/**
	 * Only the filter entry is set; no "[order]" keys are added.
	 */
	private Map fillWithEmpty(Map dataMap, List filter) {
		dataMap.put("filter", filter);
		return dataMap;
	}
}
