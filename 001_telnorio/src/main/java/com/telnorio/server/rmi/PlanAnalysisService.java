package com.telnorio.server.rmi;

import com.telnorio.model.KpiSummary;
import com.telnorio.model.Model;
import com.telnorio.model.PlanOrder;
import com.telnorio.model.Problem;
import com.telnorio.model.ProblemType;
import com.telnorio.model.SalesOrder;
import com.telnorio.model.util.ModelListType;
import com.telnorio.processor.ProcessorType;
import com.telnorio.server.rmi.data.ProblemData;
import com.telnorio.servicer.Servicer;
import com.telnorio.servicer.TrinityMpServicer;

import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Serves the plan's problems and KPIs: it runs the problem identifier and the KPI summarizer of
 * the servicer and reads what they leave in the PROBLEM and KPI lists.
 */
public class PlanAnalysisService extends ServiceSupport {
    /**
     * Creates the service on the servicer.
     * @param servicer the servicer whose plan is analysed
     */
    public PlanAnalysisService(Servicer servicer) {
        super(servicer, "!");
    }

    /**
     * Identifies the plan's problems and counts them: late, short and unplanned demands (sales
     * orders) against all sales orders, and the same for supplies (plan orders) against all plan
     * orders. Each detail row is [problem, cause id, cause value].
     * @return the problem data
     * @throws RemoteException when the identifier fails (no plan yet)
     */
    public ProblemData getProblem() throws RemoteException {
        run(ProcessorType.PROBLEM_IDENTIFIER);
        List problems = models(ModelListType.PROBLEM);
        ProblemData data = new ProblemData();
        data.setLateSO(count(problems, ProblemType.LATE_DEMANDS));
        data.setShortSO(count(problems, ProblemType.SHORT_DEMANDS));
        data.setUnplannedSO(count(problems, ProblemType.UNPLANNED_DEMANDS));
        data.setTotalSO(models(ModelListType.SALESORDER).size());
        data.setLatePO(count(problems, ProblemType.LATE_SUPPLIES));
        data.setShortPO(count(problems, ProblemType.SHORT_SUPPLIES));
        data.setUnplannedPO(count(problems, ProblemType.UNPLANNED_SUPPLIES));
        data.setTotalPO(planOrders().size());
        Vector<Vector<Object>> detail = new Vector<Vector<Object>>();
        for (Iterator it = problems.iterator(); it.hasNext();) {
            Problem problem = (Problem) it.next();
            for (Iterator c = problem.getRootCauses().iterator(); c.hasNext();) {
                Model cause = (Model) c.next();
                String value = cause instanceof PlanOrder ? problem.getRootCauseValue((PlanOrder) cause)
                        : cause instanceof SalesOrder ? problem.getRootCauseValue((SalesOrder) cause) : "";
                detail.add(row(problem.getType().getUiName(), cause.getId(), value));
            }
        }
        data.addDetail(detail);
        return data;
    }

    /**
     * Identifies the problems, summarizes the KPIs and returns the current version's figures by
     * name: "On time Delivery", "Resource Utilization", "Excess FGI", "Material Utilization",
     * "Job Change Loss" (Double, percent).
     * @return the KPIs
     * @throws RemoteException when a processor fails (no plan yet)
     */
    public Map<String, Object> getKPI() throws RemoteException {
        run(ProcessorType.PROBLEM_IDENTIFIER);
        run(ProcessorType.KPI_SUMMARIZER);
        KpiSummary kpi;
        try {
            kpi = ((TrinityMpServicer) servicer).getKpiSummary();
        } catch (Exception e) {
            throw new RemoteException("KPI summary is not found: " + e.getMessage());
        }
        Map<String, Object> kpis = new LinkedHashMap<String, Object>();
        kpis.put("On time Delivery", new Double(kpi.getOnTimeDelivery()));
        kpis.put("Resource Utilization", new Double(kpi.getResourceUtilization()));
        kpis.put("Excess FGI", new Double(kpi.getExcessFgi()));
        kpis.put("Material Utilization", new Double(kpi.getMaterialUtilization()));
        kpis.put("Job Change Loss", new Double(kpi.getJobChangeLoss()));
        return kpis;
    }

    private void run(ProcessorType type) throws RemoteException {
        try {
            servicer.process(type);
        } catch (Exception e) {
            throw new RemoteException("Processor[" + type + "] failed: " + e.getMessage());
        }
    }

    private static int count(List problems, ProblemType type) {
        for (Iterator it = problems.iterator(); it.hasNext();) {
            Problem problem = (Problem) it.next();
            if (problem.getType() == type) return problem.getProblemNumber();
        }
        return 0;
    }
}
