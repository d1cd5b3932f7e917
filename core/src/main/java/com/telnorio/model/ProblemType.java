/*
 * A fixed set of eight problem kinds, each with a code name and a screen name. TYPES lists them
 * for lookup by screen name and for restoring the shared constant on deserialization.
 */
package com.telnorio.model;

import java.io.Serializable;

/**
 * The kinds of plan problem, each with the name its screen shows.
 */
public final class ProblemType implements Serializable {
    public static final ProblemType EARLY_DEMANDS = new ProblemType("EARLY_DEMANDS", "Early Demands");
    public static final ProblemType EARLY_SUPPLIES = new ProblemType("EARLY_SUPPLIES", "Early Supplies");
    public static final ProblemType LATE_DEMANDS = new ProblemType("LATE_DEMANDS", "Late Demands");
    public static final ProblemType LATE_SUPPLIES = new ProblemType("LATE_SUPPLIES", "Late Supplies");
    public static final ProblemType SHORT_DEMANDS = new ProblemType("SHORT_DEMANDS", "Short Demands");
    public static final ProblemType SHORT_SUPPLIES = new ProblemType("SHORT_SUPPLIES", "Short Supplies");
    public static final ProblemType UNPLANNED_DEMANDS = new ProblemType("UNPLANNED_DEMANDS", "Unplanned Demands");
    public static final ProblemType UNPLANNED_SUPPLIES = new ProblemType("UNPLANNED_SUPPLIES", "Unplanned Supplies");

    /**
     * Both lookups scan this array, so a new constant must be added here too; the order pairs
     * demands with supplies for early, late, short and unplanned.
     */
    public static final ProblemType[] TYPES = {EARLY_DEMANDS, EARLY_SUPPLIES, LATE_DEMANDS, LATE_SUPPLIES,
            SHORT_DEMANDS, SHORT_SUPPLIES, UNPLANNED_DEMANDS, UNPLANNED_SUPPLIES};

    private final String name;
    private final String uiName;

    private ProblemType(String name, String uiName) {
        this.name = name;
        this.uiName = uiName;
    }

    /** the type whose screen name this is, or null */
    public static ProblemType getInstanceWithUiName(String uiName) {
        // The match is exact and case-sensitive: "Late Supplies" gives LATE_SUPPLIES, while "late
        // supplies" or null gives null.
        for (int i = 0; i < TYPES.length; i++) {
            if (TYPES[i].uiName.equals(uiName)) return TYPES[i];
        }
        return null;
    }

    /**
     * Swaps a deserialized copy for the shared constant so identity checks such as those in
     * Problem still hold; an unknown name keeps the deserialized object.
     */
    private Object readResolve() {
        for (int i = 0; i < TYPES.length; i++) {
            if (TYPES[i].name.equals(name)) return TYPES[i];
        }
        return this;
    }

    public String getName() {
        return name;
    }

    public String getUiName() {
        return uiName;
    }

    public String toString() {
        return name;
    }
}
