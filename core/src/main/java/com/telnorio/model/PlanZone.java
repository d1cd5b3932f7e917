/*
 * Wraps one period as a zone of the plan horizon and reads its start and end from that period,
 * which cannot be replaced later.
 */
package com.telnorio.model;

import com.telnorio.util.Period;
import com.telnorio.util.TimeStamp;

import java.io.Serializable;

/**
 * A part of the plan horizon.
 */
public class PlanZone implements Serializable {
    private Period period;

    public PlanZone(Period period) {
        this.period = period;
    }

    public TimeStamp getStart() {
        return period.getStart();
    }

    public TimeStamp getEnd() {
        return period.getEnd();
    }
}
