/*
 * Exercises the Gantt-chart data path of ResourceGanttUi against a small fixed schedule. setUp
 * builds one bucket resource with daily buckets, gives each of two routes a BOR on that resource,
 * and registers six planned activities whose consumption spreads over buckets 1 through 5. The
 * test asks getGanttChartData for a three-bucket window and checks the remaining qty and per-route
 * totals in each bucket. It then feeds that same list into convertToRawChart and checks the three
 * parallel rows it builds. JUnit reruns setUp before each test method, so no state carries between
 * tests.
 */
package com.telnorio.server.ui;

import com.telnorio.model.BOR;
import com.telnorio.model.BucketResource;
import com.telnorio.model.BucketRouteActivity;
import com.telnorio.model.Route;
import com.telnorio.util.BucketCalendar;
import com.telnorio.util.EventBucketCalendar;
import com.telnorio.util.Period;
import com.telnorio.util.TimeBucket;
import com.telnorio.util.TimeStamp;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import junit.framework.Assert;
import junit.framework.TestCase;
import junit.textui.TestRunner;

/**
 * Six one-day buckets from 2004-01-01, each with initial qty 100, and six activities on two
 * routes.
 */
public class ResourceGanttUiTest extends TestCase 
{

	/**
	 * Shared fixture, reassigned by setUp before every test method; activity indices 0 to 5 carry
	 * ids 01 to 06.
	 */
	ResourceGanttUi resourceGanttUi;
	Route[] route; 
	BucketResource resource;
	TimeBucket [] timeBuckets;
	BucketRouteActivity[] activity;
	
	public ResourceGanttUiTest(String name) {
		super(name);
	}

	/**
	 * Runs this class with the JUnit text runner.
	 */
	public static void main(String[] args) {		
		TestRunner.run(ResourceGanttUiTest.class);
	}

	/* (non-Javadoc)
	 * @see junit.framework.TestCase#setUp()
	 */
	protected void setUp() throws Exception {
		super.setUp();		
		
		// A null servicer and helper are enough here. Only getGanttChartData and convertToRawChart
		// are exercised, and they use neither.
		resourceGanttUi = new ResourceGanttUi(null, null);
		
		// CalendarBucket Initiation
		timeBuckets = new TimeBucket [6];
		double [] initialQties = new double[timeBuckets.length];
		double [] maximumQties = new double[timeBuckets.length];
		// Bucket i runs from midnight of 2004-01-(i+1) to midnight of the next day, so bucket 5
		// ends on 2004-01-07; every bucket gets the same initial and maximum qty.
		for (int i = 0; i < initialQties.length; i++) {
			initialQties[i] = 100;
			maximumQties[i] = 150;
			
			TimeStamp start = TimeStamp.parseDateString("2004-1-" + (i + 1) + " 0:0");
			TimeStamp end = TimeStamp.parseDateString("2004-1-" + (i + 2) + " 0:0");
			timeBuckets[i] = new TimeBucket(i, new Period(start, end));
		}
		
		// The calendar takes the buckets with matching maximum and initial qty arrays; the
		// remaining qty the test checks starts from the 100 set here.
		resource = new BucketResource("ResourceID00", "Resource00", new BucketCalendar(timeBuckets, maximumQties, initialQties, true));
		
		route = new Route[2];
		// Both routes carry the same 1.0 value and differ only in id and name, so the test tells
		// them apart by id.
		route[0] = new Route("RouteID00", 1.0D, "Route00");
		route[1] = new Route("RouteID01", 1.0D, "Route01");

		
		// New Bor
		BOR bor = new BOR("Bor00", resource, 3600000);
		// Each route gets its own BOR on the same resource, so activities from both routes draw on
		// the one calendar.
		route[0].addBor(bor);
		bor = new BOR("Bor01", resource, 3600000);
		route[1].addBor(bor);
		// Activity assignment to  bors
		activity = new BucketRouteActivity[6];
		// Activities are added in start-bucket order. getGanttChartData relies on this when it
		// stops at the first activity past the window.
		TimeBucket [] targetTBs= {timeBuckets[1], timeBuckets[2]};
		double [] consumeQties= {10, 10};
		EventBucketCalendar calendar = new EventBucketCalendar(targetTBs, consumeQties);
		// Activity 01 on route[0] takes 10 in bucket 1, outside the window, and 10 in bucket 2,
		// inside it.
		activity[0] = new BucketRouteActivity("01", route[0], resource, calendar);
		resource.addPlannedActivity(activity[0]);
		
		TimeBucket [] targetTBs1= {timeBuckets[2]};
		double [] consumeQties1= {30};
		EventBucketCalendar calendar1 = new EventBucketCalendar(targetTBs1, consumeQties1);
		// Activity 02 on route[1] takes 30 from bucket 2 only.
		activity[1] = new BucketRouteActivity("02", route[1], resource, calendar1);
		resource.addPlannedActivity(activity[1]);

		TimeBucket [] targetTBs2= {timeBuckets[3]};
		double [] consumeQties2= {15};
		EventBucketCalendar calendar2 = new EventBucketCalendar(targetTBs2, consumeQties2);
		// Activities 03 and 04 both sit on route[0] in bucket 3, giving the 15 + 7 case the test
		// expects to merge.
		activity[2] = new BucketRouteActivity("03", route[0], resource, calendar2);
		resource.addPlannedActivity(activity[2]);
		
		TimeBucket [] targetTBs3= {timeBuckets[3]};
		double [] consumeQties3= {7};
		EventBucketCalendar calendar3 = new EventBucketCalendar(targetTBs3, consumeQties3);
		activity[3] = new BucketRouteActivity("04", route[0], resource, calendar3);
		resource.addPlannedActivity(activity[3]);
		
		TimeBucket [] targetTBs4= {timeBuckets[3], timeBuckets[4]};
		double [] consumeQties4= {20, 10};
		EventBucketCalendar calendar4 = new EventBucketCalendar(targetTBs4, consumeQties4);
		// Activity 05 on route[1] spans buckets 3 and 4, so its 20 and 10 land in different chart
		// entries.
		activity[4] = new BucketRouteActivity("05", route[1], resource, calendar4);
		resource.addPlannedActivity(activity[4]);
		
		TimeBucket [] targetTBs5= {timeBuckets[4], timeBuckets[5]};
		double [] consumeQties5= {40, 20};
		EventBucketCalendar calendar5 = new EventBucketCalendar(targetTBs5, consumeQties5);
		// Activity 06 spans buckets 4 and 5; only its 40 in bucket 4 falls inside the window.
		activity[5] = new BucketRouteActivity("06", route[1], resource, calendar5);
		resource.addPlannedActivity(activity[5]);
	}

	/* (non-Javadoc)
	 * @see junit.framework.TestCase#tearDown()
	 */
	protected void tearDown() throws Exception {
		super.tearDown();
	}

	/*
	 * Test method for 'com.telnorio.server.ui.ResourceGanttUi.getData()'
	 */
	public void testGetData() {

	}

	/*
	 * Test method for 'com.telnorio.server.ui.ResourceGanttUi.getData(List)'
	 */
	public void testGetDataList() {

	}

	/*
	 * Test method for 'com.telnorio.server.ui.ResourceGanttUi.getGanttChartData(AbstractBucketResource, TimeStamp, TimeStamp, Set)'
	 * and 'com.telnorio.server.ui.ResourceGanttUi.convertToRawChart(AbstractResource, List)'
	 */
	public void testGetGanttChartDataBucketResourceintint() throws Exception 
	{
		// getGanttChartData fills this set with the ids of the routes it meets in the window.
		Set routeLegend = new HashSet();
		// The window is 2004-01-03 to 2004-01-06, which covers buckets 2, 3 and 4. Bucket 1 ends
		// at the start and bucket 5 starts at the end, so both are excluded. Only the 10 of
		// activity[0] in bucket 2 counts.
		List resBuckets = resourceGanttUi.getGanttChartData(resource, timeBuckets[2].getStart(), timeBuckets[5].getStart(), routeLegend);
		// Both routes have work in the window, so the legend holds exactly their two ids.
		Assert.assertEquals(2, routeLegend.size());
		Set routeIndex = new HashSet();
		routeIndex.add(route[0].getId());
		routeIndex.add(route[1].getId());
		Assert.assertEquals(routeIndex, routeLegend);
		// The float overload with zero tolerance makes this an exact count check.
		Assert.assertEquals(3, resBuckets.size(), 0.0F);
		
		// Buckets come back in time order, one per bucket in the window.
		ResourceGanttUi.ResourceBucket resourceBucket = (ResourceGanttUi.ResourceBucket)resBuckets.get(0);
		Assert.assertEquals(timeBuckets[2], resourceBucket.getTimeBucket());
		// 100 - 10 - 30 = 60.
		Assert.assertEquals(60, resourceBucket.getRemainQty(), 0.0D);
		
		List ganttActivitys = resourceBucket.getGanttActivitys();
		// Bucket 2 has one entry per route: 10 for route[0] from activity 01 and 30 for route[1]
		// from activity 02, with route[0] first, as in every bucket checked here.
		Assert.assertEquals(2, ganttActivitys.size(), 0.0F);
		
		ResourceGanttUi.GanttActivity ganttActivity = (ResourceGanttUi.GanttActivity)ganttActivitys.get(0);
		Assert.assertEquals(route[0], ganttActivity.getRoute());
		Assert.assertEquals(activity[0].getCapacity(timeBuckets[2]), ganttActivity.getProcessQty(), 0.0D);

		ganttActivity = (ResourceGanttUi.GanttActivity)ganttActivitys.get(1);
		Assert.assertEquals(route[1], ganttActivity.getRoute());
		Assert.assertEquals(activity[1].getCapacity(timeBuckets[2]), ganttActivity.getProcessQty(), 0.0D);
		
		resourceBucket = (ResourceGanttUi.ResourceBucket)resBuckets.get(1);
		Assert.assertEquals(timeBuckets[3], resourceBucket.getTimeBucket());
		// 100 - (15 + 7) - 20 = 58. Activities 03 and 04 share route[0] and merge into one entry
		// of 22.
		Assert.assertEquals(58, resourceBucket.getRemainQty(), 0.0D);
		
		ganttActivitys = resourceBucket.getGanttActivitys();
		Assert.assertEquals(2, ganttActivitys.size(), 0.0F);
		
		ganttActivity = (ResourceGanttUi.GanttActivity)ganttActivitys.get(0);
		Assert.assertEquals(route[0], ganttActivity.getRoute());
		Assert.assertEquals(activity[2].getQty(timeBuckets[3]) + activity[3].getQty(timeBuckets[3]), ganttActivity.getProcessQty(), 0.0D);

		ganttActivity = (ResourceGanttUi.GanttActivity)ganttActivitys.get(1);
		Assert.assertEquals(route[1], ganttActivity.getRoute());
		// Only the bucket-3 share of activity 05, 20, counts here; its other 10 is in bucket 4.
		Assert.assertEquals(activity[4].getQty(timeBuckets[3]), ganttActivity.getProcessQty(), 0.0D);
		
		resourceBucket = (ResourceGanttUi.ResourceBucket)resBuckets.get(2);
		Assert.assertEquals(timeBuckets[4], resourceBucket.getTimeBucket());
		// 100 - (10 + 40) = 50. The 20 of activity[5] lies in bucket 5, outside the window.
		Assert.assertEquals(50, resourceBucket.getRemainQty(), 0.0D);
		
		ganttActivitys = resourceBucket.getGanttActivitys();
		// route[0] has nothing in bucket 4, so only one entry remains.
		Assert.assertEquals(1, ganttActivitys.size(), 0.0F);
		
		ganttActivity = (ResourceGanttUi.GanttActivity)ganttActivitys.get(0);
		Assert.assertEquals(route[1], ganttActivity.getRoute());
		// 10 from activity 05 plus 40 from activity 06 gives 50.
		Assert.assertEquals(activity[4].getQty(timeBuckets[4]) + activity[5].getQty(timeBuckets[4]), ganttActivity.getProcessQty(), 0.0D);
		
		////////////////////////////////////////////////////////////////////////////////
		//  List convertToRawChart(AbstractResource resource, List resourceBuckets)
		////////////////////////////////////////////////////////////////////////////////
		List chartRawArray = resourceGanttUi.convertToRawChart(resource, resBuckets);
		// The raw chart holds three parallel rows, times at index 0, route ids at index 1 and qtys
		// at index 2, with columns aligned by position across them.
		Assert.assertEquals(3, chartRawArray.size(), 0.0F);
		
		List routeArray = (List)chartRawArray.get(1);
		// 2 header columns, the leading start, then each bucket's activities plus one idle column,
		// since every bucket has qty left: 2 + 1 + 3 + 3 + 2 = 11.
		Assert.assertEquals(11, routeArray.size(), 0.0F);
		// Each row starts with the resource id and the string "1" before the data columns.
		Assert.assertEquals(resource.getId(), routeArray.get(0));
		Assert.assertEquals("1", routeArray.get(1));
		// The leading column has an empty route; each later empty route marks a bucket's idle
		// column, which closes at the bucket end.
		Assert.assertEquals("", routeArray.get(2));
		Assert.assertEquals(route[0].getId(), routeArray.get(3));
		Assert.assertEquals(route[1].getId(), routeArray.get(4));
		Assert.assertEquals("", routeArray.get(5));
		Assert.assertEquals(route[0].getId(), routeArray.get(6));
		Assert.assertEquals(route[1].getId(), routeArray.get(7));
		Assert.assertEquals("", routeArray.get(8));
		Assert.assertEquals(route[1].getId(), routeArray.get(9));
		Assert.assertEquals("", routeArray.get(10));
		
		List qtyArray = (List)chartRawArray.get(2);
		Assert.assertEquals(11, qtyArray.size(), 0.0F);
		Assert.assertEquals(resource.getId(), qtyArray.get(0));
		Assert.assertEquals("1", qtyArray.get(1));
		// The leading column's qty is the string "0", while data columns use the double form, as
		// in "10.0".
		Assert.assertEquals("0", qtyArray.get(2));
		Assert.assertEquals("10.0", qtyArray.get(3));
		Assert.assertEquals("30.0", qtyArray.get(4));
		// Idle columns carry 0.0 rather than the bucket's remaining qty of 60, 58 or 50.
		Assert.assertEquals("0.0", qtyArray.get(5));
		Assert.assertEquals("22.0", qtyArray.get(6));
		Assert.assertEquals("20.0", qtyArray.get(7));
		Assert.assertEquals("0.0", qtyArray.get(8));
		// This 50.0 is route[1]'s processed qty in bucket 4, not its remaining qty, though both
		// are 50 here.
		Assert.assertEquals("50.0", qtyArray.get(9));
		Assert.assertEquals("0.0", qtyArray.get(10));

		List timeArray = (List)chartRawArray.get(0);
		Assert.assertEquals(11, timeArray.size(), 0.0F);
		Assert.assertEquals(resource.getId(), timeArray.get(0));
		Assert.assertEquals("1", timeArray.get(1));
		// At 864,000 ms per unit, 10 gives 02:24 and 30 more gives 09:36. In the next bucket 22
		// gives 05:16 (5 h 16.8 min, seconds dropped) and 20 more gives 10:04. In the last bucket
		// 50 gives 12:00.
		Assert.assertEquals("2004-01-03 00:00", timeArray.get(2));
		// Each time marks the end of its column, counted from the bucket start with qtys summed
		// within the bucket: 10, then 10 + 30 = 40. 864,000 ms equals a 24-hour bucket divided by
		// its initial qty of 100.
		Assert.assertEquals("2004-01-03 02:24", timeArray.get(3));
		Assert.assertEquals("2004-01-03 09:36", timeArray.get(4));
		// Idle columns end at the bucket end, which is also the next bucket's start, so no
		// separate start column appears between buckets.
		Assert.assertEquals("2004-01-04 00:00", timeArray.get(5));
		Assert.assertEquals("2004-01-04 05:16", timeArray.get(6));
		Assert.assertEquals("2004-01-04 10:04", timeArray.get(7));
		Assert.assertEquals("2004-01-05 00:00", timeArray.get(8));
		Assert.assertEquals("2004-01-05 12:00", timeArray.get(9));
		// The last column closes at 2004-01-06, the start of bucket 5 and the end of the window.
		Assert.assertEquals("2004-01-06 00:00", timeArray.get(10));
	}

	public void testGetGanttChartDataBatchBucketResourceintint() 
	{
	}

}
