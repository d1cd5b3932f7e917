/*
 * Serializable order-trace node that records an item moving between an input activity and an
 * output activity, with a quantity and time on each side and an optional stock reference. The
 * two-argument constructor sets only id and type. The five-argument one also fills the output side
 * and leaves the input side to the setters. setParent links parent nodes without duplicates, and
 * getInOutActId and getDescription build display text from the fields.
 */
package com.telnorio.server.rmi.data;

import java.util.ArrayList;
import java.util.List;

public class InventoryData implements OrderTrackable {
	private static final long serialVersionUID = 1130663808087655751L;

	private String id;
	private String inputActId;
	private String outputActId;
	private String stockId = null;
	private String type;
	private double inputQty;
	private double outputQty;
	private double stockQty;
	private String inputTime;
	private String outputTime;
	/**
	 * Parent nodes of this one in the order trace; setParent keeps equal entries out.
	 */
	private List<OrderTrackable> parentIds = new ArrayList<OrderTrackable>();
	
	/**
	 * Constructor for customer order (demand).
	 * @param id
	 * @param type
	 */
	public InventoryData(String id, String type) {
		this.id = id;
		this.type = type;
	}

	/**
	 * Constructor for Activity Operation.
	 * @param actId
	 * @param id
	 * @param type
	 * @param startEndTime
	 * @param qty
	 */
	public InventoryData(String actId, String id, String type, String startEndTime, double qty) {
		this.outputActId = actId;
		this.id = id;
		this.type = type;
		this.outputTime = startEndTime;
		this.outputQty = qty;
	}
	
	public String getId() {
		return id;
	}

	public String getInputActId() {
		return inputActId;
	}
	
	public String getOutputActId() {
		return outputActId;
	}
	
	/**
	 * Null and empty IDs count as unset; when exactly one side is set its ID is returned alone,
	 * otherwise both are joined, e.g. input A1 and output A2 give "A1, A2".
	 */
	public String getInOutActId() {
	    boolean hasInput = inputActId != null && !"".equals(inputActId);
	    boolean hasOutput = outputActId != null && !"".equals(outputActId);
	    if (hasInput && !hasOutput) {
	        return inputActId;
	    } else if (!hasInput && hasOutput) {
	        return outputActId;
        }
		return inputActId + ", " + outputActId;
	}

	public String getStockId() {
		return stockId;
	}

	public String getType() {
		return type;
	}

	public String getInputTime() {
		return inputTime;
	}
	
	public String getOutputTime() {
		return outputTime;
	}
	
	public double getOutputQty() {
		return outputQty;
	}
	
	public double getInputQty() {
		return inputQty;
	}
	
	public double getStockQty() {
		return stockQty;
	}

	public List<OrderTrackable> getParents() {
		return parentIds;
	}
	
	public void setStockId(String stockId){
		this.stockId = stockId;
	}
	
	public void setInputQty(double qty) {
		this.inputQty = qty;
	}
	
	public void setOutputQty(double qty) {
		this.outputQty = qty;
	}
	
	public void setInputTime(String time) {
		this.inputTime = time;
	}
	
	public void setOutputTime(String time) {
		this.outputTime = time;
	}
	
	public void setStockQty(double qty) {
		this.stockQty = qty;
	}
	
	public void setInputActId(String actId) {
		inputActId = actId;
	}
	
	public void setOutputActId(String actId) {
		outputActId = actId;
	}
	
	/**
	 * contains uses the element's equals, so adding the same node twice leaves one entry and the
	 * list keeps insertion order.
	 */
	public void setParent(OrderTrackable id){
		if(!parentIds.contains(id)){
			parentIds.add(id);
		}
	}

	/**
	 * Empty string when no stock is set; otherwise, e.g., stock S1 with quantity 5.0 gives "Use
	 * stock: S1,5.0".
	 */
	public String getDescription() {
	    if (stockId == null) {
	        return "";
	    }
		return "Use stock: " +  getStockId() + "," + getStockQty();
	}
	
	public String toString() {
		return id;
	}
}
