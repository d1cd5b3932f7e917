/*
 * Serves a screen that lists sales-order rows and sets each order's fixed flag. getData takes a
 * positional filter list. A SEARCH request picks rows either by a finish-time window or by the
 * first non-empty of sales order id, customer id, product id and priority. An APPLY request passes
 * order ids and flags to the ORDER_FREEZER processor and then re-reads those orders. Each finder
 * walks the SALESORDER model list from the servicer and turns matching orders into string rows
 * through createOrderInfo, and the result map always holds a "filter" entry and an "order" entry.
 */
package com.telnorio.server.ui;

import com.telnorio.model.Model;
import com.telnorio.model.Order;
import com.telnorio.model.SalesOrder;
import com.telnorio.model.util.DemandUtil;
import com.telnorio.model.util.ModelList;
import com.telnorio.model.util.ModelListType;
import com.telnorio.model.util.ModelListsManager;
import com.telnorio.processor.ProcessorType;
import com.telnorio.server.ServerHelper;
import com.telnorio.servicer.Servicer;
import com.telnorio.util.TimeStamp;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

public class OrderFrozenUi implements UiServer {
	// Execution and filter types
	static final String EXECUTION_SEARCH = "SEARCH";
	/**
	 * APPLY requests shift the filter type and its arguments two slots right, since slots 1 and 2
	 * carry the order ids and their flags.
	 */
	static final String EXECUTION_APPLY = "APPLY";
	static final String FILTER_ZONE = "ZONE";
	static final String FILTER_ORDER = "ORDER";
	/**
	 * Marks an ORDER criterion left unset; only the first non-empty criterion is searched on.
	 */
	static final String EMPTY = "";

	// Local variables
	private Servicer servicer;
	private ServerHelper helper;

	// LOG
	private Logger logger = Logger.getLogger("com.telnorio.server.ui");

	// Utility static variables
	private static DateFormat dateFormat = new SimpleDateFormat("yyyy'-'MM'-'dd HH':'mm");

	// Constructor
	public OrderFrozenUi(Servicer servicer, ServerHelper helper) {
		this.servicer = servicer;
		this.helper = helper;
	}

	// Methods
	public Map getData() {
		// The default request is a zone search laid out as [SEARCH, ZONE, start, end].
		List defaultFilter = new ArrayList();
		defaultFilter.add(EXECUTION_SEARCH);
		defaultFilter.add(FILTER_ZONE);
		
		TimeStamp start = servicer.getPlanHorizon().getStart();
		String startString = start.toPartialString();
		// 604800000 ms is 7 × 24 × 3600 × 1000, one week, so the window ends at the same time
		// seven days after the horizon start. Both strings are later parsed with dateFormat, so if
		// toPartialString does not produce that pattern the result holds nulls.
		String endString = new TimeStamp(start.getTimeInMillis() + 604800000).toPartialString();
		defaultFilter.add(startString); // Start of planning horizon
		defaultFilter.add(endString); // One week later
		
		return getData(defaultFilter);
	}
	
	public Map getData(List filter) {
		Map dataMap = new HashMap();
		try {
			// Slot 0 picks the request kind; any other value gives an empty filter list and a null
			// order entry without raising.
			String exeType = (String) filter.get(0);

			// Echoes the request as [type, [arguments]], e.g. [ZONE, [start, end]].
			List returnFilter = new ArrayList();
			
			if(exeType.equals(EXECUTION_SEARCH)) {
				String filterType = (String) filter.get(1);
				returnFilter.add(filterType);
				
				if(filterType.equals(FILTER_ZONE)){
					List dates = new ArrayList();
					dates.add(filter.get(2));
					dates.add(filter.get(3));
					returnFilter.add(dates);
				}  else if(filterType.equals(FILTER_ORDER)){
					List orderFilter = new ArrayList();
					orderFilter.add(filter.get(2));
					orderFilter.add(filter.get(3));
					orderFilter.add(filter.get(4));
					orderFilter.add(filter.get(5));
					returnFilter.add(orderFilter);
				} 
			} else if(exeType.equals(EXECUTION_APPLY)) {
				// In APPLY the type sits at slot 3 and its arguments start at slot 4, after the id
				// and flag lists at slots 1 and 2.
				String filterType = (String) filter.get(3);
				returnFilter.add(filterType);
				
				if(filterType.equals(FILTER_ZONE)){
					List dates = new ArrayList();
					dates.add(filter.get(4));
					dates.add(filter.get(5));
					returnFilter.add(dates);
				}  else if(filterType.equals(FILTER_ORDER)){
					List orderFilter = new ArrayList();
					orderFilter.add(filter.get(4));
					orderFilter.add(filter.get(5));
					orderFilter.add(filter.get(6));
					orderFilter.add(filter.get(7));
					returnFilter.add(orderFilter);
				} 
			}
				
			// Stays null when no branch assigns it, e.g. an ORDER search with all four criteria
			// empty or an unknown filter type.
			List returnOrders = null;
			if(exeType.equals(EXECUTION_SEARCH)){
				String filterType = (String) filter.get(1);
				
				if(filterType.equals(FILTER_ZONE)){
					// Both bounds must match the pattern yyyy-MM-dd HH:mm; a ParseException lands
					// in the catch below.
					Date startDate = dateFormat.parse((String) filter.get(2));
					Date endDate = dateFormat.parse((String) filter.get(3));
					
					returnOrders = findSOs(startDate, endDate);
				} else if(filterType.equals(FILTER_ORDER)){
					
					// The criteria exclude each other and are checked in this order: with soId
					// "S1" and customerId "C1" both filled, only the soId search runs.
					if(!filter.get(2).equals(EMPTY)) // soId
					{
						String soId = (String) filter.get(2);
						returnOrders = findSOsWithSoId(soId);
					}
					else if(!filter.get(3).equals(EMPTY)) // customerId
					{
						String customerId = (String) filter.get(3);
						returnOrders = findSOsWithCustomerId(customerId);
					}
					else if(!filter.get(4).equals(EMPTY)) // productId
					{
						String productId = (String) filter.get(4);
						returnOrders = findSOsWithProductId(productId);
					}
					else if(!filter.get(5).equals(EMPTY)) // priority
					{
						String priorityStr = (String) filter.get(5);
						// A non-numeric priority throws NumberFormatException, which the catch
						// below handles.
						int priority = Integer.parseInt(priorityStr);
						returnOrders = findSOsWithPriority(priority);
					}
				}
			}
			else if(exeType.equals(EXECUTION_APPLY)){
				// Each slot holds a list whose first element is a brace-and-comma string such as
				// "{S1,S2}", split up in freezeOrder.
				List orderIdsFromUI = (List)filter.get(1);
				List statusesFromUi = (List)filter.get(2);
				returnOrders = freezeOrder(orderIdsFromUI, statusesFromUi);
			}
			
			dataMap.put("filter", returnFilter);
			dataMap.put("order", returnOrders);
		} catch (Exception e) {
			if (logger.isLoggable(Level.SEVERE)) {
				logger.severe(new StringBuffer("Not found : ").append(e.getMessage()).toString());
			}
			dataMap.put("filter", null);
			dataMap.put("order", null);
		}		
		
		return dataMap;
	}
	
	private List freezeOrder(List orderIdsFromUi, List statusesFromUi) throws Exception {
		// Only the first element of each list is read. Tokens are split on '{', '}' and ',', so
		// "{S1,S2}" yields S1 then S2.
		String idsStr = (String) orderIdsFromUi.get(0);
		String statusesStr = (String) statusesFromUi.get(0);
		StringTokenizer idSt = new StringTokenizer(idsStr, "{},", false);
		StringTokenizer statusSt = new StringTokenizer(statusesStr, "{},", false);
		
		ModelListsManager manager = servicer.getModelListsManager();
		ModelList salesOrders = manager.getModelList(ModelListType.SALESORDER);
		
		List orders = new ArrayList();
		String orderId, status;
		Boolean isFix;
		Model model;
		// Ids and flags are paired by position and the loop stops at the shorter list, so ids
		// "{S1,S2}" with flags "{true}" process only S1.
		while ( idSt.hasMoreTokens() && statusSt.hasMoreTokens() ) {
			orderId = idSt.nextToken();
			status = statusSt.nextToken();
			// Boolean.valueOf gives true only for "true", ignoring case; any other token, such as
			// "yes", gives false.
			isFix = Boolean.valueOf(status);
			model = salesOrders.getModel(orderId);
			
			// The processor call comes before the lookup below, so the returned rows are read
			// after it.
			servicer.process(ProcessorType.ORDER_FREEZER, new Object[] {model, isFix});
			
			// Appends rows for every order of the processed sales order; an id repeated in the
			// input adds its rows again.
			orders.addAll(findSOsWithSoId(orderId));
		}
		
		return orders;
	}

	/**
	 * Returns one row per order whose finish time lies in the window. Both ends are inclusive,
	 * because only times strictly before the start or strictly after the end are skipped.
	 */
	private List findSOs(Date startDate, Date endDate) throws Exception {
		List soInfo = new ArrayList();	
		TimeStamp sTime = new TimeStamp(startDate);
		TimeStamp eTime = new TimeStamp(endDate);
		
		ModelListsManager manager = servicer.getModelListsManager();
		ModelList modelList = manager.getModelList(ModelListType.SALESORDER);
		Iterator it = modelList.getModels().iterator();
		SalesOrder so;
		while(it.hasNext()){
			so = (SalesOrder) it.next();
			String soId = so.getId();
			String customerId = so.getCustomer().getId();
			int priority = so.getPriority();
			Iterator oIt = so.getOrders().iterator();
			Order order;
			while(oIt.hasNext()){
				order = (Order) oIt.next();
				TimeStamp finishTime = DemandUtil.getOrderFinishTime(manager, order);
				
				// Orders without a finish time are left out here, while the other finders show
				// them with a blank finish. For a window of 08:00–12:00, a finish at 12:00 is kept
				// and one at 12:01 is dropped.
				if(finishTime == null || finishTime.before(sTime) || finishTime.after(eTime)){
					continue;
				}
				
				String productId = order.getProductionProduct().getId();
				TimeStamp duedate = order.getDueTime();
				boolean isFix = order.isFixed();
				List row = createOrderInfo(soId, customerId, priority, finishTime, productId, duedate, isFix);
				
				soInfo.add(row);
			}
		}
		
		return soInfo;
	}
	
	private List findSOsWithSoId(String soId) throws Exception {
		List soInfo = new ArrayList();	
		
		ModelListsManager manager = servicer.getModelListsManager();
		ModelList modelList = manager.getModelList(ModelListType.SALESORDER);
		
		// Each sales order returned for this id contributes a row for every one of its orders,
		// planned or not.
		List salesOrders = modelList.getModels(soId);	
		Iterator soIt = salesOrders.iterator();
		SalesOrder so;
		while(soIt.hasNext()){
			so = (SalesOrder) soIt.next();
			String customerId = so.getCustomer().getId();
			int priority = so.getPriority();
			Iterator oIt = so.getOrders().iterator();
			Order order;
			while(oIt.hasNext()){
				order = (Order) oIt.next();
				TimeStamp finishTime = DemandUtil.getOrderFinishTime(manager, order);
				String productId = order.getProductionProduct().getId();
				TimeStamp duedate = order.getDueTime();
				boolean isFix = order.isFixed();
				List row = createOrderInfo(so.getId(), customerId, priority, finishTime, productId, duedate, isFix);
				
				soInfo.add(row);
			}
		}
		
		return soInfo;
	}
	
	private List findSOsWithCustomerId(String customerId) throws Exception {
		List soInfo = new ArrayList();	
		
		ModelListsManager manager = servicer.getModelListsManager();
		ModelList modelList = manager.getModelList(ModelListType.SALESORDER);
		Iterator it = modelList.getModels().iterator();
		SalesOrder so;
		while(it.hasNext()){
			so = (SalesOrder) it.next();
			// The whole sales order is kept or skipped on helper.match of its customer id.
			if(!helper.match(so.getCustomer().getId(), customerId)) {
				continue;
			}
			
			String soId = so.getId();
			int priority = so.getPriority();
			Iterator oIt = so.getOrders().iterator();
			Order order;
			while(oIt.hasNext()){
				order = (Order) oIt.next();
				TimeStamp finishTime = DemandUtil.getOrderFinishTime(manager, order);
				String productId = order.getProductionProduct().getId();
				TimeStamp duedate = order.getDueTime();
				boolean isFix = order.isFixed();
				List row = createOrderInfo(soId, so.getCustomer().getId(), priority, finishTime, productId, duedate, isFix);
				
				soInfo.add(row);
			}
		}
		
		return soInfo;
	}
	
	private List findSOsWithProductId(String productId) throws Exception {
		List soInfo = new ArrayList();	
		
		ModelListsManager manager = servicer.getModelListsManager();
		ModelList modelList = manager.getModelList(ModelListType.SALESORDER);
		Iterator it = modelList.getModels().iterator();
		SalesOrder so;
		while(it.hasNext()){
			so = (SalesOrder) it.next();
			
			Iterator oIt = so.getOrders().iterator();
			Order order;
			while(oIt.hasNext()){
				order = (Order) oIt.next();
				// Matching is done per order, so a sales order with mixed products contributes
				// only its matching orders.
				if(!helper.match(order.getProductionProduct().getId(), productId)) {
					continue;
				}
				
				TimeStamp finishTime = DemandUtil.getOrderFinishTime(manager, order);
				String customerId = so.getCustomer().getId();
				String soId = so.getId();
				int priority = so.getPriority();
				TimeStamp duedate = order.getDueTime();
				boolean isFix = order.isFixed();
				
				List row = createOrderInfo(soId, customerId, priority, finishTime, order.getProductionProduct().getId(), duedate, isFix);
				
				soInfo.add(row);
			}
		}

		return soInfo;
	}
	
	private List findSOsWithPriority(int priority) throws Exception {
		List soInfo = new ArrayList();	
		
		ModelListsManager manager = servicer.getModelListsManager();
		ModelList modelList = manager.getModelList(ModelListType.SALESORDER);
		Iterator it = modelList.getModels().iterator();
		SalesOrder so;
		while(it.hasNext()){
			so = (SalesOrder) it.next();
			
			// Compares the sales-order priority for exact equality; all orders of a matching sales
			// order are listed.
			if(so.getPriority() != priority) {
				continue;
			}
			
			String customerId = so.getCustomer().getId();
			String soId = so.getId();

			Iterator oIt = so.getOrders().iterator();
			Order order;
			while(oIt.hasNext()){
				order = (Order) oIt.next();
				TimeStamp finishTime = DemandUtil.getOrderFinishTime(manager, order);
				TimeStamp duedate = order.getDueTime();
				String productId = order.getProductionProduct().getId();
				boolean isFix = order.isFixed();
				List row = createOrderInfo(soId, customerId, priority, finishTime, productId, duedate, isFix);
				
				soInfo.add(row);
			}
		}
		
		return soInfo;
	}
	
	/**
	 * Row layout: soId, customerId, productId, priority, due, finish, fixed flag, all as strings.
	 * Product comes before priority, unlike the parameter order. The due time must be non-null; an
	 * order not yet planned has no finish time and shows a blank one.
	 */
	private List createOrderInfo(String soId, String customerId, int priority, TimeStamp finishTime, String productId, TimeStamp duedate, boolean isFix){
		List row = new ArrayList();
		row.add(soId);
		row.add(customerId);
		row.add(productId);
		row.add(Integer.toString(priority));
		row.add(duedate.toPartialString());
		row.add(finishTime == null ? "" : finishTime.toPartialString());
		row.add(Boolean.toString(isFix));
		
		return row;
	}
}
