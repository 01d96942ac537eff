// Stand-in for the portal: each user's cached favorites, in memory.
package com.torneno.ap2.favorites;

import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.ObjectTypeMapping;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FavoritesAccessor {
    private static final Map<String, Map<String, FavoriteDescriptor>> CACHE =
        new ConcurrentHashMap<String, Map<String, FavoriteDescriptor>>();

    private final Map<String, FavoriteDescriptor> _favorites;

    private FavoritesAccessor(String user) {
        _favorites = CACHE.computeIfAbsent(user, k -> new ConcurrentHashMap<String, FavoriteDescriptor>());
    }

    public static FavoritesAccessor getFavoritesAccessor(ServiceContext sc) {
        return new FavoritesAccessor(sc.getIdentity().getIdentity());
    }

    public void addOrUpdateFavoriteInCache(FavoriteDescriptor favorite) {
        _favorites.put(favorite.getKey(), favorite);
    }

    public void removeFavoriteFromCache(FavoriteDescriptor favorite) {
        _favorites.remove(favorite.getKey());
    }

    public void clearForumFavoritesCache() {
        clear(ObjectTypeMapping.TYPE_FORUM);
    }

    public void clearThreadFavoritesCache() {
        clear(ObjectTypeMapping.TYPE_DISCUSSION_THREAD);
    }

    private void clear(Integer type) {
        _favorites.values().removeIf(f -> type.equals(f.getType()));
    }
}
