// Stand-in for the portal: hands out one cache per configuration name.
package com.torneno.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CacheFactory {
    private final Map<String, Cache> _caches = new ConcurrentHashMap<String, Cache>();

    public Cache createCache(String configKey) {
        return _caches.computeIfAbsent(configKey, k -> new Cache());
    }
}
