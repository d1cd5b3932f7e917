/*
 * Exercises the resource calendar view with JUnit 3. setUp builds a bucket plan horizon running
 * from mid-July to mid-August with one-day buckets, plus a resource whose calendar comes from
 * BucketCalendarBuilder. The first two tests pass a resource built this way to
 * ResourceCalendarUi.getCalendarData along with a start and end time. Each result is checked as a
 * two-element list: first the shown months as [year, month] string pairs, then one list per
 * calendar row, each holding seven day cells with Sunday first. The last test goes through a
 * fixture server's getData with string parameters instead of calling the view object directly.
 */
package com.telnorio.server.ui;

import com.telnorio.model.BucketPlanHorizon;
import com.telnorio.model.BucketResource;
import com.telnorio.model.util.BucketCalendarBuilder;
import com.telnorio.server.ControllerFixture;
import com.telnorio.server.Server;
import com.telnorio.server.ServerHelper;
import com.telnorio.util.Period;
import com.telnorio.util.TimeStamp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import junit.framework.Assert;
import junit.framework.TestCase;
import junit.textui.TestRunner;

/**
 * setUp runs before every test method, so each test gets a fresh horizon and resource and the
 * tests share no state.
 */
public class ResourceCalendarUiTest extends TestCase {
	
	private ServerHelper serverHelper; 
	/**
	 * Also supplies the start and end times given to getCalendarData, so the queried range matches
	 * the horizon exactly.
	 */
	private Period horizonPeriod;
	private BucketResource resource;
	
	public ResourceCalendarUiTest(String name) {
		super(name);	
	}	
	
	/**
	 * Runs every test method of this class with the text runner outside an IDE.
	 */
	public static void main(String[] args) {
		TestRunner.run(ResourceCalendarUiTest.class);
	}
	
	protected void setUp() throws Exception {
		super.setUp();
		// Built with a null argument; the tests only pass it on to ResourceCalendarUi.
		serverHelper = new ServerHelper(null);
		horizonPeriod = new Period(TimeStamp.parseDateString("2004-7-15 00:00"), 
											TimeStamp.parseDateString("2004-8-15 0:00"));
		// A single zone of 1440 minutes gives one-day buckets; the second test uses 2880 for
		// two-day buckets.
		Integer [] zoneDurations = new Integer[] {  new Integer(1440) };
		BucketPlanHorizon horizon = new BucketPlanHorizon("Bucket Plan Horizon ID 001", horizonPeriod);
		horizon.setZoneInfo(null, zoneDurations);
		
		BucketCalendarBuilder builder = new BucketCalendarBuilder(horizon);
		// Both capacity arguments are 100.0, which is why the expected cells inside the horizon
		// read 0/100.
		resource = new BucketResource("resource", "Resource", builder.createBucketCalendar(100.0, 100.0));		
	}
	/**
	 * Fields are cleared because JUnit 3 keeps test instances alive for the whole run.
	 */
	protected void tearDown() throws Exception {
		super.tearDown();
		horizonPeriod = null;
		resource = null;
		serverHelper = null;
	}
	
	/**
	 * Queries the whole horizon and checks the month header and the row count. July's rows start
	 * in the week containing its Thursday the 1st, and August's rows start with its Sunday the
	 * 1st.
	 */
	public void testGetCalendarData() throws Exception {
		List firstRet = new ArrayList();
		firstRet.add("2004"); firstRet.add("7");
		List secondRet = new ArrayList();
		secondRet.add("2004"); secondRet.add("8");
		// The horizon touches two months, so the header holds two pairs, with unpadded month
		// numbers.
		List expectedResult0 = new ArrayList();
		expectedResult0.add(firstRet); expectedResult0.add(secondRet);
		
		long [][][] capacities = new long[][][] {				
							{ { 0, 0 }, { 0, 0 }, { 0, 0 }, { 0, 0 }, { 0, 1 }, { 0, 1 }, { 0, 1 } }, // JULY
							{ { 0, 1 }, { 0, 1 }, { 0, 1 }, { 0, 1 }, { 0, 1 }, { 0, 1 }, { 0, 1 } },
							{ { 0, 1 }, { 0, 1 }, { 0, 1 }, { 0, 1 }, { 0, 1 }, { 0, 1 }, { 0, 1 } },
							{ { 0, 1 }, { 0, 1 }, { 0, 1 }, { 0, 1 }, { 0, 1 }, { 0, 1 }, { 0, 1 } },
							{ { 0, 1 }, { 0, 1 }, { 0, 1 }, { 0, 1 }, { 0, 1 }, { 0, 1 }, { 0, 1 } },
							{ { 0, 0 }, { 0, 0 }, { 0, 0 }, { 0, 0 }, { 0, 0 }, { 0, 0 }, { 0, 0 } },
							{ { 0, 1 }, { 0, 1 }, { 0, 1 }, { 0, 1 }, { 0, 1 }, { 0, 1 }, { 0, 1 } },
							{ { 0, 1 }, { 0, 1 }, { 0, 1 }, { 0, 1 }, { 0, 1 }, { 0, 1 }, { 0, 1 } },
							{ { 0, 1 }, { 0, 1 }, { 0, 1 }, { 0, 1 }, { 0, 1 }, { 0, 1 }, { 0, 1 } },
							{ { 0, 1 }, { 0, 1 }, { 0, 1 }, { 0, 1 }, { 0, 1 }, { 0, 1 }, { 0, 1 } },
							{ { 0, 1 }, { 0, 1 }, { 0, 1 }, { 0, 0 }, { 0, 0 }, { 0, 0 }, { 0, 0 } },
							{ { 0, 0 }, { 0, 0 }, { 0, 0 }, { 0, 0 }, { 0, 0 }, { 0, 0 }, { 0, 0 } },
						};
						
		ResourceCalendarUi resourceCalendarUi = new ResourceCalendarUi(null, serverHelper);		
		List calendarInfoList = new ArrayList();
		// Each cell is a two-string array, a percentage and an a/b string; null stands for a day
		// outside the month.
		List week0 = new ArrayList();
		week0.add(null); week0.add(null); week0.add(null); week0.add(null);	// Sun, Mon, Tue, Wed
		week0.add( new String[]{ "0.0%", "0/0" });	// Thu
		week0.add( new String[]{ "0.0%", "0/0" });	// Fri
		week0.add( new String[]{ "0.0%", "0/0" });	// Sat
		calendarInfoList.add(week0);
		List week1 = new ArrayList();
		week1.add( new String[]{ "0.0%", "0/0" }); week1.add( new String[]{ "0.0%", "0/0" });
		week1.add( new String[]{ "0.0%", "0/0" }); week1.add( new String[]{ "0.0%", "0/0" });
		week1.add( new String[]{ "0.0%", "0/0" }); week1.add( new String[]{ "0.0%", "0/0" });
		week1.add( new String[]{ "0.0%", "0/0" }); 
		calendarInfoList.add(week1);		
		// Days before the 15th fall before the horizon start and show 0/0. From Thursday the 15th,
		// the bucket capacity of 100 appears.
		List week2 = new ArrayList();
		week2.add( new String[]{ "0.0%", "0/0" }); week2.add( new String[]{ "0.0%", "0/0" });
		week2.add( new String[]{ "0.0%", "0/0" }); week2.add( new String[]{ "0.0%", "0/0" });
		week2.add( new String[]{ "0.0%", "0/100" }); week2.add( new String[]{ "0.0%", "0/100" });
		week2.add( new String[]{ "0.0%", "0/100" });
		calendarInfoList.add(week2);
		List week3 = new ArrayList();
		week3.add( new String[]{ "0.0%", "0/100" }); week3.add( new String[]{ "0.0%", "0/100" });
		week3.add( new String[]{ "0.0%", "0/100" }); week3.add( new String[]{ "0.0%", "0/100" });
		week3.add( new String[]{ "0.0%", "0/100" }); week3.add( new String[]{ "0.0%", "0/100" });
		week3.add( new String[]{ "0.0%", "0/100" });		
		calendarInfoList.add(week3);
		List week4 = new ArrayList();
		week4.add( new String[]{ "0.0%", "0/100" }); week4.add( new String[]{ "0.0%", "0/100" });
		week4.add( new String[]{ "0.0%", "0/100" }); week4.add( new String[]{ "0.0%", "0/100" });
		week4.add( new String[]{ "0.0%", "0/100" }); week4.add( new String[]{ "0.0%", "0/100" });
		week4.add( new String[]{ "0.0%", "0/100" });
		calendarInfoList.add(week4);
		// An all-null row separates the five July rows from the August rows.
		List week5 = new ArrayList();
		week5.add( null ); week5.add( null ); week5.add( null );
		week5.add( null ); week5.add( null ); week5.add( null );
		week5.add( null );
		calendarInfoList.add(week5);
		List week6 = new ArrayList();
		week6.add( new String[]{ "0.0%", "0/100" }); week6.add( new String[]{ "0.0%", "0/100" });
		week6.add( new String[]{ "0.0%", "0/100" }); week6.add( new String[]{ "0.0%", "0/100" });
		week6.add( new String[]{ "0.0%", "0/100" }); week6.add( new String[]{ "0.0%", "0/100" });
		week6.add( new String[]{ "0.0%", "0/100" });
		calendarInfoList.add(week6);
		List week7 = new ArrayList();
		week7.add( new String[]{ "0.0%", "0/100" }); week7.add( new String[]{ "0.0%", "0/100" });
		week7.add( new String[]{ "0.0%", "0/100" }); week7.add( new String[]{ "0.0%", "0/100" });
		week7.add( new String[]{ "0.0%", "0/100" }); week7.add( new String[]{ "0.0%", "0/100" });
		week7.add( new String[]{ "0.0%", "0/100" });
		calendarInfoList.add(week7);
		// The horizon ends at midnight starting August 15th. From that Sunday on, no bucket covers
		// the day and the cells drop back to 0/0.
		List week8 = new ArrayList();
		week8.add( new String[]{ "0.0%", "0/0" }); week8.add( new String[]{ "0.0%", "0/0" });
		week8.add( new String[]{ "0.0%", "0/0" }); week8.add( new String[]{ "0.0%", "0/0" });
		week8.add( new String[]{ "0.0%", "0/0" }); week8.add( new String[]{ "0.0%", "0/0" });
		week8.add( new String[]{ "0.0%", "0/0" });
		calendarInfoList.add(week8);
		List week9 = new ArrayList();
		week9.add( new String[]{ "0.0%", "0/0" }); week9.add( new String[]{ "0.0%", "0/0" });
		week9.add( new String[]{ "0.0%", "0/0" }); week9.add( new String[]{ "0.0%", "0/0" });
		week9.add( new String[]{ "0.0%", "0/0" }); week9.add( new String[]{ "0.0%", "0/0" });
		week9.add( new String[]{ "0.0%", "0/0" });
		calendarInfoList.add(week9);
		// August ends on a Tuesday, so Wednesday through Saturday of this row are null.
		List week10 = new ArrayList();
		week10.add( new String[]{ "0.0%", "0/0" }); week10.add( new String[]{ "0.0%", "0/0" });
		week10.add( new String[]{ "0.0%", "0/0" }); week10.add( null );
		week10.add( null ); week10.add( null ); week10.add( null ); 
		calendarInfoList.add(week10);
		List week11 = new ArrayList();
		week11.add( null ); week11.add( null ); week11.add( null ); week11.add( null ); 
		week11.add( null ); week11.add( null ); week11.add( null );
		calendarInfoList.add(week11);
		
		List filterParams = new ArrayList();
		filterParams.add(horizonPeriod.getStart());
		filterParams.add(horizonPeriod.getEnd());
		// The first element is the month header and the second is the list of rows.
		List actualResult = resourceCalendarUi.getCalendarData(resource, horizonPeriod.getStart(), horizonPeriod.getEnd());
		Assert.assertEquals(2, actualResult.size());
		Assert.assertEquals(expectedResult0, actualResult.get(0));
		List actualResult1 = (List) actualResult.get(1);
		// Only the row count is compared here, 5 July rows plus a separator plus 5 August rows
		// plus a trailing blank row, 12 in all. The cell arrays above are not checked one by one.
		Assert.assertEquals(calendarInfoList.size(), actualResult1.size());
	}

	/**
	 * Checks that a bucket longer than a day fills each day it spans. It also checks that a query
	 * starting in August drops the July rows, so August's first day lands in row 0, column 0.
	 */
	public void testBucketsOverSeveralDaysAndOutsideTheShownMonths() throws Exception {
		BucketPlanHorizon horizon = new BucketPlanHorizon("Two-day buckets", horizonPeriod);
		horizon.setZoneInfo(null, new Integer[] { new Integer(2880) });
		BucketResource twoDays = new BucketResource("two days", "", new BucketCalendarBuilder(horizon).createBucketCalendar(100.0, 100.0));
		ResourceCalendarUi ui = new ResourceCalendarUi(null, serverHelper);
		// July 16, the Friday of the third row, is the second day of the first bucket
		List weeks = (List) ui.getCalendarData(twoDays, horizonPeriod.getStart(), horizonPeriod.getEnd()).get(1);
		// Row index 2 is the third row, and column 5 is Friday because Sunday is at index 0.
		Assert.assertEquals("0/100", ((String[]) ((List) weeks.get(2)).get(5))[1]);
		// August alone: the July buckets have no row
		weeks = (List) ui.getCalendarData(resource, TimeStamp.parseDateString("2004-8-1 00:00"), horizonPeriod.getEnd()).get(1);
		Assert.assertEquals("0/100", ((String[]) ((List) weeks.get(0)).get(0))[1]);
	}

	public void testChosenMonthsAndAnUnknownResourceComeBack() throws Exception {
		// Goes through the server by the data key, with parameters in order: start, end, an empty
		// third entry and a resource name.
		Server server = ControllerFixture.get().getServer("T3Plan");
		Map data = server.getData("resource_calendar_ui", new ArrayList(Arrays.asList(new Object[] {"2024-02-01 00:00", "2024-03-31 00:00", "", "WELD"})));
		// calendar_filter holds one [year, month] pair for each month from the given start to the
		// given end, here February and March.
		Assert.assertEquals(Arrays.asList(new Object[] {Arrays.asList(new Object[] {"2024", "2"}), Arrays.asList(new Object[] {"2024", "3"})}),
				data.get("calendar_filter"));
		// Empty start and end with an unknown resource must still return data; the filter entry
		// echoes the parameters, so the name sits at index 3.
		data = server.getData("resource_calendar_ui", new ArrayList(Arrays.asList(new Object[] {"", "", "", "NO-RESOURCE"})));
		Assert.assertEquals("NO-RESOURCE", ((List) data.get("filter")).get(3));
	}

}
