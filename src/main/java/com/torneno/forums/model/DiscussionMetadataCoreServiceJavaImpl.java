/*
 * Forwards discussion metadata calls to a wrapped `DiscussionMetadataCoreService`, then keeps two
 * caches in step with it: the current user's favorites, through a `FavoritesAccessor`, and a
 * process-wide map of per-user message counts held in a shared cache. `setKougarService` and
 * `setServiceContext` must both run before other calls, since the methods use the wrapped service
 * and most also use the accessor or context. In each method that changes data, the cache update
 * follows the forwarded call, so a call that throws leaves the caches untouched. Message counts
 * are loaded when first looked up and afterwards only incremented for users already present.
 */
package com.torneno.forums.model;

import com.torneno.ap2.favorites.FavoriteDescriptor;
import com.torneno.ap2.favorites.FavoritesAccessor;
import com.torneno.cache.Cache;
import com.torneno.cache.CacheFactory;
import com.torneno.cache.CacheManager;
import com.torneno.kougar.services.HybridServiceJavaComponent;
import com.torneno.services.ContextSensitiveService;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.ObjectTypeMapping;
import com.torneno.suiteapi.common.exceptions.InvalidForumException;
import com.torneno.suiteapi.common.exceptions.InvalidMessageException;
import com.torneno.suiteapi.common.exceptions.InvalidThreadException;
import com.torneno.suiteapi.common.exceptions.InvalidUserException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.forums.DiscussionMetadataCoreService;
import com.torneno.suiteapi.forums.Forum;
import com.torneno.suiteapi.forums.Message;
import com.torneno.suiteapi.forums.UserMessageCount;

import java.sql.Date;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Java side of the hybrid discussion metadata core service; keeps the favorites
 * and per-user message count caches in step with the calls it forwards.
 *
 */
public class DiscussionMetadataCoreServiceJavaImpl implements HybridServiceJavaComponent<DiscussionMetadataCoreService>, ContextSensitiveService {

    private static final String LOG_NAME = DiscussionMetadataCoreServiceJavaImpl.class.getName();
    private static final Logger LOG = Logger.getLogger(LOG_NAME);

    private DiscussionMetadataCoreService _kougarDmcs;
    private ServiceContext _sc;
    private FavoritesAccessor _favoritesAccessor;

    private static final String FORUMS_CACHE_CONFIG_KEY = "forumsMessageCounts";
    /**
     * Static, so all instances share this cache. It is created once in the static block from the
     * configuration key.
     */
    private static final Cache forumsCache;

    /**
     * Key under which the username-to-count map is stored inside `forumsCache`.
     */
    private static final String MESSAGE_COUNTS_CACHE_KEY = "messageCounts";

    static {
        CacheFactory factory = CacheManager.getInstance().getCacheFactory();
        forumsCache = factory.createCache(FORUMS_CACHE_CONFIG_KEY);
    }

    @Override
    public void setKougarService(DiscussionMetadataCoreService kougarService_) {
        _kougarDmcs = kougarService_;
    }

    public void setServiceContext(ServiceContext sc_) {
        _sc = sc_;
        // The accessor is derived from the context, so setting a new context also replaces the
        // accessor.
        _favoritesAccessor = FavoritesAccessor.getFavoritesAccessor(_sc);
    }

    public void subscribeToForum(Long forumId_) throws InvalidForumException, PrivilegeException {
    	_kougarDmcs.subscribeToForum(forumId_);
        // A failure while adding the favorite is logged, and the forum favorites cache is then
        // cleared rather than left without the new forum. The exception is not rethrown, so the
        // subscription made above stands.
        try {
            Forum forum = _kougarDmcs.getForum(forumId_);
            _favoritesAccessor.addOrUpdateFavoriteInCache(new FavoriteDescriptor(forum));
        } catch (Exception e) {
            LOG.error("An error occurred while trying to add a forum favorite. The cache will be cleared. forumId="+forumId_, e);
            _favoritesAccessor.clearForumFavoritesCache();
        }
    }

    public void unsubscribeFromForum(Long forumId_) throws InvalidForumException, PrivilegeException {
    	_kougarDmcs.unsubscribeFromForum(forumId_);
        // Removes only this forum's entry, whereas subscribing adds a descriptor built from the
        // fetched forum.
        _favoritesAccessor.removeFavoriteFromCache(new FavoriteDescriptor(ObjectTypeMapping.TYPE_FORUM,forumId_));
    }

    public void subscribeToThread(Long threadId_) throws PrivilegeException, InvalidThreadException {
    	_kougarDmcs.subscribeToThread(threadId_);
    	// The whole thread favorites cache is cleared here, instead of adding one entry as forum
    	// subscription does.
    	_favoritesAccessor.clearThreadFavoritesCache();
    }

    public void subscribeUsersToThread(Long threadId_, String[] users_) throws InvalidUserException, InvalidThreadException, PrivilegeException {
    	_kougarDmcs.subscribeUsersToThread(threadId_, users_);

        //purge the cache if the currently logged-in user has been subscribed
        String currentUsername = null;
        try {
            currentUsername = _sc.getIdentity().getIdentity();
            if (users_ != null && currentUsername != null) {
                    // The cache is cleared only when the logged-in user is among those subscribed.
                    // For users {"u1","u2"}, a session as "u2" clears it and a session as "u3"
                    // leaves it. Any error here is logged and swallowed.
                    if (Arrays.asList(users_).contains(currentUsername)) {
                        _favoritesAccessor.clearThreadFavoritesCache();
                    }
            }
        } catch (Exception e) {
            LOG.error("An error occurred while trying to add a thread favorite. threadId="+threadId_+", currentUsername="+currentUsername, e);
        }
    }

    public void unsubscribeFromThread(Long threadId_) throws PrivilegeException, InvalidThreadException {
    	_kougarDmcs.unsubscribeFromThread(threadId_);
    	_favoritesAccessor.removeFavoriteFromCache(new FavoriteDescriptor(ObjectTypeMapping.TYPE_DISCUSSION_THREAD,threadId_));
    }

    public void acceptThreadInvitation(Long threadId_) throws InvalidThreadException, PrivilegeException {
    	_kougarDmcs.acceptThreadInvitation(threadId_);
        _favoritesAccessor.clearThreadFavoritesCache();
    }

    public Message createMessage(Long forumId, Message m) throws InvalidForumException, InvalidMessageException, IllegalArgumentException, PrivilegeException {

        Message message = _kougarDmcs.createMessage(forumId, m);
        // Increments the author of the submitted message `m`, not of the returned one.
        incrementMessageCountInCacheForUser(m.getAuthor());
        return message;
    }

    public Message[] createMessages(Long[] forumId, Message[] m) throws InvalidForumException, InvalidMessageException, IllegalArgumentException, PrivilegeException {

        Message[] msgs = _kougarDmcs.createMessages(forumId, m);
        addMessageCountToCache(m);
        return msgs;
    }

    public UserMessageCount[] getMessageCountByUsers(String[] usernameList) throws PrivilegeException {
        // Null means at least one name was not cached. Then every name is fetched from the service
        // with a range from the epoch to now, and the results are stored.
        UserMessageCount[] umc = getMessageCountByUsersFromCache(usernameList);
        if (umc == null) {
            umc = _kougarDmcs.getMessageCountByUsers(usernameList, new Date(0), new Date(System.currentTimeMillis()));
            populateMessageCountCache(umc);
        }
        return umc;
    }

    public Message[] importMessages(Long[] forumIds, Message[] msgs) throws InvalidForumException, InvalidMessageException, IllegalArgumentException, PrivilegeException {
        // Import makes the same `createMessages` call and the same count update as
        // `createMessages`.
        Message[] messages = _kougarDmcs.createMessages(forumIds, msgs);
        addMessageCountToCache(msgs);
        return messages;
    }

    /**
     * Double-checked creation: the map is re-read under the lock so two threads that both saw null
     * do not each install their own map and lose increments. The map is a plain `HashMap`, so the
     * methods that use it lock on the map itself.
     */
    private Map<String, Integer> getMessageCountCache() {
        Map<String, Integer> messageCounts = (Map<String, Integer>) forumsCache.get(MESSAGE_COUNTS_CACHE_KEY);
        if (messageCounts == null) {
            synchronized(forumsCache) {
                messageCounts = (Map<String, Integer>) forumsCache.get(MESSAGE_COUNTS_CACHE_KEY);
                if (messageCounts == null) {
                    messageCounts = new HashMap<String, Integer>();
                    forumsCache.put(MESSAGE_COUNTS_CACHE_KEY, messageCounts);
                }
            }
        }
        return messageCounts;
    }

    /**
     * All or nothing. If any name is missing, the result is null even when the others are cached;
     * for example, {"x","y"} with only "x" cached gives null.
     */
    private UserMessageCount[] getMessageCountByUsersFromCache(String[] usernameList) {
        UserMessageCount[] umc = new UserMessageCount[usernameList.length];
        Map<String, Integer> messageCounts = getMessageCountCache();
        synchronized (messageCounts) {
            for (int i = 0; i < umc.length; i++) {
                String username = usernameList[i];
                if (!messageCounts.containsKey(username)) {
                    umc = null;
                    break;
                }
                umc[i] = new UserMessageCount();
                umc[i].setUsername(username);
                umc[i].setMessageCount(messageCounts.get(username));
            }
            return umc;
        }
    }

    private void addMessageCountToCache(Message[] messages) {
        Map<String, Integer> messageCounts = getMessageCountCache();
        synchronized (messageCounts) {
            for (Message m : messages) {
                String username = m.getAuthor();
                // Only users already cached are incremented, for example 4 becomes 5 after one
                // message. Absent users stay absent until a lookup loads them.
                if (messageCounts.containsKey(username)){
                    messageCounts.put(username, messageCounts.get(username) + 1);
                }
            }
        }
    }

    private void incrementMessageCountInCacheForUser(String username) {
        Map<String, Integer> messageCounts = getMessageCountCache();
        synchronized (messageCounts) {
            if (messageCounts.containsKey(username)) {
                messageCounts.put(username, messageCounts.get(username) + 1);
            }
        }
    }

    private void populateMessageCountCache(UserMessageCount[] umc) {
        Map<String, Integer> messageCounts = getMessageCountCache();
        synchronized (messageCounts) {
            for (UserMessageCount u : umc) {
                // Overwrites any existing entry with the fetched count.
                messageCounts.put(u.getUsername(), u.getMessageCount());
            }
        }
    }
}
