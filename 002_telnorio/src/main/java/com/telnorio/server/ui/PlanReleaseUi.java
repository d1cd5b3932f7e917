/*
 * Serves the plan-release view as a map whose single key, plan_release, holds a five-row,
 * one-column table describing a version. The no-argument getData shows the model manager's current
 * version. The filtered getData either saves release details onto a version and persists the plan
 * results, or looks up an earlier version by its time stamp. Both build the table through
 * getPlanRelease and makePlanReleaseTable. Any exception during lookup or saving is logged and
 * leaves plan_release null.
 */
package com.telnorio.server.ui;

import com.telnorio.model.KpiSummary;
import com.telnorio.model.Version;
import com.telnorio.model.util.ModelListNotFoundException;
import com.telnorio.model.util.ModelListType;
import com.telnorio.model.util.ModelListsManager;
import com.telnorio.server.ServerHelper;
import com.telnorio.servicer.Servicer;
import com.telnorio.util.TimeStamp;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PlanReleaseUi implements UiServer {
    private Servicer servicer;
    private ServerHelper helper;
    private Logger logger;

    public PlanReleaseUi (Servicer servicer, ServerHelper helper) {
	logger = Logger.getLogger("com.telnorio.server.ui");
	this.servicer = servicer;
	this.helper = helper;
    }

    public Map getData () {
        Map dataMap = new HashMap();
        try {
	    dataMap.put ("plan_release", getPlanRelease (null));
        } catch (Exception e) {
            if (logger.isLoggable (Level.SEVERE)) {
		logger.severe (new StringBuffer ("ModelList not found : ")
                                                    .append (e.getMessage())
                                                    .toString());
	    }
	    dataMap.put ("plan_release", null);
	}

	return dataMap;
    }
	    
    public Map getData (List filter) {
	Map dataMap = new HashMap();

	// The filter must hold at least nine entries: indices 3 to 8 carry the save flag, version id,
	// time, release level, owner and description. These reads sit outside the try, so a short
	// filter or a non-string entry throws to the caller. The flag is true only for the string true
	// in any letter case.
	boolean save = new Boolean ((String) filter.get (3)).booleanValue();
	String versionId = (String) filter.get (4);
	TimeStamp timeStamp = checkTime ((String) filter.get (5));
	String releaseLevel = (String) filter.get (6);
	String owner = (String) filter.get (7);
	String description = (String) filter.get (8);
	try {
	    Version version = null;
	    if (save) {
		ModelListsManager manager = servicer.getModelListsManager();
		version = (Version) helper.find (versionId, ModelListType.VERSION);
		KpiSummary kpi = getCurrentKpiSummary();
		// When no version matches the id, the manager's current version becomes the one released,
		// and it and the current KPI summary are added to their model lists before the details are
		// set on it.
		if (version == null) {
		    version = manager.getCurrentVersion();
		    manager.getModelList(ModelListType.VERSION).addModel(version);
		    manager.getModelList(ModelListType.KPI).addModel(kpi);
		}
		version.setReleaseLevel(releaseLevel);
		version.setOwner(owner);
		version.setDescription(description);

		/**
		 * Save the plan's reports and the plan result of this version
		 */
		manager.savePlanReportResult();
		manager.savePlanResult(version);
	    } else {
		// Without saving, the version is found by time; if the lookup yields null, getPlanRelease
		// falls back to the current version.
		version = (Version) helper.find (timeStamp, ModelListType.VERSION);
	    }
	    dataMap.put ("plan_release", getPlanRelease (version));
        } catch (Exception e) {
            if (logger.isLoggable (Level.SEVERE)) {
		logger.severe (new StringBuffer ("ModelList not found : ")
                                                    .append (e.getMessage())
                                                    .toString());
	    }
	    dataMap.put ("plan_release", null);
	}

	return dataMap;
    }

    /**
     * Parses the pattern year-month-day hours:minutes:seconds:milliseconds; unparsable text gives
     * the present moment instead, so a lookup by time then searches at now rather than failing.
     */
    private TimeStamp checkTime (String timeString) {
	TimeStamp result = null;
        try {
	    result = TimeStamp.parseDateString (timeString,
		    				"yyyy'-'MM'-'dd HH':'mm':'ss':'SSS");
        } catch (ParseException e) {
	    result = new TimeStamp (System.currentTimeMillis());
	}
	return result;
    }

    private List getPlanRelease (Version target) throws ModelListNotFoundException {
	List table = null;
	// A null target shows the current version with blank owner and description, the view before
	// any release details are entered.
	if (target == null) {
	    ModelListsManager manager = servicer.getModelListsManager();
	    manager.getKpiSummary();
	    Version version = manager.getCurrentVersion();
	    table = makePlanReleaseTable (version.getId(),
		    			  version.getTime(),
					  "",
					  "",
					  "");
	} else {
	    table = makePlanReleaseTable (target.getId(),
		    			  target.getTime(),
					  "",
					  target.getOwner(),
					  target.getDescription());
	}
	return table;
    }

    /**
     * Builds a vertical table of five one-cell rows in the fixed order name, time, status, owner,
     * description; both callers pass an empty status.
     */
    private List makePlanReleaseTable (String name,
	    			       TimeStamp time,
				       String status,
				       String owner,
				       String description) {
	List table = new ArrayList();
	List row = new ArrayList();
	row.add (name);
	table.add (row);
	row = new ArrayList();
	row.add (time.toString());
	table.add (row);
	row = new ArrayList();
	row.add (status);
	table.add (row);
	row = new ArrayList();
	row.add (owner);
	table.add (row);
	row = new ArrayList();
	row.add (description);
	table.add (row);

	return table;
    }

    private KpiSummary getCurrentKpiSummary () throws ModelListNotFoundException {
	ModelListsManager manager = servicer.getModelListsManager();
	KpiSummary result = manager.getKpiSummary();
	// With no KPI summary held yet, a new one is built for the current version, so the save path
	// has one to add.
	if (result == null) {
	    result = new KpiSummary (manager.getCurrentVersion());
	}
	return result;
    }
}
