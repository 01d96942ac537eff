// Stand-in for the portal: the cache manager singleton.
package com.torneno.cache;

public class CacheManager {
    private static final CacheManager INSTANCE = new CacheManager();
    private final CacheFactory _factory = new CacheFactory();

    public static CacheManager getInstance() {
        return INSTANCE;
    }

    public CacheFactory getCacheFactory() {
        return _factory;
    }
}
