package com.telnorio.model.util;

import com.telnorio.model.KpiSummary;
import com.telnorio.model.PlanHorizon;
import com.telnorio.model.Version;
import com.telnorio.util.Statable;
import com.telnorio.util.db.DataHandler;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.avalon.framework.configuration.Configuration;

/**
 * Keeps the model lists and maps of one plan: it reads them through the plan-data handler and
 * writes the plan's results through the plan-result handler.
 */
public class ModelListsManager implements Statable {
    public static final String CREATED = "CREATED";
    public static final String LOADED = "LOADED";

    private String name;
    private String status = CREATED;
    private DataHandler planDataHandler;
    private DataHandler planResultHandler;
    private Map modelLists = new HashMap();
    private Map modelMaps = new HashMap();
    private Version currentVersion;
    private Logger logger = Logger.getLogger("com.telnorio.model");

    public ModelListsManager(DataHandler planDataHandler, DataHandler planResultHandler) {
        this.planDataHandler = planDataHandler;
        this.planResultHandler = planResultHandler;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getStatus() {
        return status;
    }

    public boolean isDataLoaded() {
        return LOADED.equals(status);
    }

    /** the manager reads nothing of its own beyond the handler names Controller reads */
    public void configure(Configuration conf) {
    }

    public void initialize() {
    }

    /** the handlers the next load reads from and the next save writes to */
    public void setDataHandler(DataHandler planDataHandler, DataHandler planResultHandler) {
        this.planDataHandler = planDataHandler;
        this.planResultHandler = planResultHandler;
    }

    public DataHandler getPlanDataHandler() {
        return planDataHandler;
    }

    public DataHandler getPlanResultHandler() {
        return planResultHandler;
    }

    public void setModelList(ModelList list) {
        modelLists.put(list.getType(), list);
    }

    public boolean hasModelList(ModelListType type) {
        return modelLists.containsKey(type);
    }

    public ModelList getModelList(ModelListType type) throws ModelListNotFoundException {
        ModelList list = (ModelList) modelLists.get(type);
        if (list == null) throw new ModelListNotFoundException("ModelList[" + type + "] is not found in " + name);
        return list;
    }

    public void setModelMap(ModelMap map) {
        modelMaps.put(map.getType(), map);
    }

    public boolean hasModelMap(ModelMapType type) {
        return modelMaps.containsKey(type);
    }

    public ModelMap getModelMap(ModelMapType type) throws ModelMapNotFoundException {
        ModelMap map = (ModelMap) modelMaps.get(type);
        if (map == null) throw new ModelMapNotFoundException("ModelMap[" + type + "] is not found in " + name);
        return map;
    }

    /** the first plan horizon loaded, or null */
    public PlanHorizon getDefaultHorizon() {
        ModelList horizons = (ModelList) modelLists.get(ModelListType.PLAN_HORIZON);
        if (horizons == null || horizons.getModels().isEmpty()) return null;
        return (PlanHorizon) horizons.getModels().get(0);
    }

    /** the version the plan now being made will be saved under */
    public Version getCurrentVersion() {
        if (currentVersion == null) currentVersion = Version.getDateVersion();
        return currentVersion;
    }

    /** starts a new current version, as a new plan does */
    public void newVersion() {
        currentVersion = Version.getDateVersion();
    }

    /** the KPI summary of the current version, or null */
    public KpiSummary getKpiSummary() {
        ModelList kpis = (ModelList) modelLists.get(ModelListType.KPI);
        if (kpis == null) return null;
        for (Iterator it = kpis.getModels().iterator(); it.hasNext();) {
            KpiSummary kpi = (KpiSummary) it.next();
            if (kpi.getVersion() == getCurrentVersion()) return kpi;
        }
        return null;
    }
}
