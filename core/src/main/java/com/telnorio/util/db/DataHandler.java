package com.telnorio.util.db;

/**
 * The one data handler: holds the JDBC connection to a plan database.
 */
public class DataHandler {
    private String name;

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
