/*
 * A report as an event name and string parameters, Serializable so that it can be written out
 * whole, provided the map it holds is serializable too.
 */
package com.lanreza.vidmate.reporter;

import java.io.Serializable;
import java.util.Map;

/**
 * One report handed between processes: its event and parameters.
 */
public class ReporterEntity implements Serializable {

    public String event;
    public Map<String, String> params;

    public ReporterEntity(String event, Map<String, String> params) {
        this.event = event;
        this.params = params;
    }

    public String getParam(String name) {
        // Null for a missing map as well as for a missing name.
        return params == null ? null : params.get(name);
    }
}
