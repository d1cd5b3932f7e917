/*
 * Collects the nodes and links of one flow for transfer over RMI. Inventory, route,
 * single-resource and resource-set ids go into four separate sets, which drop duplicate ids. Links
 * go into a list. The constructor creates every collection, so no getter returns null.
 */
package com.telnorio.server.rmi.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class FLOData implements Serializable {
	private static final long serialVersionUID = -3429726847529744815L;
	
	private Set<String> inventoryList;
	private Set<String> routeList;
	private Set<String> resSingleList;
	private Set<String> resSetList;
	private List<String[]> linkList;
	
	public FLOData() {
		inventoryList = new HashSet<String>();
		routeList = new HashSet<String>();
		resSingleList = new HashSet<String>();
		resSetList = new HashSet<String>();
		linkList = new ArrayList<String[]>();
	}
	
	public void addInventory(String inventoryId) {
		inventoryList.add(inventoryId);
	}
	
	public Set<String> getInventoryList() {
		return inventoryList;
	}
	
	public void addRoute(String route) {
		routeList.add(route);
	}
	
	public Set<String> getRouteList() {
		return routeList;
	}
	 
	public void addResource(String resource) {
		resSingleList.add(resource);
	}
	
	public Set<String> getResourceList() {
		return resSingleList;
	}
	
	public void addResourceSet(String resourceSet) {
		resSetList.add(resourceSet);
	}
	
	public Set<String> getResourceSetList() {
		return resSetList;
	}
	
	public void addLink(String source, String target, String label) {
		// Each link is a three-element array in the order source, target, label; the list keeps
		// duplicates and insertion order, unlike the id sets.
		linkList.add(new String[] {source, target, label});
	}
	
	public List<String[]> getLinkList() {
		return linkList;
	}
	
	public boolean isEmpty() {
		// Links are not checked, so an object holding only links still reports itself empty.
		if(inventoryList.isEmpty() && routeList.isEmpty() && resSingleList.isEmpty() && resSetList.isEmpty())
			return true;
		return false;
	}
}
