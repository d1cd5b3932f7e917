/*
 * Serves the production-line choice view for one plan order: a filter and a flattened
 * bill-of-materials table whose route rows show whether each alternate route is chosen. The
 * filtered getData first applies the submitted check marks to the plan order through modifyData,
 * then rebuilds the table, so the response reflects the new choices. getBOM walks the order's BOM
 * depth-first through traverseBOM, and composeEntity turns each node into a row.
 */
package com.telnorio.server.ui;

import com.telnorio.model.BOM;
import com.telnorio.model.BOMNode;
import com.telnorio.model.OperatorType;
import com.telnorio.model.PlanOrder;
import com.telnorio.model.Route;
import com.telnorio.model.util.ModelListNotFoundException;
import com.telnorio.model.util.ModelListType;
import com.telnorio.server.ServerHelper;
import com.telnorio.servicer.Servicer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ProductionLineChoiceUi implements UiServer {
    private Servicer servicer;
    private ServerHelper helper;
    private Logger logger;

    public ProductionLineChoiceUi (Servicer servicer, ServerHelper helper) {
	logger = Logger.getLogger("com.telnorio.server.ui");
	this.servicer = servicer;
	this.helper = helper;
    }

    public Map getData () {
        Map dataMap = new HashMap();
	
        try {
	    PlanOrder planOrder = helper.getDefaultPlanOrder();
	    // The default filter is the plan order id followed by four empty lists, the five-entry
	    // layout the filtered getData accepts back.
	    List filter = new ArrayList();
	    filter.add (planOrder.getId());
	    filter.add (new ArrayList());
	    filter.add (new ArrayList());
	    filter.add (new ArrayList());
	    filter.add (new ArrayList());

            dataMap.put ("filter", filter);
            dataMap.put ("bom_table", getBOM (planOrder));
        } catch (Exception e) {
            if (logger.isLoggable (Level.SEVERE)) {
		logger.severe (e.getMessage());
	    }
	    dataMap.put ("filter", null);
            dataMap.put ("bom_table", null);
	}
	return dataMap;
    }
	    
    public Map getData (List filter) {
	Map dataMap = new HashMap();

	String planOrderId = (String) filter.get (0);

        try {
	    PlanOrder planOrder = helper.findPlanOrder (planOrderId);
	    modifyData (planOrder, filter);

            dataMap.put ("filter", filter);
            dataMap.put ("bom_table", getBOM (planOrder));
        } catch (Exception e) {
            if (logger.isLoggable (Level.SEVERE)) {
		logger.severe (e.getMessage());
	    }
	    // On failure the submitted filter is returned unchanged with a null table, so the client
	    // keeps its inputs.
	    dataMap.put ("filter", filter);
            dataMap.put ("bom_table", null);
	}
	return dataMap;
    }

    private void modifyData (PlanOrder order, List filter)
					throws ModelListNotFoundException {
	// A filter holding only the plan order id redisplays the order without touching its routes.
	if (filter.size() == 1) {
	    return;
	}
	// Child ids at index 1 and check states at index 4 correspond by position, e.g. checks
	// [unchecked, checked] choose only the route whose id is second in the child id list. The
	// choices are reset first, so any route not checked this time is dropped.
	List childIds = (List) filter.get (1);
	List checks = (List) filter.get (4);
	order.resetAlternateRoute();
	for (int index = 0; index < checks.size(); index++) {
	    String check = (String) checks.get (index);
	    if ("checked".equals (check)) {
		Route route = (Route) helper.find ((String)childIds.get(index),
						    ModelListType.ROUTE);
		order.addChosenAlternateRoute (route);
	    }	
	}
    }
	    
    List getBOM (PlanOrder planOrder) throws Exception {
	List bomPath = new ArrayList();
	// A null plan order gives a null table rather than an empty one.
	if (planOrder == null) {
	    return null;
	}
	int level = 1;
	BOM bom = (BOM) helper.find (planOrder.getItem(), ModelListType.BOM);
	// The root row comes first with a blank parent id, then its descendants, so every row follows
	// its parent's row.
	bomPath.add (composeEntity (planOrder,bom.getRoot(),null,level));
	bomPath.addAll (traverseBOM (planOrder, bom.getRoot(),level));
	return bomPath;
    }

    /**
     * Pre-order, depth-first: each child's row is followed by its whole subtree before the next
     * sibling, and a null children iterator marks a leaf; recursion depth equals BOM depth.
     */
    private List traverseBOM (PlanOrder planOrder, BOMNode node, int level) {
	level += 1;
	List bomPath = new ArrayList();
	Iterator children = node.getChildren();
	while (children != null && children.hasNext()) {
	    BOMNode childNode = (BOMNode) children.next();
	    bomPath.add (composeEntity (planOrder, childNode, node, level));
	    bomPath.addAll (traverseBOM (planOrder, childNode, level));
	}
	return bomPath;
    }

    /**
     * Row is [operator id, parent id, type, check]. The check is "checked" or "unchecked"
     * only for a ROUTE under a split parent, and blank otherwise.
     */
    private List composeEntity (PlanOrder planOrder,
				BOMNode child,
				BOMNode parent,
				int level) {
	List entity = new ArrayList();
	Route route = null;
	String check = "";
	// A route at the root has no parent, so its check stays blank.
	if (child.getOperator().getType() == OperatorType.ROUTE) {
	    if (parent != null && parent.isSplit()) {
		route = (Route) child.getOperator();
		check = planOrder.hasChosenAlternateRoute (route) ?
						   "checked" : "unchecked";
	    }
	}
	entity.add (child.getOperator().getId());
	entity.add (parent == null ? "" : parent.getOperator().getId());
	entity.add (child.getOperator().getType().toString());
	entity.add (check);
	return entity;
    }
}
