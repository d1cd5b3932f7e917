/*
 * Declares the remote contract a client uses to drive the planning engine over Java RMI. It covers
 * connection and load state, bulk load and save, plan scripts, tree and table views of the model,
 * and reports. It also covers edits to alternates, safety stock, sales orders and capacity, and
 * moves of scheduled activities. Because it extends Remote, every argument and result crosses the
 * wire by serialization, so a client works on copies and changes reach the server only through the
 * set and move methods. AlternatePolicyData, BOMData, CapacityData, FLOData and GanttChartData
 * implement Serializable, which RMI needs to pass them.
 */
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

	/**
	 * Unlike most members, dataLoadAll, dataSaveAll, getScriptContents and saveScriptFile declare
	 * plain Exception, so a caller must catch Exception and not only RemoteException.
	 */
	boolean dataLoadAll() throws Exception;

	void dataSaveAll(String releaseLevel, String description) throws Exception;

	ServerData getServerData() throws RemoteException;

	List<String> getScriptFileNames() throws RemoteException;

	/**
	 * getScriptFileNames, getScriptContents, saveScriptFile and deleteScriptFile all address
	 * script files by name; this call runs one of them and returns its result as a String.
	 */
	String runPlanStript(String scriptFileName) throws RemoteException;

	String getScriptContents(String fileName) throws Exception;

	void saveScriptFile(String fileName, String contents) throws Exception;

	boolean deleteScriptFile(String fileName) throws RemoteException;

	/**
	 * The list is untyped, so each element must itself be serializable or the call fails while
	 * marshalling its arguments.
	 */
	String processPlan(List<Object> parameters) throws RemoteException;

	/**
	 * Returns the root of a BOMData tree for the item; a client walks it through getChildren, and
	 * each node's toString gives its id.
	 */
	BOMData getBOMTreeModel(String itemID, int explodeMode) throws RemoteException;

	/**
	 * TreeModel is an interface, so the implementation the server returns must be serializable for
	 * the result to reach the client.
	 */
	TreeModel getResourceTreeModel(boolean sorted) throws RemoteException;

	TreeModel getSimultaneousResourceTreeModel() throws RemoteException;

	ArrayList<String> getResourceIDs() throws RemoteException;

	ArrayList<String> getProductIDs() throws RemoteException;

	TableDataModel getResourceChartData(String resourceID) throws RemoteException;

	List<TableDataModel> getResourceDetailChartData(String resourceID) throws RemoteException;

	TableDataModel getResourceUtilizationReport(String resourceCode) throws RemoteException;

	TableDataModel getResourceScheduleReport(int searchType, String searchCode, String from, String to)
			throws RemoteException;

	TableDataModel getInventoryChartData(String inventoryID) throws RemoteException;

	TableDataModel getMaterialStatusData(String materialID, int viewCnt) throws RemoteException;

	DefaultTreeModel getItemTreeModelByOrg() throws RemoteException;

	DefaultTreeModel getItemTreeModelByType() throws RemoteException;

	TableDataModel getDemandFulfillmentReport(String itemCode, String from, String to) throws RemoteException;

	TableDataModel getOrderTrackingReport(String orderID) throws RemoteException;

	TableDataModel getDemandInfoReport(String itemCode) throws RemoteException;

	TableDataModel getDemandPeggingReport(int type, String code, String from, String to)
			throws RemoteException;

	TableDataModel getDeliveryReport(int codeType, String code, int dateType, String from, String to)
			throws RemoteException;

	TableDataModel getProductionPlanReport(String itemCode, String from, String to) throws RemoteException;

	TableDataModel getStockUsageReport(String itemCode, String from, String to) throws RemoteException;

	TableDataModel getStockStatusReport(String itemCode) throws RemoteException;

	TableDataModel getStockTraceReport(String itemCode, String from, String to) throws RemoteException;

	TableDataModel getWIPUsageReport(int type, String code) throws RemoteException;

	TableDataModel getMRPReport(String itemCode) throws RemoteException;

	TableDataModel getMasterData(int dataType, String filter) throws RemoteException;

	/**
	 * Returns raw rows as nested Vectors rather than wrapping them in a TableDataModel like the
	 * report methods.
	 */
	Vector<Vector<Object>> getInventorySafetyStockData(String searchPattern) throws RemoteException;

	/**
	 * The four set methods each send a batch of client edits in one call; in each
	 * AlternatePolicyData the values map alternate ids to priorities.
	 */
	void setAlternateResourceData(final Map<String, AlternatePolicyData> alternates, final int saveMode)
			throws RemoteException;

	void setAlternateRouteData(final Map<String, AlternatePolicyData> alternates, final int saveMode)
			throws RemoteException;

	void setSafetyStockData(final Map<String, double[]> safetyStocks, final int saveMode) throws RemoteException;

	void setSalesOrderData(final Collection<SalesOrderBean> salesOrders, final int saveMode) throws RemoteException;

	ProblemData getProblem() throws RemoteException;

	Map<String, Object> getKPI() throws RemoteException;

	FLOData getFLOModel(String itemId) throws RemoteException;

	TableDataModel getInventoryStatusReport(String itemCode, String from, String to) throws RemoteException;

	/**
	 * The whole chart travels as one GanttChartData, so a client holding it sees later schedule
	 * changes only after calling this again.
	 */
	GanttChartData getGanttChartData(final Set<String> filterList, final boolean isShowSimultaneous)
			throws RemoteException;

	List<String> getFromToPlanZoneData(final String returnType) throws RemoteException;

	List<String> getPlanZoneAllData() throws RemoteException;

	/**
	 * activityMoveLeft, activityMoveRight and activityChangeResource edit one scheduled activity
	 * by id and report the outcome as a boolean; a GanttChartData already on the client is a copy
	 * and is not updated by them.
	 */
	boolean activityMoveLeft(final String activityId, final int days) throws RemoteException;

	boolean activityMoveRight(final String activityId, final int days) throws RemoteException;

	boolean activityChangeResource(final String activityId, final String resourceId) throws RemoteException;

	List<SalesOrderBean> getSalesOrderBeans(String soCode) throws RemoteException;

	List<ProductionOrderBean> getProductionOrderBeans(String poCode) throws RemoteException;

	List<ProductionOrderBean> getConnectedProdOrderBeans(String salesOrderID) throws RemoteException;

	List<OrderTrackable> getTrackingData(final String productionOrderId) throws RemoteException;

	CapacityData getResourceCapacityData(String resourceID) throws RemoteException;

	/**
	 * Takes back a CapacityData, such as one returned by getResourceCapacityData and edited on the
	 * client.
	 */
	void setResourceCapacityData(CapacityData data) throws RemoteException;

	/**
	 * getReplenishmentReport is overloaded: this form searches by type and code over a from/to
	 * range, and the next one by a date and an origin and destination pair.
	 */
	TableDataModel getReplenishmentReport(int searchType, String searchCode, String from, String to)
			throws RemoteException;

	TableDataModel getReplenishmentReport(String replenishDate, String origin, String dest) throws RemoteException;

	TableDataModel getOrginDestinationReport(int searchType, String itemGroupCode, String from, String to)
			throws RemoteException;

	TableDataModel getTransportReport(String transDate, String origin, String dest) throws RemoteException;

	TableDataModel getAllocateCarReport(String resourcePatternId) throws RemoteException;

	TableDataModel getGlobalTypeAllocReport() throws RemoteException;

	TableDataModel getGlobalExportAllocReport() throws RemoteException;

	TableDataModel getGlobalPlantAllocReport() throws RemoteException;

	TableDataModel getGlobalCapacityUsageReport() throws RemoteException;
	
	TableDataModel getGlobalPlantAvailProdReport() throws RemoteException;
}
