// Stand-in for the portal: hands out one instance of each configuration class.
package com.torneno.suite.cfg;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ConfigurationFactory {
    private static final Map<Class<?>, Object> CONFIGURATIONS = new ConcurrentHashMap<Class<?>, Object>();

    public static Object getConfiguration(Class<?> type) {
        return CONFIGURATIONS.computeIfAbsent(type, t -> {
            try {
                return t.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("No configuration " + t.getName(), e);
            }
        });
    }
}
