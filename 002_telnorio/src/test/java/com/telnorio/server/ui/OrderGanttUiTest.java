/*
 * JUnit 3 test of OrderGanttUi.getTrackingInfo. setUp builds seven route activities on one
 * resource, links them into two precedence chains, and adds activities 3 and 6 to a plan order.
 * The expected table shows a depth-first walk backward through pre-activities, starting from each
 * activity added to the order. Each visited activity produces a row numbered by depth, naming the
 * activity it was reached from.
 */
package com.telnorio.server.ui;

import com.telnorio.model.Activity;
import com.telnorio.model.PlanOrder;
import com.telnorio.model.Resource;
import com.telnorio.model.Route;
import com.telnorio.model.RouteActivity;
import com.telnorio.util.TimeStamp;

import java.util.ArrayList;
import java.util.List;

import junit.framework.Assert;
import junit.framework.TestCase;
import junit.textui.TestRunner;

public class OrderGanttUiTest extends TestCase {
	OrderGanttUi orderGanttUi;
	Activity[] activity;
	Route [] route;
	PlanOrder order;
	Resource resource;
	
	public OrderGanttUiTest(String name) {
		super(name);
	}

	public static void main(String[] args) {
		TestRunner.run(OrderGanttUiTest.class);
	}

	protected void setUp() throws Exception {
		super.setUp();
		// The UI gets null servicer and helper, so the test passes only if getTrackingInfo reaches
		// neither.
		orderGanttUi = new OrderGanttUi(null, null);
		this.resource = new Resource("Res00", "");
		this.route = new Route[4];
		route[0] = new Route("Route00", "Route00");
		route[1] = new Route("Route01", "Route01");
		route[2] = new Route("Route02", "Route02");
		route[3] = new Route("Route03", "Route03");
		
		this.activity = new Activity[7];
		
		this.activity[0] = new RouteActivity("[0]",
				TimeStamp.parseDateString("2004-4-1 12:30"),
				TimeStamp.parseDateString("2004-4-1 10:30"),
				100.5,
				route[0],
				resource);
		this.activity[1] = new RouteActivity("[1]",
				TimeStamp.parseDateString("2004-3-20 12:30"),
				TimeStamp.parseDateString("2004-3-21 10:30"),
				15.0,
				route[1],
				resource);
		this.activity[2] = new RouteActivity("[2]",
				TimeStamp.parseDateString("2004-3-19 12:30"),
				TimeStamp.parseDateString("2004-3-21 10:30"),
				170.0,
				route[2],
				resource);
		this.activity[3] = new RouteActivity("[3]",
				TimeStamp.parseDateString("2004-2-1 12:30"),
				TimeStamp.parseDateString("2004-2-12 15:30"),
				150.7,
				route[0],
				resource);
		this.activity[4] = new RouteActivity("[4]",
				TimeStamp.parseDateString("2004-2-10 12:30"),
				TimeStamp.parseDateString("2004-2-11 11:30"),
				7.5,
				route[3],
				resource);
		this.activity[5] = new RouteActivity("[5]",
				TimeStamp.parseDateString("2004-2-15 12:30"),
				TimeStamp.parseDateString("2004-2-16 10:30"),
				20.7,
				route[2],
				resource);
		this.activity[6] = new RouteActivity("[6]",
				TimeStamp.parseDateString("2004-4-1 12:30"),
				TimeStamp.parseDateString("2004-4-1 10:30"),
				15.0,
				route[1],
				resource);

		// Links are set by hand on both sides, forming the chains 0→1→2→3 with 4→2 also feeding 2,
		// and 5→6.
		this.activity[0].getRelation().addPostActivity(activity[1]);
		this.activity[1].getRelation().addPreActivity(activity[0]);
		this.activity[1].getRelation().addPostActivity(activity[2]);
		this.activity[4].getRelation().addPostActivity(activity[2]);
		this.activity[2].getRelation().addPreActivity(activity[1]);
		// Activity 2 receives pre-activity 1 before 4, which is why the expected rows walk 1 and 0
		// before returning to 4.
		this.activity[2].getRelation().addPreActivity(activity[4]);
		this.activity[2].getRelation().addPostActivity(activity[3]);
		this.activity[3].getRelation().addPreActivity(activity[2]);
		this.activity[5].getRelation().addPostActivity(activity[6]);
		this.activity[6].getRelation().addPreActivity(activity[5]);

		// Activities 3 and 6 have no post-activities, so each is the end of one chain and the
		// starting point of one walk.
		order = new PlanOrder("Order00", null, -1, null, 0.0);
		order.addActivity(activity[3]);
		order.addActivity(activity[6]);
	}

	protected void tearDown() throws Exception {
		super.tearDown();
	}

	public void testGetTrackingInfo() {
		// Row layout: depth, activity id, id of the activity it was reached from, operator id,
		// start, end, quantity.
		List expected = new ArrayList();
		List row = new ArrayList();
		row.add(String.valueOf(1));
		row.add(this.activity[3].getId());
		// A starting activity has no successor, so that column is an empty string.
		row.add("");
		row.add(this.activity[3].getOperator().getId());
		row.add(this.activity[3].getStart().toPartialString());
		row.add(this.activity[3].getEnd().toPartialString());
		row.add(String.valueOf(this.activity[3].getQty()));
		expected.add(row);

		row = new ArrayList();
		row.add(String.valueOf(2));
		row.add(this.activity[2].getId());
		row.add(this.activity[3].getId());
		row.add(this.activity[2].getOperator().getId());
		row.add(this.activity[2].getStart().toPartialString());
		row.add(this.activity[2].getEnd().toPartialString());
		row.add(String.valueOf(this.activity[2].getQty()));
		expected.add(row);

		row = new ArrayList();
		row.add(String.valueOf(3));
		row.add(this.activity[1].getId());
		row.add(this.activity[2].getId());
		row.add(this.activity[1].getOperator().getId());
		row.add(this.activity[1].getStart().toPartialString());
		row.add(this.activity[1].getEnd().toPartialString());
		row.add(String.valueOf(this.activity[1].getQty()));
		expected.add(row);

		row = new ArrayList();
		row.add(String.valueOf(4));
		row.add(this.activity[0].getId());
		row.add(this.activity[1].getId());
		row.add(this.activity[0].getOperator().getId());
		row.add(this.activity[0].getStart().toPartialString());
		row.add(this.activity[0].getEnd().toPartialString());
		row.add(String.valueOf(this.activity[0].getQty()));
		expected.add(row);

		// Activity 4 sits at depth 3 because it is a second predecessor of activity 2 (depth 2).
		// It comes after activity 0 (depth 4) because the walk finishes the branch through 1
		// first.
		row = new ArrayList();
		row.add(String.valueOf(3));
		row.add(this.activity[4].getId());
		row.add(this.activity[2].getId());
		row.add(this.activity[4].getOperator().getId());
		row.add(this.activity[4].getStart().toPartialString());
		row.add(this.activity[4].getEnd().toPartialString());
		row.add(String.valueOf(this.activity[4].getQty()));
		expected.add(row);

		// The second starting activity, 6, restarts numbering at 1.
		row = new ArrayList();
		row.add(String.valueOf(1));
		row.add(this.activity[6].getId());
		row.add("");
		row.add(this.activity[6].getOperator().getId());
		row.add(this.activity[6].getStart().toPartialString());
		row.add(this.activity[6].getEnd().toPartialString());
		row.add(String.valueOf(this.activity[6].getQty()));
		expected.add(row);

		row = new ArrayList();
		row.add(String.valueOf(2));
		row.add(this.activity[5].getId());
		row.add(this.activity[6].getId());
		row.add(this.activity[5].getOperator().getId());
		row.add(this.activity[5].getStart().toPartialString());
		row.add(this.activity[5].getEnd().toPartialString());
		row.add(String.valueOf(this.activity[5].getQty()));
		expected.add(row);

		List trackInfo = orderGanttUi.getTrackingInfo(order);
		// List.equals compares element by element, so both the row order and the column order must
		// match exactly.
		Assert.assertEquals(expected, trackInfo);
	}

}
