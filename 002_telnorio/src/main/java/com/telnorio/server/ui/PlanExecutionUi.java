/*
 * Drives plan runs from a control screen. Without a filter, getData only describes the plan
 * horizon and its zones; with one, it performs one control action and then returns the refreshed
 * description. INIT, CONFIRM and CANCEL map to servicer calls. EXEC turns processor names into
 * types and per-type arguments and runs them in one servicer call. Failures of the action are
 * logged, and the response is built regardless.
 */
package com.telnorio.server.ui;

import com.telnorio.model.BucketPlanHorizon;
import com.telnorio.model.BucketPlanZone;
import com.telnorio.model.PlanType;
import com.telnorio.processor.ProcessorType;
import com.telnorio.servicer.Servicer;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PlanExecutionUi implements UiServer
{
	private static final String INIT="INIT";
	private static final String EXEC="EXEC";
	private static final String CONFIRM="CONFIRM";
	private static final String CANCEL="CANCEL";

	private Servicer servicer;
	private Logger logger;

	public PlanExecutionUi(Servicer servicer)
	{
		this.logger=Logger.getLogger("com.telnorio.server.ui");
		this.servicer=servicer;
	}

	public Map getData()
	{
		Map dataMap=new HashMap();

		dataMap.put("filter", getFilter());
		dataMap.put("plan_setting", null);

		return dataMap;
	}

	public Map getData(List filter)
	{
		Map dataMap=new HashMap();
		// Filter layout: 0 control code, 1 zone index, 2 not passed to execute, 3 plan setting
		// name, 4 processor names, 5 order sort policies.
		String controlIndex=(String)filter.get(0);
		BucketPlanHorizon horizon=(BucketPlanHorizon)servicer.getPlanHorizon();
		// Parsed before the try block and for every control code, so a non-numeric value
		// propagates out of this method instead of being logged.
		Integer zoneIndex=Integer.valueOf((String)filter.get(1));
		String geoInfo=(String)filter.get(2);
		String planSetting=(String)filter.get(3);
		List processors=(List)filter.get(4);
		List orderSortPolicies=(List)filter.get(5);

		try {
			execute(controlIndex, zoneIndex, planSetting, processors, orderSortPolicies);
		} catch (Exception ex) {
			if (logger.isLoggable(Level.SEVERE)) logger.severe(ex.getMessage());
		}

		dataMap.put("filter", getFilter());
		// The request filter is echoed back unchanged so the screen can redisplay the chosen
		// settings.
		dataMap.put("plan_setting", filter);

		return dataMap;
	}

	/**
	 * Returns five entries: horizon start, horizon end, an empty string, the zone indices as
	 * strings and one label per zone. Example: two zones give indices "0" and "1" and labels like
	 * "ZONE(0)[start~end]" with the zone bounds in partial form.
	 */
	private List getFilter()
	{
		BucketPlanHorizon horizon=(BucketPlanHorizon)servicer.getPlanHorizon();

		List zoneIndices=new ArrayList();
		List zoneStrings=new ArrayList();
		final String prefix="ZONE(";
		final String infix1=")[";
		final String infix2="~";
		final String suffix="]";
		StringBuffer sb=new StringBuffer();

		List zones=horizon.getPlanZones();

		for (int i=0; i<zones.size(); i++) {
			// The buffer is shared across zones, so it is cleared first to keep labels from
			// accumulating.
			sb.delete(0, sb.length());

			String indexValue=String.valueOf(i);
			BucketPlanZone zone=(BucketPlanZone)zones.get(i);

			sb.append(prefix).append(indexValue).append(infix1);
			sb.append(zone.getStart().toPartialString()).append(infix2).append(zone.getEnd().toPartialString());
			sb.append(suffix);

			zoneIndices.add(indexValue);
			zoneStrings.add(sb.toString());
		}

		List filter=new ArrayList();
		filter.add(horizon.getStart().toString());
		filter.add(horizon.getEnd().toString());
		filter.add("");
		filter.add(zoneIndices);
		filter.add(zoneStrings);

		return filter;
	}

	private void execute(final String controlIndex, final Integer zoneIndex, final String planSetting, final List processors, final List orderSortPolicies)
		throws Exception
	{
		if (INIT.equals(controlIndex)) {
			servicer.initializePlan();
		} else if (CONFIRM.equals(controlIndex)) {
			servicer.confirmPlan();
		} else if (CANCEL.equals(controlIndex)) {
			servicer.cancelPlan();
		}  else if (EXEC.equals(controlIndex)) {
			// Arguments are built from the already filtered type list, so types and arguments stay
			// aligned by position.
			List processorTypes=getProcessorTypes(processors);
			List processorArgs=getProcessorArgs(processorTypes, zoneIndex, planSetting, orderSortPolicies);

			servicer.process(processorTypes, processorArgs);
		} else {
			// Any other code, null included, ends here; getData catches and logs the
			// RemoteException.
			String msg=new StringBuffer("Control Index[").append(controlIndex).append("] is not supported!").toString();
			if (logger.isLoggable(Level.SEVERE)) logger.info(msg);

			throw new RemoteException(msg);
		}
	}

	/**
	 * Keeps input order and skips names ProcessorType does not know, so three names with one
	 * unknown give two types.
	 */
	private List getProcessorTypes(List processorNames)
	{
		List types=new ArrayList();

		for (int i=0; i<processorNames.size(); i++) {
			String processorName=(String)processorNames.get(i);

			if (ProcessorType.hasType(processorName)) {
				ProcessorType type=ProcessorType.getInstance(processorName);

				types.add(type);
			}
		}

		return types;
	}

	/**
	 * Arguments stay parallel to processorTypes, one entry per type, with null where there are
	 * none.
	 */
	private List getProcessorArgs(List processorTypes, Integer zoneIndex, String planSetting, List orderSortPolicies)
	{
		// Resolved once and shared by every planner that takes a plan type.
		PlanType planType=PlanType.getInstance(planSetting);
		List args=new ArrayList();

		for (int i=0; i<processorTypes.size(); i++) {
			ProcessorType type=(ProcessorType)processorTypes.get(i);

			if (ProcessorType.ORDER_CONVERTER.equals(type)) {
				args.add(null);
			} else if (ProcessorType.ORDER_SORTER.equals(type)) {
				args.add(new Object[]{orderSortPolicies});
			} else if (ProcessorType.TURNDISH_ARRANGER.equals(type)) {
				args.add(null);
			} else if (ProcessorType.PLANORDER_GROUPER.equals(type)) {
				args.add(null);
			} else if (ProcessorType.MP_STOCK_PLANNER.equals(type)) {
				// Stock, forward and backward planners all receive the zone index and plan type,
				// while the WIP projector gets only the plan type.
				args.add(new Object[]{zoneIndex, planType});
			} else if (ProcessorType.MP_WIP_PROJECTOR.equals(type)) {
				args.add(new Object[]{planType});
			} else if (ProcessorType.MP_FORWARD_PLANNER.equals(type)) {
				args.add(new Object[]{zoneIndex, planType});
			} else if (ProcessorType.MP_BACKWARD_PLANNER.equals(type)) {
				args.add(new Object[]{zoneIndex, planType});
			} else if (ProcessorType.MP_STOCK_AND_FORWARD_PLANNER.equals(type)) {
				args.add(new Object[]{zoneIndex, planType});
			} else if (ProcessorType.MP_STOCK_AND_BACKWARD_PLANNER.equals(type)) {
				args.add(new Object[]{zoneIndex, planType});
			} else if (ProcessorType.MP_SAFETY_STOCK_BALANCER.equals(type)) {
				// The safety stock balancer gets the whole plan horizon, and the inventory netter
				// a fixed true flag.
				args.add(new Object[]{servicer.getPlanHorizon()});
			} else if (ProcessorType.MP_INVENTORY_NETTER.equals(type)) {
				args.add(new Object[]{Boolean.valueOf(true)});
			} else {
				args.add(null);
			}
		}

		return args;
	}
}
