package com.telnorio.server.ui;

import com.telnorio.model.BucketInventory;
import com.telnorio.model.BucketInventoryActivity;
import com.telnorio.model.BucketPlanHorizon;
import com.telnorio.model.util.ModelListType;
import com.telnorio.server.ServerHelper;
import com.telnorio.servicer.Servicer;
import com.telnorio.util.TimeBucket;
import com.telnorio.util.TimeStamp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * 재고 모델의 주요 정보를 제공하는 클래스. 
 */

public class InventoryUi implements UiServer {
	/**
	 * Caps the graph at 30 buckets, so later buckets inside the window are left out.
	 */
	public static final int X_AXIS_LIMIT = 30;
	
	private Servicer servicer;
	private ServerHelper helper;
	private Logger logger = Logger.getLogger("com.telnorio.server.ui");
	
	public InventoryUi(Servicer servicer, ServerHelper helper) {
		this.servicer = servicer;
		this.helper = helper;
	}
	
	public Map getData() {
		Map dataMap = new HashMap();
		List filter;
		BucketInventory target;
		TimeStamp times[] = helper.getDefaultTimes();
		
		try {
			target = (BucketInventory)helper.getDefault(ModelListType.INVENTORY);
			
			filter = helper.getFilter(times[0], times[1], null, target.getItem());
			
			dataMap.put("filter", filter);
			dataMap.put("inventory", getInventoryData(target));
			dataMap.put("inventory_graph", getInventoryGraphData(target, times[0], times[1]));
			dataMap.put("stocks", getStockData(target, times[0], times[1]));
			
		} catch(Exception e) {
			if (logger.isLoggable(Level.SEVERE))
				logger.fine("ModelList not found : " + e.getMessage());
			
			filter = helper.getFilter(times[0], times[1], null, "");
			dataMap = fillWithEmpty(dataMap, filter);
		}
		return dataMap;
	}
	
	public Map getData(List filter) {
		Map dataMap = new HashMap();
		TimeStamp times[] = helper.checkTimes((String)filter.get(0), (String)filter.get(1));
		BucketInventory target;
		// Filter layout read here: indexes 0 and 1 are the start and end times, and 3 is an item
		// id through which the inventory is found.
		String itemId = (String)filter.get(3);
		
		try {
			target = (BucketInventory)helper.find(itemId, ModelListType.ITEM, ModelListType.INVENTORY);
			filter = helper.getFilter(times[0], times[1], null, target.getItem());
			
			dataMap.put("filter", filter);
			dataMap.put("inventory", getInventoryData(target));
			dataMap.put("inventory_graph", getInventoryGraphData(target, times[0], times[1]));
			dataMap.put("stocks", getStockData(target, times[0], times[1]));
		} catch(Exception e) {
			if (logger.isLoggable(Level.SEVERE))
				logger.fine("Not found : " + e.getMessage());
			
			// On failure the filter keeps the requested item id rather than an empty one.
			filter = helper.getFilter(times[0], times[1], null, itemId);
			dataMap = fillWithEmpty(dataMap, filter);
		}
		return dataMap;
	}
	
	/**
	 * 재고 정보를 담은 List 베열을 생성한다.
	 * 
	 * @param target 재고 모델
	 * 
	 * @return inventory 정보를 담은 List 배열
	 */
	List getInventoryData(BucketInventory target) {
		List table = new ArrayList();
		List row;
		
		row = new ArrayList();
		row.add(target.getId());
		table.add(row);
		return table;
	}
	
	/**
	 * 그래프를 표시할 때 필요한 데이터를 담은 List 배열을 생성한다.
	 * 
	 * @param target 재고 모델
	 * @param startDate 검색 대상 시작 날짜
	 * @param endDate 검색 대상 종료 날짜
	 * 
	 * @return 그래프를 표시하기 위한 데이터(Xaxis, Yaxis)를 담은 List 배열
	 */
	List getInventoryGraphData(BucketInventory target, TimeStamp startDate, TimeStamp endDate) {
		// Returns [dates, quantities] with matching positions. A bucket ending exactly at start is
		// kept. The loop stops at the first bucket starting after end, which assumes the buckets
		// are in time order.
		List table = new ArrayList();
		long start = startDate.getTimeInMillis();
		long end = endDate.getTimeInMillis();
		BucketPlanHorizon horizon = (BucketPlanHorizon)servicer.getPlanHorizon();
		TimeBucket buckets[] = horizon.getBuckets();
		List t, q;
		int count = 0;
		
		t = new ArrayList();
		q = new ArrayList();
		
		for(int i = 0; i < buckets.length && count < X_AXIS_LIMIT; i++) {
			if(buckets[i].getEndInMillis() < start)
				continue;
			
			if(end < buckets[i].getStartInMillis()) // out of analyze term
				break;
			
			t.add(buckets[i].getStart().toNoTimeString());
			q.add(new Double(target.getQtyUntil(buckets[i])));
			count++;
		}
		
		table.add(t);
		table.add(q);
		return table;
	}
	
	/**
	 * 재고 정보 테이블에 표시할 정보를 담은 List를 생성한다.
	 * 
	 * @param target 재고 모델
	 * @param startDate 검색 대상 시작 날짜
	 * @param endDate 검색 대상 종료 날짜
	 * 
	 * @return 재고 정보를 담은 List 배열
	 */
	List getStockData(BucketInventory target, TimeStamp startDate, TimeStamp endDate) {
		// Row layout is start, end, quantity, running total and order id ("" when none). The loop
		// stops at the first activity ending after end, which assumes the activities are in time
		// order.
		List row = null;
		List table = new ArrayList();
		long start = startDate.getTimeInMillis();
		long end = endDate.getTimeInMillis();
		BucketInventoryActivity act;
		double total = 0;
		double currentQty;
		List acts = target.getPlannedActivities();
		int size = acts.size();
		
		for(int i = 0; i < size ; i++) {
			act = (BucketInventoryActivity)acts.get(i);
			
			currentQty = act.getQty();
			// The total grows before the window check, so it includes activities before start and
			// shows a balance rather than a sum of the shown rows. For example, quantities 10, -4
			// and 6 with the first before start give rows with totals 6 and 12.
			total += act.getQty();
			
			if(act.getStartInMillis() < start) // out of analyze term
				continue;
			
			if(end < act.getEndInMillis())
				break;
			
			row = new ArrayList();
			row.add(act.getStart().toPartialString());
			row.add(act.getEnd().toPartialString());
			row.add(Double.toString(currentQty));
			row.add(Double.toString(total));
			
			if(act.getOrder() != null)
				row.add(act.getOrder().getId());
			else
				row.add("");
			
			table.add(row);
		}
		
		return table;
	}
	
	/**
	* Data object에 모델이 없을 경우 null 데이터를 포함한다.
	* 
	* @param dataMap Data object map
	* @param filter 필터값을 담은 List 객체
	* 
	* @return 필터 정보를 포함하는 Mapdata 객체
	*/
	private Map fillWithEmpty(Map dataMap, List filter) {
		// Puts the same keys as a successful lookup, so callers can read every key either way.
		dataMap.put("filter", filter);
		dataMap.put("inventory", null);
		dataMap.put("inventory_graph", null);
		dataMap.put("stocks", null);
		
		return dataMap;
	}
}
