/*
 * Builds resource Gantt chart data for a stage. getData(List) finds the stage from a stage id or a
 * resource id in the filter. For each of the stage's resources, getGanttChartData sums planned
 * activity capacity per calendar bucket inside the time window. convertToRawChart then lays those
 * sums out as consecutive timed segments, and convertToChart splits them into start, end, route
 * and quantity rows. Both getData methods return a map with a "filter" entry and a "gantt_chart"
 * entry, which is null when a model list lookup fails. ResourceBucket and GanttActivity carry the
 * per-bucket totals between the passes.
 */
package com.telnorio.server.ui;

import com.telnorio.model.AbstractBucketResource;
import com.telnorio.model.AbstractResource;
import com.telnorio.model.BucketRouteActivity;
import com.telnorio.model.Route;
import com.telnorio.model.Stage;
import com.telnorio.model.util.ModelListNotFoundException;
import com.telnorio.model.util.ModelListType;
import com.telnorio.server.ServerHelper;
import com.telnorio.servicer.Servicer;
import com.telnorio.util.TimeBucket;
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

public class ResourceGanttUi implements UiServer {
	private Servicer servicer;
	private ServerHelper helper;
	private Logger logger = Logger.getLogger("com.telnorio.server.ui");

	public ResourceGanttUi(Servicer servicer, ServerHelper helper) {
		this.servicer = servicer;		
		this.helper = helper;
	}
	
	/**
	 * Initial view over the helper's default time window: only the filter is filled, and
	 * route_index and gantt_chart are null. If the geography list is not found, the filter is
	 * rebuilt without geography and route_index is left out of the map.
	 */
	public Map getData() {
		Map dataMap = new HashMap();
		
		TimeStamp [] times = helper.getDefaultTimes();
		
		try {
			List filter = helper.getFilter(times[0], times[1], helper.getAllGeography());
			dataMap.put("filter", filter);
			dataMap.put("route_index", null);
			dataMap.put("gantt_chart", null);
		} catch (ModelListNotFoundException e) {
			if(logger.isLoggable(Level.SEVERE))
				logger.severe((new StringBuffer()).append("ModelList not found : ").append(e.getMessage()).toString());
			List filter = helper.getFilter(times[0], times[1], null, "");
			dataMap.put("filter", filter);
			dataMap.put("gantt_chart", null);
		}
		
		return dataMap;
	}

	public Map getData(List filter) {
		Map dataMap = new HashMap();
		
		// filter holds start and end time strings at 0 and 1, a stage id at 2 and a resource id at
		// 3. Index 3 is read only when the stage id is null or empty.
		TimeStamp times[] = helper.checkTimes((String)filter.get(0), (String)filter.get(1));

		try {
			Stage stage = null;
			String stageId = (String) filter.get(2);
			if(stageId != null && !stageId.equals("")) {
				stage = (Stage) helper.find(stageId, ModelListType.STAGE);
			} else {
				String resourceId = (String) filter.get(3);
				AbstractBucketResource resource = helper.findResource(resourceId);
				stage = resource.getStage();
			}
			dataMap.put("filter", helper.getFilter(times[0], times[1], helper.getAllGeography()));
						
			// Filled as a side effect with the id of every route whose activity overlaps the
			// window. Duplicates collapse, so route_index lists each id once, in no set order.
			Set routeLegend = new HashSet();
			List ganttData = getAllGanttChartData(stage, times[0], times[1], routeLegend);
			dataMap.put("route_index", new ArrayList(routeLegend));
			dataMap.put("gantt_chart", ganttData);
		} catch (ModelListNotFoundException e) {
			if(logger.isLoggable(Level.SEVERE))
				logger.severe((new StringBuffer()).append("ModelList not found : ").append(e.getMessage()).toString());
			// On lookup failure route_index is not set, and the caller's filter variable is
			// replaced by the geography-free filter.
			filter = helper.getFilter(times[0], times[1], null);
			dataMap.put("filter", filter);
			dataMap.put("gantt_chart", null);
		}
		return dataMap;
	}
	
	/**
	 * Specified Stage 에 속한 모든 Resource Buckets 의 Gantt 차트를 위한 데이터를 구한다.
	 * @param stage stage
	 * @param start start
	 * @param end end
	 * @param routeLegend 사용된 Route Id 를 모으는 Set
	 * @return List<List<String>>
	 */
	List getAllGanttChartData(Stage stage, TimeStamp start, TimeStamp end, Set routeLegend) {
		List ganttData = new ArrayList();
		
		// Each resource of the stage is cast to AbstractBucketResource, and each contributes one
		// group of four rows to the result.
		List resources = stage.getResources();
		for (int i = 0; i < resources.size(); i++) {
			AbstractBucketResource resource = (AbstractBucketResource) resources.get(i);
			List resourceBuckets = getGanttChartData(resource, start, end, routeLegend);
			List resourceChart = convertToRawChart(resource, resourceBuckets);
			ganttData.addAll(convertToChart(resourceChart));
		}
		return ganttData;
	}
	
	List convertToChart(List rawChartData) {
		List ganttData = new ArrayList();
		// Raw data comes in groups of three rows (times, routes, quantities), and each group
		// becomes four rows. Every row keeps the resource id and "1" at positions 0 and 1.
		for (int i = 0; i < rawChartData.size()/3; i++) {
			List rawTimeRow = (List)rawChartData.get(i * 3);
			List rawRouteRow = (List)rawChartData.get(i * 3 + 1);
			List rawQtyRow = (List)rawChartData.get(i * 3 + 2);
			
			List startTimeRow = new ArrayList();
			startTimeRow.add((String)rawRouteRow.get(0));
			startTimeRow.add((String)rawRouteRow.get(1));

			List endTimeRow = new ArrayList();
			endTimeRow.add((String)rawRouteRow.get(0));
			endTimeRow.add((String)rawRouteRow.get(1));
			
			List routeRow = new ArrayList();
			routeRow.add((String)rawRouteRow.get(0));
			routeRow.add((String)rawRouteRow.get(1));
			
			List qtyRow = new ArrayList();
			qtyRow.add((String)rawRouteRow.get(0));
			qtyRow.add((String)rawRouteRow.get(1));
			
			// Starts at 3 because position 2 is the leading placeholder; segment j runs from time
			// j-1 to time j. Segments with an empty route id are idle and dropped. Example: times
			// [id,1,t0,t1,t2] with routes [id,1,"",R1,""] give one entry R1 from t0 to t1.
			for (int j = 3; j < rawRouteRow.size(); j++) {
				String routeId = (String)rawRouteRow.get(j);
				
				if (routeId.length() > 0) {
					routeRow.add(routeId);
					startTimeRow.add(rawTimeRow.get(j - 1));
					endTimeRow.add(rawTimeRow.get(j));
					qtyRow.add(rawQtyRow.get(j));
				}
				
			}
			ganttData.add(startTimeRow);
			ganttData.add(endTimeRow);
			ganttData.add(routeRow);
			ganttData.add(qtyRow);
		}

		return ganttData;
	}
	
	/**
	 * Resource의 Activity 별 현재 Bucket (buckets 중 하나 혹은 둘에 나타날 수 있음) 에 대한 Gantt Chart refer 를 위한 평균적인 소모를 위한 자료 구조를 구축한다.
	 * @param resource resource
	 * @param start start
	 * @param end end
	 * @param routeLegend 사용된 Route Id 를 모으는 Set
	 * @return List<ResourceBucket> ResourceBucket 의 List
	 */
	List getGanttChartData(AbstractBucketResource resource, TimeStamp start, TimeStamp end, Set routeLegend) 
	{
		// 1. 해당 Resource 의 Buckets 을 구해 한번의 Activity 순회로 작업할 수 있도록 ResourceBucket
		//	  Data Structure 를 Array 로 구축.
		TimeBucket[] fullTimeBuckets = resource.getPlannedCalendar().getSortedBuckets();	// All Planned Calendar TimeBuckets
		List resourceBuckets = new ArrayList();	// List<ResourceBucket>
		// The calendar buckets are sorted, so the loop skips those ending at or before start and
		// stops at the first one starting at or after end. Each kept bucket gets the resource's
		// initial quantity for it.
		double initQty = 0d;
		for (int i = 0; i < fullTimeBuckets.length; i++) {
			if (fullTimeBuckets[i].getEnd().after(start)){
				if(fullTimeBuckets[i].getStart().before(end)){ 
					initQty = resource.getInitialBucketQty(fullTimeBuckets[i]);
					resourceBuckets.add(new ResourceBucket(fullTimeBuckets[i], initQty));
				}
				else
				{
					break;
				}
			}
		}
		
		// 2. Time Bucket 을 가질 수 있는 모든 Activity 를 돌면서 수행 가능한 Bucket 이 
		//    있는 경우 Bucket 의 Consume Qty를 누적 mapping 한다.
		List activitys = resource.getPlannedActivities();
		// Activities are walked in list order. Those ending at or before start are skipped. The
		// first one whose start bucket begins at or after end returns the result, so later
		// activities are never examined.
		for (int i = 0; i < activitys.size(); i++) {
			BucketRouteActivity activity = (BucketRouteActivity)activitys.get(i);
			if (activity.getEndBucket().getEnd().after(start)) { 	//  Activity's TimeBuckets
				if(activity.getStartBucket().getStart().before(end)) {
					routeLegend.add(activity.getRoute().getId());
					TimeBucket[] timeBuckets = activity.getBuckets();
					for (int tbIndex = 0; tbIndex < timeBuckets.length; tbIndex++) {
						if (timeBuckets[tbIndex].getEnd().after(start) && timeBuckets[tbIndex].getStart().before(end)) { 
							double processCapacity = activity.getCapacity(timeBuckets[tbIndex]);
							// Each activity bucket inside the window is matched by equals to a
							// calendar bucket built above. Capacity of the same route in the same
							// bucket is summed there.
							ResourceBucket resourceBucket = (ResourceBucket)resourceBuckets.get(indexOf(resourceBuckets, timeBuckets[tbIndex]));
							resourceBucket.addGanttActivity(processCapacity, activity.getRoute());
						}
					}
				}
				else
				{
					return resourceBuckets;
				}
			}
			
		}

		return resourceBuckets;
	}
	
	/**
	 * Linear search by TimeBucket equals; returns -1 when no bucket matches.
	 */
	private int indexOf(List resourceBuckets, TimeBucket timeBucket) 
	{
		for(int i=0; i < resourceBuckets.size(); i++) {
			ResourceBucket resourceBucket = (ResourceBucket)resourceBuckets.get(i);
			if(timeBucket.equals(resourceBucket.getTimeBucket()))
				return i;
		}
		
		return -1;
	}

	/**
	 * List<ResourceBucket> 을 Gantt Chart 에서 요구하는 데이터 형식으로 변환한다.
	 * @param resource resource
	 * @param resourceBuckets ResourceBucket 을 담은 List
	 * @return Gantt Chart 에서 요구하는 데이터 형식
	 */
	List convertToRawChart(AbstractResource resource, List resourceBuckets) {
		List timeArray = new ArrayList();
		timeArray.add(resource.getId());
		timeArray.add("1");
		
		List routeArray = new ArrayList();
		routeArray.add(resource.getId());
		routeArray.add("1");
		
		List qtyArray = new ArrayList();
		qtyArray.add(resource.getId());
		qtyArray.add("1");
		
		// Leading placeholder: the first bucket's start with no route, so the first real segment
		// has a start time at index 2.
		if (resourceBuckets.size() > 0) {
			timeArray.add(((ResourceBucket)resourceBuckets.get(0)).getTimeBucket().getStart().toPartialString());
			routeArray.add("");
			qtyArray.add("0");
		}
		
		for (Iterator it = resourceBuckets.iterator(); it.hasNext();) {
			ResourceBucket resourceBucket = (ResourceBucket)it.next();
			
			// Enlarge init qty when the bucket is overloaded
			resourceBucket.adjustInitQty();
			
			TimeBucket timeBucket = resourceBucket.getTimeBucket();
			// Spreads the bucket's length over its quantity, so ratio is time per unit. Example: a
			// span of 3,600,000 with initQty 100 gives 36,000 per unit, so an activity of 25 moves
			// preTime by 900,000. A zero initQty divides by 1 instead.
			long span = timeBucket.getEnd().getIntervalFrom(timeBucket.getStart());
			double ratio = span / (resourceBucket.getInitQty() == 0 ?1 :resourceBucket.getInitQty());
			
			TimeStamp preTime = timeBucket.getStart();
			List ganttActivitys = resourceBucket.getGanttActivitys();
			for (int actIndex = 0; actIndex < ganttActivitys.size(); actIndex++) {
				GanttActivity activity = (GanttActivity)ganttActivitys.get(actIndex);
				
				preTime = new TimeStamp((long)(preTime.getTimeInMillis() + activity.getProcessQty() * ratio));
				timeArray.add(preTime.toPartialString());
				routeArray.add(activity.getRoute().getId());
				qtyArray.add(Double.toString(activity.getProcessQty()));
			}
			
			// A trailing idle segment closes the bucket at its end when capacity is left or
			// initQty is zero. An overloaded bucket has a negative remainQty and gets no idle
			// segment, because adjustInitQty already stretched its activities to fill the span.
			if (resourceBucket.getRemainQty() > 0 || resourceBucket.getInitQty() == 0) {
				timeArray.add(timeBucket.getEnd().toPartialString());
				routeArray.add("");
				qtyArray.add(Double.toString(0.0D));
			}
		}
		
		List chartArray = new ArrayList();
		chartArray.add(timeArray);
		chartArray.add(routeArray);
		chartArray.add(qtyArray);
		
		return chartArray;
	}

	/**
	 * 특정 Resource Bucket 의 Gantt Chart 를 위한 Activity 별 Consume Qty 를 가질 수 있는 자료 구조.
	 */
	class ResourceBucket {
		TimeBucket timeBucket;
		/**
		 * remainQty starts at initQty and drops with each added activity. It goes negative when
		 * the bucket is overloaded.
		 */
		private double initQty, remainQty;
		private List ganttActivitys; // GanttActivity's List
		
		ResourceBucket(TimeBucket timeBucket, double initQty) {
			this.timeBucket = timeBucket;
			this.initQty = initQty;
			this.remainQty = initQty;
			this.ganttActivitys = new ArrayList();
		}
		
		TimeBucket getTimeBucket() {
			return this.timeBucket;
		}
		
		double getRemainQty() {
			return remainQty;
		}
		
		double getInitQty() {
			return this.initQty;
		}
		
		/**
		 * Grows initQty by the overload so that process quantities sum exactly to initQty.
		 * Example: init 100 with activities 70 and 50 leaves remainQty -20, so initQty becomes
		 * 120. remainQty is not reset, so each further call adds the overload again;
		 * convertToRawChart calls it once per bucket.
		 */
		public void adjustInitQty() {
			if(remainQty < 0) {
				this.initQty = this.initQty - remainQty ;
			}
		}
		
		// GanttActivity.addProcessQty 를 이용하기 위해 ResourceBucket 단에서
		// 같은 Route 가 있는 경우 처리함.
		void addGanttActivity(double processQty, Route route) 
		{
			// Finds the index of an existing entry for the route, or -1. A new route is appended,
			// which keeps first-seen order, and that is the order in which segments are drawn.
			int activitySeq = this.contains(route);
			if(activitySeq < 0) {
				GanttActivity ganttActivity = new GanttActivity(processQty, route);
				ganttActivitys.add(ganttActivity);
			} else {
				GanttActivity currentGanttActivity = (GanttActivity)ganttActivitys.get(activitySeq);
				currentGanttActivity.addProcessQty(processQty);
			}
			
			remainQty -= processQty;
		}
		
		List getGanttActivitys() {
			return ganttActivitys;
		}
		
		private int contains(Route route) {
			for(int i=0 ; i < ganttActivitys.size(); i++) {
				GanttActivity ganttActivity = (GanttActivity)ganttActivitys.get(i);
				if(route.equals(ganttActivity.getRoute()))
					return i;
			}
			return -1;
		}
	}
		
	/**
	 * Gantt Chart Data 를 위한 정보를 갖는 Data Structure
	 */
	class GanttActivity {
		/**
		 * Total quantity of one route within one bucket.
		 */
		private double processQty;
		private Route route;

		GanttActivity(double processQty, Route route) {
			this.processQty = processQty;
			this.route = route;
		}
		
		double getProcessQty() {
			return this.processQty;
		}
		
		void addProcessQty(double processQty) {
			this.processQty = this.processQty + processQty;
		}

		Route getRoute() {
			return route;
		}
		
		/**
		 * Renders as the route id followed by the quantity in brackets.
		 */
		public String toString(){
			StringBuffer sb = new StringBuffer();
			sb.append(route.getId());
			sb.append("[");
			sb.append(processQty);
			sb.append("]");
			return sb.toString();
		}
	}
	
}
