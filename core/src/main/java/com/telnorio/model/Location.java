/*
 * Links a location to its site and its stages. The site is set only from within the package, and
 * each added stage is pointed back at this location.
 */
package com.telnorio.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A location of a site and its stages.
 */
public class Location extends Model {
    private Site site;
    private List stages = new ArrayList();

    public Location(String id, String description) {
        super(id, description);
    }

    public Site getSite() {
        return site;
    }

    void setSite(Site site) {
        this.site = site;
    }

    /**
     * There is no duplicate check, so adding the same stage twice lists it twice.
     */
    public void addStage(Stage stage) {
        stages.add(stage);
        stage.setLocation(this);
    }

    public List getStages() {
        return stages;
    }
}
