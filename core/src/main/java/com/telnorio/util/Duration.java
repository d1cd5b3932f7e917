package com.telnorio.util;

/**
 * A length of time in milliseconds.
 */
public class Duration {
    private static final long MINUTE = 60000L;

    private final long millis;

    public Duration(long millis) {
        this.millis = millis;
    }

    /** days, hours and minutes, for example "1D 02:30" */
    public String toString() {
        long minutes = Math.abs(millis) / MINUTE;
        long days = minutes / (24 * 60);
        long hours = (minutes / 60) % 24;
        return (millis < 0 ? "-" : "") + days + "D " + (hours < 10 ? "0" : "") + hours + ":"
                + (minutes % 60 < 10 ? "0" : "") + minutes % 60;
    }
}
