/*
 * Builds the production-plan table and its filter list for a UI screen, for one or more routes.
 * Both getData variants resolve the time range and target routes through the ServerHelper, append
 * the category list to the helper's filter, and pass the routes to getProductionPlanData.
 * getProductionPlanData reads bucket quantities from each route's resources against the Servicer's
 * bucket plan horizon. When a filter names no route, the routes feeding a given inventory are
 * found by a recursive search of the plan order's BOM tree. If a step throws, the map holds a
 * filter built without a target (or null if that fails too) and a null table.
 */
package com.telnorio.server.ui;

import com.telnorio.model.AbstractBucketResource;
import com.telnorio.model.BOM;
import com.telnorio.model.BOMNode;
import com.telnorio.model.BOR;
import com.telnorio.model.BucketPlanHorizon;
import com.telnorio.model.BucketRouteActivity;
import com.telnorio.model.Inventory;
import com.telnorio.model.Model;
import com.telnorio.model.Operator;
import com.telnorio.model.PlanOrder;
import com.telnorio.model.Route;
import com.telnorio.model.Stage;
import com.telnorio.model.util.ModelListNotFoundException;
import com.telnorio.model.util.ModelListType;
import com.telnorio.server.ServerHelper;
import com.telnorio.servicer.Servicer;
import com.telnorio.util.EventBucketCalendar;
import com.telnorio.util.TimeBucket;
import com.telnorio.util.TimeStamp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ProductionPlanUi implements UiServer {

	private static final String CATEGORY_PLANNED = "Planned";
	private static final String CATEGORY_PLANNING = "Planning";
	private static final String CATEGORY_ALL = "ALL";
	/**
	 * Choices offered for the filter's category slot, in this order. CATEGORY_PLANNED yields only
	 * planned rows, CATEGORY_PLANNING only planning rows, and any other value, such as
	 * CATEGORY_ALL, yields both.
	 */
	private static final List CATEGORIES = new ArrayList();
	static{
		CATEGORIES.add(CATEGORY_ALL);
		CATEGORIES.add(CATEGORY_PLANNED);
		CATEGORIES.add(CATEGORY_PLANNING);
	}
	
	private Servicer servicer;
	private ServerHelper helper;

	private Logger logger = Logger.getLogger("com.telnorio.server.ui");
	
	public ProductionPlanUi(Servicer servicer, ServerHelper helper) {
		this.servicer = servicer;
		this.helper = helper;
	}
	
	/**
	 * Initial view: the helper's default time range and default route, with the table limited to
	 * planned rows and no stage restriction.
	 */
	public Map getData(){
		Map dataMap = new HashMap();

		TimeStamp[] times = helper.getDefaultTimes();
		
		try {
			Route target  = (Route)helper.getDefault(ModelListType.ROUTE);
			
			// The category list is appended as the last filter element, so the client gets it back
			// alongside the helper's own filter entries.
			List filter = helper.getFilter(times[0], times[1], helper.getAllGeography(), target);
			filter.add(CATEGORIES);
			dataMap.put("filter", filter);
			// A single Route is passed here, so the route overload is used: one header row plus
			// rows for that route only.
			List table = getProductionPlanData(target, times[0], times[1], null, CATEGORY_PLANNED);
			dataMap.put("production_plan", table);
			
		} catch (Exception e) {
			
			if(logger.isLoggable(Level.SEVERE)) logger.fine(new StringBuffer("ModelList not found : ")
					.append(e.getMessage())
					.toString());
			List filter = null;
			try {
				// Fallback filter uses an empty target. If it also fails, the map carries a null
				// filter.
				filter = helper.getFilter(times[0], times[1], helper.getAllGeography(), "");
				filter.add(CATEGORIES);
			} catch (ModelListNotFoundException e1) {
			}
			dataMap.put("filter", filter);

			dataMap.put("production_plan", null);
		}
		
		return dataMap;
	}
	
	/**
	 * Filter positions read here: 0 start, 1 end, 2 stage id, 3 route id, 4 downstream inventory
	 * id, 5 plan order id, 6 category.
	 */
	public Map getData(List filter) {
		Map dataMap = new HashMap();

		TimeStamp[] times = helper.checkTimes((String)filter.get(0), (String)filter.get(1));
		String routeId = (String)filter.get(3);

		try{
			String stageId = (String)filter.get(2);
			String category = (String)filter.get(6);
			
			Stage stage = null;
			// An empty or null stage id leaves stage null, which disables stage filtering in the
			// table.
			if(stageId != null && !stageId.equals("")){
				stage  =(Stage)helper.find(stageId, ModelListType.STAGE);
			}
			
			// An empty route id switches to BOM lookup: every route directly upstream of inventory
			// 4 in order 5's BOM becomes a target, and the first one seeds the returned filter.
			if("".equals(routeId)){
			
				String downstreamInventoryId = (String) filter.get(4);
				String planOrderId = (String) filter.get(5);

				// Returns null when no BOM node matches. The next line then throws, and the catch
				// block builds the fallback result.
				List targets = findUpstreamRoutes(downstreamInventoryId, planOrderId);
				
				List returnFilter = helper.getFilter(times[0], times[1], helper.getAllGeography(), (Model)targets.get(0));
				returnFilter.add(CATEGORIES);
				dataMap.put("filter", returnFilter);
			
				List table = getProductionPlanData(targets, times[0], times[1], stage, category);
				dataMap.put("production_plan", table);

			}else{
				// A named route may resolve to several models; all of them are tabulated together.
				List targets = helper.findList(routeId, ModelListType.ROUTE); 
				List returnFilter = helper.getFilter(times[0], times[1], helper.getAllGeography(), routeId);
				returnFilter.add(CATEGORIES);
				dataMap.put("filter", returnFilter);
	
				List table = getProductionPlanData(targets, times[0], times[1], stage, category);
				dataMap.put("production_plan", table);
			}
	
		} catch (Exception e) {
			if(logger.isLoggable(Level.SEVERE)) logger.severe(new StringBuffer("ModelList not found : ")
					.append(e.getMessage())
					.toString());

			try {
				filter = helper.getFilter(times[0], times[1], helper.getAllGeography(), "");
				filter.add(CATEGORIES);
			} catch (ModelListNotFoundException e1) {
			}
			dataMap.put("filter", filter);

			dataMap.put("production_plan", null);
		}

		return dataMap;
	}
		
	/**
	 * Looks up the plan order, loads the BOM registered under its item, and searches from the BOM
	 * root.
	 */
	private List findUpstreamRoutes(String downstreamInventoryId, String planOrderId) throws ModelListNotFoundException {

		PlanOrder planOrder = helper.findPlanOrder(planOrderId);
		BOM bom = (BOM)helper.find(planOrder.getItem(), ModelListType.BOM); 

		return findUpstreamRoutes(downstreamInventoryId, bom.getRoot());
	}

	/**
	 * Depth-first search for the first node whose operator id equals downstreamInventoryId;
	 * returns that node's direct children's operators. Example: if Inv01 has children Route00 and
	 * Route01, the result is [Route00, Route01]. Null means no match in this subtree.
	 */
	private List findUpstreamRoutes(String downstreamInventoryId, BOMNode node) {

		if(node.getOperator().getId().equals(downstreamInventoryId)){
			
			List routes = new ArrayList();
			Iterator it = node.getChildren();
			while(it.hasNext()){
				BOMNode upstream = (BOMNode)it.next();
				routes.add(upstream.getOperator());
			}
			return routes;
			
		}else{
			
			
			Iterator it = node.getChildren();
			// The null check on the iterator applies only here; the matching branch above iterates
			// without it.
			while(it != null && it.hasNext()){
				BOMNode childNode = (BOMNode)it.next();
				List routes = findUpstreamRoutes(downstreamInventoryId, childNode);
				if(routes != null){
					return routes;
				}
			}
			return null;
		}

	}
		
	/**
	 * Concatenates per-route tables, keeping the header row only from the first route, since every
	 * route produces the same header for the same time range. No targets gives a table containing
	 * one empty row.
	 */
	private List getProductionPlanData(List targets, TimeStamp start, TimeStamp end, Stage stage, String category){

		List table = new ArrayList();
		/*
        row: [Operation, Item, Planned/Planning, Bucket1, ...] 
		*/

		if(targets.size() == 0){
			table.add(new ArrayList());
			return table;
		}else{
		
			boolean isFirst = true;
			Iterator it = targets.iterator();
			Route target;
			while(it.hasNext()){
				target = (Route)it.next();
				List subTable = null;
				
				if(isFirst){
					subTable = getProductionPlanData(target, start, end, stage, category);
					isFirst = false;
				}else{
					subTable = getProductionPlanData(target, start, end, stage, category);
					subTable.remove(0);//remove common row
				}
				
				table.addAll(subTable);
			}

			return table;
		}
	}
	
	/**
	 * Row 0 is the header: Operation, Item, Category, then one "start~end" label per horizon
	 * bucket that overlaps [start, end]. Each BOR of the route, optionally restricted to a stage,
	 * adds a planned row, a planning row, or both. Each row's quantities line up with the header
	 * buckets.
	 */
	private List getProductionPlanData(Route target, TimeStamp start, TimeStamp end, Stage stage, String category){
		List table = new ArrayList();
		
		TimeBucket[] buckets = null;
		
		List row = new ArrayList();
		row.add("Operation");
		row.add("Item");
		row.add("Category");
		
		TimeBucket[] horizonBuckets = ((BucketPlanHorizon) servicer.getPlanHorizon()).getBuckets();
		List bucketArray = new ArrayList();
		for(int i=0;i<horizonBuckets.length;i++){
			// Buckets are walked in horizon order: those ending before start are skipped, and the
			// loop stops at the first bucket starting after end.
			if(horizonBuckets[i].getEnd().before(start)){
				continue;
			}
			if(horizonBuckets[i].getStart().after(end)){
				break;
			}
			bucketArray.add(horizonBuckets[i]);
			row.add(new StringBuffer(String.valueOf(horizonBuckets[i].getStart().toPartialString())).append("~").append(horizonBuckets[i].getEnd().toPartialString()).toString());
		}


		// buckets holds exactly the columns in the header, so quantity arrays sized to it align
		// with the labels.
		buckets = (TimeBucket[]) bucketArray.toArray(new TimeBucket[0]);
		/*
        row0: [Operation, Item, Planned/Planning, Bucket1, ...] 
		 */
		table.add(row);
		
		BOMNode node = target.getBOMNode();
		BOMNode nextNode = node.getParent();
		// A route with no parent node has no output operator to name, so only the header is
		// returned.
		if(nextNode == null){
			return table;
		}
		Operator nextOperator = nextNode.getOperator();

		Set bors = target.getBors();
		Iterator it = bors.iterator();
		List plannedActivities, planningActivities;
		EventBucketCalendar calendar;
		TimeBucket[] calendarBuckets;
		double[] plannedQties, planningQties;
		BOR bor;
		AbstractBucketResource resource;
		BucketRouteActivity activity;
		String item_id;
		while(it.hasNext()){
			bor = (BOR)it.next();
			resource = (AbstractBucketResource)bor.getResource();
			// only resources of the selected stage, if one is given
			if(stage != null && !resource.getStage().equals(stage)) continue;
			
			item_id = null;
			// Item column: a parent route shows as "Route:" plus its id; otherwise the parent is
			// cast to Inventory and its item id is used.
			if(nextOperator instanceof Route){
				item_id = new StringBuffer("Route:").append(((Route)nextOperator).getId()).toString();
			}else{
				item_id = ((Inventory)nextOperator).getItem().getId();
			}
			

			if(!category.equals(CATEGORY_PLANNING)){
				/*
				row_i: [operation, item, category, [qty for bucket_1], [qty for bucket_2], ...]
				 */
				List row1 = new ArrayList();
				row1.add(target.getId());
				row1.add(item_id);
				row1.add(CATEGORY_PLANNED);
				// planned activities
				plannedActivities = resource.getPlannedActivities();
				plannedQties = new double[buckets.length]; 
				Iterator actIt = plannedActivities.iterator();
				while(actIt.hasNext()){
					activity = (BucketRouteActivity)actIt.next();
					// Only activities belonging to this route count; a resource can carry
					// activities of other routes.
					if(!activity.getRoute().equals(target)) continue;
					calendar = activity.getBucketCalendar();
					
					calendarBuckets = calendar.getSortedBuckets();
					for(int i=0;i<calendarBuckets.length;i++){
						// Calendar bucket indexes are shifted to column positions. Example: if the
						// visible buckets have indexes 3, 4 and 5, a calendar bucket with index 4
						// lands in column 1. Indexes below 3 or above 5 are dropped.
						int index = calendarBuckets[i].getIndex() - buckets[0].getIndex();
						if(index >= 0 && index < buckets.length) plannedQties[index] += calendar.getQty(calendarBuckets[i]);
					}
					
				}
				for(int i=0;i<buckets.length;i++){
					row1.add(String.valueOf(plannedQties[i]));
				}
				table.add(row1);
			}
			
			// Same accumulation as the planned row, but over the resource's planning activities.
			if(!category.equals(CATEGORY_PLANNED)){
				ArrayList row1 = new ArrayList();
				row1.add(target.getId());
				row1.add(item_id);
				row1.add(CATEGORY_PLANNING);
				// planning activities
				planningActivities = resource.getPlanningActivities();
				planningQties = new double[buckets.length]; 
				Iterator actIt = planningActivities.iterator();
				while(actIt.hasNext()){
					activity = (BucketRouteActivity)actIt.next();
					if(!activity.getRoute().equals(target)) continue;
					calendar = activity.getBucketCalendar();
					
					calendarBuckets = calendar.getSortedBuckets();
					for(int i=0;i<calendarBuckets.length;i++){
						int index = calendarBuckets[i].getIndex() - buckets[0].getIndex();
						if(index >= 0 && index < buckets.length) planningQties[index] += calendar.getQty(calendarBuckets[i]);
					}
					
				}
				for(int i=0;i<buckets.length;i++){
					row1.add(String.valueOf(planningQties[i]));
				}
				table.add(row1);
			}
		}

		return table;
	}

}
