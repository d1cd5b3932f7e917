/*
 * Builds the demand view for one plan zone from a subset of plan orders that a subclass chooses.
 * getData resolves the zone and asks filterPlanOrders for the matching plan orders. It then maps
 * each plan order back to the sales orders it came from, and turns those orders, their distinct
 * sales products and their plan orders into beans for the view. Subclasses supply only the
 * selection; the lookup and bean building are shared.
 */
package com.telnorio.server.custom.wonwoo;

import com.telnorio.model.Order;
import com.telnorio.model.PlanOrder;
import com.telnorio.model.PlanZone;
import com.telnorio.model.SalesProduct;
import com.telnorio.model.util.BeanUtil;
import com.telnorio.model.util.ModelListNotFoundException;
import com.telnorio.model.util.ModelListType;
import com.telnorio.model.util.ModelMap;
import com.telnorio.model.util.ModelMapNotFoundException;
import com.telnorio.model.util.ModelMapType;
import com.telnorio.model.util.ModelNotFoundException;
import com.telnorio.server.ServerHelper;
import com.telnorio.server.ui.UiServer;
import com.telnorio.servicer.Servicer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

//Demand view 만들 때, 모든 주문들을 filter하고 사용하는 추상클래스
//주문을 filter하는 방식은 하위 subclass에 의존한다.
public abstract class OrderFilterUi implements UiServer {
	protected Servicer servicer;
	private ServerHelper serverHelper;
	private BeanUtil beanUtil;
	private Logger logger = Logger.getLogger("com.telnorio.server.custom.wonwoo");

	public OrderFilterUi(Servicer servicer, ServerHelper serverHelper,
			BeanUtil beanUtil) {
		this.servicer = servicer;
		this.serverHelper = serverHelper;
		this.beanUtil = beanUtil;
	}

	/**
	 * Without a filter, the first zone (index 0) is shown.
	 */
	public Map getData() {
		return getData(0);
	}

	public Map getData(List filter) {
		Integer zoneIndex = (Integer) filter.get(0);
		return getData(zoneIndex.intValue());
	}

	/**
	 * If selection or lookup throws, the error is only logged and the order map stays empty. The
	 * view then still gets the zone list, but with empty product, order and plan order data.
	 */
	private Map getData(int zoneIndex) {
		PlanZone zone = serverHelper.getPlanZone(zoneIndex);
		List filteredPlanOrders = null;
		Map filteredOrderPlanOrders = new HashMap();
		try {
			filteredPlanOrders = filterPlanOrders(zone);
			filteredOrderPlanOrders = filterSalesOrderDetails(filteredPlanOrders);
		} catch (Exception ex) {
			if (logger.isLoggable(Level.SEVERE))
				logger.severe(ex.getMessage());
		}

		Map dataMap = new HashMap();
		dataMap.put("zone_info", serverHelper.getZones());
		dataMap.put("salesproduct_beans", getSalesProducts(filteredOrderPlanOrders
				.keySet()));
		dataMap.put("salesorder_detail_beans",
				getSalesOrderDetails(filteredOrderPlanOrders.keySet()));
		dataMap.put("planorder_beans",
				getOrderPlanOrderMap(filteredOrderPlanOrders));
		return dataMap;
	}

	//subClass에서 구현할 추상메소드. 주어진 zone에 포함되면서 특정 조건을 만족하는 PlanOrder를 return
	protected abstract List filterPlanOrders(PlanZone zone)
			throws ModelListNotFoundException;

	/**
	 * Inverts the order-to-plan-order relations into a map from each sales order to the selected
	 * plan orders linked to it. The ORDER_PLANORDER map is checked first; the converted map is
	 * used only when the first has no entry for the plan order. Plan orders with no linked order
	 * are skipped. For example, if P1 and P2 both link to order O1 and P2 also links to O2, the
	 * result is O1 to [P1, P2] and O2 to [P2].
	 */
	private Map filterSalesOrderDetails(List planOrders)
			throws ModelListNotFoundException, ModelMapNotFoundException,
			ModelNotFoundException {
		ModelMap orderPlanOrderMap = servicer.getModelListsManager()
				.getModelMap(ModelMapType.ORDER_PLANORDER);
		ModelMap convertedOrderPlanOrderMap = servicer.getModelListsManager().
				getModelMap(ModelMapType.ORDER_PLANORDER_CONVERTED);
		servicer.getModelListsManager().
				getModelList(ModelListType.SALESORDER_DETAIL);
		Map result = new HashMap();
		for (int i = 0; i < planOrders.size(); i++) {
			PlanOrder planOrder = (PlanOrder) planOrders.get(i);
			Set foundOrders = null;
			if (orderPlanOrderMap.hasModelB(planOrder)) {
				foundOrders = orderPlanOrderMap.getA(planOrder);
			} else if (convertedOrderPlanOrderMap.hasModelB(planOrder)) {
				foundOrders = convertedOrderPlanOrderMap.getA(planOrder);
			}

			if (foundOrders == null || foundOrders.size() == 0)
				continue;

			List newOrders = null;
			for (Iterator it = foundOrders.iterator(); it.hasNext();) {
				Order foundOrder = (Order) it.next();
				// Reuses the order's list when an earlier plan order already created it, so all of
				// that order's plan orders accumulate in one list.
				if (result.containsKey(foundOrder)) {
					newOrders = (List) result.get(foundOrder);
				} else {
					newOrders = new ArrayList();
					result.put(foundOrder, newOrders);
				}
				newOrders.add(planOrder);
			}
		}
		return result;
	}

	/**
	 * Collects each sales product once, comparing by equals, in the iteration order of the key
	 * set.
	 */
	private List getSalesProducts(Set orders) {
		List products = new ArrayList();
		for (Iterator it = orders.iterator(); it.hasNext();) {
			Order order = (Order) it.next();
			SalesProduct product = order.getSalesProduct();
			if (!products.contains(product))
				products.add(product);
		}
		return beanUtil.createBeans(ModelListType.SALES_PRODUCT, products);
	}

	private List getSalesOrderDetails(Set orders) {
		List orderList = new ArrayList(orders);
		return beanUtil.createBeans(ModelListType.SALESORDER_DETAIL, orderList);
	}

	/**
	 * Keys the result by order id so the view can look up the plan order beans of each sales order
	 * bean.
	 */
	private Map getOrderPlanOrderMap(Map orderPlanOrder) {
		Map beanMap = new HashMap();
		for (Iterator it = orderPlanOrder.keySet().iterator(); it.hasNext();) {
			Order order = (Order) it.next();
			List planOrders = (List) orderPlanOrder.get(order);
			List planOrderBeans = beanUtil.createBeans(ModelListType.PLANORDER, planOrders);
			beanMap.put(order.getId(), planOrderBeans);
		}
		return beanMap;
	}
}
