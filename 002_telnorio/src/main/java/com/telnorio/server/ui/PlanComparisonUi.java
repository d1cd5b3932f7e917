/*
 * Builds a KPI comparison table with one column per plan version, refreshing the summaries before
 * reading them. Both getData methods ignore any filter and return the table under "kpi_summaries",
 * or null when anything fails.
 */
package com.telnorio.server.ui;

import com.telnorio.model.KpiSummary;
import com.telnorio.model.Version;
import com.telnorio.model.util.ModelList;
import com.telnorio.model.util.ModelListType;
import com.telnorio.model.util.ModelListsManager;
import com.telnorio.processor.ProcessorType;
import com.telnorio.servicer.Servicer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * 특정한 UI Transaction 에 대해  처리를 수행하는 모듈
 */
public class PlanComparisonUi implements UiServer
{
	private Servicer servicer;
	private Logger logger;

	public PlanComparisonUi(Servicer servicer)
	{
		this.logger=Logger.getLogger("com.telnorio.server.ui");
		this.servicer=servicer;
	}

	public Map getData()
	{
		Map dataMap=new HashMap();

		try {
			List kpiSummaries=getKpiSummaries();

			dataMap.put("kpi_summaries", kpiSummaries);
		} catch (Exception e) {
			if (logger.isLoggable(Level.SEVERE)) logger.severe("ModelList not found : "+e.getMessage());

			dataMap.put("kpi_summaries", null);
		}

		return dataMap;
	}

	public Map getData(List filter)
	{
		Map dataMap=new HashMap();

		try {
			List kpiSummaries=getKpiSummaries();

			dataMap.put("kpi_summaries", kpiSummaries);
		} catch (Exception e) {
			if (logger.isLoggable(Level.SEVERE)) logger.severe("ModelList not found : "+e.getMessage());

			dataMap.put("kpi_summaries", null);
		}

		return dataMap;
	}

	List getKpiSummaries()
		throws Exception
	{
		List table=new ArrayList();

		// Problem identification runs before KPI summarizing on every request, so each call
		// recomputes the summaries rather than reading earlier ones.
		servicer.process(ProcessorType.PROBLEM_IDENTIFIER, new Object[]{});
		servicer.process(ProcessorType.KPI_SUMMARIZER, new Object[]{});

		ModelListsManager manager=servicer.getModelListsManager();
		List versions=manager.getModelList(ModelListType.VERSION).getModels();
		// The KPI list is keyed by Version, so each stored version's column reads its own summary.
		ModelList kpis=manager.getModelList(ModelListType.KPI);

		// The table is transposed: the first list is the header row and each later list is one
		// metric, with index 0 holding its label and index i the value for the i-th column.
		List columnHeaders=new ArrayList();
		List row1=new ArrayList();
		List row2=new ArrayList();
		List row3=new ArrayList();
		List row4=new ArrayList();
		List row5=new ArrayList();
		List additionalRow=new ArrayList();

		columnHeaders.add("PLAN VERSION");
		row1.add("On time Delivery");
		row2.add("Resource Utilization");
		row3.add("Excess FGI");
		row4.add("Material Utilization");
		row5.add("Job Change Loss");
		additionalRow.add("PLAN_TIMESTAMP");

		for (Iterator it=versions.iterator(); it.hasNext();) {
			Version version=(Version)it.next();
			KpiSummary kpi=(KpiSummary)kpis.getModel(version);

			columnHeaders.add(version.getId());
			row1.add(String.valueOf(kpi.getOnTimeDelivery()));
			row2.add(String.valueOf(kpi.getResourceUtilization()));
			row3.add(String.valueOf(kpi.getExcessFgi()));
			row4.add(String.valueOf(kpi.getMaterialUtilization()));
			row5.add(String.valueOf(kpi.getJobChangeLoss()));
			additionalRow.add(version.getTime().toString());
		}

		// The current summary becomes an extra column only if its version id is not yet a header:
		// with stored versions V1 and V2 and a current summary for V3, headers become PLAN
		// VERSION, V1, V2, V3. If no current summary exists, the two processors run once more
		// before it is read again.
		KpiSummary kpi=manager.getKpiSummary();
		if (kpi==null) {
			servicer.process(ProcessorType.PROBLEM_IDENTIFIER, new Object[]{});
			servicer.process(ProcessorType.KPI_SUMMARIZER, new Object[]{});

			kpi=manager.getKpiSummary();
		}

		Version version=kpi.getVersion();
		if (!columnHeaders.contains(version.getId())) {
			columnHeaders.add(version.getId());
			row1.add(String.valueOf(kpi.getOnTimeDelivery()));
			row2.add(String.valueOf(kpi.getResourceUtilization()));
			row3.add(String.valueOf(kpi.getExcessFgi()));
			row4.add(String.valueOf(kpi.getMaterialUtilization()));
			row5.add(String.valueOf(kpi.getJobChangeLoss()));
			additionalRow.add(version.getTime().toString());
		}

		table.add(columnHeaders);
		table.add(row1);
		table.add(row2);
		table.add(row3);
		table.add(row4);
		table.add(row5);
		table.add(additionalRow);

		return table;
	}
}
