/*
 * Keeps a two-way index between A objects and B objects. addCrossReference records each pair in
 * both aToB and bToA, with each value a LinkedHashSet in insertion order, so a lookup in either
 * direction is a single map read. removeModelB removes a B from both sides and drops any A key
 * whose set becomes empty, so hasModelA and getAllA then report only A objects that still have a
 * B.
 */
package com.telnorio.model.util;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * A many-to-many cross reference between models A and models B.
 */
public class ModelMap implements Serializable {
    private ModelMapType type;
    private Map aToB = new HashMap();
    private Map bToA = new HashMap();

    public ModelMap(ModelMapType type) {
        this.type = type;
    }

    public ModelMapType getType() {
        return type;
    }

    public void addCrossReference(Object a, Object b) {
        set(aToB, a).add(b);
        set(bToA, b).add(a);
    }

    public void removeModelB(Object b) {
        Set as = (Set) bToA.remove(b);
        if (as == null) return;
        for (java.util.Iterator it = as.iterator(); it.hasNext();) {
            Object a = it.next();
            Set bs = (Set) aToB.get(a);
            bs.remove(b);
            if (bs.isEmpty()) aToB.remove(a);
        }
    }

    public void clear() {
        aToB.clear();
        bToA.clear();
    }

    public boolean hasModelA(Object a) {
        return aToB.containsKey(a);
    }

    public boolean hasModelB(Object b) {
        return bToA.containsKey(b);
    }

    /** the B models of an A model (empty when none) */
    public Set getB(Object a) {
        Set bs = (Set) aToB.get(a);
        // When the A has no B, a new empty set is returned, so adding to it records nothing; when
        // it has, the stored set itself is returned.
        return bs == null ? new LinkedHashSet() : bs;
    }

    /** the A models of a B model (empty when none) */
    public Set getA(Object b) {
        Set as = (Set) bToA.get(b);
        return as == null ? new LinkedHashSet() : as;
    }

    public Set getAllA() {
        return aToB.keySet();
    }

    private static Set set(Map map, Object key) {
        Set set = (Set) map.get(key);
        // Creates and stores the set on the first use of a key, so both addCrossReference calls
        // can add to it directly.
        if (set == null) map.put(key, set = new LinkedHashSet());
        return set;
    }
}
