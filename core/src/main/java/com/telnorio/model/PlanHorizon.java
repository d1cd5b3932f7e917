package com.telnorio.model;

import com.telnorio.util.Period;
import com.telnorio.util.TimeBucket;
import com.telnorio.util.TimeStamp;

import java.util.ArrayList;
import java.util.List;

/**
 * The span the plan covers, and its zones.
 */
public class PlanHorizon extends Model {
    private Period period;
    protected List planZones = new ArrayList();

    public PlanHorizon(String id, Period period) {
        super(id, "");
        this.period = period;
    }

    public Period getPeriod() {
        return period;
    }

    public TimeStamp getStart() {
        return period.getStart();
    }

    public TimeStamp getEnd() {
        return period.getEnd();
    }

    public List getPlanZones() {
        return planZones;
    }

    /** the first bucket; a horizon without buckets is one bucket */
    public TimeBucket getStartTimeBucket() {
        return new TimeBucket(0, period);
    }

    /** the last bucket; a horizon without buckets is one bucket */
    public TimeBucket getEndTimeBucket() {
        return new TimeBucket(0, period);
    }
}
