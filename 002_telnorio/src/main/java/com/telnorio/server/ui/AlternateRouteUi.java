/*
 * Serves the alternate-route table for an item. It reads the item's inventory policy and lists
 * each alternate route with its id, description and priority value. The filter keeps the item id
 * at position 3. An optional list of route ids at position 4 and a matching list of priority
 * strings at position 5 are applied before the table is read. On error the table entry is null.
 */
package com.telnorio.server.ui;

import com.telnorio.model.BucketInventory;
import com.telnorio.model.Item;
import com.telnorio.model.Route;
import com.telnorio.model.util.AlternatePolicy;
import com.telnorio.model.util.ModelList;
import com.telnorio.model.util.ModelListNotFoundException;
import com.telnorio.model.util.ModelListType;
import com.telnorio.model.util.ModelListsManager;
import com.telnorio.model.util.ModelNotFoundException;
import com.telnorio.server.ServerHelper;
import com.telnorio.servicer.Servicer;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class AlternateRouteUi implements UiServer {

	private Servicer servicer;
	private ServerHelper helper;
	private Logger logger = Logger.getLogger("com.telnorio.server.ui");
	
	public AlternateRouteUi(Servicer servicer, ServerHelper helper) {
		this.servicer = servicer;
		this.helper   = helper;
	}
	
	public Map getData() {
		
		Map dataMap = new HashMap();
		
		try {	
			
			// The item id goes into position 3 of the returned filter, so the client can send it
			// back to getData(List).
			Item target = (Item)helper.getDefault(ModelListType.ITEM);
			List data = getAlternateRouteData(target);
			
			List filter = new ArrayList();
			
			// Three blank placeholders put the item id at index 3, where getData(List) reads it.
			filter.add("");
			filter.add("");
			filter.add("");
			filter.add(target.getId());
			
			dataMap.put("filter", filter);
			dataMap.put("alternate_route", data);
			
		} catch (Exception e) {
			
			if (logger.isLoggable(Level.SEVERE)) 
				logger.severe(e.getMessage());
			
			// On failure the filter has only the three placeholders and no item id.
			List filter = new ArrayList();
			filter.add("");
			filter.add("");
			filter.add("");
			
			dataMap.put("filter", filter); 
			dataMap.put("alternate_route", null);
		}
		
		return dataMap;
	}

	public Map getData(List filter) {
		
		Map dataMap = new HashMap();
		
		try {
			String itemId = (String)filter.get(3);
			// Priorities are updated before the lookup, so the returned table already reflects
			// them.
			modifyData(filter);
			Item target = (Item)helper.find(itemId, ModelListType.ITEM);
			
			dataMap.put("filter", filter);
			dataMap.put("alternate_route", getAlternateRouteData(target));
			
		} catch (Exception e) {
			
			if (logger.isLoggable(Level.SEVERE)) 
				logger.severe(e.getMessage());
			
			// On failure the caller's filter is echoed back unchanged.
			dataMap.put("filter", filter); 
			dataMap.put("alternate_route", null);
		}
		
		return dataMap;
	}
	
	private List getAlternateRouteData(Item target) 
										throws ModelListNotFoundException, ModelNotFoundException{
		List data = new ArrayList();
		
		ModelListsManager manager = servicer.getModelListsManager();
		ModelList inventoryList = manager.getModelList(ModelListType.INVENTORY);
		
		// The inventory model is found by using the item as the key.
		BucketInventory inventory = (BucketInventory)inventoryList.getModel(target);
		AlternatePolicy policy = inventory.getAlternateRoutePolicy();
		
		List alternates = policy.getAlternates();
		List values     = policy.getValues();
		
		// alternates and values are parallel lists; index i pairs a route with its value.
		int cnt = alternates.size();
		for(int i=0; i<cnt; i++) {
			Route route = (Route)alternates.get(i);
			Comparable value = (Comparable)values.get(i);

			List routeData = new ArrayList();
			
			routeData.add(route.getId());
			routeData.add(route.getDescription());
			// The value is sent as text, for example a Double 2.0 becomes "2.0".
			routeData.add(String.valueOf(value));
			
			data.add(routeData);
		}
		
		return data;
	}
	
	private void modifyData(List filter) throws ModelListNotFoundException, ParseException {
		
		// Only a six-element filter carries priority edits.
		if (filter.size() != 6) return;
		
		List routeIds = 	 (List)filter.get(4);
		List priorityStrings = (List)filter.get(5);
		
		// Both lists are read by index, and the loop count comes from routeIds.
		int size = routeIds.size();
		for(int i=0; i<size; i++) {
			String routeId 		= (String)routeIds.get(i);
			String valueString 	= (String)priorityStrings.get(i);
			
			// A non-numeric priority string makes new Double throw NumberFormatException, which
			// getData catches. The policy is reached through the route's BOM node parent, whose
			// operator is cast to BucketInventory.
			Route route = (Route)helper.find(routeId, ModelListType.ROUTE);
			((BucketInventory) route.getBOMNode().getParent().getOperator()).getAlternateRoutePolicy().addAlternate(route, new Double(valueString));
		}
		
	}
}
