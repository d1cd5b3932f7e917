/*
 * Serves planning UI data to remote clients over RMI. configure builds the registry URL from the
 * NAME, HOST and PORT attributes, start binds this object under that URL, and stop unbinds it,
 * with status recording each step. setServicer must run before any getData call, because it builds
 * the helper and the map from UI name to UiServer that both getData overloads search. Each getData
 * call looks up the UiServer for the requested name and asks it for data, with or without a filter
 * list. It logs the result at FINE and turns an unknown name into a RemoteException.
 */
package com.telnorio.server;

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
import com.telnorio.server.ui.PlanExecutionUi;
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
import com.telnorio.util.Statable;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.rmi.Naming;
import java.rmi.RMISecurityManager;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.avalon.framework.activity.Startable;
import org.apache.avalon.framework.configuration.Configurable;
import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;

/**
 * UI ¿ä±¸»çÇ×À» Ã³¸®ÇÔ.
 * 
 */
public class Server extends UnicastRemoteObject implements IServer, Configurable, Startable, Statable {
    public static final String BEFORE_START = "BEFORE START";
    public static final String STARTED_STATUS = "STARTED";
    public static final String STOPPED_STATUS = "STOPPED";
    
    /**
     * status starts as BEFORE_START and changes only in start and stop; urlName stays null until
     * configure runs, so configure must come before start and stop.
     */
    private String name, status = BEFORE_START, host, urlName;
    private int port;
    /**
     * Maps the UI name strings that clients send to UiServer instances; it stays null until
     * setServicer runs, so getData called earlier fails on the containsKey lookup.
     */
    private Map uiServers;
    private Servicer servicer;
    
    /** logger */
    protected Logger logger = Logger.getLogger("com.telnorio.server");
    
//start of public method
    /**
     * ID Á¤º¸¸¦ ÀÔ·ÂÇÏÁö ¾Ê°í »ý¼ºÇÑ´Ù.
     */
    public Server() throws RemoteException {
        // The UnicastRemoteObject superclass constructor exports this object for remote calls,
        // which is where the declared RemoteException can come from; the logger field is already
        // set when this line runs.
        if(logger.isLoggable(Level.INFO))logger.info("T3-Plan Engine start...");
    }
    
    /**
     * ±âµ¿µÈ SERVER ¸í Á¶È¸
     * @return SERVER ¸í
     */
    public String getName() {
        return name;
    }
    
    /**
     * ±âµ¿µÈ SERVER »óÅÂ Á¶È¸
     * @return SERVER ±âµ¿ ¿äºÎ
     */
    public String getStatus() {
        return status;
    }
    
    /**
     * ÇöÀç ¼³Á¤µÈ SERVICER Á¶È¸
     * @return ¼³Á¤µÈ SERVICER
     */
    public Servicer getServicer() {
        return servicer;
    }
    
    /**
     * SERVICER ¼³Á¤
     * @param servicer SERVICER
     */
    public void setServicer(Servicer servicer) throws RemoteException {
        // The helper is built first because getUiServers hands it to most UI servers; the servicer
        // field is assigned last, so if building the map throws, both the old map and the old
        // servicer are kept.
        Object helper = getHelper(servicer);
        uiServers = getUiServers(servicer, helper);
        this.servicer = servicer;
    }
    
    /**
     * configuration
     * Configuration ¿¡ ¾øÀ» °æ¿ì default °ª »ç¿ë
     * 	name: DEFAULT "T3Plan"
     * 	host, port: SERVER ID Á¤º¸
     * 	
     * 
     * @param conf configuration
     */
    public void configure(Configuration conf) throws ConfigurationException {
    	name = conf.getAttribute("NAME", "T3Plan");
    	
    	//		 Á¦°øµÈ HOST°¡ ¾øÀ» °æ¿ì localhost »ç¿ë
    	try {
    		// The default argument is evaluated before getAttribute runs, so an unresolvable local
    		// host name makes configure fail even when a HOST attribute is given.
    		host = conf.getAttribute("HOST", InetAddress.getLocalHost().getHostName());
    	}
    	catch(UnknownHostException e) {
    		String msg = "LOCAL host name can not found";
    		throw new ConfigurationException(msg);
    	}
    	
    	// 1099 is the standard RMI registry port.
    	port = conf.getAttributeAsInteger("PORT", 1099);
    	// For example, with no NAME, HOST "plan01" and no PORT, this gives "//plan01:1099/T3Plan".
    	urlName = new StringBuffer("//").append(host).append(":").append(port).append("/").append(name).toString();
    }
    
    /**
     * SERVER
     * binding RMI
     */
    public void start() throws Exception {
    	// A security manager is installed only if none is set yet; rebind replaces any object
    	// already bound under the same URL rather than failing.
    	if(System.getSecurityManager() == null)System.setSecurityManager(new RMISecurityManager());
    	Naming.rebind(urlName, this);
    	if(logger.isLoggable(Level.INFO))logger.info(new StringBuffer("T3-Plan Engine[").append(urlName).append("] bound...").toString());
    	
    	// This line is reached only after the binding succeeds, so a failed rebind leaves the
    	// earlier status in place.
    	status = STARTED_STATUS;
    }
    
    /**
     * SERVER
     * unbinding RMI
     */
    public void stop() throws Exception {
    	// If the name is not bound, unbind throws and status is not changed to STOPPED.
    	Naming.unbind(urlName);
    	
    	status = STOPPED_STATUS;
    }
    
    /**
     * UI DATA Á¶È¸
     * @param uiName UI ID
     * @return UI SPEC¿¡¼­ REQUEST Á¤º¸¿Í ParameterÁ¤º¸¿¡ ºÎÇÕÇÏ´Â DATA
     */
    public Map getData(String uiName) throws RemoteException {
		// The lookup is case-sensitive and must match a key registered in getUiServers exactly.
		if(uiServers.containsKey(uiName)) {
			UiServer uiServer = (UiServer) uiServers.get(uiName);

            Map data = uiServer.getData();
            if(logger.isLoggable(Level.FINE))logger.fine(new StringBuffer("Return data for ").append(uiName).append("\n").append(data).toString());

			return data;
		}
		else {
            String msg = new StringBuffer("UI[").append(uiName).append("] is not supported!").toString();
            if(logger.isLoggable(Level.SEVERE))logger.severe(msg);
            throw new RemoteException(msg);
		}
    }
    
    /**
     * UI DATA Á¶È¸
     * @param uiName UI ID
     * @param filter ÇÊÅÍ: ±âÁ¸ÀÇ REQUEST Á¤º¸¿Í Parameter Á¤º¸¿Í "´Ù¸¥ ¸Ç"
     * @return UI SPEC¿¡¼­ REQUEST Á¤º¸¿Í ParameterÁ¤º¸¿¡ ºÎÇÕÇÏ´Â DATA
     */
    public Map getData(String uiName, List filter) throws RemoteException {
        if(uiServers.containsKey(uiName)) {
            if(logger.isLoggable(Level.FINE))logger.fine(new StringBuffer("Receive filter for ").append(uiName).append("\n").append(filter).toString());

			UiServer uiServer = (UiServer) uiServers.get(uiName);
			
			// The filter list is passed through unchanged, so its layout is whatever the chosen
			// UiServer expects.
			Map data = uiServer.getData(filter);
            if(logger.isLoggable(Level.FINE))logger.fine(new StringBuffer("Return data for ").append(uiName).append("\n").append(data).toString());

			return data;
		}
		else {
            String msg = new StringBuffer("UI[").append(uiName).append("] is not supported!").toString();
            if(logger.isLoggable(Level.SEVERE))logger.severe(msg);
            throw new RemoteException(msg);
		}
    }
//end of public method
//start of protected method
	protected Object getHelper(Servicer servicer) {
		// Subclasses may override this factory, but getUiServers casts the result to ServerHelper,
		// so any override must still return a ServerHelper.
		return new ServerHelper(servicer);
	}
	
	/**
	 * Builds a new HashMap on each call, so calling setServicer again replaces every UI server
	 * instead of updating the existing ones.
	 */
	protected Map getUiServers(Servicer servicer, Object helper) {
		java.util.Map servers = new java.util.HashMap();
        //Ui SERVER
       servers.put("alternate_route_ui", new AlternateRouteUi(servicer, (ServerHelper)helper));
       servers.put("gantt_chart_ui", new ResourceGanttUi(servicer, (ServerHelper)helper));
       servers.put("identify_shortage_ui", new IdentifyShortageUi(servicer, (ServerHelper)helper));
       servers.put("inventory_ui", new InventoryUi(servicer, (ServerHelper)helper));
       servers.put("kpi_summary_ui", new KpiSummaryUi(servicer, (ServerHelper)helper));
       
       // Kept in a local variable so that OrderInsertUi below receives this same OrderUi instance
       // that is registered under "order_ui".
       OrderUi orderUi = new OrderUi(servicer, (ServerHelper)helper);
       servers.put("order_ui", orderUi);
       // This entry is built without the servicer or the helper, unlike the others.
       servers.put("order_detail_ui", new OrderDetailUi());
       servers.put("order_insert_ui", new OrderInsertUi(servicer, (ServerHelper)helper, orderUi));
       servers.put("order_mgmt_detail_ui", new OrderMgmtDetailUi(servicer, (ServerHelper)helper));
       servers.put("order_track_ui", new OrderGanttUi(servicer, (ServerHelper)helper));
       servers.put("order_frozen_ui", new OrderFrozenUi(servicer, (ServerHelper)helper));
       // The comparison and execution UIs receive only the servicer, not the helper.
       servers.put("plan_comparison_ui", new PlanComparisonUi(servicer));
       servers.put("plan_execution_ui", new PlanExecutionUi(servicer));
       servers.put("plan_release_ui", new PlanReleaseUi(servicer, (ServerHelper)helper));
       servers.put("problem_detail_ui", new ProblemDetailUi(servicer, (ServerHelper)helper));
       servers.put("problem_summary_ui", new ProblemSummaryUi(servicer, (ServerHelper)helper));
       servers.put("production_plan_ui", new ProductionPlanUi(servicer, (ServerHelper)helper));
       // This key uses mixed case, unlike the other keys, and clients must send it exactly as
       // written.
       servers.put("Production_Line_Choice_Ui", new ProductionLineChoiceUi(servicer, (ServerHelper)helper));

       servers.put("resource_calendar_ui", new ResourceCalendarUi(servicer, (ServerHelper)helper));
       servers.put("resource_modify_ui", new ResourceModifyUi(servicer, (ServerHelper)helper));
       // the same load server answers both the load and the load analysis UI
       UiServer server = new ResourceLoadUi(servicer, (ServerHelper)helper);
       servers.put("resource_load_ui", server);
       servers.put("resource_load_analysis_ui", server);
       
		return servers;
	}
//end of protected method
}
