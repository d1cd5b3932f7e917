/*
 * Starts one server that registers the available UI handlers under string keys, each with a shared
 * Servicer. getHelper builds a two-element array, which the base server passes back to
 * getUiServers. That method casts slot 0 to BeanUtil and slot 1 to ServerHelper, so the two
 * methods must agree on that order. The map keys are what clients use to pick a handler, and
 * lookup in the HashMap is case-sensitive.
 */
package com.telnorio.server.custom.seah;

import com.telnorio.model.util.BeanUtil;
import com.telnorio.server.ServerHelper;
import com.telnorio.server.ui.AlternateRouteUi;
import com.telnorio.server.ui.IdentifyShortageUi;
import com.telnorio.server.ui.InventoryUi;
import com.telnorio.server.ui.KpiSummaryUi;
import com.telnorio.server.ui.OrderDetailUi;
import com.telnorio.server.ui.OrderFrozenUi;
import com.telnorio.server.ui.OrderGanttUi;
import com.telnorio.server.ui.OrderInsertUi;
import com.telnorio.server.ui.OrderMgmtDetailUi;
import com.telnorio.server.ui.OrderUi;
import com.telnorio.server.ui.PlanComparisonUi;
import com.telnorio.server.ui.PlanReleaseUi;
import com.telnorio.server.ui.ProblemDetailUi;
import com.telnorio.server.ui.ProblemSummaryUi;
import com.telnorio.server.ui.ProductionLineChoiceUi;
import com.telnorio.server.ui.ProductionPlanUi;
import com.telnorio.server.ui.ResourceCalendarUi;
import com.telnorio.server.ui.ResourceGanttUi;
import com.telnorio.server.ui.ResourceLoadUi;
import com.telnorio.server.ui.ResourceModifyUi;
import com.telnorio.server.ui.UiServer;
import com.telnorio.servicer.Servicer;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;

public class Server extends com.telnorio.server.Server {
	public Server() throws RemoteException {
	}

	protected Object getHelper(Servicer servicer) {
		// Slot order matters: getUiServers reads BeanUtil from index 0 and ServerHelper from index
		// 1.
		Object[] helpers = new Object[2];
		helpers[0] = new BeanUtil(servicer.getModelListsManager());
		helpers[1] = new ServerHelper(servicer);
		return helpers;
	}

	protected Map getUiServers(Servicer servicer, Object helperObject) {
		Map servers = new HashMap();

		Object[] helpers = (Object[])helperObject;
		BeanUtil beanUtil    = (BeanUtil)helpers[0];
		ServerHelper serverHelper = (ServerHelper)helpers[1];

		// The local PlanExecutionUi is registered here; the generic one from the server ui package
		// gets a separate key further down.
		servers.put("seah_plan_execution_ui",	 
                    new PlanExecutionUi(servicer, serverHelper));
		servers.put("seah_turn_dish_detail_ui", 
                    new TurnDishDetailUi(servicer, serverHelper));
		servers.put("seah_turn_dish_ui", 
                    new TurnDishUi(servicer, serverHelper)); 		   
		servers.put("alternate_route_ui",
                    new AlternateRouteUi(servicer, serverHelper));
		servers.put("gantt_chart_ui",
                    new ResourceGanttUi(servicer, serverHelper));
		servers.put("identify_shortage_ui",
                    new IdentifyShortageUi(servicer, serverHelper));
		servers.put("inventory_ui",
                    new InventoryUi(servicer, serverHelper));
		servers.put("kpi_summary_ui",
                    new KpiSummaryUi(servicer, serverHelper));
		// One OrderUi instance is both registered and handed to OrderInsertUi, so both keys work
		// with the same object.
		OrderUi orderUi = new OrderUi(servicer, serverHelper);
		servers.put("order_ui", orderUi);
		servers.put("order_detail_ui",
                    new OrderDetailUi());
		servers.put("order_insert_ui",
                    new OrderInsertUi(servicer, serverHelper, orderUi));
		servers.put("order_mgmt_detail_ui",
                    new OrderMgmtDetailUi(servicer, serverHelper));
		servers.put("order_track_ui",
                    new OrderGanttUi(servicer, serverHelper));
		servers.put("order_frozen_ui",
                    new OrderFrozenUi(servicer, serverHelper));
		servers.put("plan_comparison_ui",
                    new PlanComparisonUi(servicer));
		servers.put("plan_execution_ui", 
                    new com.telnorio.server.ui.PlanExecutionUi(servicer));
		servers.put("plan_release_ui",
                    new PlanReleaseUi(servicer, serverHelper));
		servers.put("problem_detail_ui",
                    new ProblemDetailUi(servicer, serverHelper));
		servers.put("problem_summary_ui",
                    new ProblemSummaryUi(servicer, serverHelper));
		servers.put("production_plan_ui",
                    new ProductionPlanUi(servicer, serverHelper));
		servers.put("Production_Line_Choice_Ui",
                    new ProductionLineChoiceUi(servicer, serverHelper));
		servers.put("resource_calendar_ui",
                    new ResourceCalendarUi(servicer, serverHelper));
		servers.put("resource_modify_ui",
                    new ResourceModifyUi(servicer, serverHelper));
		// The same ResourceLoadUi instance answers both resource load keys, so any state it holds
		// is shared between them.
		UiServer resourceLoadUi = new ResourceLoadUi(servicer, serverHelper);
		servers.put("resource_load_ui", resourceLoadUi);
		servers.put("resource_load_analysis_ui", resourceLoadUi);
		
		return servers;
	}
}
