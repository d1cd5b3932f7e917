/*
 * Contract for UI data providers that return a map, with or without a filter list.
 */
package com.telnorio.server.ui;

import java.util.List;
import java.util.Map;

public interface UiServer
{
    public Map getData();

    public Map getData(List filter);
}
