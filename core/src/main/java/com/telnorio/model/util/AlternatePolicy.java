package com.telnorio.model.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Alternatives (routes of an inventory, resources of a route) with a value each, such as a
 * priority; parallel lists by index.
 */
public class AlternatePolicy implements Serializable {
    private List alternates = new ArrayList();
    private List values = new ArrayList();

    /** adds the alternative, or sets its value when it is there already */
    public void addAlternate(Object alternate, Comparable value) {
        int index = alternates.indexOf(alternate);
        if (index < 0) {
            alternates.add(alternate);
            values.add(value);
        } else {
            values.set(index, value);
        }
    }

    public List getAlternates() {
        return alternates;
    }

    public List getValues() {
        return values;
    }

    public Comparable getValue(Object alternate) {
        int index = alternates.indexOf(alternate);
        return index < 0 ? null : (Comparable) values.get(index);
    }
}
