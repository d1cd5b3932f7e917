/*
 * Creates one sales order with a single order line from a list of positional string fields. It
 * stores both in the shared model lists and then returns the view that OrderUi builds for the new
 * sales order id. The constructor registers an id sequence with the generator. findUniqueId draws
 * from that sequence, skipping ids already in the SALESORDER list. Any failure during insertion is
 * logged, and the caller gets the result of OrderUi's unfiltered getData() instead.
 */
package com.telnorio.server.ui;

import com.telnorio.model.Customer;
import com.telnorio.model.Order;
import com.telnorio.model.ProductionProduct;
import com.telnorio.model.SalesOrder;
import com.telnorio.model.SalesProduct;
import com.telnorio.model.ShippingPolicyType;
import com.telnorio.model.util.ModelList;
import com.telnorio.model.util.ModelListNotFoundException;
import com.telnorio.model.util.ModelListType;
import com.telnorio.model.util.ModelListsManager;
import com.telnorio.server.ServerHelper;
import com.telnorio.servicer.Servicer;
import com.telnorio.util.TimeStamp;
import com.telnorio.util.UIdGeneratorImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

public class OrderInsertUi implements UiServer {
	/**
	 * Key for the sales-order id sequence, registered in the constructor and drawn from in
	 * findUniqueId.
	 */
	private static final String SALESORDER_ID_KEY = "SALESORDER_ID";

	private Servicer servicer;
	private ServerHelper helper;
	private OrderUi orderUi;

	private UIdGeneratorImpl uIdGenerator;

	private Logger logger = Logger.getLogger("com.telnorio.server.ui");
	
	public OrderInsertUi(Servicer servicer, ServerHelper helper, OrderUi orderUi) {
		this.servicer = servicer;
		this.helper = helper;
		this.orderUi = orderUi;
		this.uIdGenerator = UIdGeneratorImpl.getInstance();
		// Registers the prefix and a start value of 1 for the key; findUniqueId relies on this
		// registration.
		uIdGenerator.register(SALESORDER_ID_KEY, "NEW_SALESORDERO_", 1);
	}

	public Map getData() {
		throw new UnsupportedOperationException("As of 2004. 7. 22., this operation is not supported");
	}
	
	/**
	 * The filter needs at least seven strings, in this order: description, customer id, product
	 * id, quantity, due date, priority, shipping policy. These reads sit outside the try, so a
	 * shorter list throws to the caller instead of reaching the fallback.
	 */
	public Map getData(List filter) {
		Map data = null;
		
		String 	salesOrderDescription = (String) filter.get(0),
				customerId = (String) filter.get(1),
				productId = (String) filter.get(2),
				quantityString = (String) filter.get(3),
				dueDateString = (String) filter.get(4),
				priorityString = (String) filter.get(5),
				shippingPolicy = (String) filter.get(6);
		
		try {
			String salesOrderId = findUniqueId();

			ProductionProduct productionProduct = (ProductionProduct) helper.find(productId, ModelListType.PRODUCTION_PRODUCT);
			// The sales product always gets the fixed id "SP01" and wraps the production product
			// found for productId.
			SalesProduct salesProduct = new SalesProduct("SP01", productionProduct, "");
			// Bad numbers or dates throw here, before anything is added to the model lists, and
			// are handled by the catch below; for example, "12.5" gives a quantity of 12.5.
			int priority = Integer.parseInt(priorityString);
			TimeStamp dueTime = TimeStamp.parseDateString(dueDateString);
			double qty = Double.parseDouble(quantityString);

			Customer customer = (Customer) helper.find(customerId, ModelListType.CUSTOMER);
			ShippingPolicyType policyType = ShippingPolicyType.getInstance(shippingPolicy);
			SalesOrder salesOrder = new SalesOrder(salesOrderId, customer, priority, policyType, salesOrderDescription);
			
			// The order line reuses the sales order id, and the due date is passed for both time
			// arguments.
			Order order = new Order(salesOrderId, salesProduct, priority, dueTime, dueTime, qty);
			salesOrder.addOrder(order);

			ModelListsManager modelListsManager = servicer.getModelListsManager();
			ModelList salesOrderModelList = modelListsManager.getModelList(ModelListType.SALESORDER);
			ModelList salesOrderDetailModelList = modelListsManager.getModelList(ModelListType.SALESORDER_DETAIL);
			salesOrderModelList.addModel(salesOrder);
			salesOrderDetailModelList.addModel(order);
	
			// The OrderUi filter is null in slots 0–2, holds the new sales order id in slot 3, and
			// has empty strings in slots 4 and 5.
			List secondFilterForOrderUi = new ArrayList();
			
			secondFilterForOrderUi.add(null);
			secondFilterForOrderUi.add(null);
			secondFilterForOrderUi.add(null);
			secondFilterForOrderUi.add(salesOrderId);
			secondFilterForOrderUi.add("");
			secondFilterForOrderUi.add("");
			
			data = orderUi.getData(secondFilterForOrderUi);
		}
		catch(Exception e) {
			logger.severe("Order insert failed : " + e.getMessage());
			data = new HashMap();
			data = orderUi.getData();
		}
		
		return data;
	}

	/**
	 * Keeps drawing ids until one is absent from the SALESORDER list. If the next two generated
	 * ids already exist, the third is returned.
	 */
	private String findUniqueId() throws ModelListNotFoundException {
		ModelList salesOrderModelList = servicer.getModelListsManager().getModelList(ModelListType.SALESORDER);

		String id = null;
		do {
			id = uIdGenerator.getNextUId(SALESORDER_ID_KEY, '0', 5);
		} while (salesOrderModelList.hasModel(id));

		return id;
	}
	
	private List getResultTable(boolean result) {
		List resultTable = new ArrayList();
		List resultRow = new ArrayList();
		resultRow.add(Boolean.toString(result));
		resultTable.add(resultRow);
		return resultTable;
	}
}
