package com.telnorio.client.gui.analysis;

import java.awt.Color;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * The Gantt chart view of the client. This part keeps the user's view settings
 * (the chosen resources, their display sequence and the activity colours) in the
 * user preferences ({@link Preferences}), so that they survive a restart.
 * 
 */
public class GanttChartView {
    private static final String RESOURCE_IDS_NODE = "resourceIds";

    private static final String RESOURCE_SEQ_NODE = "resourceSeq";

    private static final String ACTIVITY_COLOR_NODE = "activityColor";

    private final Preferences prefs;

    /**
     * Creates the view on the user preference node of this class.
     */
    public GanttChartView() {
        prefs = Preferences.userRoot().node(GanttChartView.class.getName().replace('.', '/'));
    }

    /**
     * Saves the IDs of the resources shown in the chart, replacing the saved ones.
     * @param resourceIds
     *            the resource IDs; null saves an empty set
     */
    public void saveResourceIdsReg(Set<String> resourceIds) {
        Preferences node = clearedNode(RESOURCE_IDS_NODE);
        if (resourceIds != null) {
            for (String id : resourceIds) {
                node.put(id, "");
            }
        }
        flush(node);
    }

    /**
     * Loads the saved IDs of the resources shown in the chart.
     * @return the resource IDs, empty if none were saved
     */
    public Set<String> loadResourceIdsReg() {
        Set<String> resourceIds = new LinkedHashSet<String>();
        for (String id : keys(prefs.node(RESOURCE_IDS_NODE))) {
            resourceIds.add(id);
        }
        return resourceIds;
    }

    /**
     * Saves the display sequence of the resources, replacing the saved one.
     * @param resourceSeq
     *            the sequence by resource ID; null saves an empty map
     */
    public void saveResourceSeqReg(Map<String, String> resourceSeq) {
        Preferences node = clearedNode(RESOURCE_SEQ_NODE);
        if (resourceSeq != null) {
            for (Map.Entry<String, String> entry : resourceSeq.entrySet()) {
                node.put(entry.getKey(), entry.getValue());
            }
        }
        flush(node);
    }

    /**
     * Loads the saved display sequence of the resources.
     * @return the sequence by resource ID, empty if none was saved
     */
    public Map<String, String> loadResourceSeqReg() {
        Preferences node = prefs.node(RESOURCE_SEQ_NODE);
        Map<String, String> resourceSeq = new HashMap<String, String>();
        for (String id : keys(node)) {
            String seq = node.get(id, null);
            if (seq != null) {
                resourceSeq.put(id, seq);
            }
        }
        return resourceSeq;
    }

    /**
     * Saves the colours of the activities, replacing the saved ones.
     * @param activityColors
     *            the colour by activity ID; null saves an empty map
     */
    public void saveActivityColorReg(Map<String, Color> activityColors) {
        Preferences node = clearedNode(ACTIVITY_COLOR_NODE);
        if (activityColors != null) {
            for (Map.Entry<String, Color> entry : activityColors.entrySet()) {
                node.putInt(entry.getKey(), entry.getValue().getRGB());
            }
        }
        flush(node);
    }

    /**
     * Loads the saved colours of the activities.
     * @return the colour by activity ID, empty if none were saved
     */
    public Map<String, Color> loadActivityColorReg() {
        Preferences node = prefs.node(ACTIVITY_COLOR_NODE);
        Map<String, Color> activityColors = new HashMap<String, Color>();
        for (String id : keys(node)) {
            String rgb = node.get(id, null);
            if (rgb != null) {
                try {
                    activityColors.put(id, new Color(Integer.parseInt(rgb), true));
                } catch (NumberFormatException e) {
                    // not a saved colour; skip it
                }
            }
        }
        return activityColors;
    }

    /**
     * Returns the named child node with all its keys removed.
     */
    private Preferences clearedNode(String name) {
        Preferences node = prefs.node(name);
        try {
            node.clear();
        } catch (BackingStoreException e) {
            throw new IllegalStateException("Cannot clear the preferences " + node.absolutePath(), e);
        }
        return node;
    }

    /**
     * Returns the keys of a node.
     */
    private static String[] keys(Preferences node) {
        try {
            return node.keys();
        } catch (BackingStoreException e) {
            throw new IllegalStateException("Cannot read the preferences " + node.absolutePath(), e);
        }
    }

    /**
     * Writes a node to the backing store.
     */
    private static void flush(Preferences node) {
        try {
            node.flush();
        } catch (BackingStoreException e) {
            throw new IllegalStateException("Cannot save the preferences " + node.absolutePath(), e);
        }
    }
}
