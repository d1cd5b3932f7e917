/*
 * Builds the detail view for one order, looked up by id in SALESORDER_DETAIL. It returns a map
 * whose "mgmt_detail" key holds a one-row table of sales order fields. Its "delivery" key holds
 * one row per plan order linked to the order. Delivery rows come from the ORDER_PLANORDER map, or
 * from ORDER_PLANORDER_CONVERTED when the order is absent from the first. Each row's expected time
 * is the end of the plan order's last activity, compared against the plan order's due time. It
 * uses the servicer and helper fields inherited from OrderUi.
 */
package com.telnorio.server.ui;

import com.telnorio.model.Activity;
import com.telnorio.model.Order;
import com.telnorio.model.PlanOrder;
import com.telnorio.model.SalesOrder;
import com.telnorio.model.util.ModelListType;
import com.telnorio.model.util.ModelListsManager;
import com.telnorio.model.util.ModelMap;
import com.telnorio.model.util.ModelMapNotFoundException;
import com.telnorio.model.util.ModelMapType;
import com.telnorio.model.util.ModelNotFoundException;
import com.telnorio.server.ServerHelper;
import com.telnorio.servicer.Servicer;
import com.telnorio.util.Duration;
import com.telnorio.util.TimeStamp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class OrderMgmtDetailUi extends OrderUi {

	public OrderMgmtDetailUi(Servicer servicer, ServerHelper helper) {
		super(servicer, helper);
	}

	public Map getData() {
		throw new UnsupportedOperationException("As of 2004. 7. 27., this operation is not supported");
	}
	
	/**
	 * Only the first filter element, the order id, is read.
	 */
	public Map getData(List filter) {
		Map dataMap = new HashMap();
		
		String orderId = (String) filter.get(0);

		try {
			Order target = (Order) helper.find(orderId, ModelListType.SALESORDER_DETAIL);
			
			dataMap.put("mgmt_detail", getMgmtDetail(target));
			dataMap.put("delivery", getDeliveryData(target));
		} catch (Exception e) {
			// Clearing and re-putting nulls means the caller always sees both keys set to null on
			// failure, even if "mgmt_detail" was filled before the delivery lookup threw.
			dataMap.clear();
			dataMap.put("mgmt_detail", null);
			dataMap.put("delivery", null);
		}

		return dataMap;
	}

	// input: an Order
	// output: 2D list of order management details
	private List getMgmtDetail(Order target) {
		List table = new ArrayList();

		SalesOrder salesOrder = target.getSalesOrder();
		String	salesOrderId = salesOrder.getId(),
				customerId = salesOrder.getCustomer().getId();
		
		// Columns: sales order id, sales product id, quantity, due date without time, priority,
		// customer id.
		List row = new ArrayList();
		row.add(salesOrderId);
		row.add(target.getSalesProduct().getId());
		row.add(Double.toString(target.getQty()));
		row.add(target.getDueTime().toNoTimeString());
		row.add(Integer.toString(target.getPriority()));
		row.add(customerId);
		table.add(row);

		return table;
	}
	
	// input: an Order
	// output: 2D list of order's delivery information
	private List getDeliveryData(Order target) throws ModelNotFoundException, ModelMapNotFoundException {
		List table = new ArrayList();
		ModelListsManager modelListsManager = servicer.getModelListsManager();
		ModelMap orderPlanOrderMap = modelListsManager.getModelMap(ModelMapType.ORDER_PLANORDER);
		ModelMap orderPlanOrderConvertedMap = modelListsManager.getModelMap(ModelMapType.ORDER_PLANORDER_CONVERTED);

		SalesOrder salesOrder = target.getSalesOrder();
		String	salesOrderId = salesOrder.getId(),
				customerId = salesOrder.getCustomer().getId();
		
		// The plain map is checked first, so an order present in both maps lists only its
		// ORDER_PLANORDER plan orders. A null result from this method is stored under "delivery"
		// without raising an exception.
		if(orderPlanOrderMap.hasModelA(target))
		{
			Set planOrders = orderPlanOrderMap.getB(target);
			for(Iterator poIt = planOrders.iterator(); poIt.hasNext();) {
				PlanOrder planOrder = (PlanOrder)poIt.next(); 
				String planOrderId = planOrder.getId();
				List row = new ArrayList();
		
				// A single plan order with no activities discards the whole table, including rows
				// already built.
				if(planOrder.getActivities().size() <= 0)
				{
					// no activity? error
					return null;
				}
	
				List activities = planOrder.getActivities();
				// The expected time comes from the last element in the list, so it depends on the
				// order of the activity list rather than on the latest end time.
				Activity lastActivity = ((Activity)activities.get(activities.size() - 1));
				TimeStamp expected = lastActivity.getEnd();
				
				// Columns: expected finish, plan order quantity, delay text, plan order id.
				row.add(expected.toPartialString());
				row.add(Double.toString(planOrder.getQty()));
				row.add(getDelays(expected, planOrder.getDueTime()));
				row.add(planOrderId);
	
				table.add(row);
	
			}
		}
		else if(orderPlanOrderConvertedMap.hasModelA(target))
		{
			// Same row building as the branch above, applied to the converted map.
			Set planOrders = orderPlanOrderConvertedMap.getB(target);
			for(Iterator poIt = planOrders.iterator(); poIt.hasNext();) {
				PlanOrder planOrder = (PlanOrder)poIt.next(); 
				String planOrderId = planOrder.getId();
				List row = new ArrayList();
		
				if(planOrder.getActivities().size() <= 0)
				{
					// no activity? error
					return null;
				}
	
				List activities = planOrder.getActivities();
				Activity lastActivity = ((Activity)activities.get(activities.size() - 1));
				TimeStamp expected = lastActivity.getEnd();
				
				row.add(expected.toPartialString());
				row.add(Double.toString(planOrder.getQty()));
				row.add(getDelays(expected, planOrder.getDueTime()));
				row.add(planOrderId);
	
				table.add(row);
	
			}
		}
		else
		{
			// The order is linked in neither map, so "delivery" becomes null.
			return null;
		}
		
		return table;
	}

	/**
	 * Returns "NO DELAY" only when expected is strictly before the due time. Equal times fall
	 * through to a zero-length Duration. An expected time two hours past due gives a Duration of
	 * 7,200,000 ms, formatted by Duration.toString.
	 */
	private String getDelays(TimeStamp expected, TimeStamp dueTime) {
		if(expected.before(dueTime)) {
			return "NO DELAY"; 
		}
		
		Duration du = new Duration(expected.getTimeInMillis() - dueTime.getTimeInMillis());
		
		return du.toString();
	}
}
