/*
 * Holds one scheduled activity for the Gantt chart. It keeps the activity, route and resource ids,
 * the production order, product and produced item, and the related sales orders. It also keeps
 * start and end times in epoch milliseconds, maps of preceding and following route activities with
 * Double values, yield, quantity, start and end bucket indexes and an optional batch group. All
 * state is set once in the constructor and read through getters, with no setters. Two HTML
 * builders turn it into display text with Korean labels: a short one for tool tips and a longer
 * one that also names the route, resource and produced item.
 */
package com.telnorio.server.rmi.data;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class GanttActivityData implements Serializable {
	private static final long serialVersionUID = -1577684621831235157L;

	/**
	 * One formatter serves every instance; times print as year/month/day hour:minute in the JVM's
	 * default time zone.
	 */
	private static final DateFormat dateFormat = new SimpleDateFormat("yyyy'/'MM'/'dd HH':'mm");

	private String id;
	private String routeId;
	private String resourceId;
	private String poId;
	private String productId;
	private String productedItemId;
	private List<String> soIds;
	private long startTime;
	private long endTime;
	private Map<String, Double> preRouteActsMap;
	private Map<String, Double> postRouteActsMap;
	private double yield;

	private boolean isSimultaneous = false;
	private int startIdx;
	private int endIdx;
	private double quantity;

	/**
	 * Boxed so that null can mean no batch group; both text builders add the batch line only when
	 * it is set.
	 */
	private Long batchGroupId;

	public GanttActivityData(String activityId, String routeId, String resourceId, String productionOrderId,
			String productId, String productedItemId, List<String> salesOrderIds, long startTime, long endTime,
			Map<String, Double> preRouteActIds, Map<String, Double> postRouteActIds, double yield,
			boolean isSimultaneous, int startIdx, int endIdx, double quantity, Long batchGroupId) {
		super();

		this.id = activityId;
		this.routeId = routeId;
		this.resourceId = resourceId;
		this.poId = productionOrderId;
		this.productId = productId;
		this.productedItemId = productedItemId;
		// The list and both maps are stored as given, so later changes the caller makes to them
		// show through the getters.
		this.soIds = salesOrderIds;
		this.startTime = startTime;
		this.endTime = endTime;
		this.preRouteActsMap = preRouteActIds;
		this.postRouteActsMap = postRouteActIds;
		this.yield = yield;

		this.isSimultaneous = isSimultaneous;
		this.startIdx = startIdx;
		this.endIdx = endIdx;
		this.quantity = quantity;

		this.batchGroupId = batchGroupId;
	}

	public String getId() {
		return id;
	}

	public String getRouteId() {
		return routeId;
	}

	public long getStartTimeInMillis() {
		return startTime;
	}

	public long getEndTimeInMillis() {
		return endTime;
	}

	public List<String> getSalesOrderIds() {
		return soIds;
	}

	public String getProductionOrderId() {
		return poId;
	}

	public String getProductId() {
		return productId;
	}

	public String getProductedItemId() {
		return productedItemId;
	}

	public double getYield() {
		return yield;
	}

	public boolean isSimultaneous() {
		return isSimultaneous;
	}

	public Map<String, Double> getPreActivityMap() {
		return preRouteActsMap;
	}

	public Map<String, Double> getPostActivityMap() {
		return postRouteActsMap;
	}

	public int getStartBucketIndex() {
		return startIdx;
	}

	public int getEndBucketIndex() {
		return endIdx;
	}

	public double getQuantity() {
		return quantity;
	}

	public String getResourceId() {
		return resourceId;
	}

	public Long getBatchGroupId() {
		return batchGroupId;
	}

	public String getToolTipText() {
		StringBuffer sb = new StringBuffer();

		// The quantity prints through Double's string form, so a quantity of 50 shows as 50.0.
		sb.append("<html>").append("생산 주문 : ").append(poId).append("<br>작업 코드 : ").append(id)
				.append("<br>시작 시간 : ").append(dateFormat.format(new Date(getStartTimeInMillis())))
				.append("<br>종료 시간 : ").append(dateFormat.format(new Date(getEndTimeInMillis())))
				.append("<br>생산 수량 : ").append(getQuantity());
		if (batchGroupId != null)
			sb.append("<br>배치 코드 : ").append(batchGroupId);
		sb.append("</html>");

		return sb.toString();
	}

	/**
	 * Builds the same lines as getToolTipText, but in a black font and with the route, resource
	 * and produced item added.
	 */
	public String getText() {
		StringBuffer sb = new StringBuffer();

		sb.append("<html><font color='black' size='3'>").append("생산 주문 : ").append(poId).append("<br>작업 코드 : ").append(id)
				.append("<br>공정 코드 : ").append(routeId).append("<br>설비 코드 : ").append(resourceId)
				.append("<br>시작 시간 : ").append(dateFormat.format(new Date(getStartTimeInMillis())))
				.append("<br>종료 시간 : ").append(dateFormat.format(new Date(getEndTimeInMillis())))
				.append("<br>생산 수량 : ").append(getQuantity()).append("<br>생산된 품목: ").append(productedItemId);
		if (batchGroupId != null)
			sb.append("<br>배치 코드 : ").append(batchGroupId);
		sb.append("</html>");

		return sb.toString();
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		// Joins production order id and activity id with " : "; a null id prints as null.
		sb.append(poId).append(" : ").append(id);

		return sb.toString();
	}
}
