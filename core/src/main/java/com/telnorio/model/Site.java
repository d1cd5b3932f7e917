/*
 * Holds a site's locations in the order added, and addLocation also points each added location
 * back to this site.
 */
package com.telnorio.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A site and its locations.
 */
public class Site extends Model {
    private List locations = new ArrayList();

    public Site(String id, String description) {
        super(id, description);
    }

    public void addLocation(Location location) {
        locations.add(location);
        // Sets the back link, so the location and the site agree without a second call.
        location.setSite(this);
    }

    public List getLocations() {
        return locations;
    }
}
