/*
 * Lists the orders of one subgroup of a turn dish as table rows: item id, the dish's charge count
 * for that order, order id and quantity, all as strings. If no turn dish list or matching dish is
 * found, the result is an empty table.
 */
package com.telnorio.server.custom.seah;

import com.telnorio.model.PlanOrder;
import com.telnorio.model.custom.TurnDish;
import com.telnorio.model.util.ModelListNotFoundException;
import com.telnorio.model.util.ModelListType;
import com.telnorio.server.ServerHelper;
import com.telnorio.server.ui.UiServer;
import com.telnorio.servicer.Servicer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

public class TurnDishDetailUi implements UiServer {
	protected Servicer servicer;
	private ServerHelper helper;
	private Logger logger = Logger.getLogger("com.telnorio.server.custom.seah");
	
	public TurnDishDetailUi(Servicer servicer, ServerHelper helper) {
		this.servicer = servicer;
		this.helper = helper;
	}
	
	public Map getData() {
		throw new UnsupportedOperationException("As of 2004. 12. 21. this operation is not supported!");
	}
	
	/**
	 * The filter must hold the turn dish id at index 0 and the subgroup index as a decimal string
	 * at index 1; a non-numeric index throws NumberFormatException.
	 */
	public Map getData(List filter) { 
		String  turnDishId  = (String)filter.get(0);
		int subGroupIndex = Integer.parseInt((String)filter.get(1));
		
		Map dataMap = new HashMap();
		dataMap.put("turn_dish_details", getTurnDishDetails(turnDishId, subGroupIndex));
		return dataMap;
	}	
	
	private List getTurnDishDetails(String turnDishId, int subGroupIndex) {
		List table = new ArrayList();
		servicer.getModelListsManager();
		try {
		    TurnDish turnDish = (TurnDish)helper.find(turnDishId, 
				        ModelListType.CUSTOM_TURN_DISH);
		    PlanOrder[] orders = turnDish.getOrders(subGroupIndex);
		    for (int i=0; i < orders.length; i++) {
		    	List row = new ArrayList();
		    	row.add(orders[i].getItem().getId());		    	
		    	row.add(String.valueOf(turnDish.getCharges(orders[i])));
		    	row.add(orders[i].getId());
		    	row.add(String.valueOf(orders[i].getQty()));		    	
		    	table.add(row);
		    }
		    return table;
		} catch (ModelListNotFoundException e) { 
			return table;
		} 
	}
}
