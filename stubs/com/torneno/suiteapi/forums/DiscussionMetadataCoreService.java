// Stand-in for the portal: the forum engine's core metadata service, as the module calls it.
package com.torneno.suiteapi.forums;

import com.torneno.suiteapi.common.LocalObject;
import com.torneno.suiteapi.common.ResultPage;
import com.torneno.suiteapi.common.exceptions.InvalidForumException;
import com.torneno.suiteapi.common.exceptions.InvalidMessageException;
import com.torneno.suiteapi.common.exceptions.InvalidThreadException;
import com.torneno.suiteapi.common.exceptions.InvalidUserException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;

import java.util.Date;

public interface DiscussionMetadataCoreService {
    // forums
    Long createForum(Forum forum) throws PrivilegeException;
    Forum getForum(Long forumId) throws InvalidForumException, PrivilegeException;
    void deleteForum(Long forumId) throws InvalidForumException, PrivilegeException;
    void enableForumAnonymousPosting(Long forumId) throws InvalidForumException, PrivilegeException;
    void disableForumAnonymousPosting(Long forumId) throws InvalidForumException, PrivilegeException;
    void setForumPublic(Long forumId) throws InvalidForumException, PrivilegeException;
    void setForumPrivate(Long forumId) throws InvalidForumException, PrivilegeException;
    ForumsRoleMap getRoleMapForForum(Long forumId) throws InvalidForumException, PrivilegeException;
    void setRoleMapForForum(Long forumId, ForumsRoleMap roleMap) throws InvalidForumException, PrivilegeException;
    ResultPage findForumsPaging(String term, int start, int count, Integer sort, Integer order) throws PrivilegeException;
    ResultPage getAllForumsPaging(int start, int count, Integer sort, Integer order) throws PrivilegeException;
    ResultPage getSubscribedForumsPaging(int start, int count, Integer sort, Integer order) throws PrivilegeException;
    ResultPage getAllForumSummariesPaging(int start, int count, Integer sort, Integer order) throws PrivilegeException;
    ResultPage getForumIdsByRelatedPaging(LocalObject related, int start, int count, Integer order) throws PrivilegeException;
    void subscribeToForum(Long forumId) throws InvalidForumException, PrivilegeException;
    void unsubscribeFromForum(Long forumId) throws InvalidForumException, PrivilegeException;
    /** The users subscribed to the forum. */
    String[] getForumSubscribers(Long forumId) throws InvalidForumException, PrivilegeException;

    // threads
    ResultPage getThreadSummariesForForumPaging(Long forumId, int start, int count, Integer sort, Integer order) throws InvalidForumException, PrivilegeException;
    ResultPage getThreadSummariesPaging(Long[] threadIds, int start, int count, Integer sort, Integer order) throws InvalidThreadException, PrivilegeException;
    void deleteThread(Long threadId) throws InvalidThreadException, PrivilegeException;
    void sponsor(Long threadId) throws InvalidThreadException, PrivilegeException;
    void unsponsor(Long threadId) throws InvalidThreadException, PrivilegeException;
    void addThreadResource(Long threadId, Attachment attachment) throws InvalidThreadException, PrivilegeException;
    void removeThreadResource(Long threadId, Attachment attachment) throws InvalidThreadException, PrivilegeException;
    void subscribeToThread(Long threadId) throws InvalidThreadException, PrivilegeException;
    void unsubscribeFromThread(Long threadId) throws InvalidThreadException, PrivilegeException;
    void subscribeUsersToThread(Long threadId, String[] users) throws InvalidUserException, InvalidThreadException, PrivilegeException;
    /** The users subscribed to the thread. */
    String[] getThreadSubscribers(Long threadId) throws InvalidThreadException, PrivilegeException;
    void inviteUsersToThread(String[] users, Long threadId) throws InvalidThreadException, PrivilegeException;
    boolean[] isInvitedToThreads(Long[] threadIds) throws InvalidThreadException;
    void acceptThreadInvitation(Long threadId) throws InvalidThreadException, PrivilegeException;
    void denyThreadInvitation(Long threadId) throws InvalidThreadException, PrivilegeException;

    // messages
    Message createMessage(Long forumId, Message message) throws InvalidForumException, InvalidMessageException, PrivilegeException;
    Message[] createMessages(Long[] forumIds, Message[] messages) throws InvalidForumException, InvalidMessageException, PrivilegeException;
    Message[] importMessages(Long[] forumIds, Message[] messages) throws InvalidForumException, InvalidMessageException, PrivilegeException;
    Message getMessage(Long messageId) throws InvalidMessageException, PrivilegeException;
    void updateMessage(Message message) throws InvalidMessageException, PrivilegeException;
    void deleteMessage(Long messageId) throws InvalidMessageException, PrivilegeException;
    void deleteMessageAndDescendants(Long messageId) throws InvalidMessageException, PrivilegeException;
    ResultPage getChildrenForMessagePaging(Long messageId, int start, int count, Integer sort, Integer order) throws InvalidMessageException, PrivilegeException;
    ResultPage getMessagesForThreadPaging(Long threadId, int start, int count, Integer sort, Integer order) throws InvalidThreadException, PrivilegeException;
    ResultPage getAllDeletedMessagesPaging(int start, int count, Integer sort, Integer order) throws PrivilegeException;
    void addRating(Long messageId, int rating) throws InvalidMessageException, PrivilegeException;
    UserMessageCount[] getMessageCountByUsers(String[] usernames) throws PrivilegeException;
    UserMessageCount[] getMessageCountByUsers(String[] usernames, Date from, Date to) throws PrivilegeException;
}
