package com.welvotro.sdk.plugin;

import java.lang.reflect.Method;

/**
 * A class of the plugin, called by reflection.
 */
public class PluginClassWrapper {

    public final Class<?> clazz;

    public PluginClassWrapper(Class<?> clazz) {
        this.clazz = clazz;
    }

    /** Calls the class's static method with these parameter types. */
    public Object invokeMethod(String name, Class<?>[] types, Object[] args) throws Exception {
        Method method = clazz.getDeclaredMethod(name, types);
        method.setAccessible(true);
        return method.invoke(null, args);
    }
}
