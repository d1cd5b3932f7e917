/*
 * Checks that ResourceLoadUi turns a bucket resource's planned activities into table rows. setUp
 * builds a fresh fixture before each test: nine one-day buckets from 2004-01-01, each starting at
 * 120, and three activities whose per-bucket consumption is registered on the resource. The load
 * tests read per-bucket rows, either for the whole calendar or for a time range, and compare each
 * bucket's consumed total with the 120 start. The order test reads one row per activity with its
 * order fields and its span. Each test builds its own ResourceLoadUi from a null servicer and the
 * shared ServerHelper.
 */
package com.telnorio.server.ui;

import com.telnorio.model.BucketResource;
import com.telnorio.model.BucketRouteActivity;
import com.telnorio.model.Item;
import com.telnorio.model.PlanOrder;
import com.telnorio.model.Route;
import com.telnorio.server.Server;
import com.telnorio.server.ServerHelper;
import com.telnorio.util.BucketCalendar;
import com.telnorio.util.EventBucketCalendar;
import com.telnorio.util.Period;
import com.telnorio.util.TimeBucket;
import com.telnorio.util.TimeStamp;

import java.util.List;

import junit.framework.TestCase;
import junit.textui.TestRunner;

/**
 * Fixture: one resource over nine consecutive one-day buckets, with three activities tied to three
 * orders.
 */
public class ResourceLoadUiTest extends TestCase {
    /**
     * Rebuilt by setUp before every test method, so the activities added to it never carry over
     * from one test to the next.
     */
    BucketResource resource;
    
    /**
     * Bucket i runs from midnight of January i+1 to midnight of January i+2, so index 8 ends at
     * 2004-1-10 0:0.
     */
    TimeBucket[] timeBuckets;
    Route[] routes;
    Item[] items;
    TimeStamp[] dueTimes;
    PlanOrder[] orders;
    
    ServerHelper serverHelper;
    Server server;
    /** Constructor for ResourceLoadUiTest.
     * @param name
     */
    public ResourceLoadUiTest(String name) {
        super(name);
    }

    public static void main(String[] args) {
        // Runs this suite with the JUnit text runner when started as a plain program.
        TestRunner.run(ResourceLoadUiTest.class);
    }
    
    /* (non-Javadoc)
     * @see junit.framework.TestCase#setUp()
     */
    protected void setUp() throws Exception {
        super.setUp();
        
        serverHelper = new ServerHelper(null);
        server = new Server();
        
        //TimeBucket
        timeBuckets = new TimeBucket[9];
        // Both arrays are indexed like timeBuckets, with one entry per bucket.
        double[] initialQties = new double[timeBuckets.length];
        double[] maximumQties = new double[timeBuckets.length];
        for(int i = 0; i < initialQties.length; i++) {
            // Every bucket starts with 120, and the assertions compare consumption against this
            // value.
            initialQties[i] = 120.;
            maximumQties[i] = 150.;
            TimeStamp start = TimeStamp.parseDateString("2004-1-" + (i + 1)  + " 0:0");
            // For i = 8 this gives 2004-1-10, the instant where the range queries below first fall
            // outside the calendar.
            TimeStamp end = TimeStamp.parseDateString("2004-1-" + (i + 2) + " 0:0");
            timeBuckets[i] = new TimeBucket(i, new Period(start, end));
        }

        // The resource starts with no activities; the three added at the end of setUp supply all
        // the load the tests read.
        resource = new BucketResource("ResourceID00", "Resource00", new BucketCalendar(timeBuckets,maximumQties, initialQties, true));
        
        //Route
        routes = new Route[3];
        routes[0] = new Route("RouteID00", 1., "Route00");
        routes[1] = new Route("RouteID01", 1., "Route01");
        routes[2] = new Route("RouteID02", 1., "Route02");
        
        //Item
        items = new Item[2];
        items[0] = new Item("ItemID00", "Item00");
        items[1] = new Item("ItemID01", "Item01");
        
        //dueTime
        dueTimes = new TimeStamp[3];
        dueTimes[0] = TimeStamp.parseDateString("2004-1-1 13:12");
        dueTimes[1] = TimeStamp.parseDateString("2004-1-2 13:12");
        dueTimes[2] = TimeStamp.parseDateString("2004-1-1 9:12");
        
        //PlanOrder
        orders = new PlanOrder[3];
        orders[0] = new PlanOrder("OrderID00", items[0], 1, dueTimes[0], 100., "Order00");
        orders[1] = new PlanOrder("OrderID01", items[1], 2, dueTimes[1], 50., "Order01");
        // orders[2] reuses items[0] like orders[0], so only the order id in column 0 tells their
        // rows apart.
        orders[2] = new PlanOrder("OrderID02", items[0], 3, dueTimes[2], 120., "Order02");

        
        //Planned Activity 01
        TimeBucket[] targetTBs = {timeBuckets[0], timeBuckets[2], timeBuckets[4], timeBuckets[5], timeBuckets[6], timeBuckets[7], timeBuckets[8]};
        // Quantities pair by index with targetTBs, so both arrays need the same length; 30 goes to
        // bucket 0 and 55 to bucket 8.
        double[] consumeQties = {30., 50., 30., 80., 70., 30., 55.};
        EventBucketCalendar calendar =  new EventBucketCalendar(targetTBs, consumeQties);
        // This activity spans bucket 0 to bucket 8, which the order test later expects as its
        // start and end.
        BucketRouteActivity activity = new BucketRouteActivity("01",routes[0], resource, calendar);
        activity.setOrder(orders[0]);
	    resource.addPlannedActivity(activity);    
        
        //Planned Activity 02
        TimeBucket[] targetTBs1 = {timeBuckets[0], timeBuckets[1],timeBuckets[2], timeBuckets[3], timeBuckets[7]};
        // Pairs by index with targetTBs1: 110 lands on bucket 3, which with activity 03's 30 gives
        // 140, the only bucket total above 120.
        double[] consumeQties1 = {35., 90., 35., 110., 50.};
        EventBucketCalendar calendar1 =  new EventBucketCalendar(targetTBs1, consumeQties1);
        BucketRouteActivity activity1 = new BucketRouteActivity("02",routes[1], resource, calendar1);
        activity1.setOrder(orders[1]);
	    resource.addPlannedActivity(activity1); 
        
        //Planned Activity 03
        TimeBucket[] targetTBs2 = {timeBuckets[3]};
        // A single bucket gives this activity a span of exactly one day.
        double[] consumeQties2 = {30.};
        EventBucketCalendar calendar2 =  new EventBucketCalendar(targetTBs2, consumeQties2);
        BucketRouteActivity activity2 = new BucketRouteActivity("03",routes[2], resource, calendar2);
        activity2.setOrder(orders[2]);
	    resource.addPlannedActivity(activity2); 
    }

    /* (non-Javadoc)
     * @see junit.framework.TestCase#tearDown()
     */
    protected void tearDown() throws Exception {
        super.tearDown();
    }

    /*
     * Test method for 'com.telnorio.server.ui.ResourceLoadUi.getResourceLoadData(AbstractBucketResource, String)'
     */
    public void testGetResourceLoadDataBucketResource() throws Exception {
    	// A null servicer is enough because these methods never call checkBucketNumber, so
    	// xAxisLimit stays at the default 30.
    	ResourceLoadUi resourceLoadUi = new ResourceLoadUi(null, serverHelper); 
    	// Per-bucket totals from setUp: bucket 0 gets 30 + 35 = 65 and bucket 3 gets 110 + 30 =
    	// 140.
    	List table = resourceLoadUi.getResourceLoadData(resource, "Utilization");     	
    	List row = (List)table.get(0);
    	// Columns are bucket start, bucket end, the 120 starting quantity, the consumed total, and
    	// the amount by which that total passes 120.
    	assertEquals(5, row.size()); 
    	assertEquals("2004-01-01 00:00", row.get(0)); 
    	assertEquals("2004-01-02 00:00", row.get(1));
    	assertEquals("120.0", row.get(2));
    	assertEquals("65.0", row.get(3));
    	// 65 stays under 120, so nothing above the start value is expected.
    	assertEquals("0.0", row.get(4));   
    	// Row 3 is expected to be the fourth bucket, January 4.
    	List row1 = (List)table.get(3);
    	assertEquals(5, row1.size()); 
    	assertEquals("2004-01-04 00:00", row1.get(0)); 
    	assertEquals("2004-01-05 00:00", row1.get(1));
    	assertEquals("120.0", row1.get(2));
    	assertEquals("140.0", row1.get(3));
    	// 140 minus the 120 start gives 20.
    	assertEquals("20.0", row1.get(4));     	
    }

    /*
     * Test method for 'com.telnorio.server.ui.ResourceLoadUi.getResourceLoadData(AbstractBucketResource, TimeStamp, TimeStamp, String)'
     */
    public void testGetResourceLoadDataBucketResourceTimeStampTimeStamp() throws Exception {
    	ResourceLoadUi resourceLoadUi = new ResourceLoadUi(null, serverHelper); 
    	// Two rows come back: bucket 0, and bucket 1, whose start meets the end of this range.
    	List table = resourceLoadUi.getResourceLoadData(resource,  TimeStamp.parseDateString("2004-1-1 0:0"), TimeStamp.parseDateString("2004-1-1 24:0"), "Utilization");  
    	assertEquals(2, table.size());
    	assertEquals("2004-01-01 00:00", ((List)table.get(0)).get(0));
    	assertEquals("2004-01-02 00:00", ((List)table.get(1)).get(0));
    	
    	// Only the last bucket touches this range, at its end.
    	table = resourceLoadUi.getResourceLoadData(resource,  TimeStamp.parseDateString("2004-1-10 0:0"), TimeStamp.parseDateString("2004-1-11 24:0"), "Utilization");  
    	assertEquals(1, table.size());
    	assertEquals("2004-01-09 00:00", ((List)table.get(0)).get(0));    	
    	
    	// The range lies entirely after the calendar, so no rows are returned.
    	table = resourceLoadUi.getResourceLoadData(resource,  TimeStamp.parseDateString("2004-1-12 0:0"), TimeStamp.parseDateString("2004-1-13 24:0"), "Utilization");  
    	assertEquals(0, table.size());
    	    	
    	// A range inside two days returns both whole buckets it overlaps.
    	table = resourceLoadUi.getResourceLoadData(resource,  TimeStamp.parseDateString("2004-1-2 12:0"), TimeStamp.parseDateString("2004-1-3 13:0"), "Utilization");  
    	assertEquals(2, table.size());
    	assertEquals("2004-01-02 00:00", ((List)table.get(0)).get(0));
    	assertEquals("2004-01-03 00:00", ((List)table.get(1)).get(0));    	
    }

    /*
     * Test method for 'com.telnorio.server.ui.ResourceLoadUi.getOrderData(AbstractBucketResource)'
     */
    public void testGetOrderDataBucketResource() throws Exception {
    	ResourceLoadUi resourceLoadUi = new ResourceLoadUi(null, serverHelper);
        // Uses the whole-calendar overload, so all three activities appear. Each row is five order
        // columns plus the activity start and end.
        List table = resourceLoadUi.getOrderData(resource);
    	List row = (List)table.get(0);
    	assertEquals(7, row.size());
    	// Rows follow the order returned by getPlannedActivities, not the order the activities
    	// were added in setUp, so activity 02 comes first.
    	assertEquals(orders[1].getId(), row.get(0));
    	// Column 1 is not checked; columns 2 to 4 hold the item id, the quantity as text and the
    	// due time.
    	assertEquals(orders[1].getItem().getId(), row.get(2));
    	assertEquals(String.valueOf(orders[1].getQty()), row.get(3));
    	assertEquals(orders[1].getDueTime().toPartialString(), row.get(4));
    	// Activity 02 uses buckets 0 to 7, so its span runs from bucket 0's start to bucket 7's
    	// end.
    	assertEquals(timeBuckets[0].getStart().toPartialString(), row.get(5));
    	assertEquals(timeBuckets[7].getEnd().toPartialString(), row.get(6)); 
    	
    	List row1 = (List)table.get(1);
    	assertEquals(7, row1.size());
    	// The second row belongs to activity 01 and orders[0].
    	assertEquals(orders[0].getId(), row1.get(0));
    	assertEquals(orders[0].getItem().getId(), row1.get(2));
    	assertEquals(String.valueOf(orders[0].getQty()), row1.get(3));
    	assertEquals(orders[0].getDueTime().toPartialString(), row1.get(4));
    	assertEquals(timeBuckets[0].getStart().toPartialString(), row1.get(5));
    	// Activity 01's last bucket is 8, one later than activity 02's.
    	assertEquals(timeBuckets[8].getEnd().toPartialString(), row1.get(6));  
    	
    	List row2 = (List)table.get(2);
    	assertEquals(7, row2.size());
    	assertEquals(orders[2].getId(), row2.get(0));
    	assertEquals(orders[2].getItem().getId(), row2.get(2));
    	assertEquals(String.valueOf(orders[2].getQty()), row2.get(3));
    	assertEquals(orders[2].getDueTime().toPartialString(), row2.get(4));
    	// Activity 03 uses only bucket 3, so its start and end both come from that one bucket.
    	assertEquals(timeBuckets[3].getStart().toPartialString(), row2.get(5));
    	assertEquals(timeBuckets[3].getEnd().toPartialString(), row2.get(6));  	
    }
}
