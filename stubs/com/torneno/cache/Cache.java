// Stand-in for the portal: a named in-memory cache.
package com.torneno.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Cache {
    private final Map<Object, Object> _entries = new ConcurrentHashMap<Object, Object>();

    public Object get(Object key) {
        return _entries.get(key);
    }

    public void put(Object key, Object value) {
        _entries.put(key, value);
    }
}
