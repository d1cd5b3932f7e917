/*
 * Builds a bill-of-materials tree for transfer over RMI. Each node holds an id, a type, an item
 * type, information text and optional resources, plus a list of child nodes linked through
 * addChild. toString returns the id, so any string rendering of a node shows only its id.
 */
package com.telnorio.server.rmi.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class BOMData implements Serializable {
	private static final long serialVersionUID = 4954429354160898495L;
	
	private String id;
	private String type;
	private String itemType;
	private String information;
	private String resources;
	private List<BOMData> children;
	
	public BOMData(String id, String type, String information) {
		children = new ArrayList<BOMData>();
		this.id = id;
		this.type = type;
		this.information = information;
	}
	
	/**
	 * Also stores resources; the three-argument form leaves resources null, and both forms leave
	 * itemType null until setItemType.
	 */
	public BOMData(String id, String type, String information, String resources) {
		children = new ArrayList<BOMData>();
		this.id = id;
		this.type = type;	
		this.information = information;
		this.resources = resources;
	}
	
	public String getId() {
		return id;
	}
	
	public String getType() {
		return type;
	}
	
	public String getItemType() {
		return itemType;
	}
	
	public String getInformation() {
		return information;
	}
	
	public String getResources() {
		return resources;
	}
		
	public boolean hasChild() {
		return !children.isEmpty();
	}
	
	public List<BOMData> getChildren() {
		return children;
	}
	
	public void setType(String type) {
		this.type = type;
	}
	
	public void setItemType(String itemType) {
		this.itemType = itemType;
	}
	
	public void addChild(BOMData data) {
		// BOMData does not override equals, so contains compares identity: the same node object is
		// added once, but a different node with the same id is added again.
		if(!children.contains(data)) {
			children.add(data);
		}
	}
	
	public String toString() { return id; };
}
