package com.telnorio.server.ui;

import com.telnorio.model.AbstractBucketResource;
import com.telnorio.model.Activity;
import com.telnorio.model.ActivityRelation;
import com.telnorio.model.BucketInventory;
import com.telnorio.model.BucketRouteActivity;
import com.telnorio.model.Operator;
import com.telnorio.model.OperatorType;
import com.telnorio.model.Order;
import com.telnorio.model.PlanOrder;
import com.telnorio.model.Problem;
import com.telnorio.model.ProblemType;
import com.telnorio.model.SalesOrder;
import com.telnorio.model.util.ModelList;
import com.telnorio.model.util.ModelListType;
import com.telnorio.model.util.ModelListsManager;
import com.telnorio.model.util.ModelMap;
import com.telnorio.model.util.ModelMapNotFoundException;
import com.telnorio.model.util.ModelMapType;
import com.telnorio.model.util.ModelNotFoundException;
import com.telnorio.processor.ProcessorType;
import com.telnorio.server.ServerHelper;
import com.telnorio.servicer.Servicer;
import com.telnorio.util.DefaultPeriodibleIterator;
import com.telnorio.util.PeriodibleIterator;
import com.telnorio.util.TimeStamp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Builds the shortage table for a sales order or a single plan order. Each late plan order is
 * tagged "Material" or "Resource", with the id of the inventory or resource blamed for it.
 */
public class IdentifyShortageUi implements UiServer {
	static final String CAPACITY_PROBLEM = "Resource";
	static final String MATERIAL_PROBLEM = "Material";
	
	private Servicer servicer;
	private ServerHelper helper;
	private Logger logger = Logger.getLogger("com.telnorio.server.ui");
	
	public IdentifyShortageUi(Servicer servicer, ServerHelper helper) {
		this.servicer = servicer;
		this.helper = helper;
	}
	
	public Map getData() {
		SalesOrder target;
		HashMap dataMap = new HashMap();
		TimeStamp times[] = helper.getDefaultTimes();
		List filter, data;
		
		try {
			// The problem identifier runs first because the checks below read the LATE_DEMANDS and
			// LATE_SUPPLIES problems from the model lists.
			servicer.process(ProcessorType.PROBLEM_IDENTIFIER);
			
			target = (SalesOrder)helper.getDefault(ModelListType.SALESORDER);
			data = getIdentifyShortageData(target, times[0], times[1]);
			
			filter = helper.getFilter(times[0], times[1], null, target);
			dataMap.put("filter", filter);
			dataMap.put("identify_shortage", data);
			
		} catch(Exception e) {
			// On any failure the filter is rebuilt with an empty target and the data is null, so
			// the map always holds both keys.
			if (logger.isLoggable(Level.SEVERE))
				logger.severe(e.getMessage());
			
			filter = helper.getFilter(times[0], times[1], null, "");
			dataMap.put("filter", filter);
			dataMap.put("identify_shortage", null);
		}
		
		return dataMap;
	}
	
	public Map getData(List filter) {
		SalesOrder target;
		HashMap dataMap = new HashMap();
		// Filter layout read here: indexes 0 and 1 are the start and end times, 3 is the order
		// type ("PO" or "SO") and 4 is the order id.
		TimeStamp times[] = helper.checkTimes((String)filter.get(0), (String)filter.get(1));
		String orderType = (String)filter.get(3);
		String orderId = (String)filter.get(4);
		List data = null;
		
		try {
			servicer.process(ProcessorType.PROBLEM_IDENTIFIER);
			
			// For "PO" the time window is not applied, and the result holds exactly one entry,
			// which is an empty list when no shortage is found. Any other order type leaves the
			// data null.
			if(orderType.equals("PO")) {
				PlanOrder target2 = helper.findPlanOrder(orderId);
				data = new ArrayList();
				data.add(getIdentifyShortageData(target2));
			} else if(orderType.equals("SO")) {
				target = (SalesOrder)helper.find(orderId, ModelListType.SALESORDER);
				data = getIdentifyShortageData(target, times[0], times[1]);
			}
			
			dataMap.put("filter", filter);
			dataMap.put("identify_shortage", data);
			
		}catch(Exception e) {			
			if (logger.isLoggable(Level.SEVERE))
				logger.severe(e.getMessage());
			
			dataMap.put("filter", filter);
			dataMap.put("identify_shortage", null);
		}
		
		return dataMap;
	}
	
	/**
	* getIdentifyShortageData의 결과물을 리턴한다.
	*
	* @return identify shortage result
	*/
	List getIdentifyShortageData(SalesOrder target, TimeStamp start, TimeStamp end) throws Exception {
		ModelList problems;
		Problem lateDemands;
		List table = new ArrayList();
		
		ModelListsManager manager = servicer.getModelListsManager();
		PlanOrder planOrder;
		
		problems = manager.getModelList(ModelListType.PROBLEM);
		lateDemands = (Problem)problems.getModel(ProblemType.LATE_DEMANDS);
		
		// A sales order that is not a late-demand cause yields an empty table, not null.
		if(lateDemands.isContainsProblemCause(target) == false)
			return table;
		
		Set planOrders = getPlanOrders(target);
		
		for (Iterator i = planOrders.iterator(); i.hasNext(); ) {
			planOrder = (PlanOrder)i.next();
			
			TimeStamp dueTime = planOrder.getDueTime();
			// Both bounds are inclusive: a due time equal to start or end is kept.
			if (dueTime.before(start) || dueTime.after(end))
				continue;
			
			List poResult = getIdentifyShortageData(planOrder);
			// Plan orders with no shortage are dropped, so every row has the six fields built for
			// a plan order.
			if(poResult.size() != 0)
				table.add(poResult);
		}
		
		return table;
	}
	
	/**
	* PlanOrder에 대한 identify shortage 정보를 담은 table 을 리턴한다.
	*
	* @return identify shortage data for plan order
	*/
	List getIdentifyShortageData(PlanOrder target) throws Exception {
		// Row layout is id, due time, planned "start ~ end", quantity, problem type and problem
		// source. The row stays empty unless the plan order is a late-supply cause.
		ModelList problems;
		Problem lateSupplies;
		List table = new ArrayList();
		
		ModelListsManager manager = servicer.getModelListsManager();
		List acts;
		
		problems = manager.getModelList(ModelListType.PROBLEM);
		lateSupplies = (Problem)problems.getModel(ProblemType.LATE_SUPPLIES);
		
		if(lateSupplies.isContainsProblemCause(target) == true) {
			List firstActs;
			Activity lastAct;
			
			acts = findFirstLastActivities(target);
			firstActs = (List)acts.get(0);
			lastAct = (Activity)acts.get(1);
			
			String problemType = MATERIAL_PROBLEM;
			// Material is checked first, and capacity is consulted only when no inventory is
			// blamed.
			String problemSource = checkMaterialShortage(firstActs, target);
			
			if(problemSource == null) {
				problemType = CAPACITY_PROBLEM;
				problemSource = checkCapacityShortage(target);
			}
			
			// checkCapacityShortage returns an empty string rather than null, so once the capacity
			// branch runs a row is always produced, possibly with an empty source.
			if(problemSource != null) {
				table.add(target.getId());
				table.add(target.getDueTime().toPartialString());
				table.add(findPlannedStartEndTime(firstActs, lastAct));
				table.add(String.valueOf(target.getQty()));
				table.add(problemType);
				table.add(problemSource);
			}
			
		}
		
		return table;
	}
	
	/**
	* 주어진 PlanOrder에서 처음 실행되는 Activity와 마지막으로 실행되는 Activity를 찾아 List에 담아서 리턴한다.
	*
	* @return return value - result.get(0) is the list of first activities, result.get(1) is the last activity
	*/
	private List findFirstLastActivities(PlanOrder po) {
		// First activities are those with no predecessors, and there may be several. The last
		// activity is one with no successors. If several qualify, the one latest in the activity
		// list wins; if none does, it stays null.
		List result = new ArrayList(); // return value
		List firstActs = new ArrayList();  // first activities
		Activity lastAct = null; // last activity
		Activity act;
		ActivityRelation rel;
		Iterator it;
		List acts;
		
		acts = po.getActivities();
		
		for(it = acts.iterator(); it.hasNext();) {
			act = (Activity)it.next();
			rel = act.getRelation();
			
			if(rel.getPreActivities().size() == 0)
				firstActs.add(act);
			
			if(rel.getPostActivities().size() == 0)
				lastAct = act;
		}
		
		result.add(firstActs);
		result.add(lastAct);
		
		return result;
	}
	
	/***
	* planned start, end time을 찾아 리턴한다.
	*
	* @return return value - start, end time
	*/
	private String findPlannedStartEndTime(List firstActs, Activity lastAct) {
		// The start is the earliest start among the first activities. An empty list or a null end
		// gives "". For example, first activities starting Jan 3 and Jan 4 with a last one ending
		// Jan 9 give "2004-01-03 00:00 ~ 2004-01-09 00:00". lastAct must not be null.
		Activity act;
		TimeStamp startTime = null;
		TimeStamp endTime = lastAct.getEnd();
		Iterator it;

		for(it = firstActs.iterator(); it.hasNext();) {
			act = (Activity)it.next();
			
			if(startTime == null || act.getStart().before(startTime))
				startTime = act.getStart();
		}
		
		if(startTime != null && endTime != null)
			return new StringBuffer(startTime.toPartialString()).append(" ~ ").append(endTime.toPartialString()).toString();
		else
			return "";
	}
	
	/**
	* 주어진 firstActs가 원재료 부족 현상 Problem이 발생할정도로 시간이 부족한 activity들인지를 체크하여 문제가 있다면 문제의 원인에 해당하는 Inventory의 id를 리턴한다.
	* 문제가 없다면 null을 리턴한다.
	*
	* @return problem flag (yes - id of the problem source, no - null)
	*/
	private String checkMaterialShortage(List firstActs, PlanOrder po) {
		long leadTime = getLeadTime(po);
		TimeStamp duedate = po.getDueTime();
		// This is the latest start that still meets the due time. For example, due 2004-01-12
		// 00:00 with a two-day lead time gives 2004-01-10 00:00, so a first activity starting Jan
		// 11 is one day late.
		TimeStamp leastStartTime = new TimeStamp(duedate.getTimeInMillis() - leadTime);
		
		Activity act;
		Iterator it;
		Operator problemOp = null;
		long interval;
		long maxInterval = 0;
		
		for(it = firstActs.iterator(); it.hasNext();) {
			act = (Activity)it.next();
			interval = act.getStart().getTimeInMillis() - leastStartTime.getTimeInMillis();
			
			// Only positive delays count, and on equal delays the earlier activity in the list is
			// kept.
			if(interval > 0 && (problemOp == null || interval > maxInterval)) {
				maxInterval = interval;
				problemOp = act.getOperator();
			}
		}
		
		// The most delayed operator is reported only if it is an inventory. Otherwise null is
		// returned even though a delay was found.
		if(problemOp != null && problemOp.getType() == OperatorType.INVENTORY) {
			BucketInventory inventory = (BucketInventory)problemOp;
			return inventory.getId(); //problem flag : yes - id of the problem source
		}
		
		return null; // problem flag : no
	}
	
	/**
	* PlanOrder가 완료하는데 걸리는 route activity들의 시간 합을 구한다.
	*
	* @return time sum of all route activities in planorder
	*/
	private long getLeadTime(PlanOrder po) {
		// Sums end minus start over the periods produced for the route activities. The result is
		// subtracted from a millisecond time, so it is in milliseconds.
		long leadTime = 0;
		List acts;
		Iterator it;
		Activity act;
		List routeActs = new ArrayList();
		
		acts = po.getActivities();
		for(it = acts.iterator(); it.hasNext();) {
			act = (Activity)it.next();
			if(act.getOperator().getType() == OperatorType.ROUTE)
				routeActs.add(act);
		}
		
		PeriodibleIterator pIt = new DefaultPeriodibleIterator(routeActs, false);
		
		pIt.first();
		// The do-while reads the first period before calling next, so that period always counts.
		do {
			leadTime += pIt.getEnd() - pIt.getStart();
		} while(pIt.next());
		
		return leadTime;
	}
	
	/**
	* 주어진 PlanOrder가 용량부족 현상으로 지연이 되는지를 체크하여 문제가 있다면 문제의 원인이 된 Resource의 id를 리턴하고,
	* 문제가 없다면 빈 문자열을 리턴한다.
	*
	* @return problem flag (yes - id of the problem source, no - empty string)
	*/
	private String checkCapacityShortage(PlanOrder po) {
		// For each non-inventory activity, interval is the smallest gap between its start and the
		// end of an upstream route activity. The activity with the largest such gap names the
		// blamed resource. Every non-inventory activity is cast to BucketRouteActivity.
		Activity currentAct;
		List currentActs;
		Iterator it;
		List pActs, ppActs, pppActs;
		Activity pAct, ppAct, pppAct;
		Iterator pIt, ppIt, pppIt;
		OperatorType opType;
		long interval, temp, maxValue;
		AbstractBucketResource problemRes = null;
		
		maxValue = 0;
		
		currentActs = po.getActivities(); //get current activities
		
		for(it = currentActs.iterator(); it.hasNext();) {
			currentAct = (Activity)it.next();
			
			if(currentAct.getOperator().getType() == OperatorType.INVENTORY)
				continue; // skip activities whose operator is an inventory
			
			// -1 marks that no upstream route was found, and an activity whose predecessors have
			// no predecessors keeps it.
			interval = -1;
			
			pActs = currentAct.getRelation().getPreActivities(); //get pre activities
			
			for(pIt = pActs.iterator(); pIt.hasNext();) {
				pAct = (Activity)pIt.next();
				opType = pAct.getOperator().getType();
				
				if(opType == OperatorType.ROUTE) { //if an activity's operator is route and not inventory
					temp = currentAct.getStartInMillis() - pAct.getEndInMillis();
					
					if(interval == -1 || temp < interval)
						interval = temp;
				} else { // look two levels further back, past the inventory activities
					// Only the chain inventory, inventory, route is followed: the third level back
					// is taken as the upstream route, whatever its operator type.
					ppActs = pAct.getRelation().getPreActivities();
					
					for(ppIt = ppActs.iterator(); ppIt.hasNext();) {
						ppAct = (Activity)ppIt.next();
						pppActs = ppAct.getRelation().getPreActivities(); //get pre activities of pre activity.
						
						for(pppIt = pppActs.iterator(); pppIt.hasNext();) {
							pppAct = (Activity)pppIt.next();
							temp = currentAct.getStartInMillis() - pppAct.getEndInMillis();
							
							if(interval == -1 || temp < interval)
								interval = temp;
						}
					}
				}
			}
			
			// The first non-inventory activity is always taken, even with a negative or -1
			// interval, so a later one must strictly exceed it. For example, gaps of -1 day and 3
			// days pick the resource of the 3-day activity.
			if(problemRes == null || interval > maxValue) {
				maxValue = interval;
				problemRes = ((BucketRouteActivity)currentAct).getBucketResource();
			}
		}
		
		return (problemRes == null)? "" : problemRes.getId(); //problem flag : yes - id of the problem source
	}
	
	/**
	* 주어진 SalesOrder에 해당하는 PlanOrder Set을 리턴한다.
	*
	* @return PlanOrder set of sales order
	* @exception ModelMapNotFoundException, ModelNotFoundException
	*/
	private Set getPlanOrders(SalesOrder salesOrder) throws ModelNotFoundException, ModelMapNotFoundException {
		// The direct order-to-plan-order map wins, and the converted map is consulted only for
		// orders missing from it. The set drops plan orders shared by several orders. Its
		// iteration order, and so the row order, is unspecified.
		Set planOrders = new HashSet();
		ModelMap orderPlanOrder;
		ModelMap orderPlanOrderConverted;
		Order order;
		List orders;
		int i;
		
		ModelListsManager manager = servicer.getModelListsManager();
		
		orderPlanOrder = manager.getModelMap(ModelMapType.ORDER_PLANORDER);
		orderPlanOrderConverted = manager.getModelMap(ModelMapType.ORDER_PLANORDER_CONVERTED);
		orders = salesOrder.getOrders();
		
		for(i = 0; i < orders.size(); i++) {
			order = (Order)orders.get(i);
			
			if(orderPlanOrder.hasModelA(order) == true)
				planOrders.addAll(orderPlanOrder.getB(order));
			else if(orderPlanOrderConverted.hasModelA(order) == true)
				planOrders.addAll(orderPlanOrderConverted.getB(order));
		}
		
		return planOrders;
	}
}
