/*
 * Serves the planning engine to remote clients, and almost every remote method forwards its
 * arguments unchanged to one of eleven service objects and returns that service's result. Nine of
 * those services are built on the model lists manager and two on the servicer, and all are created
 * together in setServicer. A server must therefore get its servicer before any forwarding method
 * is called, because until then the service fields are null and such calls fail with
 * NullPointerException. The script file methods call static PlanningService methods and need no
 * servicer, and main builds everything setServicer needs from service.xml before the server
 * starts.
 */
package com.telnorio.server;

import com.telnorio.model.PlanHorizon;
import com.telnorio.model.Version;
import com.telnorio.model.bean.ProductionOrderBean;
import com.telnorio.model.bean.SalesOrderBean;
import com.telnorio.server.rmi.BOMService;
import com.telnorio.server.rmi.DataService;
import com.telnorio.server.rmi.DemoService;
import com.telnorio.server.rmi.FLOModelService;
import com.telnorio.server.rmi.GanttChartService;
import com.telnorio.server.rmi.InventoryService;
import com.telnorio.server.rmi.OrderService;
import com.telnorio.server.rmi.OrderTrackingService;
import com.telnorio.server.rmi.PlanAnalysisService;
import com.telnorio.server.rmi.PlanningService;
import com.telnorio.server.rmi.ResourceService;
import com.telnorio.server.rmi.data.AlternatePolicyData;
import com.telnorio.server.rmi.data.BOMData;
import com.telnorio.server.rmi.data.CapacityData;
import com.telnorio.server.rmi.data.FLOData;
import com.telnorio.server.rmi.data.GanttChartData;
import com.telnorio.server.rmi.data.OrderTrackable;
import com.telnorio.server.rmi.data.ProblemData;
import com.telnorio.server.rmi.data.ServerData;
import com.telnorio.server.rmi.data.TableDataModel;
import com.telnorio.servicer.Servicer;

import com.telnorio.model.util.ModelListsManager;
import com.telnorio.processor.ProcessorLocator;
import com.telnorio.servicer.TrinityMpServicer;
import com.telnorio.util.Application;
import com.telnorio.util.db.DataHandler;

import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.HashMap;
import java.util.logging.LogManager;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;

import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.DefaultConfigurationBuilder;

/**
 * This class implements the RMIService.
 * 
 */
public class RMIServer extends Server implements RMIService {

    /**
     * Fixed serialization version for this class; changing it makes instances serialized under the
     * old value unreadable.
     */
    private static final long serialVersionUID = 7324928454005717465L;

    /**
     * Each service field is null until initialize runs from setServicer, and every later
     * setServicer call replaces it.
     */
    private BOMService bomService;
    private DataService dataService;
    private InventoryService inventoryService;
    private OrderService orderService;
    private PlanAnalysisService planAnalysisService;
    private ResourceService resourceService;
    private PlanningService planningService;
    private FLOModelService floModelService;
    private GanttChartService ganttService;
    private OrderTrackingService orderTrackingService;
    private DemoService demoService;

    /**
     * Creates the server; the services are created once a servicer is set.
     * @throws RemoteException
     */
    public RMIServer() throws RemoteException {
    }

    /**
     * @see com.telnorio.server.Server#setServicer(com.telnorio.servicer.Servicer)
     */
    @Override
    public void setServicer(Servicer servicer) throws RemoteException {
        // The superclass call comes first so that getServicer() already returns the new servicer
        // when initialize hands it to the services.
        super.setServicer(servicer);
        // Rebuilds all eleven services, so the services created for an earlier servicer are
        // dropped.
        initialize();
    }

    /**
     * PlanAnalysisService and PlanningService take the servicer, while the other nine take the
     * model lists manager, which each line fetches anew through getModelListsManager().
     */
    private void initialize() {
        bomService = new BOMService(getModelListsManager());
        dataService = new DataService(getModelListsManager());
        inventoryService = new InventoryService(getModelListsManager());
        orderService = new OrderService(getModelListsManager());
        planAnalysisService = new PlanAnalysisService(getServicer());
        resourceService = new ResourceService(getModelListsManager());
        planningService = new PlanningService(getServicer());
        floModelService = new FLOModelService(getModelListsManager());
        ganttService = new GanttChartService(getModelListsManager());
        orderTrackingService = new OrderTrackingService(getModelListsManager());
        demoService = new DemoService(getModelListsManager());
    }

    /**
     * @see RMIService#isConnected()
     */
    public boolean isConnected() throws RemoteException {
        // Constant true: a client reaches this only through a working RMI call, and a broken
        // connection shows up on the client side as a RemoteException rather than as false.
        return true;
    }

    /**
     * @see RMIService#isDataLoaded()
     */
    public boolean isDataLoaded() throws RemoteException {
        // Reports the model lists manager's own flag; nothing here changes it.
        return getModelListsManager().isDataLoaded();
    }

    /**
     * @see RMIService#dataLoadAll()
     */
    public boolean dataLoadAll() throws Exception {
        // Loads every list, then returns the manager's flag rather than assuming success; any
        // exception thrown by loadAll reaches the remote caller instead of a false result.
        getModelListsManager().loadAll();
        return isDataLoaded();
    }

    /**
     * @see RMIService#dataSaveAll(String,java.lang.String)
     */
    public void dataSaveAll(String releaseLevel, String description) throws Exception {
        // The version comes from Version.getDateVersion and is then given the caller's release
        // level and description, which are passed on unchecked, including null or empty strings.
        Version version = Version.getDateVersion();
        version.setReleaseLevel(releaseLevel);
        version.setDescription(description);
        getModelListsManager().saveAll(version);
    }

    /**
     * @see RMIService#getServerData()
     */
    public ServerData getServerData() throws RemoteException {
        // The plan level goes to the client as its toString text.
        String planLevel = getModelListsManager().getPlanLevel().toString();
        // Stays null when the manager has no default horizon, so clients must accept a null
        // horizon string.
        String horizonStr = null;
        PlanHorizon horizon = getModelListsManager().getDefaultHorizon();
        if (horizon != null) {
            // Both ends are taken from the start of their time bucket, so the end text is the
            // start of the end bucket; with start text S and end text E the result is S~E.
            String start = horizon.getStartTimeBucket().getStart().toNoTimeString();
            String end = horizon.getEndTimeBucket().getStart().toNoTimeString();
            horizonStr = new StringBuilder().append(start).append("~").append(end).toString();
        }

        // Argument order: server name, host, servicer name, model lists manager name, plan level
        // text, horizon string.
        return new ServerData(getName(), getHost(), getServicer().getName(),
                getModelListsManager().getName(), planLevel, horizonStr);
    }
    
    /**
     * Returns the names of the plan script files.
     * 
     * @return the script file names
     * @throws RemoteException
     */
    public List<String> getScriptFileNames() throws RemoteException {
        // Static call, so it works even before setServicer, unlike the planningService instance
        // methods.
        return PlanningService.getScriptFileNames();
    }

    /**
     * @see RMIService#runPlanStript(java.lang.String)
     */
    public String runPlanStript(String scriptFileName) throws RemoteException {
        // Uses the planningService instance, so it needs setServicer to have run.
        return planningService.runScript(scriptFileName);
    }
    
    /**
     * Returns the contents of a script file.
     * 
     * @param fileName
     *            the file name
     * @return the file contents
     * @throws Exception
     */
    public String getScriptContents(String fileName) throws Exception {
        // Any exception from reading the file passes to the remote caller unchanged.
        return PlanningService.getContents(fileName);
    }
    
    /**
     * Saves the contents to a script file.
     * 
     * @param fileName
     *            the file name
     * @param contents
     *            the file contents
     * @throws Exception
     */
    public void saveScriptFile(String fileName, String contents) throws Exception {
        // Static like the other script file methods; any failure to write is thrown to the caller.
        PlanningService.saveFile(fileName, contents);
    }
    
    /**
     * Removes a script file
     * 
     * @param fileName
     *            the file name
     * @return true if deleted, false otherwise
     * @throws RemoteException
     */
    public boolean deleteScriptFile(String fileName) throws RemoteException {
        // The static method's boolean is returned directly, so a failed delete arrives as false,
        // not as an exception.
        return PlanningService.deleteFile(fileName);
    }

    /**
     * @see RMIService#processPlan(java.util.List)
     */
    public String processPlan(List<Object> planList) throws RemoteException {
        // The list elements are typed Object and handed to the planning service as they are; the
        // returned string is whatever that service reports.
        return planningService.process(planList);
    }

    /**
     * @see RMIService#getBOMTreeModel(java.lang.String, int)
     */
    public BOMData getBOMTreeModel(String itemCode, int explodeMode) throws RemoteException {
        // explodeMode is passed through untouched; its meaning is decided inside BOMService.
        return bomService.getTreeModel(itemCode, explodeMode);
    }

    /**
     * @see RMIService#getProblem()
     */
    public ProblemData getProblem() throws RemoteException {
        // Analysis calls go to the service built on the servicer, not on the model lists manager.
        return planAnalysisService.getProblem();
    }

    /**
     * @see RMIService#getKPI()
     */
    public Map<String, Object> getKPI() throws RemoteException {
        return planAnalysisService.getKPI();
    }

    /**
     * @see RMIService#getMasterData(int, String)
     */
    public TableDataModel getMasterData(int dataType, String filter) throws RemoteException {
        // dataType and filter are forwarded as given; DataService decides which master table they
        // select.
        return dataService.getMasterData(dataType, filter);
    }

    /**
     * @see RMIService#getInventorySafetyStockData(String)
     */
    public Vector<Vector<Object>> getInventorySafetyStockData(String searchPattern) throws RemoteException {
        // Reads from dataService, not from inventoryService, even though the remote name refers to
        // inventory.
        return dataService.getSafetyStockData(searchPattern);
    }

    /**
     * @see RMIService#setAlternateResourceData(Map, int)
     */
    public void setAlternateResourceData(Map<String, AlternatePolicyData> data, int saveMode)
            throws RemoteException {
        // saveMode is interpreted by DataService; this method adds no checks on the map or its
        // keys.
        dataService.setAlternateResourceData(data, saveMode);
    }

    /**
     * @see RMIService#setAlternateRouteData(Map, int)
     */
    public void setAlternateRouteData(Map<String, AlternatePolicyData> data, int saveMode)
            throws RemoteException {
        // Same forwarding as the alternate resource setter, but to the route setter.
        dataService.setAlternateRouteData(data, saveMode);
    }

    /**
     * @see RMIService#setSafetyStockData(Map, int)
     */
    public void setSafetyStockData(Map<String, double[]> data, int saveMode) throws RemoteException {
        // Each key maps to a double array whose contents DataService reads; nothing here checks
        // array lengths.
        dataService.setSafetyStockData(data, saveMode);
    }

    /**
     * @see RMIService#setSalesOrderData(Collection, int)
     */
    public void setSalesOrderData(Collection<SalesOrderBean> data, int saveMode)
            throws RemoteException {
        // The collection of beans is forwarded without copying or filtering.
        dataService.setSalesOrderData(data, saveMode);
    }

    /**
     * @see RMIService#getResourceCapacityData(java.lang.String)
     */
    public CapacityData getResourceCapacityData(String resourceId) throws RemoteException {
        return dataService.getResourceCapacityData(resourceId);
    }

    /**
     * @see RMIService#setResourceCapacityData(CapacityData)
     */
    public void setResourceCapacityData(CapacityData capacityData) throws RemoteException {
        // The capacity object received from the client is passed straight to DataService for
        // storing.
        dataService.setResourceCapacityData(capacityData);
    }

    /**
     * @see RMIService#getFLOModel(java.lang.String)
     */
    public FLOData getFLOModel(String productCode) throws RemoteException {
        // floModelService builds the result from the model lists manager.
        return floModelService.getFLOData(productCode);
    }

    /**
     * @see RMIService#getGanttChartData(Set, boolean)
     */
    public GanttChartData getGanttChartData(Set<String> resourceIds, boolean showFlag)
            throws RemoteException {
        // The resource id set and showFlag are forwarded unchanged to the Gantt chart service.
        return ganttService.getData(resourceIds, showFlag);
    }

    /**
     * @see RMIService#getPlanZoneAllData()
     */
    public List<String> getPlanZoneAllData() throws RemoteException {
        // Plan zone lists come from planningService, which is built on the servicer.
        return planningService.loadPlanZoneAllData();
    }

    /**
     * @see RMIService#getFromToPlanZoneData(java.lang.String)
     */
    public List<String> getFromToPlanZoneData(String returnType) throws RemoteException {
        return planningService.loadFromToPlanZoneData(returnType);
    }

    /**
     * @see RMIService#activityChangeResource(String, String)
     */
    public boolean activityChangeResource(String activityId, String resourceId)
            throws RemoteException {
        // Activity edits return the planning service's boolean; a refused change comes back as
        // false rather than as an exception.
        return planningService.activityChangeResource(activityId, resourceId);
    }

    /**
     * @see RMIService#activityMoveLeft(String, int)
     */
    public boolean activityMoveLeft(String activityId, int tbCnt) throws RemoteException {
        // tbCnt is forwarded unchanged for the planning service to apply; the same holds for the
        // right move below.
        return planningService.activityMoveLeft(activityId, tbCnt);
    }

    /**
     * @see RMIService#activityMoveRight(String, int)
     */
    public boolean activityMoveRight(String activityId, int tbCnt) throws RemoteException {
        return planningService.activityMoveRight(activityId, tbCnt);
    }

    /**
     * @see RMIService#getSalesOrderBeans(String)
     */
    public List<SalesOrderBean> getSalesOrderBeans(String soCode) throws RemoteException {
        return orderService.getSalesOrderBeans(soCode);
    }

    /**
     * @see RMIService#getProductionOrderBeans(String)
     */
    public List<ProductionOrderBean> getProductionOrderBeans(String poCode) throws RemoteException {
        // The plural remote name maps onto the service's singular-named getProductionOrderBean,
        // which still returns a list.
        return orderService.getProductionOrderBean(poCode);
    }

    /**
     * @see RMIService#getConnectedProdOrderBeans(String)
     */
    public List<ProductionOrderBean> getConnectedProdOrderBeans(String soDetailCode) throws RemoteException {
        // Looks up production orders by a sales order detail code rather than by a production
        // order code.
        return orderService.getConnectedProdOrderBean(soDetailCode);
    }

    /**
     * @see RMIService#getDemandFulfillmentReport(String, String, String)
     */
    public TableDataModel getDemandFulfillmentReport(String itemCode, String from, String to)
            throws RemoteException {
        // The from and to bounds of the order reports are strings passed through without parsing
        // here.
        return orderService.getDemandFulfillmentReport(itemCode, from, to);
    }

    /**
     * @see RMIService#getDemandPeggingReport(int, String, String, String)
     */
    public TableDataModel getDemandPeggingReport(int type, String code, String from, String to)
            throws RemoteException {
        return orderService.getDemandPeggingReport(type, code, from, to);
    }

    /**
     * @see RMIService#getDemandInfoReport(String)
     */
    public TableDataModel getDemandInfoReport(String itemCode) throws RemoteException {
        return orderService.getDemandInfoReport(itemCode);
    }

    /**
     * @see RMIService#getDeliveryReport(int, String, int, String, String)
     */
    public TableDataModel getDeliveryReport(int codeType, String code, int dateType, String from,
            String to) throws RemoteException {
        return orderService.getDeliveryReport(codeType, code, dateType, from, to);
    }

    /**
     * @see RMIService#getTrackingData(java.lang.String)
     */
    public List<OrderTrackable> getTrackingData(String code) throws RemoteException {
        // Order tracking has its own service, separate from orderService.
        return orderTrackingService.getTrackingData(code);
    }

    /**
     * @see RMIService#getOrderTrackingReport(java.lang.String)
     */
    public TableDataModel getOrderTrackingReport(String code) throws RemoteException {
        return orderTrackingService.getOrderTrackingReport(code);

    }

    /**
     * @see RMIService#getInventoryChartData(java.lang.String)
     */
    public TableDataModel getInventoryChartData(String inventoryCode) throws RemoteException {
        // Inventory charts, trees, ids and reports below all go to inventoryService.
        return inventoryService.getChartData(inventoryCode);
    }

    /**
     * @see RMIService#getMaterialStatusData(java.lang.String, int)
     */
    public TableDataModel getMaterialStatusData(String inventoryCode, int viewCnt)
            throws RemoteException {
        // viewCnt is forwarded unchanged to the inventory service.
        return inventoryService.getMaterialStatusData(inventoryCode, viewCnt);
    }

    /**
     * @see RMIService#getItemTreeModelByOrg()
     */
    public DefaultTreeModel getItemTreeModelByOrg() throws RemoteException {
        return inventoryService.getTreeModelByOrg();
    }

    /**
     * @see RMIService#getItemTreeModelByType()
     */
    public DefaultTreeModel getItemTreeModelByType() throws RemoteException {
        return inventoryService.getTreeModelByType();
    }

    /**
     * @see RMIService#getProductIDs()
     */
    public ArrayList<String> getProductIDs() throws RemoteException {
        // The concrete ArrayList type is part of the remote signature, so changing it changes the
        // remote interface.
        return inventoryService.getProductIDs();
    }

    /**
     * @see RMIService#getProductionPlanReport(String, String, String)
     */
    public TableDataModel getProductionPlanReport(String itemCode, String from, String to)
            throws RemoteException {
        return inventoryService.getProductionPlanReport(itemCode, from, to);
    }

    /**
     * @see RMIService#getStockUsageReport(String, String, String)
     */
    public TableDataModel getStockUsageReport(String itemCode, String from, String to)
            throws RemoteException {
        return inventoryService.getStockUsageReport(itemCode, from, to);
    }

    /**
     * @see RMIService#getStockStatusReport(java.lang.String)
     */
    public TableDataModel getStockStatusReport(String itemCode) throws RemoteException {
        return inventoryService.getStockStatusReport(itemCode);
    }

    /**
     * @see RMIService#getStockTraceReport(String, String, String)
     */
    public TableDataModel getStockTraceReport(String itemCode, String from, String to)
            throws RemoteException {
        return inventoryService.getStockTraceReport(itemCode, from, to);
    }

    /**
     * @see RMIService#getMRPReport(java.lang.String)
     */
    public TableDataModel getMRPReport(String itemCode) throws RemoteException {
        return inventoryService.getMRPReport(itemCode);
    }

    /**
     * @see RMIService#getInventoryStatusReport(java.lang.String, String, String)
     */
    public TableDataModel getInventoryStatusReport(String itemCode, String from, String to)
            throws RemoteException {
        return inventoryService.getInventoryStatusReport(itemCode, from, to);
    }

    /**
     * @see RMIService#getResourceChartData(java.lang.String)
     */
    public TableDataModel getResourceChartData(String resourceCode) throws RemoteException {
        // Resource charts, trees, ids and reports below all go to resourceService.
        return resourceService.getChartData(resourceCode);
    }

    /**
     * @see RMIService#getResourceDetailChartData(java.lang.String)
     */
    public List<TableDataModel> getResourceDetailChartData(String resourceSetCode)
            throws RemoteException {
        return resourceService.getDetailChartData(resourceSetCode);
    }

    /**
     * @see RMIService#getResourceTreeModel(boolean)
     */
    public TreeModel getResourceTreeModel(boolean sorted) throws RemoteException {
        // The sorted flag is passed to the service's standard tree builder.
        return resourceService.getStandardTreeModel(sorted);
    }

    /**
     * @see RMIService#getSimultaneousResourceTreeModel()
     */
    public TreeModel getSimultaneousResourceTreeModel() throws RemoteException {
        return resourceService.getSimultaneousTreeModel();
    }

    /**
     * @see RMIService#getResourceIDs()
     */
    public ArrayList<String> getResourceIDs() throws RemoteException {
        return resourceService.getResourceIDs();
    }

    /**
     * @see RMIService#getWIPUsageReport(int, String)
     */
    public TableDataModel getWIPUsageReport(int type, String code) throws RemoteException {
        return resourceService.getWIPUsageReport(type, code);
    }

    /**
     * @see RMIService#getResourceUtilizationReport(java.lang.String)
     */
    public TableDataModel getResourceUtilizationReport(String resourceCode) throws RemoteException {
        return resourceService.getResourceUtilizationReport(resourceCode);
    }

    /**
     * @see RMIService#getResourceScheduleReport(int, String, String, String)
     */
    public TableDataModel getResourceScheduleReport(int searchType, String searchCode,
            String from, String to) throws RemoteException {
        return resourceService.getResourceScheduleReport(searchType, searchCode, from, to);
    }

    /**
     * @see RMIService#getReplenishmentReport(int, String, String, String)
     */
    public TableDataModel getReplenishmentReport(int searchType, String searchCode,
            String from, String to) throws RemoteException {
        return resourceService.getReplenishmentReport(searchType, searchCode, from, to);
    }

    /**
     * @see RMIService#getReplenishmentReport(String, String, String)
     */
    public TableDataModel getReplenishmentReport(String replenishDate, String origin, String dest)
            throws RemoteException {
        // Overload by parameter list: this form takes a date, an origin and a destination, while
        // the one above takes a search type, a code and a range.
        return resourceService.getReplenishmentReport(replenishDate, origin, dest);
    }

    /**
     * @see RMIService#getOrginDestinationReport(int, String, String, String)
     */
    public TableDataModel getOrginDestinationReport(int searchType, String itemGroupCode,
            String from, String to) throws RemoteException {
        // The remote name getOrginDestinationReport forwards to the service's
        // getOriginDestinationReport.
        return resourceService.getOriginDestinationReport(searchType, itemGroupCode, from, to);
    }

    /**
     * @see RMIService#getTransportReport(String, String, String)
     */
    public TableDataModel getTransportReport(String transDate, String origin, String dest)
            throws RemoteException {
        return resourceService.getTransportReport(transDate, origin, dest);
    }

    /**
     * @see RMIService#getAllocateCarReport(String)
     */
    public TableDataModel getAllocateCarReport(String resourcePatternId) throws RemoteException {
        // This and the remaining report methods all go to demoService, which is built on the model
        // lists manager.
        return demoService.getAllocateCarReport(resourcePatternId);
    }

    /**
     * @see RMIService#getGlobalTypeAllocReport()
     */
    public TableDataModel getGlobalTypeAllocReport() throws RemoteException {
        return demoService.getGlobalTypeAllocReport();
    }

    /**
     * @see RMIService#getGlobalExportAllocReport()
     */
    public TableDataModel getGlobalExportAllocReport() throws RemoteException {
        return demoService.getGlobalExportAllocReport();
    }

    /**
     * @see RMIService#getGlobalPlantAllocReport()
     */
    public TableDataModel getGlobalPlantAllocReport() throws RemoteException {
        return demoService.getGlobalPlantAllocReport();
    }

    /**
     * @see RMIService#getGlobalCapacityUsageReport()
     */
    public TableDataModel getGlobalCapacityUsageReport() throws RemoteException {
        return demoService.getGlobalCapacityUsageReport();
    }

    /**
     * @see RMIService#getGlobalPlantAvailProdReport()
     */
    public TableDataModel getGlobalPlantAvailProdReport() throws RemoteException {
        return demoService.getGlobalPlantAvailProdReport();
    }
    

    /**
     * Starts the engine from conf/service.xml under Application.HOME: the data handlers, the
     * model lists manager, the processor locator and the servicer, then an RMI registry on the
     * SERVER entry's port and this server bound in it.
     */
    public static void main(String[] args) throws Exception {
        // The configuration URL is built by plain concatenation, so Application.CONFIG must end
        // with a path separator for service.xml to resolve.
        Configuration conf = new DefaultConfigurationBuilder().build("file:" + Application.CONFIG + "service.xml");
        // Logging is set up first, from the FILE attribute of GLOBAL/LOG resolved against
        // Application.HOME, so the later setup steps log with that configuration.
        LogManager.getLogManager().readConfiguration(new java.io.FileInputStream(
                Application.HOME + "/" + conf.getChild("GLOBAL").getChild("LOG").getAttribute("FILE")));
        // Raw map from handler name to DataHandler; a repeated NAME replaces the earlier handler.
        Map handlers = new HashMap();
        Configuration[] handlerConfs = conf.getChildren("DATA_HANDLER");
        for (int i = 0; i < handlerConfs.length; i++) {
            // Each handler gets its name, then its configuration element, then initialize, in that
            // order.
            DataHandler handler = new DataHandler();
            handler.setName(handlerConfs[i].getAttribute("NAME"));
            handler.configure(handlerConfs[i]);
            handler.initialize();
            handlers.put(handler.getName(), handler);
        }
        Configuration managerConf = conf.getChild("MODEL_LISTS_MANAGER");
        // The two handlers are looked up by the NAME attributes of PLAN_DATA_HANDLER and
        // PLAN_RESULT_HANDLER; a name with no matching DATA_HANDLER gets null from the map.
        ModelListsManager manager = new ModelListsManager(
                (DataHandler) handlers.get(managerConf.getChild("PLAN_DATA_HANDLER").getAttribute("NAME")),
                (DataHandler) handlers.get(managerConf.getChild("PLAN_RESULT_HANDLER").getAttribute("NAME")));
        manager.setName(managerConf.getAttribute("NAME"));
        // The locator is named, configured from its element and initialized before the servicer
        // receives it.
        ProcessorLocator locator = new ProcessorLocator();
        locator.setName(conf.getChild("PROCESSOR_LOCATOR").getAttribute("NAME"));
        locator.configure(conf.getChild("PROCESSOR_LOCATOR"));
        locator.initialize();
        // The servicer gets its locator and model lists manager here, before setServicer hands it
        // to the server.
        Servicer servicer = new TrinityMpServicer();
        servicer.setName(conf.getChild("SERVICER").getAttribute("NAME"));
        servicer.setProcessorLocator(locator);
        servicer.setModelListsManager(manager);

        Configuration serverConf = conf.getChild("SERVER");
        // The registry is created in this process on the SERVER PORT attribute, defaulting to
        // 1099, the same port RMIClient uses when none is given.
        LocateRegistry.createRegistry(serverConf.getAttributeAsInteger("PORT", 1099));
        RMIServer server = new RMIServer();
        // setServicer builds the services before configure and start, so they exist by the time
        // the server is started.
        server.setServicer(servicer);
        server.configure(serverConf);
        server.start();
    }
}
