/*
 * Serves one planning screen: the first filter entry names a command, which reloads the horizon,
 * runs the planning processors, saves everything, deletes a version's plan result or releases a
 * version. The horizon reload is also the first step of a planning run. Whatever the command does,
 * and even when it fails, getData(List) returns a map holding a fresh "filter" list. That list
 * shows the state after the command: manager status, horizon dates, the current version and the
 * ids and descriptions of all versions.
 */
package com.telnorio.server.custom.seah;

import com.telnorio.model.BucketPlanHorizon;
import com.telnorio.model.PlanHorizon;
import com.telnorio.model.PlanType;
import com.telnorio.model.Version;
import com.telnorio.model.util.ModelListNotFoundException;
import com.telnorio.model.util.ModelListType;
import com.telnorio.model.util.ModelListsManager;
import com.telnorio.processor.ProcessorType;
import com.telnorio.server.ServerHelper;
import com.telnorio.server.ui.UiServer;
import com.telnorio.servicer.Servicer;
import com.telnorio.util.Period;
import com.telnorio.util.TimeStamp;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PlanExecutionUi implements UiServer {
	private static final String HORIZON_LOAD = "HORIZON_LOAD";

	private static final String EXEC = "EXEC";

	private static final String SAVE = "SAVE";

	private static final String DELETE_VERSION = "DELETE_VERSION";

	private static final String RELEASE_VERSION = "RELEASE_VERSION";

	private Servicer servicer;

	private ServerHelper helper;

	private Logger logger = Logger.getLogger("com.telnorio.server.ui");

	public PlanExecutionUi(Servicer servicer, ServerHelper helper) {
		this.servicer = servicer;
		this.helper = helper; 
	}

	/**
	 * Gives the screen its initial state with no command; if a model list is missing, the "filter"
	 * key is present but maps to null.
	 */
	public Map getData() {
		Map dataMap = new HashMap();
		try {
			dataMap.put("filter", getFilter());
		} catch (ModelListNotFoundException e) {
			dataMap.put("filter", null);
		}
		return dataMap;			
	}

	public Map getData(List filter) {
		if (logger.isLoggable(Level.FINE)) {
			logger.fine(new StringBuffer("Filter[").append(filter).append("} is arrived").toString());
		}

		// INDEX				 
		// 0      : CONTROL INDEX 
		// 1	   : PLAN  SETTING  
		// 2      : PROCESSORS  
		// 3      : ORDER_SORT_POLICIES 
		// 4	   : START 
		// 5	   : END  
		// 6 	   : VERSION ID
		// 7 	   : VERSION DESCRIPTION
		// 8	   : OLD VERSION ID
		//------------------------------

		String controlIndex = (String)filter.get(0); 
		String planSetting      = null;  
		String processorsStr    = null;   
		String orderSortPoliciesStr  = null;  
		String start            = null;  
		String end              = null;  
		String versionId  = null;  
		String versionDescription = null; 
		String oldVersionId      = null; 	  
		Version oldVersion       = null;  
		
		try {
			ModelListsManager manager     = servicer.getModelListsManager();
			// Each branch reads only the filter positions it needs, so a shorter filter is enough
			// for HORIZON_LOAD, SAVE, DELETE_VERSION or RELEASE_VERSION, while EXEC needs all nine
			// entries.
			if (controlIndex.equals(HORIZON_LOAD)) {
				start    = (String)filter.get(4);      
				end      = (String)filter.get(5);      

				resetHorizon(servicer.getModelListsManager(), start, end);
				
			} else if (controlIndex.equals(EXEC)) { 
				planSetting        = (String)filter.get(1);  
				processorsStr      = (String)filter.get(2);   
				orderSortPoliciesStr    = (String)filter.get(3);
				start   = (String)filter.get(4);  
				end     = (String)filter.get(5);  
				versionId    = (String)filter.get(6); 	  
				versionDescription = (String)filter.get(7); 
				oldVersionId = (String)filter.get(8);

				// Both lists arrive as comma-separated strings and are split before the run.
				List processors         = parse(processorsStr);
				List orderSortPolicies       = parse(orderSortPoliciesStr);   
				 
				// The horizon is adjusted before processing so the processors run over the data
				// loaded for start..end.
				resetHorizon(servicer.getModelListsManager(), start, end);

				execute(controlIndex, planSetting,
                        processors, orderSortPolicies, versionId, versionDescription);

			} else if (controlIndex.equals(SAVE)) { 
				servicer.getModelListsManager().saveAll();

			} else if (controlIndex.equals(DELETE_VERSION)) {
				oldVersionId = (String)filter.get(8);
				oldVersion   = (Version)helper.find(oldVersionId, ModelListType.VERSION);
				manager.deletePlanResult(oldVersion);    

			} else if (controlIndex.equals(RELEASE_VERSION)) {
				oldVersionId = (String)filter.get(8);
				oldVersion   = (Version)helper.find(oldVersionId, ModelListType.VERSION);
				// The release level is set in memory first, so the plan result saved next carries
				// the "RELEASE" level.
				oldVersion.setReleaseLevel("RELEASE");				
				servicer.getModelListsManager().savePlanReportResult();
				manager.savePlanResult(oldVersion);
				
			} else {
				String msg = new StringBuffer("Control Index[")
							.append(controlIndex)
							.append("] is not supported!").toString();
				if (logger.isLoggable(Level.SEVERE)) {
					logger.info(msg); 
				}
				throw new RemoteException(msg);
			}
		} catch (Exception ex) {
			if (logger.isLoggable(Level.SEVERE)) {
				logger.severe(ex.getMessage());
			}
		} 

		Map dataMap = new HashMap();
		try {
			dataMap.put("filter", getFilter());
		} catch (Exception e) { 
			if (logger.isLoggable(Level.SEVERE)) {
				logger.severe(e.getMessage());
			}
		}
		return dataMap;
	}

	/**
	 * Builds a seven-entry list: status, horizon start, horizon end (both as date-only strings),
	 * current version id, current version description, then the list of every version id and the
	 * list of their descriptions. The two lists run in parallel, so index i in both refers to the
	 * same version.
	 */
	private List getFilter() throws ModelListNotFoundException {		
		BucketPlanHorizon horizon = (BucketPlanHorizon)servicer.getPlanHorizon();
		ModelListsManager   manager = servicer.getModelListsManager();

		List filter = new ArrayList();

		filter.add(manager.getStatus()); 

		filter.add(horizon.getStart().toNoTimeString());
		filter.add(horizon.getEnd().toNoTimeString());
		Version currentVersion = manager.getCurrentVersion();
		filter.add(currentVersion.getId());
		filter.add(currentVersion.getDescription());
		List versionIds  = new ArrayList();
		List versionDescription = new ArrayList();
		List oldVersions = manager.getModelList(ModelListType.VERSION).getModels();
		for (int i=0; i < oldVersions.size(); i++) {
		  Version version = (Version)oldVersions.get(i);
		  versionIds.add(version.getId());
		  versionDescription.add(version.getDescription());  
		}

		filter.add(versionIds);
		filter.add(versionDescription);		
		return filter;
	}

	/**
	 * When start..end is not the plan horizon, the data is loaded again with the horizon over
	 * start..end and the plan is initialized on it; an empty or unreadable bound keeps its side.
	 */
	private void resetHorizon(ModelListsManager manager, String start, String end 	) throws Exception {
		TimeStamp[] times = helper.checkTimes(start, end);
		PlanHorizon horizon = servicer.getPlanHorizon();
		// Both bounds equal to the current horizon means nothing is reloaded, so repeating
		// HORIZON_LOAD or EXEC with the same dates keeps the loaded data and plan state.
		if (times[0].equals(horizon.getStart()) && times[1].equals(horizon.getEnd())) return;
		manager.loadAll(new Period(times[0], times[1]));
		servicer.initializePlan();
	}

	private void execute(String controlIndex, String planSetting,
				List processors, List orderSortPolicies, String versionId, String versionDescription)
		throws Exception {
		 
		servicer.getModelListsManager();

		// processors with arguments
		List processorTypes = getProcessorTypes(processors);	    
		// The zone index is fixed at 0 here; it is passed to the stock, forward and backward
		// planners.
		List processorArgs  = 
			getProcessorArgs(processorTypes, new Integer(0),planSetting,  orderSortPolicies);
		
		servicer.process(processorTypes, processorArgs);
	}

	/**
	 * Keeps the order of the requested names and silently drops names that ProcessorType does not
	 * know. For example, the names [known, unknown, known] give two types.
	 */
	private List getProcessorTypes(List processorNames) {
		List types = new ArrayList();

		for (int i=0; i < processorNames.size(); i++) {
			String processorName = (String)processorNames.get(i);
			if (ProcessorType.hasType(processorName)) {
				ProcessorType type = ProcessorType.getInstance(processorName);
				types.add(type);
			}    
		} 
		return types; 
	}

	/**
	 * Returns one entry per type at the same index, so servicer.process can pair each type with
	 * its arguments. The entry is null for a processor that takes none. For example,
	 * [ORDER_SORTER, MP_FORWARD_PLANNER] gives [{orderSortPolicies}, {0, planType}].
	 */
	private List getProcessorArgs(List processorTypes, Integer zoneIndex, 
				String planSetting, List orderSortPolicies) {
		PlanType planType = PlanType.getInstance(planSetting);	  
		// arguments of processors
		List args = new ArrayList();
		for (int i=0; i < processorTypes.size(); i++) {
			ProcessorType type = (ProcessorType)processorTypes.get(i);
			if (ProcessorType.ORDER_CONVERTER.equals(type)) {
				args.add(null);
			} else if (ProcessorType.ORDER_SORTER.equals(type)) { 
				args.add(new Object[] {orderSortPolicies});
			} else if (ProcessorType.PLANORDER_GROUPER.equals(type)) {
				args.add(null);
			} else if (ProcessorType.MP_STOCK_PLANNER.equals(type)) {
				args.add(new Object[] {zoneIndex, planType});
			} else if (ProcessorType.MP_WIP_PROJECTOR.equals(type)) {
				args.add(new Object[] {planType});
			} else if (ProcessorType.MP_FORWARD_PLANNER.equals(type)) {
				args.add(new Object[] {zoneIndex, planType});
			} else if (ProcessorType.MP_BACKWARD_PLANNER.equals(type)) {
				args.add(new Object[] {zoneIndex, planType});
			} else if (ProcessorType.MP_SAFETY_STOCK_BALANCER.equals(type)) {				
				args.add(new Object[] {servicer.getPlanHorizon()});
			} else {
				args.add(null);
			}
		}
		return args;
	}

	/**
	 * StringTokenizer skips empty tokens, so "a,,b" gives [a, b] and an empty string gives an
	 * empty list; spaces around names are kept.
	 */
	private List parse(String string) {
		StringTokenizer st = new StringTokenizer(string, ",", false);
		List result = new ArrayList();
		while (st.hasMoreTokens()) {
			result.add(st.nextToken());
		}

		return result;	  
	} 
}
