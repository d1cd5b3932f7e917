package com.telnorio.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The activities that come before and after an activity, in the order they were added.
 */
public class ActivityRelation implements Serializable {
    private List preActivities = new ArrayList();
    private List postActivities = new ArrayList();

    public void addPreActivity(Activity activity) {
        preActivities.add(activity);
    }

    public void addPostActivity(Activity activity) {
        postActivities.add(activity);
    }

    public List getPreActivities() {
        return preActivities;
    }

    public List getPostActivities() {
        return postActivities;
    }
}
