package com.lanreza.vidmate.reporter;

import com.lanreza.vidmate.common.AnalyticsTracker;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds one event with its parameters and hands it to AnalyticsTracker.
 */
public class Reporter {

    private String event;
    private final List<Object> params = new ArrayList<>();

    public Reporter event(String event) {
        this.event = event;
        return this;
    }

    public Reporter param(String name, Object value) {
        params.add(name);
        params.add(value);
        return this;
    }

    public void report() {
        AnalyticsTracker.getInstance().track(event, params.toArray());
    }
}
