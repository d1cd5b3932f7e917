package com.telnorio.server;

import com.telnorio.model.bean.ProductionOrderBean;
import com.telnorio.model.bean.SalesOrderBean;
import com.telnorio.server.rmi.data.AlternatePolicyData;
import com.telnorio.server.rmi.data.BOMData;
import com.telnorio.server.rmi.data.CapacityData;
import com.telnorio.server.rmi.data.FLOData;
import com.telnorio.server.rmi.data.GanttChartData;
import com.telnorio.server.rmi.data.OrderTrackable;
import com.telnorio.server.rmi.data.ProblemData;
import com.telnorio.server.rmi.data.ServerData;
import com.telnorio.server.rmi.data.TableDataModel;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;

public interface RMIService extends Remote {
	String getName() throws RemoteException;

	boolean isConnected() throws RemoteException;

	boolean isDataLoaded() throws RemoteException;

	boolean dataLoadAll() throws Exception;

	void dataSaveAll(String startDate, String endDate) throws Exception;

	ServerData getServerData() throws RemoteException;

	List<String> getScriptFileNames() throws RemoteException;

	String runPlanStript(String parameters) throws RemoteException;

	String getScriptContents(String fileName) throws Exception;

	void saveScriptFile(String fileName, String contents) throws Exception;

	boolean deleteScriptFile(String fileName) throws RemoteException;

	String processPlan(List<Object> parameters) throws RemoteException;

	BOMData getBOMTreeModel(String itemID, int orgType) throws RemoteException;

	TreeModel getResourceTreeModel(boolean sorted) throws RemoteException;

	TreeModel getSimultaneousResourceTreeModel() throws RemoteException;

	ArrayList<String> getResourceIDs() throws RemoteException;

	ArrayList<String> getProductIDs() throws RemoteException;

	TableDataModel getResourceChartData(String resourceID) throws RemoteException;

	List<TableDataModel> getResourceDetailChartData(String resourceID) throws RemoteException;

	TableDataModel getResourceUtilizationReport(String dateFilter) throws RemoteException;

	TableDataModel getResourceScheduleReport(int reportType, String dateFilter, String viewBy, String id)
			throws RemoteException;

	TableDataModel getInventoryChartData(String inventoryID) throws RemoteException;

	TableDataModel getMaterialStatusData(String materialID, int orgType) throws RemoteException;

	DefaultTreeModel getItemTreeModelByOrg() throws RemoteException;

	DefaultTreeModel getItemTreeModelByType() throws RemoteException;

	TableDataModel getDemandFulfillmentReport(String dateFilter, String viewBy, String id) throws RemoteException;

	TableDataModel getOrderTrackingReport(String orderID) throws RemoteException;

	TableDataModel getDemandInfoReport(String demandID) throws RemoteException;

	TableDataModel getDemandPeggingReport(int reportType, String dateFilter, String viewBy, String id)
			throws RemoteException;

	TableDataModel getDeliveryReport(int reportType, String dateFilter, int spanDays, String terms, String id)
			throws RemoteException;

	TableDataModel getProductionPlanReport(String dateFilter, String viewBy, String id) throws RemoteException;

	TableDataModel getStockUsageReport(String dateFilter, String viewBy, String id) throws RemoteException;

	TableDataModel getStockStatusReport(String dateFilter) throws RemoteException;

	TableDataModel getStockTraceReport(String dateFilter, String viewBy, String reportType) throws RemoteException;

	TableDataModel getWIPUsageReport(int reportType, String dateFilter) throws RemoteException;

	TableDataModel getMRPReport(String demandID) throws RemoteException;

	TableDataModel getMasterData(int reportType, String itemID) throws RemoteException;

	Vector<Vector<Object>> getInventorySafetyStockData(String inventoryID) throws RemoteException;

	void setAlternateResourceData(final Map<String, AlternatePolicyData> alternates, final int type)
			throws RemoteException;

	void setAlternateRouteData(final Map<String, AlternatePolicyData> alternates, final int type)
			throws RemoteException;

	void setSafetyStockData(final Map<String, double[]> safetyStocks, final int type) throws RemoteException;

	void setSalesOrderData(final Collection<SalesOrderBean> salesOrders, final int type) throws RemoteException;

	ProblemData getProblem() throws RemoteException;

	Map<String, Object> getKPI() throws RemoteException;

	FLOData getFLOModel(String itemId) throws RemoteException;

	TableDataModel getInventoryStatusReport(String dateFilter, String viewBy, String id) throws RemoteException;

	GanttChartData getGanttChartData(final Set<String> filterList, final boolean isShowSimultaneous)
			throws RemoteException;

	List<String> getFromToPlanZoneData(final String filter) throws RemoteException;

	List<String> getPlanZoneAllData() throws RemoteException;

	boolean activityMoveLeft(final String activityId, final int days) throws RemoteException;

	boolean activityMoveRight(final String activityId, final int days) throws RemoteException;

	boolean activityChangeResource(final String activityId, final String resourceId) throws RemoteException;

	List<SalesOrderBean> getSalesOrderBeans(String productID) throws RemoteException;

	List<ProductionOrderBean> getProductionOrderBeans(String productID) throws RemoteException;

	List<ProductionOrderBean> getConnectedProdOrderBeans(String salesOrderID) throws RemoteException;

	List<OrderTrackable> getTrackingData(final String productionOrderId) throws RemoteException;

	CapacityData getResourceCapacityData(String resourceID) throws RemoteException;

	void setResourceCapacityData(CapacityData data) throws RemoteException;

	TableDataModel getReplenishmentReport(int reportType, String fromDate, String toDate, String pattern)
			throws RemoteException;

	TableDataModel getReplenishmentReport(String dateFilter, String viewBy, String id) throws RemoteException;

	TableDataModel getOrginDestinationReport(int reportType, String dateFilter, String viewBy, String id)
			throws RemoteException;

	TableDataModel getTransportReport(String dateFilter, String viewBy, String id) throws RemoteException;

	TableDataModel getAllocateCarReport(String dateFilter) throws RemoteException;

	TableDataModel getGlobalTypeAllocReport() throws RemoteException;

	TableDataModel getGlobalExportAllocReport() throws RemoteException;

	TableDataModel getGlobalPlantAllocReport() throws RemoteException;

	TableDataModel getGlobalCapacityUsageReport() throws RemoteException;
	
	TableDataModel getGlobalPlantAvailProdReport() throws RemoteException;
}
