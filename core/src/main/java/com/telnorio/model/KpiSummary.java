/*
 * Holds five percentage figures for one plan version, each set and read on its own and 0 until
 * set; the version serves both as the source of the id and as the lookup key.
 */
package com.telnorio.model;

/**
 * The key figures of a plan version, in percent.
 */
public class KpiSummary extends Model {
    private Version version;
    private double onTimeDelivery;
    private double resourceUtilization;
    private double excessFgi;
    private double materialUtilization;
    private double jobChangeLoss;

    public KpiSummary(Version version) {
        // A null version is accepted and gives an empty id, so a summary can exist before it is
        // tied to any version.
        super(version == null ? "" : version.getId(), "");
        this.version = version;
    }

    public Version getVersion() {
        return version;
    }

    /**
     * Returning the version lets a list of summaries find one by its version as well as by its id.
     */
    public Object getKey() {
        return version;
    }

    public double getOnTimeDelivery() {
        return onTimeDelivery;
    }

    public void setOnTimeDelivery(double onTimeDelivery) {
        this.onTimeDelivery = onTimeDelivery;
    }

    public double getResourceUtilization() {
        return resourceUtilization;
    }

    public void setResourceUtilization(double resourceUtilization) {
        this.resourceUtilization = resourceUtilization;
    }

    public double getExcessFgi() {
        return excessFgi;
    }

    public void setExcessFgi(double excessFgi) {
        this.excessFgi = excessFgi;
    }

    public double getMaterialUtilization() {
        return materialUtilization;
    }

    public void setMaterialUtilization(double materialUtilization) {
        this.materialUtilization = materialUtilization;
    }

    public double getJobChangeLoss() {
        return jobChangeLoss;
    }

    public void setJobChangeLoss(double jobChangeLoss) {
        this.jobChangeLoss = jobChangeLoss;
    }
}
