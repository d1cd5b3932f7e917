/*
 * Builds a small planning model and checks the KPI rows that KpiSummaryUi produces from it. setUp
 * configures a servicer with problem-identifier and KPI-summarizer processors and registers a
 * bucketed plan horizon with a shared ModelListsManager. It also builds problem definitions, sales
 * orders with order lines, products, inventories with planned activities, plan orders, route
 * activities and two bucket resources. The test then registers these lists and order-to-plan-order
 * links with the manager, attaches the manager to the servicer and reads five label/value rows.
 * setUp must run first, because the test only adds to the manager and fields that setUp has
 * already filled.
 */
package com.telnorio.server.ui;

import com.telnorio.model.AbstractResource;
import com.telnorio.model.Activity;
import com.telnorio.model.BOM;
import com.telnorio.model.BOMNode;
import com.telnorio.model.BucketInventory;
import com.telnorio.model.BucketInventoryActivity;
import com.telnorio.model.BucketPlanHorizon;
import com.telnorio.model.BucketResource;
import com.telnorio.model.BucketRouteActivity;
import com.telnorio.model.Customer;
import com.telnorio.model.Order;
import com.telnorio.model.PlanOrder;
import com.telnorio.model.Problem;
import com.telnorio.model.ProblemType;
import com.telnorio.model.ProductionProduct;
import com.telnorio.model.SalesOrder;
import com.telnorio.model.SalesProduct;
import com.telnorio.model.ShippingPolicyType;
import com.telnorio.model.util.BucketCalendarBuilder;
import com.telnorio.model.util.ModelList;
import com.telnorio.model.util.ModelListType;
import com.telnorio.model.util.ModelListsManager;
import com.telnorio.model.util.ModelMap;
import com.telnorio.model.util.ModelMapType;
import com.telnorio.processor.ProcessorLocator;
import com.telnorio.server.ServerHelper;
import com.telnorio.servicer.Servicer;
import com.telnorio.servicer.TrinityMpServicer;
import com.telnorio.util.BucketCalendar;
import com.telnorio.util.EventBucketCalendar;
import com.telnorio.util.InOutBucketCalendar;
import com.telnorio.util.Period;
import com.telnorio.util.TimeBucket;
import com.telnorio.util.TimeStamp;

import java.util.List;

import junit.framework.Assert;
import junit.framework.TestCase;
import junit.textui.TestRunner;

import org.apache.avalon.framework.configuration.DefaultConfiguration;

/**
 * JUnit 3 style: each method whose name starts with "test" runs after a fresh setUp and is
 * followed by tearDown.
 */
public class KpiSummaryUiTest extends TestCase {

	/**
	 * Filled in setUp but registered with the manager only inside the test.
	 */
	private ModelList problemModelList;

	private SalesOrder[] salesOrders;
	private Order[] orders;
	private PlanOrder[] planOrders;
	private BucketInventory[] inventories;
	private Activity[] activities;
	private ProductionProduct[] products;
	private BOM[] boms;
	private AbstractResource[] resources;
	
	/**
	 * Shared by setUp, which adds the plan horizon list, and by the test, which adds every other
	 * list and map before handing the manager to the servicer.
	 */
	private ModelListsManager manager;
	/**
	 * Assigned only in the test, after the servicer already holds the fully populated manager.
	 */
	private KpiSummaryUi kpiSummaryUi;
	
	private Servicer servicer;
	
	public KpiSummaryUiTest(String name) {
		super(name);
	}

	public static void main(String[] args) {
		
		// Allows running this class from the command line with the JUnit text runner instead of an
		// IDE or build tool.
		TestRunner.run(KpiSummaryUiTest.class);
	}


	protected void setUp() throws Exception {
		
		// Created with both constructor arguments null; everything the test checks comes from
		// lists and maps set on it afterward.
		manager = new ModelListsManager(null, null);
		
		// ProcessorLocator setup
		ProcessorLocator pLocator = new ProcessorLocator();
		// The locator gets a configuration tree with two PROCESSOR children, named
		// PROBLEM_IDENTIFIER and KPI_SUMMARIZER.
		DefaultConfiguration conf = new DefaultConfiguration("Config");
		
		DefaultConfiguration child1 = new DefaultConfiguration("PROCESSOR");
		child1.setAttribute("NAME", "PROBLEM_IDENTIFIER");
		
		DefaultConfiguration child2 = new DefaultConfiguration("PROCESSOR");
		child2.setAttribute("NAME", "KPI_SUMMARIZER");
		
		conf.addChild(child1);
		conf.addChild(child2);
		
		pLocator.configure(conf);

		// Servicer setup
		servicer = new TrinityMpServicer();
		// The locator is attached before the servicer is configured.
		servicer.setProcessorLocator(pLocator);

		// The servicer is configured from its own, separately built tree that names the same two
		// processors as the locator's.
		DefaultConfiguration conf1 = new DefaultConfiguration("Config");
		
		DefaultConfiguration child11 = new DefaultConfiguration("PROCESSOR");
		child11.setAttribute("NAME", "PROBLEM_IDENTIFIER");
		DefaultConfiguration child21 = new DefaultConfiguration("PROCESSOR");
		child21.setAttribute("NAME", "KPI_SUMMARIZER");
		
		conf1.addChild(child11);
		conf1.addChild(child21);

		servicer.configure(conf1);

		// PlanHorizon setup
		BucketCalendarBuilder calendarBuilder = new BucketCalendarBuilder();
		
		ModelList planHorizonModelList = new ModelList(ModelListType.PLAN_HORIZON);
		Period horizonPeriod = 
			new Period(
				TimeStamp.parseDateString("2004-1-14 00:00"),
				TimeStamp.parseDateString("2004-3-20 00:00"));		
		// Two boundary times are paired with three durations when passed to setZoneInfo below.
		TimeStamp[] times = {
			TimeStamp.parseDateString("2004-1-20 00:00"),
			TimeStamp.parseDateString("2004-2-20 00:00")};
		// one hour, one week, ten days (in milliseconds)
		long[] durations = {3600000L, 604800000L, 864000000L};
		BucketPlanHorizon horizon = new BucketPlanHorizon("Bucket Plan Horizon ID 001", horizonPeriod);			
		horizon.setZoneInfo(times, durations);		
		// The horizon is registered with the manager and also given to the calendar builder; the
		// builder must have it before it creates the inventory calendar further down.
		planHorizonModelList.addModel(horizon);
		manager.setModelList(planHorizonModelList);
		calendarBuilder.setHorizon(horizon);
		
		problemModelList = new ModelList(ModelListType.PROBLEM);
		
		// Ten thresholds in one-hour steps, from 0 up to 60*60*9000 = 32,400,000 ms (nine hours);
		// every product stays within int range.
		long[] hourCriteria = {0, 60*60*1000, 60*60*2000, 60*60*3000, 60*60*4000,
				60*60*5000, 60*60*6000, 60*60*7000, 60*60*8000, 60*60*9000};
		// Only the early and late problem kinds get these thresholds; the short and unplanned
		// kinds are built without them.
		problemModelList.addModel(new Problem("EARLY_DEMANDS", ProblemType.EARLY_DEMANDS, hourCriteria));
		problemModelList.addModel(new Problem("EARLY_SUPPLIES", ProblemType.EARLY_SUPPLIES, hourCriteria));
		problemModelList.addModel(new Problem("LATE_DEMANDS", ProblemType.LATE_DEMANDS, hourCriteria));
		problemModelList.addModel(new Problem("LATE_SUPPLIES", ProblemType.LATE_SUPPLIES, hourCriteria));
		problemModelList.addModel(new Problem("SHORT_DEMANDS", ProblemType.SHORT_DEMANDS));
		problemModelList.addModel(new Problem("SHORT_SUPPLIES", ProblemType.SHORT_SUPPLIES));
		problemModelList.addModel(new Problem("UNPLANNED_DEMANDS", ProblemType.UNPLANNED_DEMANDS) ) ;
		problemModelList.addModel(new Problem("UNPLANNED_SUPPLIES", ProblemType.UNPLANNED_SUPPLIES));
		
		salesOrders = new SalesOrder[3];
		Customer[] customers = new Customer[3];
		customers[0] = new Customer("Customer ID 00", null, 1, "Description A");
		customers[1] = new Customer("Customer ID 01", null, 2, "Description B");
		
		// Sales orders 0 and 1 get three order lines each below; sales order 2 gets none.
		salesOrders[0] = new SalesOrder("SALESORDER_ID 000", customers[0], 1, ShippingPolicyType.COMPLETE, "Description 000");
		salesOrders[1] = new SalesOrder("SALESORDER_ID 001", customers[1], 1, ShippingPolicyType.COMPLETE, "Description 001");
		salesOrders[2] = new SalesOrder("SALESORDER_ID 002", customers[1], 1, ShippingPolicyType.COMPLETE, "Description 002");
	
		orders = new Order[6];
		// All six order lines share this single due timestamp.
		TimeStamp timeStamp = TimeStamp.parseDateString("2004-1-10 4:00");

		products = new ProductionProduct[2];
		products[0] = new ProductionProduct("PRODUCT_ID 000", 1, 300., 1., -1, "Product 0");
		products[1] = new ProductionProduct("PRODUCT_ID 001", 1, 100., 1., -1, "Product 1");
		
		SalesProduct[] sProducts = new SalesProduct[2];
		sProducts[0] = new SalesProduct("SP01", products[0], "");
		sProducts[1] = new SalesProduct("SP02", products[1], "");
		
		// Quantities per product: product 0 has 100 + 200 on sales order 0 and 300 on sales order
		// 1; product 1 has 400 on sales order 0 and 200 + 200 on sales order 1.
		orders[0] = new Order("ORDER_ID 000", sProducts[0], 1, ShippingPolicyType.COMPLETE, timeStamp, 100.);
		orders[1] = new Order("ORDER_ID 001", sProducts[0], 1, ShippingPolicyType.COMPLETE, timeStamp, 200.);
		orders[2] = new Order("ORDER_ID 002", sProducts[1], 1, ShippingPolicyType.COMPLETE, timeStamp, 400.);
		orders[3] = new Order("ORDER_ID 003", sProducts[0], 1, ShippingPolicyType.COMPLETE, timeStamp, 300.);
		orders[4] = new Order("ORDER_ID 004", sProducts[1], 1, ShippingPolicyType.COMPLETE, timeStamp, 200.);
		orders[5] = new Order("ORDER_ID 005", sProducts[1], 1, ShippingPolicyType.COMPLETE, timeStamp, 200.);
		
		salesOrders[0].addOrder(orders[0]);
		salesOrders[0].addOrder(orders[1]);
		salesOrders[0].addOrder(orders[2]);
		salesOrders[1].addOrder(orders[3]);
		salesOrders[1].addOrder(orders[4]);
		salesOrders[1].addOrder(orders[5]);
		
		inventories = new BucketInventory[2];
		// Both inventories are built on this one calendar from the builder, so it depends on the
		// horizon set above.
		InOutBucketCalendar calendar0 = calendarBuilder.getInOutBucketCalendar();
		
		boms = new BOM[2];
		inventories[0] = new BucketInventory("ProductInv00", products[0], "ProductInv00", calendar0);
		// Each BOM is a single node wrapping one inventory; the third argument is null.
		boms[0] = new BOM("BOM00", new BOMNode(inventories[0]), null);
		inventories[1] = new BucketInventory("ProductInv01", products[1], "ProductInv01", calendar0);
		boms[1] = new BOM("BOM01", new BOMNode(inventories[1]), null);
				
		// Three back-to-back one-hour periods from 1:00 to 4:00, numbered 1 to 3 as buckets.
		Period[] periods = new Period[3];
		periods[0] = new Period(TimeStamp.parseDateString("2004-1-10 1:00"), TimeStamp.parseDateString("2004-1-10 2:00"));
		periods[1] = new Period(TimeStamp.parseDateString("2004-1-10 2:00"), TimeStamp.parseDateString("2004-1-10 3:00"));
		periods[2] = new Period(TimeStamp.parseDateString("2004-1-10 3:00"), TimeStamp.parseDateString("2004-1-10 4:00"));
		
		TimeBucket[] tbs = new TimeBucket[3];
		tbs[0] = new TimeBucket(1, periods[0]);
		tbs[1] = new TimeBucket(2, periods[1]);
		tbs[2] = new TimeBucket(3, periods[2]);

		TimeBucket[][] buckets = { { tbs[0] }, { tbs[1] }, { tbs[2] } };
		// One quantity per single-bucket calendar: 100, 150 and 50.
		double[][] qties = { { 100.0 }, { 150.0 }, { 50.0 } };
		EventBucketCalendar[] calendars = new EventBucketCalendar[3];
		calendars[0] = new EventBucketCalendar(buckets[0], qties[0], true);
		calendars[1] = new EventBucketCalendar(buckets[1], qties[1], true);
		calendars[2] = new EventBucketCalendar(buckets[2], qties[2], true);

		BucketInventoryActivity[] invActs = new BucketInventoryActivity[3];
		// Inventory 0 receives the 100 and 150 activities; inventory 1 receives only the 50 one.
		invActs[0] = new BucketInventoryActivity("ACTIVITY_ID 000", calendars[0], inventories[0]);
		inventories[0].addPlannedActivity(invActs[0]);
		invActs[1] = new BucketInventoryActivity("ACTIVITY_ID 001", calendars[1], inventories[0]);
		inventories[0].addPlannedActivity(invActs[1]);
		invActs[2] = new BucketInventoryActivity("ACTIVITY_ID 002", calendars[2], inventories[1]);
		inventories[1].addPlannedActivity(invActs[2]);
		
		planOrders = new PlanOrder[8];
		TimeStamp timeStamp1 = TimeStamp.parseDateString("2004-1-10 4:00");
		
		// This local array shadows the products field, so the plan orders below refer to new
		// objects with the same IDs, not to the ones registered in the product list; the third
		// constructor argument for product 0 is 100. here, against 300. in the field.
		ProductionProduct[] products = new ProductionProduct[2];
		products[0] = new ProductionProduct("PRODUCT_ID 000", 1, 100., 1., -1, "Product 0");
		products[1] = new ProductionProduct("PRODUCT_ID 001", 1, 100., 1., -1, "Product 1");
		
		// Plan quantities line up with the orders named in each description: 300 covers orders 0
		// and 1 (100 + 200), four plans of 100 cover order 2's 400, 300 covers order 3, and two
		// plans of 100 cover order 4's 200. No plan names order 5.
		planOrders[0] = new PlanOrder("PLAN_ORDER_ID 000", products[0], 1, timeStamp1, 300., "from ORDER_ID 000, from ORDER_ID 001");
		planOrders[1] = new PlanOrder("PLAN_ORDER_ID 001", products[1], 1, timeStamp1, 100., "from ORDER_ID 002");
		planOrders[2] = new PlanOrder("PLAN_ORDER_ID 002", products[1], 1, timeStamp1, 100., "from ORDER_ID 002");
		planOrders[3] = new PlanOrder("PLAN_ORDER_ID 003", products[1], 1, timeStamp1, 100., "from ORDER_ID 002");
		planOrders[4] = new PlanOrder("PLAN_ORDER_ID 004", products[1], 1, timeStamp1, 100., "from ORDER_ID 002");
		planOrders[5] = new PlanOrder("PLAN_ORDER_ID 005", products[0], 1, timeStamp1, 300., "from ORDER_ID 003");
		planOrders[6] = new PlanOrder("PLAN_ORDER_ID 006", products[1], 1, timeStamp1, 100., "from ORDER_ID 004");
		planOrders[7] = new PlanOrder("PLAN_ORDER_ID 007", products[1], 1, timeStamp1, 100., "from ORDER_ID 004");		
		activities = new Activity[8];
		
		// Eight consecutive one-hour periods from 1:00 to 9:00 on the same day, each turned into
		// one bucket numbered 1 to 8 with a quantity of 100.
		Period[] periods1 = new Period[8];
		periods1[0] = new Period(TimeStamp.parseDateString("2004-1-10 1:00"), TimeStamp.parseDateString("2004-1-10 2:00"));
		periods1[1] = new Period(TimeStamp.parseDateString("2004-1-10 2:00"), TimeStamp.parseDateString("2004-1-10 3:00"));
		periods1[2] = new Period(TimeStamp.parseDateString("2004-1-10 3:00"), TimeStamp.parseDateString("2004-1-10 4:00"));
		periods1[3] = new Period(TimeStamp.parseDateString("2004-1-10 4:00"), TimeStamp.parseDateString("2004-1-10 5:00"));
		periods1[4] = new Period(TimeStamp.parseDateString("2004-1-10 5:00"), TimeStamp.parseDateString("2004-1-10 6:00"));
		periods1[5] = new Period(TimeStamp.parseDateString("2004-1-10 6:00"), TimeStamp.parseDateString("2004-1-10 7:00"));
		periods1[6] = new Period(TimeStamp.parseDateString("2004-1-10 7:00"), TimeStamp.parseDateString("2004-1-10 8:00"));
		periods1[7] = new Period(TimeStamp.parseDateString("2004-1-10 8:00"), TimeStamp.parseDateString("2004-1-10 9:00"));
		
		TimeBucket[] tbs1 = new TimeBucket[8];
		tbs1[0] = new TimeBucket(1, periods1[0]);
		tbs1[1] = new TimeBucket(2, periods1[1]);
		tbs1[2] = new TimeBucket(3, periods1[2]);
		tbs1[3] = new TimeBucket(4, periods1[3]);
		tbs1[4] = new TimeBucket(5, periods1[4]);
		tbs1[5] = new TimeBucket(6, periods1[5]);
		tbs1[6] = new TimeBucket(7, periods1[6]);
		tbs1[7] = new TimeBucket(8, periods1[7]);
		
		TimeBucket[][] buckets1 = { { tbs1[0] }, { tbs1[1] }, { tbs1[2] },
				{ tbs1[3] }, { tbs1[4] }, { tbs1[5] }, { tbs1[6] }, { tbs1[7] } };
		double[][] qties1 = { { 100.0 }, { 100.0 }, { 100.0 }, { 100.0 }, 
				{ 100.0 }, { 100.0 }, { 100.0 }, { 100.0 } };
		EventBucketCalendar[] calendars1 = new EventBucketCalendar[8];
		calendars1[0] = new EventBucketCalendar(buckets1[0], qties1[0], true);
		calendars1[1] = new EventBucketCalendar(buckets1[1], qties1[1], true);
		calendars1[2] = new EventBucketCalendar(buckets1[2], qties1[2], true);
		calendars1[3] = new EventBucketCalendar(buckets1[3], qties1[3], true);
		calendars1[4] = new EventBucketCalendar(buckets1[4], qties1[4], true);
		calendars1[5] = new EventBucketCalendar(buckets1[5], qties1[5], true);
		calendars1[6] = new EventBucketCalendar(buckets1[6], qties1[6], true);
		calendars1[7] = new EventBucketCalendar(buckets1[7], qties1[7], true);
		
		// Route activities are built with null for their two middle arguments, each on one of the
		// eight single-bucket calendars.
		activities[0] = new BucketRouteActivity("ACTIVITY_ID 000", null, null, calendars1[0]);
		activities[1] = new BucketRouteActivity("ACTIVITY_ID 001", null, null, calendars1[1]);
		activities[2] = new BucketRouteActivity("ACTIVITY_ID 002", null, null, calendars1[2]);
		activities[3] = new BucketRouteActivity("ACTIVITY_ID 003", null, null, calendars1[3]);
		activities[4] = new BucketRouteActivity("ACTIVITY_ID 004", null, null, calendars1[4]);
		activities[5] = new BucketRouteActivity("ACTIVITY_ID 005", null, null, calendars1[5]);
		activities[6] = new BucketRouteActivity("ACTIVITY_ID 006", null, null, calendars1[6]);
		activities[7] = new BucketRouteActivity("ACTIVITY_ID 007", null, null, calendars1[7]);
		
		resources = new BucketResource[2];
		
		// The resource calendars cover the same three hours as the inventory activities, but their
		// buckets are numbered from 0, not from 1.
		Period[] periods2 = new Period[3];
		periods2[0] = new Period(TimeStamp.parseDateString("2004-1-10 1:00"), TimeStamp.parseDateString("2004-1-10 2:00"));
		periods2[1] = new Period(TimeStamp.parseDateString("2004-1-10 2:00"), TimeStamp.parseDateString("2004-1-10 3:00"));
		periods2[2] = new Period(TimeStamp.parseDateString("2004-1-10 3:00"), TimeStamp.parseDateString("2004-1-10 4:00"));
		
		TimeBucket[] tbs2 = new TimeBucket[3];
		tbs2[0] = new TimeBucket(0, periods2[0]);
		tbs2[1] = new TimeBucket(1, periods2[1]);
		tbs2[2] = new TimeBucket(2, periods2[2]);
		
		TimeBucket[] buckets2 = { tbs2[0], tbs2[1], tbs2[2] };
		double[] qties2 = { 100, 100, 100 };
		BucketCalendar[] bucketCalendar = new BucketCalendar[2];
		// The same quantity array is passed for both quantity arguments, and both resource
		// calendars below start from the same bucket and quantity arrays.
		bucketCalendar[0] = new BucketCalendar(buckets2, qties2, qties2, true);		
		// Resource 0 is then set to 100, 25 and 25 across its three buckets.
		bucketCalendar[0].setQty(tbs2[0], 100);
		bucketCalendar[0].setQty(tbs2[1], 25);
		bucketCalendar[0].setQty(tbs2[2], 25);
		resources[0] = new BucketResource("BucketCalendar00", "BucketCalendar00", bucketCalendar[0]);
		
		bucketCalendar[1] = new BucketCalendar(buckets2, qties2, qties2, true);
		// Resource 1 only has its middle bucket set, to 100.
		bucketCalendar[1].setQty(tbs2[1], 100);
		resources[1] = new BucketResource("BucketCalendar01", "BucketCalendar01", bucketCalendar[1]);

	}

	/**
	 * Only these three fields are cleared; every field is assigned again by the next setUp anyway.
	 */
	protected void tearDown() throws Exception {
		
		salesOrders = null;
		orders = null;
		planOrders = null;
	}

	
	public void testGetKpiSummary() throws Exception {
		
		// The converted order map, the planned list and the short list stay empty but are still
		// registered with the manager below.
		ModelMap orderPlanOrder = new ModelMap(ModelMapType.ORDER_PLANORDER);
		ModelMap orderPlanOrderConverted = new ModelMap(ModelMapType.ORDER_PLANORDER_CONVERTED);
		ModelList salesOrderList = new ModelList(ModelListType.SALESORDER);
		ModelList salesOrderDetailList = new ModelList(ModelListType.SALESORDER_DETAIL);
		ModelList productList = new ModelList(ModelListType.PRODUCTION_PRODUCT);
		ModelList bomList = new ModelList(ModelListType.BOM);
		ModelList plannedPoList = new ModelList(ModelListType.PLANORDER_PLANNED);
		ModelList unplannedPoList = new ModelList(ModelListType.PLANORDER_UNPLANNED);
		ModelList shortPoList = new ModelList(ModelListType.PLANORDER_SHORT);
		ModelList resourceList = new ModelList(ModelListType.RESOURCE);
		
		// ModelListsManager setup
		resourceList.addModel(resources[0]);
		resourceList.addModel(resources[1]);
		productList.addModel(products[0]);
		productList.addModel(products[1]);
		bomList.addModel(boms[0]);
		bomList.addModel(boms[1]);
		salesOrderList.addModel(salesOrders[0]);
		salesOrderList.addModel(salesOrders[1]);
		salesOrderList.addModel(salesOrders[2]);
		salesOrderDetailList.addModel(orders[0]);
		salesOrderDetailList.addModel(orders[1]);
		salesOrderDetailList.addModel(orders[2]);
		salesOrderDetailList.addModel(orders[3]);
		salesOrderDetailList.addModel(orders[4]);
		salesOrderDetailList.addModel(orders[5]);
		// All eight plan orders are registered as unplanned.
		unplannedPoList.addModel(planOrders[0]);
		unplannedPoList.addModel(planOrders[1]);
		unplannedPoList.addModel(planOrders[2]);
		unplannedPoList.addModel(planOrders[3]);
		unplannedPoList.addModel(planOrders[4]);
		unplannedPoList.addModel(planOrders[5]);
		unplannedPoList.addModel(planOrders[6]);
		unplannedPoList.addModel(planOrders[7]);
		
		// Orders 0 and 1 both link to plan order 0, and order 2 links to plan orders 1 through 4;
		// orders 3 to 5 get no links, even though plan orders 5 to 7 name orders 3 and 4 in their
		// descriptions.
		orderPlanOrder.addCrossReference(orders[0], planOrders[0]);
		orderPlanOrder.addCrossReference(orders[1], planOrders[0]);
		orderPlanOrder.addCrossReference(orders[2], planOrders[1]);
		orderPlanOrder.addCrossReference(orders[2], planOrders[2]);
		orderPlanOrder.addCrossReference(orders[2], planOrders[3]);
		orderPlanOrder.addCrossReference(orders[2], planOrders[4]);
		
		manager.setModelMap(orderPlanOrder);
		manager.setModelMap(orderPlanOrderConverted);
		manager.setModelList(productList);
		manager.setModelList(bomList);
		manager.setModelList(salesOrderList);
		manager.setModelList(salesOrderDetailList);
		manager.setModelList(plannedPoList);
		manager.setModelList(unplannedPoList);
		manager.setModelList(shortPoList);
		manager.setModelList(resourceList);
		manager.setModelList(problemModelList);
		// The manager is attached only after every list and map has been set.
		servicer.setModelListsManager(manager);
		
		ServerHelper serverHelper = new ServerHelper(servicer);
		// Both the helper and the UI object wrap the same servicer, so the KPI summary reads from
		// the manager attached above.
		kpiSummaryUi = new KpiSummaryUi(servicer, serverHelper);		
		
		List result = kpiSummaryUi.getKpiSummary();
		
		// Each of the five rows is a list with the label at index 0 and the value as a string at
		// index 1.
		Assert.assertEquals(5, result.size());
		Assert.assertEquals("On time Delivery", ((List)result.get(0)).get(0));
		Assert.assertEquals("0.0", ((List)result.get(0)).get(1));
		Assert.assertEquals("Resource Utilization", ((List)result.get(1)).get(0));
		// The expected utilization of 75.0 depends on the quantities set on the two resource
		// calendars in setUp.
		Assert.assertEquals("75.0", ((List)result.get(1)).get(1));
		Assert.assertEquals("Excess FGI", ((List)result.get(2)).get(0));
		Assert.assertEquals("0.0", ((List)result.get(2)).get(1));
		Assert.assertEquals("Material Utilization", ((List)result.get(3)).get(0));
		// The last two KPIs are expected to report "N/A" rather than a number.
		Assert.assertEquals("N/A", ((List)result.get(3)).get(1));
		Assert.assertEquals("Job Change Loss", ((List)result.get(4)).get(0));
		Assert.assertEquals("N/A", ((List)result.get(4)).get(1));
	}
}
