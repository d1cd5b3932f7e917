/*
 * Serializable order-trace node for one routing step: activity ID, start and end times, output
 * quantity, a yield factor and an optional resource. The input quantity is not stored; it is
 * derived from the output quantity and the yield. setParent links parent nodes and skips
 * duplicates, and getDescription and toString supply display text.
 */
package com.telnorio.server.rmi.data;

import java.util.ArrayList;
import java.util.List;

public class RouteData implements OrderTrackable {
	private static final long serialVersionUID = -5742439877348965898L;

	private String id;
	private String actId;
	private String type;
	private String startTime;
	private String endTime;
	private double outQty;
	/**
	 * Defaults to 1, so a node built with the two-argument constructor reports an input quantity
	 * equal to its output quantity.
	 */
	private double yield = 1;
	private String resourceId = null;
	private List<OrderTrackable> parentIds = new ArrayList<OrderTrackable>();

	/**
	 * Constructor for customer order (demand).
	 * @param id
	 * @param type
	 */
	public RouteData(String id, String type) {
		this.id = id;
		this.type = type;
	}

	/**
	 * Constructor for Activity Operation.
	 * @param actId
	 * @param id
	 * @param type
	 * @param startTime
	 * @param endTime
	 * @param qty
	 * @param yield
	 */
	public RouteData(String actId, String id, String type, String startTime, String endTime, double qty, double yield) {
		this.actId = actId;
		this.id = id;
		this.type = type;
		this.startTime = startTime;
		this.endTime = endTime;
		this.outQty = qty;
		this.yield = yield;
	}
	
	public String getActId() {
		return actId;
	}

	public String getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public String getStart() {
		return startTime;
	}
	
	public String getEnd() {
		return endTime;
	}
	
	public double getOutQty() {
		return outQty;
	}
	
	/**
	 * Divides output by yield; e.g. 90 out at yield 0.9 needs 100 in, and a yield of 0 gives
	 * Infinity or NaN under double division.
	 */
	public double getInQty() {
		return getOutQty()/yield;
	}
	
	public double getYield() {
		return yield;
	}

	public List<OrderTrackable> getParents() {
		return parentIds;
	}
	
	public void setOutQty(double qty) {
		outQty = qty;
	}
	
	public void setYield(double yield) {
		this.yield = yield;
	}

	/**
	 * contains uses equals, so adding the same node twice keeps one entry.
	 */
	public void setParent(OrderTrackable id){
		if(!parentIds.contains(id)){
			parentIds.add(id);
		}
	}
	
	public String getResourceId(){
		return resourceId;
	}
	
	public void setResourceId(String resourceId) {
		this.resourceId = resourceId;
	}

	/**
	 * Empty string when no resource is set, otherwise, e.g., "Resource: R1".
	 */
	public String getDescription() {
	    if (resourceId == null) {
	        return "";
	    }
		return "Resource: " + getResourceId();
	}

	public String toString() {
		StringBuffer result = new StringBuffer();
		result.append(id);
		return result.toString();
	}
}
