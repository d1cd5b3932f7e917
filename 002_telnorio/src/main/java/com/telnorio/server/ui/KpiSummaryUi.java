/*
 * Builds the data map for a KPI summary view. getData asks getKpiSummary for a table, which first
 * runs two servicer processing passes, then reads the KpiSummary from the model lists manager and
 * turns it into name/value rows. Any exception is caught in getData, so the caller gets a null
 * table rather than an error.
 */
package com.telnorio.server.ui;

import com.telnorio.model.KpiSummary;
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

public class KpiSummaryUi implements UiServer {
	private Servicer servicer;
	private ServerHelper helper;

	private Logger logger = Logger.getLogger("com.telnorio.server.ui");

	public KpiSummaryUi(Servicer servicer, ServerHelper helper) {
		this.servicer = servicer;
		this.helper = helper;
	}

	public Map getData() {
		Map dataMap = new HashMap();
		try {
			dataMap.put("kpi_summary", getKpiSummary());
		} catch (Exception e) {
			if (logger.isLoggable(Level.SEVERE)) {
				logger.fine(new StringBuffer("ModelList not found : ").append(e.getMessage()).toString());
			}
			// The key is still put, with a null value, so the returned map always holds
			// kpi_summary.
			dataMap.put("kpi_summary",null);
		}
		return dataMap;
	}

	public Map getData(List filter) {
		// Filtered requests are not offered; every call throws.
		throw new UnsupportedOperationException("As of 2004. 7. 22., this operation is not supported");
	}

	// Runs problem identification and KPI summarization, then builds rows of [name, value].
	List getKpiSummary() throws Exception {
		List table = new ArrayList();
		// The two passes run in this order, and their results are not used directly; the KPI
		// values are read afterwards from the model lists manager.
		servicer.process(ProcessorType.PROBLEM_IDENTIFIER, new Object[0]);
		servicer.process(ProcessorType.KPI_SUMMARIZER, new Object[0]);
		ModelListsManager manager = servicer.getModelListsManager();
		KpiSummary kpi = manager.getKpiSummary();
		List row = new ArrayList();
		row.add("On time Delivery");
		// String.valueOf turns each value into text, so every cell in the table is a String.
		row.add(String.valueOf(kpi.getOnTimeDelivery()));
		table.add(row);
		row = new ArrayList();
		row.add("Resource Utilization");
		row.add(String.valueOf(kpi.getResourceUtilization()));
		table.add(row);
		row = new ArrayList();
		row.add("Excess FGI");
		row.add(String.valueOf(kpi.getExcessFgi()));
		table.add(row);
		row = new ArrayList();
		row.add("Material Utilization");
		// This row and the next have no value source here and always show the fixed text N/A.
		row.add("N/A");
		table.add(row);
		row = new ArrayList();
		row.add("Job Change Loss");
		row.add("N/A");
		table.add(row);
		return table;
	}
}
