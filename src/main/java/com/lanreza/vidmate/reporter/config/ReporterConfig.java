package com.lanreza.vidmate.reporter.config;

/**
 * How often reports are sent: the log takes every report.
 */
public class ReporterConfig {

    private static final ReporterConfig instance = new ReporterConfig();

    public static ReporterConfig getInstance() {
        return instance;
    }

    public SampleRate getConfig() {
        return new SampleRate(1);
    }
}
