/*
 * Loads the model data on request and returns the outcome under the single key DB_LOAD_STATUS. The
 * first filter element picks the action. LOAD reloads every model list through the model lists
 * manager, initializes the plan only when the manager then reports LOADED, and reports the
 * manager's status. Any value other than LOAD or NO_ACTION throws and is reported as LOAD FAILED.
 */
package com.telnorio.server.custom.wonwoo;

import com.telnorio.model.util.ModelListsManager;
import com.telnorio.server.ui.UiServer;
import com.telnorio.servicer.Servicer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DbControlUi implements UiServer {
	private final String LOAD = "LOAD";
        
        private final String NO_ACTION = "NO_ACTION";

	private Servicer servicer;
	private Logger logger = Logger.getLogger("com.telnorio.server.custom.wonwoo");

	public DbControlUi(Servicer servicer) {
		this.servicer = servicer;
	}

	public Map getData() {
		return getData(NO_ACTION);
	}

	public Map getData(List filter) {
		String controlIndex = (String) filter.get(0);
		String status = NO_ACTION;
		try {
			status = loadDb(controlIndex);
		} catch (Exception e) {
			status = "LOAD FAILED";
			if (logger.isLoggable(Level.SEVERE))
				logger.severe(status);
		}
		// For NO_ACTION, loadDb returns null, so the map carries null rather than the string
		// NO_ACTION that the no-argument getData sends.
		return getData(status);
	}

	private Map getData(String status) {
		Map dataMap = new HashMap();
		dataMap.put("DB_LOAD_STATUS", status);
		return dataMap;
	}

	private String loadDb(String controlIndex) throws Exception {
		String status = null;
		if (LOAD.equals(controlIndex)) {
			ModelListsManager manager = servicer.getModelListsManager();
			// load db
			manager.loadAll();
			if (manager.getStatus().equals("LOADED"))
				// create planHorizon
				servicer.initializePlan();
			status = manager.getStatus();
		} else if (!NO_ACTION.equals(controlIndex)) {
			String msg = new StringBuffer("Control Index[").
				append(controlIndex).append("] is not supported!").toString();
			throw new Exception(msg);
		}
		return status;
	}
}
