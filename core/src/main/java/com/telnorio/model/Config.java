package com.telnorio.model;

/**
 * A named setting of the plan data.
 */
public class Config extends Model {
    /** how many buckets the resource load screen shows */
    public static final String BUCKET_NUMBER_ON_RESOURCE_LOAD_UI = "BUCKET_NUMBER_ON_RESOURCE_LOAD_UI";

    private String value;

    public Config(String id, String value) {
        super(id, "");
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
