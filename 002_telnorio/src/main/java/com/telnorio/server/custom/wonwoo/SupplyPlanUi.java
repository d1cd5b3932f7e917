/*
 * Serves the supply-plan screen. Each call that passes a filter may first write edited
 * sales-order-detail beans back to the model. It then runs a plan control action on the servicer.
 * Finally it returns bean lists for one plan zone, plus labels for every zone. The filter holds,
 * by position: the action code, the plan type name, the processor name, an Integer zone index and,
 * optionally, a data map. Errors from the action are logged, and the zone data is still returned.
 */
package com.telnorio.server.custom.wonwoo;

import com.telnorio.model.BucketPlanHorizon;
import com.telnorio.model.BucketPlanZone;
import com.telnorio.model.PlanHorizon;
import com.telnorio.model.PlanType;
import com.telnorio.model.PlanZone;
import com.telnorio.model.util.BeanUtil;
import com.telnorio.model.util.ModelListType;
import com.telnorio.processor.ProcessorType;
import com.telnorio.server.ui.UiServer;
import com.telnorio.servicer.Servicer;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SupplyPlanUi implements UiServer {
	
	/**
	 * Action codes that execute matches against element 0 of the filter.
	 */
	private final String INIT		= "INIT";
	private final String EXEC		= "EXEC";
	private final String CONFIRM	= "CONFIRM";
	private final String CANCEL		= "CANCEL";
	private final String NO_ACTION	= "NO_ACTION";
	
	private Servicer servicer;
	private BeanUtil helper; 

	private Logger logger = Logger.getLogger("com.telnorio.server.custom.wonwoo");
	
	public SupplyPlanUi(Servicer servicer, BeanUtil helper) {
		this.servicer = servicer;
		this.helper   = helper;
	}

	/**
	 * Shows zone 0 and runs no action; if the horizon has no zones, the lookup in getPlanZone
	 * throws.
	 */
	public Map getData() {
		return getData(0);
	}

	public Map getData(List filter) {
		
		// Wrong element types fail here with ClassCastException; a null zone index later fails at
		// intValue with NullPointerException.
		String controlIndex = (String)filter.get(0);
		String planSetting 	= (String)filter.get(1);
		String processorName= (String)filter.get(2);
		Integer zoneIndex = (Integer)filter.get(3);
		
		// Edits are applied before the action, so a plan run works on the edited beans.
		setData(filter);
		
		// Any exception, including an unsupported action code, is only logged; the caller still
		// gets data for the chosen zone.
		try {
			execute(controlIndex, planSetting, processorName, zoneIndex);
		} catch (Exception ex) {
			if(logger.isLoggable(Level.SEVERE))
				logger.severe(ex.getMessage());
		}
		return getData(zoneIndex.intValue());
	}

	private Map getData(int zoneIndex) {
		
		PlanZone zone = getPlanZone(zoneIndex);
		Map dataMap = new HashMap();
		
		// zone_info holds the two parallel lists built by getZones.
		dataMap.put("zone_info", getZones()); 
		dataMap.put("salesproduct_beans"		, helper.createBeans(ModelListType.SALES_PRODUCT, zone));
		dataMap.put("salesorder_detail_beans"	, helper.createBeans(ModelListType.SALESORDER_DETAIL, zone));
		dataMap.put("planorder_beans"			, helper.createBeans(ModelListType.PLANORDER, zone));

		return dataMap;
	}
	
	private void setData(List filter) {
		
		// Only a five-element filter carries edits; a four-element filter skips the write-back.
		if (filter.size() != 5) return;
		
		Map data = (Map)filter.get(4);
		// Only the sales-order-detail beans are written back; other entries in the map are
		// ignored.
		List beans = (List)data.get("salesorder_detail_beans");
		helper.setBeans(beans, ModelListType.SALESORDER_DETAIL);
	}

	private List getZones() {
		
		BucketPlanHorizon horizon = (BucketPlanHorizon)servicer.getPlanHorizon();
		
		List zoneIndices = new ArrayList();
		List zoneStrings = new ArrayList();
		
		final String prefix		= "ZONE(";	
		final String infix1		=")[";		
		final String infix2		="~";		
		final String suffix		="]";		
		
		// One buffer is reused and cleared at the start of each loop pass.
		StringBuffer sb = new StringBuffer();
		
		List zones = horizon.getPlanZones();
		for(int i=0; i<zones.size(); i++){
			sb.delete(0,sb.length());
			
			String indexValue = String.valueOf(i);
			BucketPlanZone zone = (BucketPlanZone)zones.get(i);
			
			// For index 2 this yields "ZONE(2)[" + start + "~" + end + "]", where start and end
			// come from toPartialString.
			sb.append(prefix).append(indexValue).append(infix1)
			  .append(zone.getStart().toPartialString()).append(infix2)
			  .append(zone.getEnd().toPartialString()).append(suffix);
			
			zoneIndices.add(indexValue);
			zoneStrings.add(sb.toString());
		}
		// Returned as [indices, labels]; the two lists line up by position.
		List filter = new ArrayList();
		filter.add(zoneIndices);
		filter.add(zoneStrings);
		
		return filter;
	}
	
	private PlanZone getPlanZone(int zoneIndex) {
		
		PlanHorizon horizon = servicer.getPlanHorizon();
		List zones = horizon.getPlanZones();
		
		// There is no bounds check, so an index outside the zone list throws from List.get.
		return (PlanZone)zones.get(zoneIndex);
	}

	
	private void execute(String controlIndex, String planSetting, String processorName, Integer zoneIndex)
		throws Exception 
	{
		if(INIT.equals(controlIndex)) {
			servicer.initializePlan();
		}
		else if(CONFIRM.equals(controlIndex)) {
			servicer.confirmPlan();
		}
		else if(CANCEL.equals(controlIndex)) {
			servicer.cancelPlan();
		}
		else if(EXEC.equals(controlIndex)) {
			// EXEC converts orders, sorts them by due date, runs the named processor for the zone
			// with the plan type, then confirms the plan without a separate CONFIRM call.
			servicer.process(ProcessorType.ORDER_CONVERTER, null);
			
			List policies = new ArrayList();
			policies.add("DUE_DATE");
			servicer.process(ProcessorType.ORDER_SORTER, new Object[] { policies });
			
			ProcessorType processorType = ProcessorType.getInstance(processorName);
			Object[] args = new Object[] { zoneIndex, PlanType.getInstance(planSetting) };
			servicer.process(processorType, args);
			servicer.confirmPlan();
		}
		else if(NO_ACTION.equals(controlIndex)) {
			
		}
		else {
			// Any other code raises a RemoteException, which getData(List) catches and logs.
			String msg = new StringBuffer("Control Index[")
				.append(controlIndex)
				.append("] is not supported!").toString();
			if(logger.isLoggable(Level.SEVERE))
				logger.info(msg);
			throw new RemoteException(msg);
		}

	}
}
