/*
 * Bundles one Gantt chart view for transfer. It holds the plan horizon bounds in milliseconds,
 * resources and activities keyed by id, time buckets as long arrays, and a map from route id to
 * alternate resource ids. Activity colors and a resource display sequence are optional and arrive
 * later through setters. A resource lists its activities by id, and getActivityDataList resolves
 * those ids through the activity map; getResourceIDs applies the sequence only when one is set.
 */
package com.telnorio.server.rmi.data;

import java.awt.Color;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public final class GanttChartData implements Serializable {
	private static final long serialVersionUID = -220905404541493339L;

	private final long planHorizonStart;
	private final long planHorizonEnd;
	private final long planHorizonDays;

	private Map<String, GanttResourceData> resourceMap;
	private Map<String, GanttActivityData> activityMap;

	private Map<String, String> resourceSeq;
	private Map<String, String[]> routeMap;
	private Map<String, Color> activityColor;

	private List<long[]> tbList;

	public GanttChartData(long planHorizonStart, long planHorizonEnd, Map<String, GanttResourceData> resourceMap,
			Map<String, GanttActivityData> activityMap, List<long[]> tbList, Map<String, String[]> routeMap) {
		super();

		this.planHorizonStart = planHorizonStart;
		this.planHorizonEnd = planHorizonEnd;
		// 86400000 ms per day
		this.planHorizonDays = (planHorizonEnd - planHorizonStart) / 86400000L;

		this.resourceMap = resourceMap;
		this.activityMap = activityMap;

		this.tbList = tbList;
		this.routeMap = routeMap;
	}

	public long getPlanHorizonStart() {
		return planHorizonStart;
	}

	public long getPlanHorizonEnd() {
		return planHorizonEnd;
	}

	public long getPlanHorizonDays() {
		return planHorizonDays;
	}

	public Map<String, GanttActivityData> getActivityMap() {
		return activityMap;
	}

	public int getTimeBucketCount() {
		return tbList.size();
	}

	public List<long[]> getTimebuckets() {
		return tbList;
	}

	public GanttActivityData getActivityData(String activityID) {
		return activityMap.get(activityID);
	}

	public Map<String, GanttResourceData> getResourceMap() {
		return resourceMap;
	}

	public GanttResourceData getResourceData(String resourceID) {
		return resourceMap.get(resourceID);
	}

	/**
	 * Returns null when the route has no entry in routeMap.
	 */
	public String[] getAlternateResourceID(String routeID) {
		return routeMap.get(routeID);
	}

	public void setActivityColor(Map<String, Color> activityColor) {
		this.activityColor = activityColor;
	}

	public Map<String, Color> getActivityColor() {
		return activityColor;
	}

	public void setResourceSequence(Map<String, String> resourceSeq) {
		this.resourceSeq = resourceSeq;
	}

	public Collection<String> getResourceIDs() {
		// Without a sequence this returns the live key set of resourceMap, in that map's own
		// iteration order.
		if (resourceSeq == null || resourceSeq.isEmpty()) {
			return resourceMap.keySet();
		}

		// Resources with a sequence number come first, ordered by that number.
		ArrayList<String> resourceids = new ArrayList<String>(resourceMap.keySet());
		// Example: with sequence {B=2, A=10} and keys A, B, C the result is B, A, C. Values
		// compare as ints, so 2 comes before 10, where string order would put 10 first.
		// Unsequenced ids compare equal and keep their key-set order, because Collections.sort is
		// stable. A sequence value that is not an integer makes parseInt throw
		// NumberFormatException.
		Collections.sort(resourceids, new Comparator<String>() {
			@Override
			public int compare(String o1, String o2) {
				boolean o1Contains = resourceSeq.containsKey(o1);
				boolean o2Contains = resourceSeq.containsKey(o2);

				if (!o1Contains && o2Contains) {
					return 1;
				} else if (o1Contains && !o2Contains) {
					return -1;
				} else if (!o1Contains && !o2Contains) {
					return 0;
				}

				String value1 = resourceSeq.get(o1);
				String value2 = resourceSeq.get(o2);

				int int1 = Integer.parseInt(value1);
				int int2 = Integer.parseInt(value2);

				return (int1 < int2) ? -1 : ((int1 == int2) ? 0 : 1);
			}
		});

		return resourceids;
	}

	public int getResourceCount() {
		return resourceMap.keySet().size();
	}

	public List<GanttActivityData> getActivityDataList(String resourceID) {
		GanttResourceData resourceData = getResourceData(resourceID);

		// An unknown resourceID makes getResourceData return null, and this line then throws
		// NullPointerException.
		List<String> activityIDs = resourceData.getActivityIDs();
		List<GanttActivityData> activityDatas = new ArrayList<GanttActivityData>(activityIDs.size());
		for (String activityId : activityIDs) {
			GanttActivityData activityData = activityMap.get(activityId);
			// Ids with no entry in activityMap are skipped, so the result can be shorter than the
			// resource's id list.
			if (activityData != null)
				activityDatas.add(activityData);
		}
		return activityDatas;
	}
}
