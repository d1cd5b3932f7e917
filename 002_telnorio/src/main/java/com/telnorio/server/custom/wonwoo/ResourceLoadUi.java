/*
 * Provides the load chart and the activity table of one bucket resource for a time window.
 * getData() uses the default resource and default times, while getData(List) takes the window and
 * the resource id from the view. Both return a filter echo under "filter", bucket load rows under
 * "load" and activity rows under "order". When the resource or its data cannot be found, the
 * filter is rebuilt from the raw inputs and load and order are null.
 */
package com.telnorio.server.custom.wonwoo;

import com.telnorio.model.AbstractBucketResource;
import com.telnorio.model.BucketRouteActivity;
import com.telnorio.model.PlanOrder;
import com.telnorio.model.util.ModelListNotFoundException;
import com.telnorio.model.util.ModelListType;
import com.telnorio.server.ServerHelper;
import com.telnorio.server.ui.UiServer;
import com.telnorio.servicer.Servicer;
import com.telnorio.util.TimeBucket;
import com.telnorio.util.TimeStamp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ResourceLoadUi implements UiServer {
	private Servicer servicer;

	private ServerHelper helper;

	private Logger logger = Logger.getLogger("com.telnorio.server.ui");

	public ResourceLoadUi(Servicer servicer, ServerHelper helper) {
		this.servicer = servicer;
		this.helper = helper;
	}

	/**
	 * The filter echoes the default times, but the load and order rows span the resource's whole
	 * planned calendar rather than those times.
	 */
	public Map getData() {
		Map dataMap = new HashMap();
		TimeStamp times[] = helper.getDefaultTimes();

		try {
			AbstractBucketResource target = (AbstractBucketResource) helper
					.getDefault(ModelListType.RESOURCE);
			dataMap.put("filter", helper.getFilter(times[0], times[1], null,
					target));
			dataMap.put("load", getResourceLoadData(target));
			dataMap.put("order", getOrderData(target));
		} catch (ModelListNotFoundException e) {
			if (logger.isLoggable(Level.SEVERE))
				logger.fine(new StringBuffer("ModelList not found : ").append(
						e.getMessage()).toString());
			//값을 못찾았을 시, default filter 값, 빈 값들을 채워서 보낸다.
			List filter = this.helper.getFilter(times[0], times[1], null, "");
			dataMap = fillWithEmpty(dataMap, filter);
		}
		return dataMap;
	}

	/**
	 * Caps the number of bucket rows returned for one request; the activity table has no such cap.
	 */
	static final int X_AXIS_LIMIT = 30;

	/**
	 * Reads index 0 and index 1 as the start and end strings and index 3 as the resource id; index
	 * 2 is not read.
	 */
	public Map getData(List filter) {
		Map dataMap = new HashMap();

		TimeStamp times[] = helper.checkTimes((String) filter.get(0),
				(String) filter.get(1));
		//밖에서 보내주는 resource 아이디
		String resourceId = (String) filter.get(3);

		try {
			AbstractBucketResource target = helper
					.findResource(resourceId);
			//밖에서 받은 값을 다시 보내준다.
			dataMap.put("filter", helper.getFilter(times[0], times[1], null,
					target));
			dataMap.put("load",
					getResourceLoadData(target, times[0], times[1]));
			dataMap.put("order", getOrderData(target, times[0], times[1]));
		} catch (Exception e) {
			if (logger.isLoggable(Level.SEVERE))
				logger.severe(new StringBuffer("ModelList not found : ").append(
						e.getMessage()).toString());
			// Any failure, not just a missing list, falls back here, and the filter then carries
			// the id string as received instead of a resource.
			filter = this.helper.getFilter(times[0], times[1], null,
					resourceId);
			dataMap = fillWithEmpty(dataMap, filter);
		}
		return dataMap;
	}

	//default load data를 return
	List getResourceLoadData(AbstractBucketResource target) {
		//시작시간, 끝나는 시간을 default로.
		TimeBucket[] timeBuckets = target.getPlannedCalendar()
				.getSortedBuckets();
		return getResourceLoadData(target, timeBuckets[0].getStart(),
				timeBuckets[timeBuckets.length - 1].getEnd());
	}

	//구하고자 하는 기간에 걸친 bucket만 최대 30개까지 담는다. 
	List getResourceLoadData(AbstractBucketResource target, TimeStamp start,
			TimeStamp end) {
		List table = new ArrayList();

		TimeBucket[] timeBuckets = target.getPlannedCalendar()
				.getSortedBuckets();
		List row;
		int count = 0;
		// A bucket is included when it overlaps [start, end]. Buckets ending before start are
		// skipped, and because buckets are sorted, the first one starting after end ends the scan.
		for (int i = 0; i < timeBuckets.length && count < X_AXIS_LIMIT; i++) {
			//검색조건 start 보다 작으면 넣지 않는다.
			if (timeBuckets[i].getEnd().before(start))
				continue;
			//end 보다 크면 이후 시간 순으로 죽 검색되므로 더이상 값이 없다. 
			if (timeBuckets[i].getStart().after(end))
				return table;
			row = new ArrayList();
			double initQty = target.getInitialBucketQty(timeBuckets[i]);
			double actualInitQty = target.getActualInitBucketQty(timeBuckets[i]);
			double restQty = target.getBucketQty(timeBuckets[i]);
			// Consumption is what was used from the actual initial quantity, and overuse is the
			// part of it above the planned initial quantity. For example, initQty 100,
			// actualInitQty 120 and restQty 10 give consumeQty 110 and overusedQty 10; with
			// restQty 30, consumption is 90 and overuse is 0.
			double consumeQty = actualInitQty - restQty;
			double overusedQty = consumeQty > initQty ? consumeQty - initQty : 0;
			row.add(timeBuckets[i].getStart().toPartialString());
			row.add(timeBuckets[i].getEnd().toPartialString());
			//값을 감치지 않고, 정량화 값을 그대로 내려준다.
			row.add(String.valueOf(initQty));
			row.add(String.valueOf(consumeQty));
			row.add(String.valueOf(overusedQty));
			table.add(row);
			count++;
		}
		return table;
	}

	List getOrderData(AbstractBucketResource target) {
		//시작시간, 끝나는 시간을 default로.
		TimeBucket[] timeBuckets = target.getPlannedCalendar()
				.getSortedBuckets();
		return getOrderData(target, timeBuckets[0].getStart(),
				timeBuckets[timeBuckets.length - 1].getEnd());
	}

	//검색 주문을 화면에 출력
	private List getOrderData(AbstractBucketResource target, TimeStamp start,
			TimeStamp end) {
		List table = new ArrayList();
		List plannedActivities = target.getPlannedActivities();

		BucketRouteActivity activity;
		TimeStamp actStart;
		TimeStamp actEnd;
		PlanOrder ord;
		List row;
		for (int i = 0; i < plannedActivities.size(); i++) {
			activity = (BucketRouteActivity) plannedActivities.get(i);

			actStart = activity.getStart();
			actEnd = activity.getEnd();

			if (actEnd.before(start) || actStart.after(end))
				continue;

			ord = activity.getOrder();

			row = new ArrayList();

			//주문이 없는 activity는 주문 정보를 빈 값으로 채운다.
			if (ord == null) {
				//주문 아이디
				row.add("");
				//주문 이름
				row.add("");
				//제품 아이디
				row.add("");
				//주문량
				row.add("");
				//납기
				row.add("");
			} else {
				row.add(ord.getId());
				//description 앞 5글자를 떼고 보낸다.
				// A description shorter than five characters is sent whole.
				row.add(ord.getDescription().length() < 5 ? ord.getDescription() : ord.getDescription().substring(5));
				row.add(ord.getItem().getId());
				row.add(String.valueOf(ord.getQty()));
				row.add(ord.getDueTime().toPartialString());
			}
			//시작시간
			row.add(actStart.toPartialString());
			//끝나는 시간
			row.add(actEnd.toPartialString());
			table.add(row);
		}
		return table;
	}

	//값을 못찾았을 시 사용하는 method
	private Map fillWithEmpty(Map dataMap, List filter) {
		dataMap.put("filter", filter);
		dataMap.put("load", null);
		dataMap.put("order", null);
		return dataMap;
	}
}
