/*
 * Turns a list of Periodibles into a list of millisecond start/end pairs, built once in the
 * constructor from a copy sorted by start time. first() puts the cursor back at the first pair.
 * next() moves it forward, or returns false and stays put at the last pair. getStart and getEnd
 * read the pair under the cursor.
 */
package com.telnorio.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Periods of the given Periodibles, ordered by start. Unless overlaps are kept, periods that
 * overlap or meet are joined, so the periods walked cover each moment once.
 */
public class DefaultPeriodibleIterator implements PeriodibleIterator {
    private List periods = new ArrayList();   // long[]{start, end}
    private int current;

    public DefaultPeriodibleIterator(List periodibles, boolean keepOverlaps) {
        // The list is copied so that sorting does not reorder the caller's list.
        List sorted = new ArrayList(periodibles);
        Collections.sort(sorted, new Comparator() {
            public int compare(Object a, Object b) {
                return ((Periodible) a).getStart().compareTo(((Periodible) b).getStart());
            }
        });
        for (Iterator it = sorted.iterator(); it.hasNext();) {
            Periodible p = (Periodible) it.next();
            long start = p.getStart().getTimeInMillis();
            long end = p.getEnd().getTimeInMillis();
            long[] last = periods.isEmpty() ? null : (long[]) periods.get(periods.size() - 1);
            // Because the test is <=, periods that only touch are joined as well as overlapping
            // ones: [0,10] then [10,15] become [0,15].
            if (!keepOverlaps && last != null && start <= last[1]) {
                // Math.max keeps the longer end, so [0,10] then [2,5] stays [0,10] and does not
                // shrink to 5.
                last[1] = Math.max(last[1], end);
            } else {
                periods.add(new long[] {start, end});
            }
        }
    }

    public void first() {
        current = 0;
    }

    public boolean next() {
        // With a single pair this returns false and the cursor stays at 0, so getStart and getEnd
        // still read that pair.
        if (current + 1 >= periods.size()) return false;
        current++;
        return true;
    }

    public long getStart() {
        // On an empty list this returns 0 instead of failing on the index; getEnd does the same.
        return periods.isEmpty() ? 0 : ((long[]) periods.get(current))[0];
    }

    public long getEnd() {
        return periods.isEmpty() ? 0 : ((long[]) periods.get(current))[1];
    }
}
