/*
 * Builds the sales-order table for an order screen and writes row edits sent back from it into the
 * model. Both getData methods return a map with a "filter" list echoed to the client and an
 * "order" list of rows. Each row is built by getSalesOrderRow from a sales order, one of its
 * detail orders and the two order-to-plan-order maps. The filtered variant first applies any
 * edited rows through modifyData, then selects rows by sales order, plan order or customer id, in
 * that priority. Any exception sets "order" to null through fillWithEmpty but still returns a
 * filter.
 */
package com.telnorio.server.ui;

import com.telnorio.model.Customer;
import com.telnorio.model.Order;
import com.telnorio.model.PlanOrder;
import com.telnorio.model.SalesOrder;
import com.telnorio.model.ShippingPolicyType;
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

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class OrderUi implements UiServer
{
	protected Servicer servicer;
	protected ServerHelper helper;
	protected Logger logger;


	public OrderUi(Servicer servicer, ServerHelper helper)
	{
		this.logger=Logger.getLogger("com.telnorio.server.ui");
		this.servicer=servicer;
		this.helper=helper;
	}

	public Map getData()
	{
		Map dataMap=new HashMap();

		SalesOrder so;
		List filter;
		List order=null;

		// Two-element default range: index 0 is used as the start and index 1 as the end of every
		// filter built in this method.
		TimeStamp[] times=helper.getDefaultTimes();

		try {
			// The helper's default for SALESORDER must be a SalesOrder; a failed cast ends in the
			// catch below like any other failure.
			so=(SalesOrder)helper.getDefault(ModelListType.SALESORDER);

			filter=helper.getFilter(times[0], times[1], null, so, null, null);
			dataMap.put("filter", filter);

			order=getSalesOrderData(so);
			dataMap.put("order", order);
		} catch (Exception e) {
			if (logger.isLoggable(Level.SEVERE)) logger.severe("ModelList not found : "+e.getMessage());

			// The fallback filter puts empty strings rather than nulls in the three id slots, so
			// the client gets blank fields instead of the default sales order id.
			filter=helper.getFilter(times[0], times[1], null, "", "", "");
			fillWithEmpty(dataMap, filter);
		}

		return dataMap;
	}

	public Map getData(List filter)
	{
		Map dataMap=new HashMap();
		// Expected layout: 0 start, 1 end, 2 not read here, 3 sales order id, 4 plan order id, 5
		// customer id, and optionally 6 to 12 the edited-row columns read by modifyData. None of
		// the three ids may be null, because each is compared with equals("").
		String startString=(String)filter.get(0);
		String endString=(String)filter.get(1);
		TimeStamp[] times;
		String salesOrderId=(String)filter.get(3);
		String planOrderId=(String)filter.get(4);
		String customerId=(String)filter.get(5);
		List order=null;

		times=helper.checkTimes(startString, endString);

		try {
			// Edits are written before the lookup, so the returned rows already show the new
			// values.
			modifyData(filter);

			// Only the first non-empty id is used: with sales order "S1" and customer "C1" both
			// given, rows come from S1 alone and the rebuilt filter keeps only S1. When all three
			// are empty, "filter" is the request list itself and "order" stays null.
			if (!salesOrderId.equals("")) {
				List sos=helper.findList(salesOrderId, ModelListType.SALESORDER);

				filter=helper.getFilter(times[0], times[1], null, salesOrderId, null, null);
				order=getSalesOrderData(sos);
			} else if (!planOrderId.equals("")) {
				List pos=helper.findPlanOrders(planOrderId);

				filter=helper.getFilter(times[0], times[1], null, null, planOrderId, null);
				order=getSalesOrderDataWithPlanOrders(pos);
			} else if (!customerId.equals("")) {
				List customers=helper.findList(customerId, ModelListType.CUSTOMER);

				filter=helper.getFilter(times[0], times[1], null, null, null, customerId);
				order=getSalesOrderDataWithCustomers(customers);
			}

			dataMap.put("filter", filter);
			dataMap.put("order", order);

		} catch (Exception e) {
			if (logger.isLoggable(Level.SEVERE)) logger.severe(e.getMessage());

			// Unlike the success path, the error filter keeps all three ids as the client sent
			// them.
			filter=helper.getFilter(times[0], times[1], null, salesOrderId, planOrderId, customerId);
			fillWithEmpty(dataMap, filter);
		}

		return dataMap;
	}

	/**
	 * Applies edited rows held as parallel lists at filter positions 6 to 12; each list needs at
	 * least as many entries as the sales order id list. Rows are applied one at a time, so a bad
	 * number or date in row 3 throws after rows 1 and 2 were already written, and those changes
	 * stay. When several rows share a sales order, the last row's priority and description win.
	 */
	private void modifyData(List filter)
		throws ModelListNotFoundException, ParseException
	{
		// Any size other than exactly 13, larger ones included, skips editing.
		if (filter.size()!=13) { // no edited rows attached
			return;
		} else {
			List salesOrderIds=(List)filter.get(6);
			List orderIds=(List)filter.get(7);
			List descriptions=(List)filter.get(8);
			List quantityStrings=(List)filter.get(9);
			List dueDateStrings=(List)filter.get(10);
			List priorityStrings=(List)filter.get(11);
			List shippingPolicys=(List)filter.get(12);

			String salesOrderId;
			String description;
			String orderId;
			String quantityString;
			String dueDateString;
			String priorityString;
			String shippingPolicy;

			int size=salesOrderIds.size();

			for (int i=0; i<size; i++) {
				salesOrderId=(String)salesOrderIds.get(i);
				description=(String)descriptions.get(i);
				orderId=(String)orderIds.get(i);
				quantityString=(String)quantityStrings.get(i);
				dueDateString=(String)dueDateStrings.get(i);
				priorityString=(String)priorityStrings.get(i);
				shippingPolicy=(String)shippingPolicys.get(i);

				SalesOrder salesOrder=(SalesOrder)helper.find(salesOrderId, ModelListType.SALESORDER);

				int priority=Integer.parseInt(priorityString);
				ShippingPolicyType policy=ShippingPolicyType.getInstance(shippingPolicy);
				TimeStamp dueDate=TimeStamp.parseDateString(dueDateString);
				double qty=Double.parseDouble(quantityString);

				salesOrder.setPriority(priority);
				salesOrder.setDescription(description);

				// The detail order gets the same priority as its sales order, keeping both levels
				// in step.
				Order order=(Order)helper.find(orderId, ModelListType.SALESORDER_DETAIL);
				order.setPriority(priority);
				order.setShippingPolicy(policy);
				order.setDueTime(dueDate);
				order.setQty(qty);
			}
		}
	}

	/**
	 * One row per detail order of a single sales order, in getOrders order; a sales order with no
	 * details yields an empty list, not null.
	 */
	private List getSalesOrderData(SalesOrder target)
		throws ModelListNotFoundException, ModelMapNotFoundException, ModelNotFoundException
	{
		List table=new ArrayList();

		ModelListsManager manager=servicer.getModelListsManager();
		ModelMap orderPlanOrder=manager.getModelMap(ModelMapType.ORDER_PLANORDER);
		ModelMap orderPlanOrderConverted=manager.getModelMap(ModelMapType.ORDER_PLANORDER_CONVERTED);

		List row;

			String id=target.getId();
			String priority=Integer.toString(target.getPriority());
			String description=target.getDescription();
			List orders=target.getOrders();

			for (Iterator it2=orders.iterator(); it2.hasNext();) {
				Order order=(Order)it2.next();

				row=getSalesOrderRow(target, order, orderPlanOrder, orderPlanOrderConverted);

				table.add(row);
			}

		return table;
	}

	/**
	 * Rows of each sales order stay together, in the order of the given list.
	 */
	private List getSalesOrderData(List targets)
		throws ModelListNotFoundException, ModelMapNotFoundException, ModelNotFoundException
	{
		List table=new ArrayList();

		ModelListsManager manager=servicer.getModelListsManager();
		ModelMap orderPlanOrder=manager.getModelMap(ModelMapType.ORDER_PLANORDER);
		ModelMap orderPlanOrderConverted=manager.getModelMap(ModelMapType.ORDER_PLANORDER_CONVERTED);

		List row;
		SalesOrder target;
		String id;
		String priority;
		String description;
		List orders;
		Order order;

		for (int i1=0; i1<targets.size(); i1++) {
			target=(SalesOrder)targets.get(i1);
			id=target.getId();
			priority=Integer.toString(target.getPriority());
			description=target.getDescription();
			orders=target.getOrders();

			for (Iterator it2=orders.iterator(); it2.hasNext();) {
				order=(Order)it2.next();

				row=getSalesOrderRow(target, order, orderPlanOrder, orderPlanOrderConverted);

				table.add(row);
			}
		}

		return table;
	}

	/**
	 * Takes the ORDER_PLANORDER map first and the converted map only when the plan order has no
	 * entry there; with neither, the table is empty.
	 */
	private List getSalesOrderData(PlanOrder target)
		throws ModelListNotFoundException, ModelMapNotFoundException, ModelNotFoundException
	{
		List table=new ArrayList();

		ModelListsManager manager=servicer.getModelListsManager();
		ModelMap orderPlanOrder=manager.getModelMap(ModelMapType.ORDER_PLANORDER);
		ModelMap orderPlanOrderConverted=manager.getModelMap(ModelMapType.ORDER_PLANORDER_CONVERTED);

		List row;
		Set targets;

			if (orderPlanOrder.hasModelB(target)) {
				targets=orderPlanOrder.getA(target);

				for (Iterator it1=targets.iterator(); it1.hasNext();) {
					Order order=(Order)it1.next();
					SalesOrder salesOrder=order.getSalesOrder();

					row=getSalesOrderRow(salesOrder, order, orderPlanOrder, orderPlanOrderConverted);

					table.add(row);
				}
			} else if (orderPlanOrderConverted.hasModelB(target)) {
				targets=orderPlanOrderConverted.getA(target);

				for (Iterator it1=targets.iterator(); it1.hasNext();) {
					Order order=(Order)it1.next();
					SalesOrder salesOrder=order.getSalesOrder();

					row=getSalesOrderRow(salesOrder, order, orderPlanOrder, orderPlanOrderConverted);

					table.add(row);
				}
			}

		return table;
	}

	/**
	 * A detail order linked to two of the given plan orders appears once per plan order.
	 */
	private List getSalesOrderDataWithPlanOrders(List targets)
		throws ModelListNotFoundException, ModelMapNotFoundException, ModelNotFoundException
	{
		List table=new ArrayList();

		ModelListsManager manager=servicer.getModelListsManager();
		ModelMap orderPlanOrder=manager.getModelMap(ModelMapType.ORDER_PLANORDER);
		ModelMap orderPlanOrderConverted=manager.getModelMap(ModelMapType.ORDER_PLANORDER_CONVERTED);

		List row;
		PlanOrder target;
		Set orders;

		for (int i0=0; i0<targets.size(); i0++) {
			target=(PlanOrder)targets.get(i0);
			if (orderPlanOrder.hasModelB(target)) {
				orders=orderPlanOrder.getA(target);

				for (Iterator it=orders.iterator(); it.hasNext();) {
					Order order=(Order)it.next();
					SalesOrder salesOrder=order.getSalesOrder();

					row=getSalesOrderRow(salesOrder, order, orderPlanOrder, orderPlanOrderConverted);

					table.add(row);
				}
			} else if (orderPlanOrderConverted.hasModelB(target)) {
				orders=orderPlanOrderConverted.getA(target);

				for (Iterator it=orders.iterator(); it.hasNext();) {
					Order order=(Order)it.next();
					SalesOrder salesOrder=order.getSalesOrder();

					row=getSalesOrderRow(salesOrder, order, orderPlanOrder, orderPlanOrderConverted);

					table.add(row);
				}
			}
		}

		return table;
	}

	/**
	 * Scans every sales order in the model and keeps those whose customer equals the target.
	 */
	private List getSalesOrderData(Customer target)
		throws ModelListNotFoundException, ModelMapNotFoundException, ModelNotFoundException
	{
		List table=new ArrayList();

		ModelListsManager manager=servicer.getModelListsManager();
		ModelMap orderPlanOrder=manager.getModelMap(ModelMapType.ORDER_PLANORDER);
		ModelMap orderPlanOrderConverted=manager.getModelMap(ModelMapType.ORDER_PLANORDER_CONVERTED);

		List row;
		List salesOrders=manager.getModelList(ModelListType.SALESORDER).getModels();

		for (Iterator it=salesOrders.iterator(); it.hasNext();) {
			SalesOrder salesOrder=(SalesOrder)it.next();
			if (!target.equals(salesOrder.getCustomer()))
				continue;

			List orders=salesOrder.getOrders();

			for (Iterator orderIt=orders.iterator(); orderIt.hasNext();) {
				Order order=(Order)orderIt.next();
				row=getSalesOrderRow(salesOrder, order, orderPlanOrder, orderPlanOrderConverted);

				table.add(row);
			}
		}

		return table;
	}

	/**
	 * Rescans all sales orders for each customer, so rows are grouped by customer in the order of
	 * targets, and a customer listed twice yields its rows twice.
	 */
	private List getSalesOrderDataWithCustomers(List targets)
		throws ModelListNotFoundException, ModelMapNotFoundException, ModelNotFoundException
	{
		List table=new ArrayList();

		ModelListsManager manager=servicer.getModelListsManager();
		ModelMap orderPlanOrder=manager.getModelMap(ModelMapType.ORDER_PLANORDER);
		ModelMap orderPlanOrderConverted=manager.getModelMap(ModelMapType.ORDER_PLANORDER_CONVERTED);

		Customer target;
		List salesOrders=manager.getModelList(ModelListType.SALESORDER).getModels();

		for (int i0=0; i0<targets.size(); i0++) {
			target=(Customer)targets.get(i0);

			for (Iterator it=salesOrders.iterator(); it.hasNext();) {
				SalesOrder salesOrder=(SalesOrder)it.next();

				if (!target.equals(salesOrder.getCustomer()))
					continue;

				List orders=salesOrder.getOrders();

				for (Iterator orderIt=orders.iterator(); orderIt.hasNext();) {
					Order order=(Order)orderIt.next();
					List row=getSalesOrderRow(salesOrder, order, orderPlanOrder, orderPlanOrderConverted);

					table.add(row);
				}
			}
		}

		return table;
	}

    /**
     * Builds a ten-column row: sales order id, order id, plan order ids, sales product id,
     * quantity, due date, priority, customer id, shipping policy and description, in that order. A
     * null product, due time, customer or shipping policy makes this throw.
     */
    private List getSalesOrderRow(SalesOrder salesOrder, Order order, ModelMap orderPlanOrder, ModelMap orderPlanOrderConverted)
		throws ModelNotFoundException
    {
		List row=new ArrayList();
		row.add(salesOrder.getId());
		row.add(order.getId());

		StringBuffer planOrderIds=new StringBuffer();

		// plan orders linked to the order, joined with ", "
		if (orderPlanOrder.hasModelA(order)) {
			Set planOrders=orderPlanOrder.getB(order);

			for (Iterator pIt=planOrders.iterator(); pIt.hasNext();) {
				PlanOrder planOrder=(PlanOrder)pIt.next();

				planOrderIds.append(planOrder.getId());
				if (pIt.hasNext())	planOrderIds.append(", ");
			}
		} else {
			// Checked only when the order has no ORDER_PLANORDER entry, so ids from both maps are
			// never mixed; an order in neither map leaves the column empty. Example: plan orders
			// P1 and P2 give "P1, P2", in the Set's iteration order.
			if (orderPlanOrderConverted.hasModelA(order)) {
				Set planOrders=orderPlanOrderConverted.getB(order);

				for (Iterator pIt=planOrders.iterator(); pIt.hasNext();) {
					PlanOrder planOrder=(PlanOrder)pIt.next();

					planOrderIds.append(planOrder.getId());
					if (pIt.hasNext())	planOrderIds.append(", ");
				}
			}
		}
		row.add(planOrderIds.toString());
		row.add(order.getSalesProduct().getId());
		// Quantity is a double, so 5 is sent as "5.0".
		row.add(String.valueOf(order.getQty()));
		TimeStamp dueDate=order.getDueTime();
		row.add(dueDate.toPartialString());
		row.add(String.valueOf(order.getPriority()));
		row.add(salesOrder.getCustomer().getId());
		row.add(order.getShippingPolicy().toString());
		row.add(salesOrder.getDescription());

		return row;
	}

	/**
	 * The client still receives a filter to redisplay, but "order" is null rather than an empty
	 * list.
	 */
	private Map fillWithEmpty(Map dataMap, List filter)
	{
		dataMap.put("filter", filter);
		dataMap.put("order", null);

		return dataMap;
	}
}
