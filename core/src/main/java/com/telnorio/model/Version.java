package com.telnorio.model;

import com.telnorio.util.TimeStamp;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A saved plan: its id, when and by whom it was made, its release level and description.
 */
public class Version extends Model {
    private TimeStamp time;
    private String owner = "";
    private String releaseLevel = "";

    public Version(String id, TimeStamp time, String description) {
        super(id, description);
        this.time = time;
    }

    /** a new version named after this moment, such as "V20041231235959" */
    public static Version getDateVersion() {
        Date now = new Date();
        return new Version("V" + new SimpleDateFormat("yyyyMMddHHmmss").format(now), new TimeStamp(now), "");
    }

    public TimeStamp getTime() {
        return time;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getReleaseLevel() {
        return releaseLevel;
    }

    public void setReleaseLevel(String releaseLevel) {
        this.releaseLevel = releaseLevel;
    }

    /** a version is also found by its time */
    public Object getKey() {
        return time;
    }
}
