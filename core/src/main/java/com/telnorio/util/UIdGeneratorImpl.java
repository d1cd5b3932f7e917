package com.telnorio.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands out unique ids: each registered key has a prefix and a counter.
 */
public class UIdGeneratorImpl {
    private static final UIdGeneratorImpl instance = new UIdGeneratorImpl();

    private Map prefixes = new HashMap();
    private Map counters = new HashMap();

    public static UIdGeneratorImpl getInstance() {
        return instance;
    }

    /**
     * Registers a key with its prefix and first number; a key already registered keeps its
     * counter.
     */
    public synchronized void register(String key, String prefix, int first) {
        if (!prefixes.containsKey(key)) {
            prefixes.put(key, prefix);
            counters.put(key, new Integer(first));
        }
    }

    /**
     * The key's prefix and its next number, padded on the left with pad to width digits.
     */
    public synchronized String getNextUId(String key, char pad, int width) {
        int next = ((Integer) counters.get(key)).intValue();
        counters.put(key, new Integer(next + 1));
        StringBuffer number = new StringBuffer(String.valueOf(next));
        while (number.length() < width) number.insert(0, pad);
        return prefixes.get(key) + number.toString();
    }
}
