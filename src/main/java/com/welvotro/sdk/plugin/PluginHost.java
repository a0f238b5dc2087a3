package com.welvotro.sdk.plugin;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Stand-in for the plugin loader (the plugin jar's maker is not rebuilt): the downloaded plugin
 * file names its entry classes ("activity", "service"), and only those classes are loaded, from
 * the stand-in plugin that ships with the app.
 */
public class PluginHost {

    private final Properties entries = new Properties();

    public PluginHost(File pluginFile) throws IOException {
        try (InputStream in = new FileInputStream(pluginFile)) {
            entries.load(in);
        }
    }

    /** The entry class of this kind ("activity" or "service"), or null. */
    public String getEntry(String kind) {
        return entries.getProperty(kind);
    }

    public PluginClassWrapper loadWrapper(String className) throws ClassNotFoundException {
        if (!entries.containsValue(className)) {
            throw new ClassNotFoundException(className + " is not in the plugin");
        }
        return new PluginClassWrapper(Class.forName(className, true, PluginHost.class.getClassLoader()));
    }
}
