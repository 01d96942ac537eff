// Stand-in for the portal's forum engine: one in-memory store shared by all requests (forums,
// threads, messages, subscriptions, invitations, ratings, sponsorship, role maps, thread
// resources, deleted messages), seen through the calling user. It assigns ids, thread ids,
// depths and each message's body location; the bodies themselves are kept by the body service.
package com.torneno.suiteapi.forums;

import com.torneno.forums.model.DiscussionMetadataService;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.Constants;
import com.torneno.suiteapi.common.Directory;
import com.torneno.suiteapi.common.LocalObject;
import com.torneno.suiteapi.common.ObjectTypeMapping;
import com.torneno.suiteapi.common.ResultPage;
import com.torneno.suiteapi.common.exceptions.InvalidForumException;
import com.torneno.suiteapi.common.exceptions.InvalidMessageException;
import com.torneno.suiteapi.common.exceptions.InvalidThreadException;
import com.torneno.suiteapi.common.exceptions.InvalidUserException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;

import java.lang.reflect.Array;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Predicate;

import org.apache.commons.beanutils.PropertyUtils;

public class ForumEngine implements DiscussionMetadataService {

    private static final AtomicLong IDS = new AtomicLong(1000);
    private static final Map<Long, Forum> FORUMS = new ConcurrentSkipListMap<Long, Forum>();
    private static final Map<Long, ForumsRoleMap> ROLE_MAPS = new ConcurrentHashMap<Long, ForumsRoleMap>();
    private static final Map<Long, ThreadSummary> THREADS = new ConcurrentSkipListMap<Long, ThreadSummary>();
    private static final Map<Long, Message> MESSAGES = new ConcurrentSkipListMap<Long, Message>();
    private static final Map<Long, Message> DELETED = new ConcurrentSkipListMap<Long, Message>();
    private static final Map<Long, Map<String, Integer>> RATINGS = new ConcurrentHashMap<Long, Map<String, Integer>>();
    private static final Map<Long, Set<String>> FORUM_SUBSCRIBERS = new ConcurrentHashMap<Long, Set<String>>();
    private static final Map<Long, Set<String>> THREAD_SUBSCRIBERS = new ConcurrentHashMap<Long, Set<String>>();
    private static final Map<Long, Set<String>> INVITATIONS = new ConcurrentHashMap<Long, Set<String>>();

    /** The bean properties that each SORT_BY_... number sorts on, by row class. */
    private static final String[] FORUM_SORT = { "name" };
    private static final String[] FORUM_SUMMARY_SORT = { "name", "threadCount", "messageCount" };
    private static final String[] THREAD_SORT = { "lastModified", "rootSubject", "messageCount" };
    private static final String[] MESSAGE_SORT = { "datePosted", "subject", "author", "rating" };

    static {
        for (Map.Entry<Long, String> seeded : Directory.seededForums().entrySet()) {
            Forum forum = new Forum();
            forum.setId(seeded.getKey());
            forum.setName(seeded.getValue());
            forum.setCreator("admin");
            forum.setDateCreated(new Timestamp(System.currentTimeMillis()));
            forum.setPublicForum(true);
            FORUMS.put(forum.getId(), forum);
            ROLE_MAPS.put(forum.getId(), roleMap("admin"));
        }
    }

    private final String _user;

    public ForumEngine(ServiceContext sc) {
        _user = sc.getIdentity().getIdentity();
    }

    // helpers

    private static ForumsRoleMap roleMap(String administrator) {
        ForumsRoleMap roleMap = new ForumsRoleMap();
        roleMap.setAdministrators(new String[] { administrator });
        roleMap.setAdministratorGroups(new Long[0]);
        roleMap.setParticipants(new String[0]);
        roleMap.setParticipantGroups(new Long[0]);
        return roleMap;
    }

    private static Set<String> users(Map<Long, Set<String>> map, Long id) {
        return map.computeIfAbsent(id, k -> ConcurrentHashMap.<String>newKeySet());
    }

    /** One page of the items, sorted on the property that the sort number names. */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    private static <T> ResultPage page(Collection<T> items, Class<T> type, int start, int count, Integer sort,
            Integer order, String... sortProperties) {
        List<T> sorted = new ArrayList<T>(items);
        Comparator comparator = Comparator.naturalOrder();
        if (sortProperties.length > 0) {
            String property = sortProperties[sort == null || sort < 0 || sort >= sortProperties.length ? 0 : sort];
            comparator = Comparator.nullsFirst(Comparator.naturalOrder());
            final Comparator values = comparator;
            comparator = (a, b) -> values.compare(property(a, property), property(b, property));
        }
        sorted.sort(Constants.SORT_ORDER_DESCENDING.equals(order) ? comparator.reversed() : comparator);
        int from = Math.min(Math.max(start, 0), sorted.size());
        int to = count < 0 ? sorted.size() : Math.min(sorted.size(), from + count);
        List<T> page = sorted.subList(from, to);
        return new ResultPage(page.toArray((T[]) Array.newInstance(type, page.size())), sorted.size());
    }

    private static Object property(Object bean, String property) {
        try {
            return PropertyUtils.getProperty(bean, property);
        } catch (Exception e) {
            throw new IllegalArgumentException(property, e);
        }
    }

    private static Forum forum(Long forumId) throws InvalidForumException {
        Forum forum = forumId == null ? null : FORUMS.get(forumId);
        if (forum == null) {
            throw new InvalidForumException("No forum " + forumId);
        }
        return forum;
    }

    private static ThreadSummary thread(Long threadId) throws InvalidThreadException {
        ThreadSummary thread = threadId == null ? null : THREADS.get(threadId);
        if (thread == null) {
            throw new InvalidThreadException("No thread " + threadId);
        }
        return thread;
    }

    private static Message message(Long messageId) throws InvalidMessageException {
        Message message = messageId == null ? null : MESSAGES.get(messageId);
        if (message == null) {
            throw new InvalidMessageException("No message " + messageId);
        }
        return message;
    }

    private static List<Message> messages(Predicate<Message> filter) {
        List<Message> found = new ArrayList<Message>();
        for (Message message : MESSAGES.values()) {
            if (filter.test(message)) {
                found.add(view(message));
            }
        }
        return found;
    }

    /** A copy of the stored message, with its ratings' average and count. */
    private static Message view(Message stored) {
        Message message = Directory.copy(stored);
        Collection<Integer> ratings = RATINGS.getOrDefault(stored.getId(), Collections.<String, Integer>emptyMap()).values();
        message.setNumberOfRatings(ratings.size());
        message.setRating(ratings.stream().mapToInt(Integer::intValue).average().orElse(0));
        return message;
    }

    private static Forum forumView(Forum stored) {
        Forum forum = Directory.copy(stored);
        forum.setRelateds(Directory.relatedTo(stored.getId()));
        return forum;
    }

    private static ForumSummary summary(Forum stored) {
        ForumSummary summary = new ForumSummary();
        try {
            PropertyUtils.copyProperties(summary, forumView(stored));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        int threads = 0;
        for (ThreadSummary thread : THREADS.values()) {
            threads += stored.getId().equals(thread.getForumId()) ? 1 : 0;
        }
        summary.setThreadCount(threads);
        summary.setMessageCount(messages(m -> stored.getId().equals(m.getForumId())).size());
        return summary;
    }

    private static ThreadSummary threadView(ThreadSummary stored) {
        ThreadSummary thread = Directory.copy(stored);
        Long threadId = stored.getThreadId().getId();
        List<Message> messages = messages(m -> threadId.equals(m.getThreadId()));
        thread.setMessageCount(messages.size());
        for (Message message : messages) {
            if (message.getDatePosted().after(thread.getLastModified())) {
                thread.setLastModified(message.getDatePosted());
            }
        }
        thread.setResources(stored.getResources().clone());
        return thread;
    }

    private List<Forum> forums(Predicate<Forum> filter) {
        List<Forum> found = new ArrayList<Forum>();
        for (Forum forum : FORUMS.values()) {
            if (filter.test(forum)) {
                found.add(forumView(forum));
            }
        }
        return found;
    }

    private static List<ForumSummary> summaries(Collection<Forum> forums) {
        List<ForumSummary> summaries = new ArrayList<ForumSummary>();
        for (Forum forum : forums) {
            summaries.add(summary(forum));
        }
        return summaries;
    }

    private boolean subscribed(Forum forum) {
        return users(FORUM_SUBSCRIBERS, forum.getId()).contains(_user);
    }

    // forums

    public Long createForum(Forum forum) {
        Forum created = Directory.copy(forum);
        created.setId(IDS.incrementAndGet());
        if (created.getCreator() == null) {
            created.setCreator(_user);
        }
        FORUMS.put(created.getId(), created);
        ROLE_MAPS.put(created.getId(), roleMap(created.getCreator()));
        return created.getId();
    }

    public Forum getForum(Long forumId) throws InvalidForumException {
        return forumView(forum(forumId));
    }

    public void deleteForum(Long forumId) throws InvalidForumException {
        forum(forumId);
        FORUMS.remove(forumId);
        ROLE_MAPS.remove(forumId);
        FORUM_SUBSCRIBERS.remove(forumId);
        THREADS.values().removeIf(thread -> forumId.equals(thread.getForumId()));
        MESSAGES.values().removeIf(message -> forumId.equals(message.getForumId()));
    }

    public void enableForumAnonymousPosting(Long forumId) throws InvalidForumException {
        forum(forumId).setAllowAnonymousPosting(true);
    }

    public void disableForumAnonymousPosting(Long forumId) throws InvalidForumException {
        forum(forumId).setAllowAnonymousPosting(false);
    }

    public void setForumPublic(Long forumId) throws InvalidForumException {
        forum(forumId).setPublicForum(true);
    }

    public void setForumPrivate(Long forumId) throws InvalidForumException {
        forum(forumId).setPublicForum(false);
    }

    public ForumsRoleMap getRoleMapForForum(Long forumId) throws InvalidForumException {
        forum(forumId);
        return Directory.copy(ROLE_MAPS.get(forumId));
    }

    public void setRoleMapForForum(Long forumId, ForumsRoleMap roleMap) throws InvalidForumException {
        forum(forumId);
        ROLE_MAPS.put(forumId, Directory.copy(roleMap));
    }

    public ResultPage findForumsPaging(String term, int start, int count, Integer sort, Integer order) {
        String lower = term.toLowerCase();
        return page(forums(f -> f.getName().toLowerCase().contains(lower)), Forum.class, start, count, sort, order, FORUM_SORT);
    }

    public ResultPage getAllForumsPaging(int start, int count, Integer sort, Integer order) {
        return page(forums(f -> true), Forum.class, start, count, sort, order, FORUM_SORT);
    }

    public ResultPage getSubscribedForumsPaging(int start, int count, Integer sort, Integer order) {
        return page(forums(this::subscribed), Forum.class, start, count, sort, order, FORUM_SORT);
    }

    public ResultPage getAllForumSummariesPaging(int start, int count, Integer sort, Integer order) {
        return page(summaries(FORUMS.values()), ForumSummary.class, start, count, sort, order, FORUM_SUMMARY_SORT);
    }

    public ResultPage getSubscribedForumSummariesPaging(int start, int count, Integer sort, Integer order) {
        List<Forum> subscribed = new ArrayList<Forum>(FORUMS.values());
        subscribed.removeIf(f -> !subscribed(f));
        return page(summaries(subscribed), ForumSummary.class, start, count, sort, order, FORUM_SUMMARY_SORT);
    }

    public ResultPage getForumSummariesPaging(Long[] forumIds, int start, int count, Integer sort, Integer order)
            throws InvalidForumException {
        List<Forum> forums = new ArrayList<Forum>();
        for (Long forumId : forumIds) {
            forums.add(forum(forumId));
        }
        return page(summaries(forums), ForumSummary.class, start, count, sort, order, FORUM_SUMMARY_SORT);
    }

    public ResultPage getForumIdsByRelatedPaging(LocalObject related, int start, int count, Integer order) {
        List<Long> ids = new ArrayList<Long>(Directory.forumsOf(related));
        ids.retainAll(FORUMS.keySet());
        return page(ids, Long.class, start, count, null, order);
    }

    public void subscribeToForum(Long forumId) throws InvalidForumException {
        forum(forumId);
        users(FORUM_SUBSCRIBERS, forumId).add(_user);
    }

    public void unsubscribeFromForum(Long forumId) throws InvalidForumException {
        forum(forumId);
        users(FORUM_SUBSCRIBERS, forumId).remove(_user);
    }

    public String[] getForumSubscribers(Long forumId) throws InvalidForumException {
        forum(forumId);
        return users(FORUM_SUBSCRIBERS, forumId).toArray(new String[0]);
    }

    // threads

    public ThreadSummary getThreadSummary(Long threadId) throws InvalidThreadException {
        return threadView(thread(threadId));
    }

    public ResultPage getThreadSummariesForForumPaging(Long forumId, int start, int count, Integer sort, Integer order)
            throws InvalidForumException {
        forum(forumId);
        List<ThreadSummary> threads = new ArrayList<ThreadSummary>();
        for (ThreadSummary thread : THREADS.values()) {
            if (forumId.equals(thread.getForumId())) {
                threads.add(threadView(thread));
            }
        }
        return page(threads, ThreadSummary.class, start, count, sort, order, THREAD_SORT);
    }

    public ResultPage getThreadSummariesPaging(Long[] threadIds, int start, int count, Integer sort, Integer order)
            throws InvalidThreadException {
        List<ThreadSummary> threads = new ArrayList<ThreadSummary>();
        for (Long threadId : threadIds) {
            threads.add(getThreadSummary(threadId));
        }
        return page(threads, ThreadSummary.class, start, count, sort, order, THREAD_SORT);
    }

    public void deleteThread(Long threadId) throws InvalidThreadException {
        thread(threadId);
        THREADS.remove(threadId);
        MESSAGES.values().removeIf(message -> threadId.equals(message.getThreadId()));
        THREAD_SUBSCRIBERS.remove(threadId);
        INVITATIONS.remove(threadId);
    }

    public void sponsor(Long threadId) throws InvalidThreadException {
        thread(threadId).setSponsored(true);
    }

    public void unsponsor(Long threadId) throws InvalidThreadException {
        thread(threadId).setSponsored(false);
    }

    public void addThreadResource(Long threadId, Attachment attachment) throws InvalidThreadException {
        ThreadSummary thread = thread(threadId);
        List<Attachment> resources = new ArrayList<Attachment>(Arrays.asList(thread.getResources()));
        resources.add(Directory.copy(attachment));
        thread.setResources(resources.toArray(new Attachment[0]));
    }

    public void removeThreadResource(Long threadId, Attachment attachment) throws InvalidThreadException {
        ThreadSummary thread = thread(threadId);
        List<Attachment> resources = new ArrayList<Attachment>(Arrays.asList(thread.getResources()));
        resources.removeIf(resource -> resource.getAttached().equals(attachment.getAttached()));
        thread.setResources(resources.toArray(new Attachment[0]));
    }

    public void subscribeToThread(Long threadId) throws InvalidThreadException {
        thread(threadId);
        users(THREAD_SUBSCRIBERS, threadId).add(_user);
    }

    public void unsubscribeFromThread(Long threadId) throws InvalidThreadException {
        thread(threadId);
        users(THREAD_SUBSCRIBERS, threadId).remove(_user);
    }

    public void subscribeUsersToThread(Long threadId, String[] users) throws InvalidUserException, InvalidThreadException {
        thread(threadId);
        for (String user : users) {
            if (!Directory.isUser(user)) {
                throw new InvalidUserException("No user " + user);
            }
        }
        users(THREAD_SUBSCRIBERS, threadId).addAll(Arrays.asList(users));
    }

    public String[] getThreadSubscribers(Long threadId) throws InvalidThreadException {
        thread(threadId);
        return users(THREAD_SUBSCRIBERS, threadId).toArray(new String[0]);
    }

    public void inviteUsersToThread(String[] users, Long threadId) throws InvalidThreadException {
        thread(threadId);
        users(INVITATIONS, threadId).addAll(Arrays.asList(users));
    }

    public boolean[] isInvitedToThreads(Long[] threadIds) throws InvalidThreadException {
        boolean[] invited = new boolean[threadIds.length];
        for (int i = 0; i < threadIds.length; i++) {
            thread(threadIds[i]);
            invited[i] = users(INVITATIONS, threadIds[i]).contains(_user);
        }
        return invited;
    }

    public void acceptThreadInvitation(Long threadId) throws InvalidThreadException, PrivilegeException {
        thread(threadId);
        if (!users(INVITATIONS, threadId).remove(_user)) {
            throw new PrivilegeException(_user + " is not invited to thread " + threadId);
        }
        users(THREAD_SUBSCRIBERS, threadId).add(_user);
    }

    public void denyThreadInvitation(Long threadId) throws InvalidThreadException {
        thread(threadId);
        users(INVITATIONS, threadId).remove(_user);
    }

    // messages

    public Message createMessage(Long forumId, Message message) throws InvalidForumException, InvalidMessageException {
        forum(forumId);
        Message created = Directory.copy(message);
        created.setId(IDS.incrementAndGet());
        created.setForumId(forumId);
        if (created.getParentId() == null || created.getParentId() == 0) {
            ThreadSummary thread = new ThreadSummary();
            thread.setThreadId(new LocalObject(ObjectTypeMapping.TYPE_DISCUSSION_THREAD, IDS.incrementAndGet()));
            thread.setForumId(forumId);
            thread.setRootSubject(created.getSubject());
            thread.setLastModified(new Timestamp(System.currentTimeMillis()));
            thread.setResources(new Attachment[0]);
            THREADS.put(thread.getThreadId().getId(), thread);
            created.setParentId(0L);
            created.setThreadId(thread.getThreadId().getId());
            created.setDepth(0);
        } else {
            Message parent = message(created.getParentId());
            created.setThreadId(parent.getThreadId());
            created.setDepth(parent.getDepth() + 1);
        }
        if (created.getDatePosted() == null) {
            created.setDatePosted(new Timestamp(System.currentTimeMillis()));
        }
        created.setBodyLocation(created.getId() + ".txt");
        created.setBody(null);
        MESSAGES.put(created.getId(), created);
        Message result = view(created);
        result.setBody(message.getBody());
        return result;
    }

    public Message[] createMessages(Long[] forumIds, Message[] messages) throws InvalidForumException, InvalidMessageException {
        Message[] created = new Message[messages.length];
        for (int i = 0; i < messages.length; i++) {
            created[i] = createMessage(forumIds[i], messages[i]);
        }
        return created;
    }

    /** Served by the hybrid service's Java side, which hands it to createMessages. */
    public Message[] importMessages(Long[] forumIds, Message[] messages) {
        throw new UnsupportedOperationException("importMessages is served by the Java side of the hybrid service");
    }

    public Message getMessage(Long messageId) throws InvalidMessageException {
        return view(message(messageId));
    }

    public void updateMessage(Message message) throws InvalidMessageException, PrivilegeException {
        Message stored = message(message.getId());
        Message updated = Directory.copy(message);
        updated.setBody(null);
        updated.setThreadId(stored.getThreadId());
        updated.setForumId(stored.getForumId());
        updated.setBodyLocation(stored.getBodyLocation());
        MESSAGES.put(updated.getId(), updated);
        if (updated.getParentId() == 0) {
            THREADS.get(updated.getThreadId()).setRootSubject(updated.getSubject());
        }
    }

    public void deleteMessage(Long messageId) throws InvalidMessageException {
        DELETED.put(messageId, message(messageId));
        MESSAGES.remove(messageId);
    }

    public void deleteMessageAndDescendants(Long messageId) throws InvalidMessageException {
        message(messageId);
        List<Long> doomed = new ArrayList<Long>(Collections.singletonList(messageId));
        List<Message> all = new ArrayList<Message>(MESSAGES.values());
        all.addAll(DELETED.values());
        for (int i = 0; i < doomed.size(); i++) {
            for (Message message : all) {
                if (doomed.get(i).equals(message.getParentId())) {
                    doomed.add(message.getId());
                }
            }
        }
        for (Long id : doomed) {
            if (MESSAGES.containsKey(id)) {
                deleteMessage(id);
            }
        }
    }

    public ResultPage getChildrenForMessagePaging(Long messageId, int start, int count, Integer sort, Integer order)
            throws InvalidMessageException {
        message(messageId);
        return page(messages(m -> messageId.equals(m.getParentId())), Message.class, start, count, sort, order, MESSAGE_SORT);
    }

    public ResultPage getMessagesForThreadPaging(Long threadId, int start, int count, Integer sort, Integer order)
            throws InvalidThreadException {
        thread(threadId);
        return page(messages(m -> threadId.equals(m.getThreadId())), Message.class, start, count, sort, order, MESSAGE_SORT);
    }

    public ResultPage getAllDeletedMessagesPaging(int start, int count, Integer sort, Integer order) {
        List<Message> deleted = new ArrayList<Message>();
        for (Message message : DELETED.values()) {
            deleted.add(view(message));
        }
        return page(deleted, Message.class, start, count, sort, order, MESSAGE_SORT);
    }

    public void addRating(Long messageId, int rating) throws InvalidMessageException {
        message(messageId);
        RATINGS.computeIfAbsent(messageId, k -> new ConcurrentHashMap<String, Integer>()).put(_user, rating);
    }

    /** Served by the hybrid service's Java side, which caches the counts. */
    public UserMessageCount[] getMessageCountByUsers(String[] usernames) {
        throw new UnsupportedOperationException("getMessageCountByUsers is served by the Java side of the hybrid service");
    }

    public UserMessageCount[] getMessageCountByUsers(String[] usernames, Date from, Date to) {
        UserMessageCount[] counts = new UserMessageCount[usernames.length];
        for (int i = 0; i < usernames.length; i++) {
            String username = usernames[i];
            counts[i] = new UserMessageCount();
            counts[i].setUsername(username);
            counts[i].setMessageCount(messages(m -> username.equals(m.getAuthor())
                && !m.getDatePosted().before(from) && !m.getDatePosted().after(to)).size());
        }
        return counts;
    }
}
