package com.lanreza.vidmate.reporter;

import com.lanreza.vidmate.common.AnalyticsTracker;
import com.lanreza.vidmate.reporter.config.SampleRate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Builds one event with its parameters and hands it to AnalyticsTracker.
 */
public class Reporter {

    private String event;
    private final List<Object> params = new ArrayList<>();
    private SampleRate sampleRate = new SampleRate(1);

    public Reporter event(String event) {
        this.event = event;
        return this;
    }

    public Reporter param(String name, Object value) {
        params.add(name);
        params.add(value);
        return this;
    }

    /** Sends only the share of reports that the rate picks. */
    public Reporter withConfig(SampleRate sampleRate) {
        this.sampleRate = sampleRate;
        return this;
    }

    public void report() {
        if (sampleRate.pick()) {
            AnalyticsTracker.getInstance().track(event, params.toArray());
        }
    }

    /** Reports the event with its parameters given as name, value pairs. */
    public void report(String event, Object... params) {
        this.event = event;
        this.params.addAll(Arrays.asList(params));
        report();
    }
}
