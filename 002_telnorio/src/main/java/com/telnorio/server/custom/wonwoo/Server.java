/*
 * Builds the lookup table of UI server objects, keyed by screen name, for the base server.
 * getHelper bundles a BeanUtil and a ServerHelper into a two-element array. getUiServers unpacks
 * that array by position and hands the parts to each screen's constructor. It registers the
 * package's own screens first, then the shared screens from the ui package.
 */
package com.telnorio.server.custom.wonwoo;

import com.telnorio.model.util.BeanUtil;
import com.telnorio.server.ServerHelper;
import com.telnorio.server.ui.AlternateRouteUi;
import com.telnorio.server.ui.IdentifyShortageUi;
import com.telnorio.server.ui.InventoryUi;
import com.telnorio.server.ui.KpiSummaryUi;
import com.telnorio.server.ui.OrderDetailUi;
import com.telnorio.server.ui.OrderGanttUi;
import com.telnorio.server.ui.OrderInsertUi;
import com.telnorio.server.ui.OrderMgmtDetailUi;
import com.telnorio.server.ui.OrderUi;
import com.telnorio.server.ui.PlanComparisonUi;
import com.telnorio.server.ui.PlanExecutionUi;
import com.telnorio.server.ui.PlanReleaseUi;
import com.telnorio.server.ui.ProblemDetailUi;
import com.telnorio.server.ui.ProblemSummaryUi;
import com.telnorio.server.ui.ProductionLineChoiceUi;
import com.telnorio.server.ui.ResourceCalendarUi;
import com.telnorio.server.ui.ResourceGanttUi;
import com.telnorio.server.ui.ResourceModifyUi;
import com.telnorio.server.ui.UiServer;
import com.telnorio.servicer.Servicer;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;

/**  
 * UI Server Factory
 * 
 */
public class Server extends com.telnorio.server.Server
{
	/**
	 * Delegates all setup to the base server; this subclass adds no state of its own.
	 */
	public Server() throws RemoteException 
	{
		super();
	}

	/**
	 * Returns an Object[] with the BeanUtil at index 0 and the ServerHelper at index 1.
	 * getUiServers casts by these positions, so swapping them makes both casts there throw
	 * ClassCastException.
	 */
	protected Object getHelper(Servicer servicer) 
	{
		Object[] helper = new Object[2];
		// The BeanUtil wraps the servicer's model lists manager and serves the screens that
		// exchange bean lists.
		helper[0] = new BeanUtil(servicer.getModelListsManager());
		helper[1] = new ServerHelper(servicer);
		return helper;
	}
	
	protected Map getUiServers(Servicer servicer,
							           Object helperObject)
	{
		// Keys are the names by which clients look up a screen; putting the same key twice keeps
		// only the later object.
		Map uiServers = new HashMap();
		
		// helperObject must be the array built by getHelper; any other type fails this cast.
		Object[] helper = (Object[]) helperObject;
		BeanUtil beanUtil = (BeanUtil) helper[0];
		ServerHelper serverHelper = (ServerHelper) helper[1];
		
		// Screens from this package come first; DbControlUi and OrderFreezerUi need only the
		// servicer.
		uiServers.put("wonwoo_db_control_ui"
				    , new DbControlUi(servicer));
		uiServers.put("wonwoo_order_freezer_ui"
				    , new OrderFreezerUi(servicer));
		uiServers.put("wonwoo_order_late_ui"
		            , new OrderLateUi(servicer, serverHelper, beanUtil));
		uiServers.put("wonwoo_order_short_ui"
				    , new OrderShortUi(servicer, serverHelper, beanUtil));
		uiServers.put("wonwoo_production_plan_ui"
		            , new ProductionPlanUi(servicer, beanUtil));
		uiServers.put("wonwoo_supply_plan_ui"
		            , new SupplyPlanUi(servicer, beanUtil));
		
		// One instance is registered under three keys, so all three names share the same object
		// and any state it holds.
		UiServer resourceLoadUi = new ResourceLoadUi(servicer, serverHelper);
		uiServers.put("resource_load_ui"  				, resourceLoadUi);
		uiServers.put("resource_load_analysis_ui" 		, resourceLoadUi);
		uiServers.put("wonwoo_resource_load_analysis_ui", resourceLoadUi);

		uiServers.put("alternate_route_ui"		, new AlternateRouteUi(servicer, serverHelper));
		uiServers.put("gantt_chart_ui"			, new ResourceGanttUi(servicer, serverHelper));
		uiServers.put("identify_shortage_ui"	, new IdentifyShortageUi(servicer, serverHelper)); 
		uiServers.put("inventory_ui"			, new InventoryUi(servicer, serverHelper));
		uiServers.put("kpi_summary_ui"			, new KpiSummaryUi(servicer, serverHelper));
		// Kept in a local so OrderInsertUi gets the same instance that is registered under
		// order_ui.
		OrderUi orderUi = new OrderUi(servicer, serverHelper);
		uiServers.put("order_ui"				, orderUi);
		uiServers.put("order_detail_ui"			, new OrderDetailUi());
		uiServers.put("order_insert_ui"			, new OrderInsertUi(servicer, serverHelper, orderUi));
		uiServers.put("order_mgmt_detail_ui"	, new OrderMgmtDetailUi(servicer, serverHelper));
		uiServers.put("order_track_ui"			, new OrderGanttUi(servicer, serverHelper));
		uiServers.put("plan_comparison_ui"		, new PlanComparisonUi(servicer));
		uiServers.put("plan_execution_ui"		, new PlanExecutionUi(servicer));
		uiServers.put("plan_release_ui"			, new PlanReleaseUi(servicer, serverHelper));
		uiServers.put("problem_detail_ui"		, new ProblemDetailUi(servicer, serverHelper));
		uiServers.put("problem_summary_ui"		, new ProblemSummaryUi(servicer, serverHelper));
		// Fully qualified because the simple name ProductionPlanUi refers to this package's class,
		// which is registered above under a different key.
		uiServers.put("production_plan_ui"		, new com.telnorio.server.ui.ProductionPlanUi(servicer, serverHelper));
		// HashMap keys are case-sensitive, so callers must use this mixed-case key exactly.
		uiServers.put("Production_Line_Choice_Ui"	, new ProductionLineChoiceUi(servicer, serverHelper));
		uiServers.put("resource_calendar_ui"	, new ResourceCalendarUi(servicer, serverHelper));
		uiServers.put("resource_modify_ui"		, new ResourceModifyUi(servicer, serverHelper));
		
		return uiServers;
	}
}
