package com.telnorio.util;

/**
 * A part whose status can be read, such as a server or a model lists manager.
 */
public interface Statable {
    public String getStatus();
}
