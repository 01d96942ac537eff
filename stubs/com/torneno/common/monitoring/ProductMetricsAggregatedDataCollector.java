// Stand-in for the portal: the usage metrics counter, an in-memory map of counts.
package com.torneno.common.monitoring;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ProductMetricsAggregatedDataCollector {
    private static final Map<String, Integer> COUNTS = new ConcurrentHashMap<String, Integer>();

    public static void recordData(String key) {
        COUNTS.merge(key, 1, Integer::sum);
    }
}
