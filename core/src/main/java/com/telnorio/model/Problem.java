package com.telnorio.model;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A kind of plan problem and its root causes (sales orders for demands, plan orders for
 * supplies), each with the value that measures it. Ten criteria sort the causes into severities
 * 1 to 10: severity i holds values from criteria[i-1] up to criteria[i]; without criteria every
 * cause has severity 1.
 */
public class Problem extends Model {
    private ProblemType type;
    private long[] criteria;
    private Map causes = new LinkedHashMap();   // cause -> Double value

    public Problem(String id, ProblemType type) {
        this(id, type, null);
    }

    public Problem(String id, ProblemType type, long[] criteria) {
        super(id, "");
        this.type = type;
        this.criteria = criteria;
    }

    public ProblemType getType() {
        return type;
    }

    /** a problem is also found by its type */
    public Object getKey() {
        return type;
    }

    /** 0: no criteria; 1: time criteria in milliseconds; 2: quantity criteria */
    public int getProblemCriteriaType() {
        if (criteria == null) return 0;
        return type == ProblemType.SHORT_DEMANDS || type == ProblemType.SHORT_SUPPLIES ? 2 : 1;
    }

    /** the lower and upper bound of the severity, "" above the last */
    public String[] getProblemCriteria(int severity) {
        String low = criteria == null ? "" : String.valueOf(criteria[severity - 1]);
        String high = criteria == null || severity >= criteria.length ? "" : String.valueOf(criteria[severity]);
        return new String[] {low, high};
    }

    public void addRootCause(Model cause) {
        addRootCause(cause, 0.);
    }

    public void addRootCause(Model cause, double value) {
        causes.put(cause, new Double(value));
    }

    public void clearRootCauses() {
        causes.clear();
    }

    public boolean isContainsProblemCause(PlanOrder cause) {
        return causes.containsKey(cause);
    }

    public boolean isContainsProblemCause(SalesOrder cause) {
        return causes.containsKey(cause);
    }

    /** the value measuring the cause: a time in hours for time criteria, else a quantity */
    public String getRootCauseValue(PlanOrder cause) {
        return valueString(cause);
    }

    public String getRootCauseValue(SalesOrder cause) {
        return valueString(cause);
    }

    private String valueString(Model cause) {
        Double value = (Double) causes.get(cause);
        if (value == null) return "";
        return getProblemCriteriaType() == 1 ? String.valueOf(value.doubleValue() / 3600000.) : String.valueOf(value);
    }

    public int getProblemNumber() {
        return causes.size();
    }

    public int getProblemNumber(int severity) {
        return getRootCauses(severity).size();
    }

    public List getRootCauses() {
        return new ArrayList(causes.keySet());
    }

    public List getRootCauses(int severity) {
        List found = new ArrayList();
        for (Iterator it = causes.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            if (severityOf(((Double) entry.getValue()).doubleValue()) == severity) found.add(entry.getKey());
        }
        return found;
    }

    private int severityOf(double value) {
        if (criteria == null) return 1;
        int severity = 1;
        for (int i = 1; i < criteria.length; i++) {
            if (value >= criteria[i]) severity = i + 1;
        }
        return severity;
    }
}
