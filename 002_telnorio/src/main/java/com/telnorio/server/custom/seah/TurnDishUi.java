/*
 * Builds a turn dish overview for a time window, either from the helper's default times or from
 * two date strings in the filter. Each row has ten strings: dish id, group count, start date,
 * total charges, then route id and charge count for three group slots.
 */
package com.telnorio.server.custom.seah;

import com.telnorio.model.custom.TurnDish;
import com.telnorio.model.util.ModelList;
import com.telnorio.model.util.ModelListNotFoundException;
import com.telnorio.model.util.ModelListType;
import com.telnorio.model.util.ModelListsManager;
import com.telnorio.server.ServerHelper;
import com.telnorio.server.ui.UiServer;
import com.telnorio.servicer.Servicer;
import com.telnorio.util.TimeStamp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

public class TurnDishUi implements UiServer {
	protected Servicer servicer;
	private ServerHelper helper;
	private Logger logger = Logger.getLogger("com.telnorio.server.custom.seah");
	
	public TurnDishUi(Servicer servicer, ServerHelper helper) {
		this.servicer = servicer;
		this.helper = helper;
	}
	
	public Map getData() {
		TimeStamp[] times = helper.getDefaultTimes();
		// The end is moved to exactly seven days after the default start: 7 * 24 * 60 * 60 * 1000
		// = 604,800,000 ms.
		times[1] = new TimeStamp(times[0].getTimeInMillis() + 7L*24L*60L*60L*1000L);		

		return getData(times);
	}
	
	public Map getData(List filter) { 
		TimeStamp[] times = helper.checkTimes((String)filter.get(0), 
																				(String)filter.get(1));
		return getData(times);
	}	
	
	public Map getData(TimeStamp[] times) {
		TimeStamp start = times[0];
		TimeStamp end = times[1];

		Map dataMap = new HashMap();
		dataMap.put("filter", helper.getFilter(start, end, null));
		dataMap.put("turn_dishes", getTurnDishes(start, end));
		return dataMap;
	}
	
	private List getTurnDishes(TimeStamp start, TimeStamp end) { 
		List table = new ArrayList();
		ModelListsManager manager = servicer.getModelListsManager();
		ModelList turnDishModelList = null; 
		try {
		    turnDishModelList = manager.getModelList(ModelListType.CUSTOM_TURN_DISH);
		} catch (ModelListNotFoundException e) { 
			return table;
		}
		List turnDishes = turnDishModelList.getModels();
		// The list is sorted before the scan because the loop below stops at the first dish in
		// that order that starts after the window end. Dishes after it are never examined.
		Collections.sort(turnDishes);
		Iterator it = turnDishes.iterator();
		while (it.hasNext()) {
		    TurnDish turnDish = (TurnDish)it.next();
		    // Dishes that end before the window are skipped, so any dish overlapping start..end is
		    // listed.
		    if (turnDish.getEnd().before(start)) {
		    	continue;
		    }
		    if (turnDish.getStart().after(end)) {
		    	break;
		    }
		    int groupSize = turnDish.sizeOfGroups();
		    List row = new ArrayList();
		    row.add(turnDish.getId());
		    row.add(String.valueOf(groupSize));			    
		    TimeStamp tmp = turnDish.getStart();
		    if (tmp == null) {
		        row.add("");		    	
		    } else {
			    row.add(turnDish.getStart().toNoTimeString());
		    }
		    row.add(String.valueOf(turnDish.sizeOfCharges()));
		    // Three group slots are always written, so every row has the same width. Unused slots
		    // are filled with "" and "-". For example, with groupSize 2, slot 2 becomes "", "-".
		    for (int i=0; i < 3; i++) {
				if (i < groupSize) {
					row.add(turnDish.getRouteId(i));
					row.add(String.valueOf(turnDish.sizeOfCharges(i)));
				} else {
					row.add("");
					row.add("-");
				}
		    }
		    table.add(row);
		} 
		return table;
	}
}
