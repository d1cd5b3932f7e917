/*
 * Tests IdentifyShortageUi.getIdentifyShortageData(PlanOrder) on a plan order built by hand. setUp
 * lays out a three-level chain of inventory and route activities on a bucketed plan horizon, links
 * each pair in both directions, and registers a LATE_SUPPLIES problem caused by the order. The
 * method's problem check therefore passes without any processor running, and the single test
 * compares the six-field row it returns.
 */
package com.telnorio.server.ui;

import com.telnorio.model.BucketInventory;
import com.telnorio.model.BucketInventoryActivity;
import com.telnorio.model.BucketPlanHorizon;
import com.telnorio.model.BucketResource;
import com.telnorio.model.BucketRouteActivity;
import com.telnorio.model.PlanOrder;
import com.telnorio.model.Problem;
import com.telnorio.model.ProblemType;
import com.telnorio.model.Route;
import com.telnorio.model.util.ModelList;
import com.telnorio.model.util.ModelListType;
import com.telnorio.model.util.ModelListsManager;
import com.telnorio.servicer.TrinityMpServicer;
import com.telnorio.util.EventBucketCalendar;
import com.telnorio.util.PartialBucketCalendar;
import com.telnorio.util.Period;
import com.telnorio.util.TimeBucket;
import com.telnorio.util.TimeStamp;

import java.util.ArrayList;
import java.util.List;

import junit.framework.Assert;
import junit.framework.TestCase;
import junit.textui.TestRunner;

/**
 * Identify Shortage UI를 위한 처리로직을 테스트하기위한 클래스.
 */
public class IdentifyShortageUiTest extends TestCase {	
	/**
	 * Built in setUp with a null ServerHelper, which works because the PlanOrder overload never
	 * uses the helper.
	 */
	private IdentifyShortageUi ui;
	private PlanOrder planOrder;
	/**
	 * Each index is the activity id number minus one; rActs[1] carries Resource_03, the resource
	 * the test expects to be reported.
	 */
	private BucketRouteActivity[] rActs;
	private BucketInventoryActivity[] iActs;
	
	public IdentifyShortageUiTest(String test) {
		super(test);
	}
	
	public static void main(String args[]){
		TestRunner.run(IdentifyShortageUiTest.class);
	}
	
	/**
	 * Relations are added on both sides because findFirstLastActivities reads pre lists to find
	 * first activities and post lists to find the last one, while checkCapacityShortage walks only
	 * pre lists.
	 */
	protected void setUp() throws Exception {
		super.setUp();
		
		Period horizonPeriod = new Period(TimeStamp.parseDateString("2004-1-1 00:00"), TimeStamp.parseDateString("2004-1-20 0:00"));
		BucketPlanHorizon horizon = new BucketPlanHorizon("Bucket Plan Horizon ID 001", horizonPeriod);
		horizon.setZoneInfo(null, new Integer[] { new Integer(1440) });
		
		TimeBucket[] buckets = horizon.getBuckets();

		// Make route & inventory activities
		rActs = new BucketRouteActivity[4];
		iActs = new BucketInventoryActivity[7];
		
		// Level 1
		iActs[0] = new BucketInventoryActivity("i_act_01", new PartialBucketCalendar(new TimeBucket[]{ buckets[7] }, new double[]{ 10 }, true),
				new BucketInventory("inventory_05", null, "", null));
		rActs[0] = new BucketRouteActivity("r_act_01", new Route("r1", ""),
				new BucketResource("Resource_04", "", null), new EventBucketCalendar(new TimeBucket[]{ buckets[7] }, new double[]{ 10 }));
		rActs[1] = new BucketRouteActivity("r_act_02", new Route("r2", ""),
				new BucketResource("Resource_03", "", null), new EventBucketCalendar(new TimeBucket[]{ buckets[7] }, new double[]{ 10 }));
		
		//Level 2
		BucketInventory inven3 = new BucketInventory("inventory_03", null, "", null);
		BucketInventory inven4 = new BucketInventory("inventory_04", null, "", null);
		
		// These level-2 inventory activities sit between route activities, so
		// checkCapacityShortage must step back three levels from rActs[1], through iActs[1] or
		// iActs[2] and then iActs[3] or iActs[4], to reach rActs[2] and rActs[3].
		iActs[1] = new BucketInventoryActivity("i_act_02", new PartialBucketCalendar(new TimeBucket[]{ buckets[6] }, new double[]{ -10 }, true), inven3);
		iActs[2] = new BucketInventoryActivity("i_act_03", new PartialBucketCalendar(new TimeBucket[]{ buckets[6] }, new double[]{ -10 }, true), inven4);
		iActs[3] = new BucketInventoryActivity("i_act_04", new PartialBucketCalendar(new TimeBucket[]{ buckets[4] }, new double[]{ 10 }, true), inven3);
		iActs[4] = new BucketInventoryActivity("i_act_05", new PartialBucketCalendar(new TimeBucket[]{ buckets[3] }, new double[]{ 10 }, true), inven4);
		
		rActs[2] = new BucketRouteActivity("r_act_03", new Route("r3", ""), new BucketResource("Resource_01", "", null),
				new EventBucketCalendar(new TimeBucket[]{ buckets[3] }, new double[] { 10 }));
		rActs[3] = new BucketRouteActivity("r_act_04", new Route("r4", ""), new BucketResource("Resource_02", "", null),
				new EventBucketCalendar(new TimeBucket[]{ buckets[2] }, new double[] { 10 }));
		
		//Level 3
		iActs[5] = new BucketInventoryActivity("i_act_06", new PartialBucketCalendar(new TimeBucket[]{ buckets[3] }, new double[]{ -10 }, true),
				new BucketInventory("inventory_01", null, "", null));
		iActs[6] = new BucketInventoryActivity("i_act_07", new PartialBucketCalendar(new TimeBucket[]{ buckets[2] }, new double[]{ -10 }, true),
				new BucketInventory("inventory_02", null, "", null));
		
		// Designate related activities of each operator
		iActs[0].getRelation().addPreActivity(rActs[0]);
		// rActs[0]'s only predecessor is a route, so its gap is rActs[0] start minus rActs[1] end.
		// Both are in bucket 7, so the gap is negative.
		rActs[0].getRelation().addPreActivity(rActs[1]);
		rActs[1].getRelation().addPreActivity(iActs[1]);
		rActs[1].getRelation().addPreActivity(iActs[2]);
		
		iActs[1].getRelation().addPreActivity(iActs[3]);
		iActs[2].getRelation().addPreActivity(iActs[4]);
		iActs[3].getRelation().addPreActivity(rActs[2]);
		iActs[4].getRelation().addPreActivity(rActs[3]);
		
		rActs[2].getRelation().addPreActivity(iActs[5]);
		rActs[3].getRelation().addPreActivity(iActs[6]);
		
		rActs[0].getRelation().addPostActivity(iActs[0]);
		rActs[1].getRelation().addPostActivity(rActs[0]);
		
		iActs[1].getRelation().addPostActivity(rActs[1]);
		iActs[2].getRelation().addPostActivity(rActs[1]);
		iActs[3].getRelation().addPostActivity(iActs[1]);
		iActs[4].getRelation().addPostActivity(iActs[2]);
		
		rActs[2].getRelation().addPostActivity(iActs[3]);
		rActs[3].getRelation().addPostActivity(iActs[4]);
		
		iActs[5].getRelation().addPostActivity(rActs[2]);
		iActs[6].getRelation().addPostActivity(rActs[3]);
		
		// The due time is the end of bucket 10, which the expected due string reflects.
		planOrder = new PlanOrder("P/O_01", null, 1, buckets[10].getEnd(), 10.0);
		
		for(int i = 0; i < iActs.length; i++)
			planOrder.addActivity(iActs[i]);
		
		for(int i = 0; i < rActs.length; i++)
			planOrder.addActivity(rActs[i]);
	
		TrinityMpServicer servicer = new TrinityMpServicer();
		ModelListsManager manager = new ModelListsManager(null, null);
		// Only LATE_SUPPLIES is registered, because the PlanOrder overload looks up just that
		// problem.
		Problem problem = new Problem("late_supply", ProblemType.LATE_SUPPLIES);
		problem.addRootCause(planOrder);
		ModelList modellist = new ModelList(ModelListType.PROBLEM);
		modellist.addModel(problem);
		manager.setModelList(modellist);
		servicer.setModelListsManager(manager);
		ui = new IdentifyShortageUi(servicer,null);
	}
	
	protected void tearDown() throws Exception {
		super.tearDown();
		ui = null;
		planOrder = null;
		rActs = null;
		iActs = null;
	}
	
	/**
	 * The first activities are iActs[5] and iActs[6], which have no predecessors; the earliest
	 * start is bucket 2. The last activity is iActs[0], which has no successors and ends with
	 * bucket 7. For rActs[1], the smaller of its gaps is the one to rActs[2] in bucket 3. That gap
	 * is positive and beats rActs[0]'s negative gap. rActs[2] and rActs[3] keep interval -1, since
	 * their inventory predecessors have no predecessors, so Resource_03 wins.
	 */
	public void testGetIdentifyShortageData() throws Exception {
		List expectedResult = new ArrayList();
		expectedResult.add("P/O_01");
		expectedResult.add("2004-01-12 00:00");
		expectedResult.add("2004-01-03 00:00 ~ 2004-01-09 00:00");
		expectedResult.add("10.0");
		expectedResult.add("Resource");
		expectedResult.add("Resource_03");
		
		// "Resource" can appear only if checkMaterialShortage returned null for this order.
		List actualResult = ui.getIdentifyShortageData(planOrder);
		
		Assert.assertEquals(expectedResult, actualResult);
	}
}
