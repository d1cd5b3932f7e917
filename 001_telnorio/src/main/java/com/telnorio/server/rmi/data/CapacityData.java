/*
 * Carries one resource's capacity rows between client and server, together with an over-capacity
 * flag and a map of double arrays keyed by an Integer. Every field starts null or false and is set
 * only through its setter, so the object holds just what the caller placed in it.
 */
package com.telnorio.server.rmi.data;

import java.io.Serializable;
import java.util.Map;
import java.util.Vector;

public class CapacityData implements Serializable {
	private static final long serialVersionUID = -4077271417047267672L;
	
	private String resourceId;
	private boolean isOverCapacity;
	private Map<Integer, double[]> modifiedData;
	private Vector<Vector<Object>> resourceCapacities;
	
	public String getResourceId() {
		return resourceId;
	}
	public void setResourceId(String resourceId) {
		this.resourceId = resourceId;
	}
	public boolean isOverCapacity() {
		return isOverCapacity;
	}
	public void setOverCapacity(boolean isOverCapacity) {
		this.isOverCapacity = isOverCapacity;
	}
	public Map<Integer, double[]> getModifiedData() {
		return modifiedData;
	}
	public void setModifiedData(Map<Integer, double[]> modifiedData) {
		this.modifiedData = modifiedData;
	}
	public Vector<Vector<Object>> getResourceCapacities() {
		return resourceCapacities;
	}
	public void setResourceCapacities(Vector<Vector<Object>> rcs) {
		this.resourceCapacities = rcs;
	}
	/**
	 * Only the capacity rows count: an empty Vector still gives true, while a set modifiedData
	 * with null rows gives false.
	 */
	public boolean hasData() {
		if (resourceCapacities != null) {
			return true;	
		}
		else {
			return false;
		}
	}
	
}
