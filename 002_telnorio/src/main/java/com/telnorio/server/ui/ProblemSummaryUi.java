/*
 * Serves the problem-summary view as a map with a versions list and a table of problem counts.
 * Both getData forms fetch the VERSION model list and then call getProblemSummaryData, which runs
 * the problem identifier processor before reading the PROBLEM list, so counts reflect the current
 * plan. On any exception, versions still holds its single entry and problem is null.
 */
package com.telnorio.server.ui;

import com.telnorio.model.Problem;
import com.telnorio.model.util.ModelList;
import com.telnorio.model.util.ModelListType;
import com.telnorio.model.util.ModelListsManager;
import com.telnorio.processor.ProcessorType;
import com.telnorio.server.ServerHelper;
import com.telnorio.servicer.Servicer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ProblemSummaryUi implements UiServer {
    private Servicer servicer;
    private ServerHelper helper;
    private Logger logger;

    public ProblemSummaryUi (Servicer servicer, ServerHelper helper) {
	logger = Logger.getLogger("com.telnorio.server.ui");
	this.servicer = servicer;
	this.helper = helper;
    }

    public Map getData () {
        Map dataMap = new HashMap();
        try {
	    ModelListsManager manager = servicer.getModelListsManager();
	    ModelList versions = manager.getModelList (ModelListType.VERSION);

	    dataMap.put ("versions", getVersions(versions));
	    dataMap.put ("problem", getProblemSummaryData());
        } catch (Exception e) {
            if (logger.isLoggable (Level.SEVERE)) {
		logger.severe (new StringBuffer ("ModelList not found : ")
                                                    .append (e.getMessage())
                                                    .toString());
	    }
	    dataMap.put ("versions", getVersions (null));
	    dataMap.put ("problem", null);
	}

	return dataMap;
    }
	    
    public Map getData (List filter) {
	Map dataMap = new HashMap();

	// The filter must hold at least one entry; an empty filter throws here, outside the try, and
	// reaches the caller.
	String versionId = (String) filter.get (0);

        try {
	    ModelListsManager manager = servicer.getModelListsManager();
	    ModelList versions = manager.getModelList (ModelListType.VERSION);

	    dataMap.put ("versions", getVersions(versions));
	    dataMap.put ("problem", getProblemSummaryData());

        } catch (Exception e) {
            if (logger.isLoggable (Level.SEVERE)) {
		logger.severe (new StringBuffer ("ModelList not found : ")
                                                    .append (e.getMessage())
                                                    .toString());
	    }
	    dataMap.put ("versions", getVersions (null));
	    dataMap.put ("problem", null);
	}
	return dataMap;
    }

    /**
     * The list holds the single entry CURRENT, so the error path offers the same version choice as
     * the normal one.
     */
    private List getVersions (ModelList versionModelList) {
	List versionIds = new ArrayList();
	versionIds.add ("CURRENT");

	return versionIds;
    }

    /**
     * Runs the identifier first so the PROBLEM list read next holds freshly identified problems;
     * each row is the problem's display name and its total count as a string, in list order. A
     * missing PROBLEM list or processor failure throws to getData, which then sets problem to
     * null.
     */
    List getProblemSummaryData () throws Exception {
	List table = new ArrayList();
	servicer.process (ProcessorType.PROBLEM_IDENTIFIER, new Object[0]);
	ModelListsManager manager = servicer.getModelListsManager();
	ModelList problemList = manager.getModelList (ModelListType.PROBLEM);
	List problems = problemList.getModels();
	for (int index = 0; index < problems.size(); index++) {
	    Problem problem = (Problem) problems.get(index);
	    List row = new ArrayList();
	    row.add (problem.getType().getUiName());
	    row.add (String.valueOf(problem.getProblemNumber()));
	    table.add (row);
	}
	return table;
    }
}
