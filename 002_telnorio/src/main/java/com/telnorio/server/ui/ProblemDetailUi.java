/*
 * Serves the problem-detail view: for one problem type it returns a filter, the type's display
 * name, a ten-value severity graph, severity rows and a table of root-cause orders. Both getData
 * forms first run the problem identifier processor so the problem list is fresh. They then pick a
 * problem (the default one, or the one whose type matches the requested display name) and pass it
 * with a severity and time window to the three table builders. Severity 0 means all ten
 * severities. The filter is built before the try so that, on any failure, fillWithEmpty can still
 * return it with every other entry null.
 */
package com.telnorio.server.ui;

import com.telnorio.model.Order;
import com.telnorio.model.PlanOrder;
import com.telnorio.model.Problem;
import com.telnorio.model.ProblemType;
import com.telnorio.model.SalesOrder;
import com.telnorio.model.util.DemandUtil;
import com.telnorio.model.util.ModelList;
import com.telnorio.model.util.ModelListNotFoundException;
import com.telnorio.model.util.ModelListType;
import com.telnorio.model.util.ModelListsManager;
import com.telnorio.processor.ProcessorType;
import com.telnorio.server.ServerHelper;
import com.telnorio.servicer.Servicer;
import com.telnorio.util.TimeStamp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ProblemDetailUi implements UiServer {
    private Servicer servicer;
    private ServerHelper helper;
    private Logger logger;

    public ProblemDetailUi (Servicer servicer, ServerHelper helper) {
	logger = Logger.getLogger("com.telnorio.server.ui");
	this.servicer = servicer;
	this.helper = helper;
    }

    public Map getData () {
        Map dataMap = new HashMap();

	TimeStamp times[] = helper.getDefaultTimes();
	List filter = getFilter (times[0], times[1]);

        try {
	    servicer.process (ProcessorType.PROBLEM_IDENTIFIER, new Object[0]);
	    Problem target = (Problem) helper.getDefault(ModelListType.PROBLEM);
	    // Severity 0 selects all severities, so the first view lists every severity from 1 to 10.
	    int severity = 0;
            dataMap.put ("filter", filter);
	    dataMap.put ("problem_type", target.getType().getUiName());
	    dataMap.put ("severity_graph", getGraphData (target, severity, times[0], times[1], null));
	    dataMap.put ("severity", getSeverityData (target, severity));
	    dataMap.put ("causes", getCausesData (target, severity, times[0], times[1], null));
        } catch (Exception ex) {
            if (logger.isLoggable(Level.SEVERE)) {
                logger.severe(ex.getMessage());
            }
	    dataMap = fillWithEmpty (dataMap, filter);
	}
	return dataMap;
    }
	    
    public Map getData (List filter) {
	Map dataMap = new HashMap();

	// The incoming filter carries start and end times at indices 0 and 1, the problem display name
	// at 3 and the severity at 4, matching the layout getFilter produces, where index 2 is the
	// blank slot.
	TimeStamp times[] = helper.checkTimes ((String) filter.get (0),
					       (String) filter.get (1));
	String problemUiName = (String) filter.get (3);
	// A non-numeric severity throws NumberFormatException here, outside the try, so it reaches the
	// caller instead of producing the empty map.
	int severity = Integer.parseInt ((String) filter.get (4));

	// The filter is rebuilt from the checked times, so the response echoes those times and a fresh
	// list of problems rather than the client's own entries.
	filter = getFilter (times[0], times[1]);
	
	try {
	    servicer.process (ProcessorType.PROBLEM_IDENTIFIER, new Object[0]);
	    ProblemType type = ProblemType.getInstanceWithUiName (problemUiName);
	    Problem target = (Problem) helper.find(type, ModelListType.PROBLEM);
            dataMap.put ("filter", filter);
	    dataMap.put ("problem_type", target.getType().getUiName());
	    dataMap.put ("severity_graph", getGraphData (target, severity, times[0], times[1], null));
	    dataMap.put ("severity", getSeverityData (target, severity));
	    dataMap.put ("causes", getCausesData (target, severity, times[0], times[1], null));

        } catch (Exception ex) {
            if (logger.isLoggable(Level.SEVERE)) {
                logger.severe(ex.getMessage());
            }
	    dataMap = fillWithEmpty (dataMap, filter);
	}
	return dataMap;
    }

    // Criteria type 0 has no severities; types 1 and 2 have severities 1..10
    private Object getGraphData (Problem target,
	    			 int severity,
				 TimeStamp start,
				 TimeStamp end,
				 String siteId) {
	List graphData = new ArrayList();
	target.getType();
	int problemCriteriaType = target.getProblemCriteriaType();
	if (problemCriteriaType == 0) {
	    return graphData;
	} else if (
	    problemCriteriaType == 1 ||
	    problemCriteriaType == 2) {
	    // Each entry is the problem count for one severity as a string, in severity order 1 to 10;
	    // a criteria type other than 0, 1 or 2 also yields an empty list.
	    for (int index = 1; index <= 10; index++) {
		graphData.add (String.valueOf(target.getProblemNumber (index)));
	    }
	}
	return graphData;
    }
	    
    private Object getSeverityData (Problem target, int severity) {
	List severityData = new ArrayList();
	target.getType();
	int problemCriteriaType = target.getProblemCriteriaType();
	if (problemCriteriaType == 0) {
	    return severityData;
	} else if (
	    problemCriteriaType == 1 ||
	    problemCriteriaType == 2) {
	    // Severity 0 gives ten rows, one per severity; any other value gives the single row for
	    // that severity, e.g. severity 3 yields one row of "3", the first two criteria strings for
	    // severity 3 and its count.
	    if (severity == 0) {
		for (int index = 1; index <= 10; index++) {
		    String[] criteria = target.getProblemCriteria (index);
		    List row = new ArrayList();
		    row.add (String.valueOf(index));
		    row.add (criteria[0]);
		    row.add (criteria[1]);
		    row.add (String.valueOf(target.getProblemNumber(index)));
		    severityData.add (row);
		}
	    } else {
		String[] criteria = target.getProblemCriteria (severity);
		List row = new ArrayList();
		row.add (String.valueOf(severity));
		row.add (criteria[0]);
		row.add (criteria[1]);
		row.add (String.valueOf(
			    target.getProblemNumber(severity)));
		severityData.add (row);
	    }
	}
	return severityData;
    }

    private Object getCausesData (Problem target,
	    			  int severity,
				  TimeStamp start,
				  TimeStamp end,
				  String siteId) {
	ModelListsManager manager = servicer.getModelListsManager();
        List causesData = new ArrayList ();
	// The type name's suffix decides the shape of root causes: DEMANDS types hold sales orders,
	// each expanded into its orders, while SUPPLIES types hold plan orders directly; any other
	// type yields an empty table.
	if (target.getType().getName().endsWith("DEMANDS")) {
	    if (severity == 0) {
		for (int index = 1; index <= 10; index++) {
		    List causes = target.getRootCauses (index);
		    Iterator causeIter = causes.iterator();
		    while (causeIter.hasNext()) {
			SalesOrder salesOrder = (SalesOrder) causeIter.next();
			List orders = salesOrder.getOrders();
			Iterator orderIter = orders.iterator();
			while (orderIter.hasNext()) {
			    Order order = (Order) orderIter.next();
			    TimeStamp duedate = order.getDueTime();	
			    // Only orders due within the window are kept, bounds included: a due time equal to
			    // start or end passes because it is neither before start nor after end.
			    if (!(duedate.before (start) || duedate.after (end))) {
				TimeStamp beginDate = null;
				TimeStamp finishDate = null;
				// A lookup failure leaves that cell blank and still emits the row; the other
				// lookup runs either way.
				try {
				    beginDate = DemandUtil.getOrderBeginTime (manager, order);
				} catch (Exception e) {}
				try {
				    finishDate = DemandUtil.getOrderFinishTime (manager, order);
				} catch (Exception e) {}
				// Each row has seven cells: sales order id, product id, quantity, due, begin and
				// finish times, and root cause value; the capacity of 5 only sizes the initial
				// backing array.
				List row = new ArrayList(5);
				row.add (salesOrder.getId());
				row.add (order.getSalesProduct().getId());
				row.add (String.valueOf(order.getQty()));
				row.add (duedate.toPartialString());
				row.add (beginDate == null ? "" : 
					beginDate.toPartialString());
				row.add (finishDate == null ? "" : 
					finishDate.toPartialString());
				row.add (target.getRootCauseValue (salesOrder));
				causesData.add (row);
			    }
			}
		    }
		}
	    } else {
		List causes = target.getRootCauses (severity);
		Iterator causeIter = causes.iterator();
		while (causeIter.hasNext()) {
		    SalesOrder salesOrder = (SalesOrder) causeIter.next();
		    List orders = salesOrder.getOrders();
		    Iterator orderIter = orders.iterator();
		    while (orderIter.hasNext()) {
			Order order = (Order) orderIter.next();
			TimeStamp duedate = order.getDueTime();	
			if (!(duedate.before (start) || duedate.after (end))) {
			    TimeStamp beginDate = null;
			    TimeStamp finishDate = null;
			    // Here both lookups share one try, so a failing begin-time lookup skips the
			    // finish-time lookup and both cells stay blank.
			    try {
				beginDate = DemandUtil.getOrderBeginTime (manager, order);
				finishDate = DemandUtil.getOrderFinishTime (manager, order);
			    } catch (Exception e) {}
			    List row = new ArrayList(5);
			    row.add (salesOrder.getId());
			    row.add (order.getSalesProduct().getId());
			    row.add (String.valueOf(order.getQty()));
			    row.add (duedate.toPartialString());
			    row.add (beginDate == null ? "" :
				    beginDate.toPartialString());
			    row.add (finishDate == null ? "" :
				    finishDate.toPartialString());
			    row.add (target.getRootCauseValue (salesOrder));
			    causesData.add (row);
			}
		    }
		}
	    }
	} else if (target.getType().getName().endsWith("SUPPLIES")) {
	    if (severity == 0) {
		for (int index = 1; index <= 10; index++) {
		    List causes = target.getRootCauses (index);
		    Iterator causeIter = causes.iterator();
		    while (causeIter.hasNext()) {
			PlanOrder order = (PlanOrder) causeIter.next();
			TimeStamp duedate = order.getDueTime();	
			if (!(duedate.before (start) || duedate.after (end))) {
			    List row = new ArrayList(5);
			    row.add (order.getId());
			    row.add (order.getItem().getId());
			    row.add (String.valueOf(order.getQty()));
			    row.add (duedate.toPartialString());
			    // Begin and finish times come from the plan order itself rather than DemandUtil,
			    // and have no blank fallback.
			    row.add (order.getBeginTime().toPartialString());
			    row.add (order.getFinishTime().toPartialString());
			    row.add (target.getRootCauseValue (order));
			    causesData.add (row);
			}
		    }
		}
	    } else {
		// A single severity reads only that severity's root causes, with the same date window and
		// row layout as the all-severities loop above.
		List causes = target.getRootCauses (severity);
		Iterator causeIter = causes.iterator();
		while (causeIter.hasNext()) {
		    PlanOrder order = (PlanOrder) causeIter.next();
		    TimeStamp duedate = order.getDueTime();	
		    if (!(duedate.before (start) || duedate.after (end))) {
			List row = new ArrayList(5);
			row.add (order.getId());
			row.add (order.getItem().getId());
			row.add (String.valueOf(order.getQty()));
			row.add (duedate.toPartialString());
			row.add (order.getBeginTime().toPartialString());
			row.add (order.getFinishTime().toPartialString());
			row.add (target.getRootCauseValue (order));
			causesData.add (row);
		    }
		}
	    }
	}
	return causesData;
    }

    /**
     * Shared constant lists placed by reference into every filter: EMPTY for problems without
     * severities, and SEVERITIES holding the eleven strings 0 to 10, where 0 is the all-severities
     * choice that getData(List) passes on as severity 0.
     */
    private static final List EMPTY = new ArrayList ();
    private static final List SEVERITIES = new ArrayList ();
    static
    {
	SEVERITIES.add ("0");
	SEVERITIES.add ("1");
	SEVERITIES.add ("2");
	SEVERITIES.add ("3");
	SEVERITIES.add ("4");
	SEVERITIES.add ("5");
	SEVERITIES.add ("6");
	SEVERITIES.add ("7");
	SEVERITIES.add ("8");
	SEVERITIES.add ("9");
	SEVERITIES.add ("10");
    }

    /**
     * The filter has five entries: start and end as partial strings, a blank slot, the display
     * names of all problems, and for each problem its severity choices; these are the positions
     * getData(List) reads back.
     */
    private List getFilter (TimeStamp start, TimeStamp end) {
	List filter = new ArrayList();
	filter.add (start.toPartialString());
	filter.add (end.toPartialString());
	filter.add ("");
	List problemNames = new ArrayList();
	List severities = new ArrayList();

	ModelListsManager manager = servicer.getModelListsManager();
	List problems = null;
	// A missing PROBLEM list leaves both the name and severity lists empty rather than failing the
	// view.
	try {
	    ModelList problemModelList = manager.getModelList (ModelListType.PROBLEM);
	    problems = problemModelList.getModels();
	} catch (ModelListNotFoundException e) {
	    problems = new ArrayList();
	}
	Iterator problemIter = problems.iterator();
	while (problemIter.hasNext()) {
	    Problem problem = (Problem) problemIter.next();
	    ProblemType type = problem.getType();
	    int problemCriteriaType = problem.getProblemCriteriaType();
	    problemNames.add (type.getUiName());
	    // A problem whose criteria type is not 0, 1 or 2 adds a name but no severity entry, so the
	    // two lists line up by position only while every type is one of these.
	    if (problemCriteriaType == 0) {
		severities.add (EMPTY);
	    } else if (problemCriteriaType == 1 ||
		       problemCriteriaType == 2) {
		severities.add (SEVERITIES);
	    }
	}
	filter.add (problemNames);
	filter.add (severities);

	return filter;
    }

    /**
     * Keeps the filter so the client can still choose another problem, and sets every data entry
     * to null.
     */
    private Map fillWithEmpty (Map dataMap, List filter) {
        dataMap.put ("filter", filter);
	dataMap.put ("problem_type", null);
	dataMap.put ("severity_graph", null);
	dataMap.put ("severity", null);
	dataMap.put ("causes", null);
	return dataMap;
    }
}
