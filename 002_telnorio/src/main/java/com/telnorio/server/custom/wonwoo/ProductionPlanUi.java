/*
 * Drives a production planning run from the view and returns the plan data of one zone.
 * getData(List) first writes back any edited beans and then performs the requested action on the
 * servicer. It finally rebuilds the sales product, sales order, plan order and activity beans for
 * the chosen zone, together with the zone list. Failures of the action are only logged, so the
 * view is refreshed either way.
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

//생산계획 실행. 
public class ProductionPlanUi implements UiServer {
	private final String INIT = "INIT";

	private final String EXEC = "EXEC";

	private final String CONFIRM = "CONFIRM";

	private final String CANCEL = "CANCEL";

	private final String NO_ACTION = "NO_ACTION";

	private Servicer servicer;
	private BeanUtil helper;
	private Logger logger = Logger.getLogger("com.telnorio.server.custom.wonwoo");

	public ProductionPlanUi(Servicer servicer, BeanUtil helper) {
		this.servicer = servicer;
		this.helper = helper;
	}

	public Map getData() {
		return getData(0);
	}

	/**
	 * Filter layout: 0 is the control index, 1 the plan type name, 2 the processor name, 3 the
	 * zone index, 4 the sort policy, and 5 an optional map of edited beans. Edits are applied
	 * before execute, so an EXEC run plans with them.
	 */
	public Map getData(List filter) {
		String controlIndex = (String) filter.get(0);
		String planSetting = (String) filter.get(1);
		String processorName = (String) filter.get(2);
		Integer zoneIndex = (Integer) filter.get(3);
		String sortPolicy = (String) filter.get(4);

		setData(filter);

		try {
			execute(controlIndex, planSetting, processorName, zoneIndex,
					sortPolicy);
		} catch (Exception ex) {
			if (logger.isLoggable(Level.SEVERE))
				logger.severe(ex.getMessage());
		}
		return getData(zoneIndex.intValue());
	}

	private Map getData(int zoneIndex) {
		PlanZone zone = getPlanZone(zoneIndex);
		Map dataMap = new HashMap();
		dataMap.put("zone_info", getZones());
		dataMap.put("salesproduct_beans",
				helper.createBeans(ModelListType.SALES_PRODUCT, zone));
		dataMap.put("salesorder_detail_beans",
				helper.createBeans(ModelListType.SALESORDER_DETAIL, zone));
		dataMap.put("planorder_beans",
				helper.createBeans(ModelListType.PLANORDER, zone));

		dataMap.put("activity_beans",
				helper.createBeans(ModelListType.ACTIVITY, zone));
		return dataMap;
	}

	/**
	 * Only two keys are read, salesorder_detail_beans and inventory_activity_beans, and the latter
	 * is stored as ACTIVITY beans. A filter with fewer than six elements leaves the models
	 * untouched.
	 */
	private void setData(List filter) {
		if (filter.size() < 6)
			return;

		Map data = (Map) filter.get(5);
		List beans;
		if (data.containsKey("salesorder_detail_beans")) {
			beans = (List) data.get("salesorder_detail_beans");
			helper.setBeans(beans, ModelListType.SALESORDER_DETAIL);
		}
		if (data.containsKey("inventory_activity_beans")) {
			beans = (List) data.get("inventory_activity_beans");
			helper.setBeans(beans, ModelListType.ACTIVITY);
		}
	}

	/**
	 * Returns two parallel lists, the zone indices as strings and their labels, so the view can
	 * pair entry i of each. Zone 0 spanning S to E gives "0" and "ZONE(0)[S~E]", with S and E in
	 * partial string form. The horizon and its zones must be the bucket types.
	 */
	private List getZones() {
		BucketPlanHorizon horizon = (BucketPlanHorizon) servicer.getPlanHorizon();
		List zoneIndices = new ArrayList();
		List zoneStrings = new ArrayList();
		String prefix = "ZONE(";
		String infix1 = ")[";
		String infix2 = "~";
		String suffix = "]";
		StringBuffer sb = new StringBuffer();

		List zones = horizon.getPlanZones();
		for (int i = 0; i < zones.size(); i++) {
			// The buffer is reused, so it is emptied before each label is built.
			sb.delete(0, sb.length());
			String indexValue = String.valueOf(i);
			BucketPlanZone zone = (BucketPlanZone) zones.get(i);

			sb.append(prefix).
					append(indexValue).
					append(infix1).
					append(zone.getStart().toPartialString()).
					append(infix2).
					append(zone.getEnd().toPartialString()).
					append(suffix);
			zoneIndices.add(indexValue);
			zoneStrings.add(sb.toString());
		}
		List filter = new ArrayList();
		filter.add(zoneIndices);
		filter.add(zoneStrings);
		return filter;
	}

	/**
	 * An index outside the horizon's zone list throws here, outside the try in getData(List).
	 */
	private PlanZone getPlanZone(int zoneIndex) {
		PlanHorizon horizon = servicer.getPlanHorizon();
		List zones = horizon.getPlanZones();
		return (PlanZone) zones.get(zoneIndex);
	}

	private void execute(String controlIndex, String planSetting,
			String processorName, Integer zoneIndex, String sortPolicy)
			throws Exception {
		if (INIT.equals(controlIndex)) {
			servicer.initializePlan();
		} else if (CONFIRM.equals(controlIndex)) {
			servicer.confirmPlan();
		} else if (CANCEL.equals(controlIndex)) {
			servicer.cancelPlan();
		} else if (EXEC.equals(controlIndex)) {
			servicer.process(ProcessorType.MP_INVENTORY_NETTER,
					new Object[] { new Boolean(true) });
			servicer.process(ProcessorType.ORDER_CONVERTER, null);
			List policies = new ArrayList();
			policies.add(sortPolicy);
			servicer.process(ProcessorType.ORDER_SORTER,
					new Object[] { policies });
			ProcessorType type = ProcessorType.getInstance(processorName);
			Object[] args = new Object[] { zoneIndex,
					PlanType.getInstance(planSetting) };
			servicer.process(type, args);
			servicer.confirmPlan();
		} else if (!NO_ACTION.equals(controlIndex)) {
			String msg = new StringBuffer("Control Index[").
					append(controlIndex).append("] is not supported!").
					toString();
			if (logger.isLoggable(Level.SEVERE))
				logger.info(msg);
			throw new RemoteException(msg);
		}
	}
}
