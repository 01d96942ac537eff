/*
 * Helps the forum actions build forwards, split delimited text, turn "kind:name:role" entries into
 * a role map, format author names and shorten subjects, and posts messages. The main path is
 * createMessage. It reads the form, builds a Message, stores its metadata and then its body, and
 * may subscribe the author to the thread. It then records a page contribution, and
 * notifySubscribers tells the thread and forum subscribers. truncSubject and toLong prepare the
 * form values, and getAuthorDisplay supplies the anonymous label used in notifications. All
 * members are static and hold no shared mutable state.
 */
package com.torneno.forums.util;

import com.torneno.forums.mediator.MessageForm;
import com.torneno.globalization.CalendarUtils;
import com.torneno.i18n.LocaleUtils;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.ObjectTypeMapping;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.InvalidForumException;
import com.torneno.suiteapi.common.exceptions.InvalidMessageException;
import com.torneno.suiteapi.common.exceptions.InvalidThreadException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.forums.DiscussionMetadataConvenienceService;
import com.torneno.suiteapi.forums.DiscussionMetadataCoreService;
import com.torneno.suiteapi.forums.ForumsRoleMap;
import com.torneno.suiteapi.forums.Message;
import com.torneno.suiteapi.personalization.User;
import com.torneno.suiteapi.portal.Contribution;
import com.torneno.suiteapi.portal.PortalNotificationService;
import com.torneno.suiteapi.web.portal.PortalState;
import com.torneno.util.BundleUtils;

import java.sql.Timestamp;
import java.text.BreakIterator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Helpers shared by the forum actions and grids.
 */
public class ForumUtils {

    /**
     * Resource bundle that getAuthorDisplay reads the anonymous-author label from, in the caller's
     * locale.
     */
    private static final String FORUMS_APP_TEXT_BUNDLE = "text.java.com.torneno.forums.application-i18n";
    private static final String ANONYMOUS_USER_KEY = "message.user.anonymous";
    /**
     * Limit applied by truncSubject, counted in Java chars (UTF-16 units), not in visible
     * characters.
     */
    private static final int MAX_SUBJECT_LENGTH = 255;
    /**
     * Role string that marks an administrator in getUsersGroupsInRoles. Any other role, including
     * "0" or an unexpected value, is filed as a participant.
     */
    private static final String ROLE_ADMINISTRATOR = "1";

    /**
     * A copy of the configured forward with param=value added to its path; the configured forward
     * is left as it is.
     */
    public static ActionForward getForward(ActionMapping mapping, String name, String param, String value) {
        ActionForward configured = mapping.findForward(name);
        String path = configured.getPath();
        // Appends to an existing query string when there is one. For example, "/showForum.do" with
        // forumId and 7 becomes "/showForum.do?forumId=7", and "/a.do?x=1" becomes
        // "/a.do?x=1&forumId=7".
        String separator = path.indexOf('?') < 0 ? "?" : "&";
        return new ActionForward(configured.getName(), path + separator + param + "=" + value, configured.getRedirect());
    }

    /**
     * The trimmed, non-empty pieces of the text between delimiters; null for null.
     */
    public static String[] parseString(String text, String delimiter) {
        if (text == null) {
            return null;
        }
        List<String> pieces = new ArrayList<String>();
        // Pattern.quote makes the delimiter literal, so "." or "|" is not read as a regex. Blank
        // and whitespace-only pieces are dropped, so " a, ,b " split on "," gives ["a", "b"].
        for (String piece : text.split(Pattern.quote(delimiter))) {
            if (!piece.trim().isEmpty()) {
                pieces.add(piece.trim());
            }
        }
        // Input that holds only delimiters or whitespace yields an empty array, not null.
        return pieces.toArray(new String[0]);
    }

    /**
     * The role map given by entries user:&lt;username&gt;:&lt;role&gt; and
     * group:&lt;groupId&gt;:&lt;role&gt;, role 1 administrator and 0 participant.
     */
    public static ForumsRoleMap getUsersGroupsInRoles(String[] entries) {
        List<String> administrators = new ArrayList<String>();
        List<Long> administratorGroups = new ArrayList<Long>();
        List<String> participants = new ArrayList<String>();
        List<Long> participantGroups = new ArrayList<Long>();
        // A null array is treated as no entries and gives a role map whose four arrays are all
        // empty.
        for (int i = 0; entries != null && i < entries.length; i++) {
            // The kind ends at the first colon and the role starts after the last one, so the name
            // may itself contain colons. For example, "user:bob:1" gives kind "user", name "bob",
            // role "1", and "group:2:0" gives participant group 2.
            int first = entries[i].indexOf(':');
            int last = entries[i].lastIndexOf(':');
            // Entries with fewer than two colons are skipped without error.
            if (first < 0 || first == last) {
                continue;
            }
            String kind = entries[i].substring(0, first);
            String name = entries[i].substring(first + 1, last);
            String role = entries[i].substring(last + 1);
            // Kinds other than "user" and "group" are ignored. A group name must parse as a long,
            // or Long.valueOf throws NumberFormatException.
            if ("user".equals(kind)) {
                (ROLE_ADMINISTRATOR.equals(role) ? administrators : participants).add(name);
            } else if ("group".equals(kind)) {
                (ROLE_ADMINISTRATOR.equals(role) ? administratorGroups : participantGroups).add(Long.valueOf(name));
            }
        }
        // Each array keeps the order the entries came in and is empty when no entry of that kind
        // and role was seen.
        ForumsRoleMap roleMap = new ForumsRoleMap();
        roleMap.setAdministrators(administrators.toArray(new String[0]));
        roleMap.setAdministratorGroups(administratorGroups.toArray(new Long[0]));
        roleMap.setParticipants(participants.toArray(new String[0]));
        roleMap.setParticipantGroups(participantGroups.toArray(new Long[0]));
        return roleMap;
    }

    /**
     * First and last name; the user name where both are empty.
     */
    public static String makeName(User user) {
        // Null parts become empty so the join never contains "null". First "Bob" with a null last
        // name gives "Bob", and when both are empty the username is returned.
        String first = user.getFirstName() == null ? "" : user.getFirstName();
        String last = user.getLastName() == null ? "" : user.getLastName();
        String name = (first + " " + last).trim();
        return name.isEmpty() ? user.getUsername() : name;
    }

    /**
     * Returns the localized anonymous label when anonymous; otherwise returns the author
     * unchanged, including null.
     */
    public static String getAuthorDisplay(boolean anonymous, String author, Locale locale) {
        if (anonymous) {
            return BundleUtils.getText(BundleUtils.getBundle(FORUMS_APP_TEXT_BUNDLE, locale), ANONYMOUS_USER_KEY);
        }
        return author;
    }

    /**
     * Joins the pieces with no separator; a null element is appended as the text "null".
     */
    public static String bufferStringConcat(String[] pieces) {
        StringBuilder joined = new StringBuilder();
        for (String piece : pieces) {
            joined.append(piece);
        }
        return joined.toString();
    }

    /**
     * The form, its subject cut to at most 255 characters at a character boundary of the locale.
     */
    public static MessageForm truncSubject(MessageForm form, Locale locale) {
        // Changes the given form in place and returns that same form, so a caller that reads the
        // subject afterwards sees the shortened value.
        String subject = form.getSubject();
        if (subject != null && subject.length() > MAX_SUBJECT_LENGTH) {
            BreakIterator characters = BreakIterator.getCharacterInstance(locale);
            characters.setText(subject);
            // The cut never splits a character cluster such as a surrogate pair. If position 255
            // falls inside a cluster that starts at 254, preceding gives 254, so the subject can
            // end up shorter than 255.
            int end = characters.isBoundary(MAX_SUBJECT_LENGTH) ? MAX_SUBJECT_LENGTH : characters.preceding(MAX_SUBJECT_LENGTH);
            form.setSubject(subject.substring(0, end));
        }
        return form;
    }

    /**
     * Registers the object as a contribution with the third Contribution argument fixed to true,
     * whatever the type.
     */
    public static void addContribution(Long id, Integer type, ServiceContext sc) {
        ServiceLocator.getPageService(sc).addContribution(new Contribution(type, id, true));
    }

    /**
     * Posts the message that the form holds: a new thread where it has no parent, else a reply.
     */
    public static Message createMessage(MessageForm form, HttpServletRequest request)
            throws InvalidForumException, InvalidMessageException, InvalidThreadException, PrivilegeException {
        ServiceContext sc = WebServiceContextFactory.getServiceContext(request);
        DiscussionMetadataCoreService dmcs = ServiceLocator.getDiscussionMetadataCoreService(sc);
        Long forumId = form.getForumId();

        Message message = new Message();
        message.setForumId(forumId);
        // Blank form values become 0 through toLong, so a new thread is built with parent 0,
        // thread 0 and depth 0.
        message.setParentId(toLong(form.getParentId()));
        message.setThreadId(toLong(form.getThreadId()));
        message.setDepth(toLong(form.getDepth()).intValue());
        // truncSubject also shortens the subject stored in the form itself.
        message.setSubject(truncSubject(form, LocaleUtils.getCurrentLocale(request)).getSubject());
        message.setBody(form.getBody());
        // The real username is stored even for anonymous posts; anonymity is only a flag applied
        // when the name is displayed.
        message.setAuthor(new PortalState(request).getUser().getUsername());
        // Anonymous only when the form asks and the forum allows it. The forum is looked up only
        // if the form asks, because of the short-circuit &&.
        message.setAnonymousAuthor(form.isAnonymousAuthor() && dmcs.getForum(forumId).isAllowAnonymousPosting());
        message.setDatePosted(new Timestamp(System.currentTimeMillis()));

        // Metadata is created first because the returned message carries the assigned id and
        // thread id. The body service and the subscription then use that returned message, not the
        // local one.
        Message created = dmcs.createMessage(forumId, message);
        ServiceLocator.getDiscussionBodyService(sc).createMessage(created);
        if (form.getSubscribe()) {
            dmcs.subscribeToThread(created.getThreadId());
        }
        // The third Contribution argument is true only for a thread's root, the message whose
        // parent id is 0.
        ServiceLocator.getPageService(sc).addContribution(
            new Contribution(ObjectTypeMapping.TYPE_MESSAGE, created.getId(), created.getParentId().intValue() == 0));
        // Notification runs last, after the message, body, subscription and contribution are
        // stored. An exception here propagates even though the message already exists.
        notifySubscribers(dmcs, ServiceLocator.getDiscussionMetadataConvenienceService(sc),
            ServiceLocator.getPortalNotificationService(sc), created, request.getSession());
        return created;
    }

    /**
     * Null or blank gives 0; other text is trimmed and must parse as a long, or
     * NumberFormatException is thrown.
     */
    private static Long toLong(String value) {
        return value == null || value.trim().isEmpty() ? 0L : Long.valueOf(value.trim());
    }

    /**
     * Tells the users subscribed to the message's thread or forum, each once and not its author,
     * that the message was posted.
     */
    public static void notifySubscribers(DiscussionMetadataCoreService dmcs, DiscussionMetadataConvenienceService dmconvs,
            PortalNotificationService pns, Message message, HttpSession session)
            throws InvalidForumException, InvalidThreadException, PrivilegeException {
        // LinkedHashSet drops users who subscribe to both the thread and the forum and keeps
        // thread subscribers first.
        Set<String> recipients = new LinkedHashSet<String>(Arrays.asList(dmcs.getThreadSubscribers(message.getThreadId())));
        recipients.addAll(Arrays.asList(dmcs.getForumSubscribers(message.getForumId())));
        // The author is removed even when the post is anonymous, so an author never receives a
        // notice of their own message.
        recipients.remove(message.getAuthor());
        // Nothing is sent, and no thread summary is loaded, when no recipient remains.
        if (recipients.isEmpty()) {
            return;
        }
        Map<String, Object> parameters = new HashMap<String, Object>();
        // The sender label uses the JVM's default locale, not the request's or a recipient's.
        parameters.put("sender", getAuthorDisplay(message.isAnonymousAuthor(), message.getAuthor(), Locale.getDefault()));
        parameters.put("subject", message.getSubject());
        parameters.put("threadId", message.getThreadId());
        parameters.put("threadName", dmconvs.getThreadSummary(message.getThreadId()).getRootSubject());
        // The session supplies the time zone used to format the posting time.
        parameters.put("datePosted", CalendarUtils.formatDateTimeWithTimeZoneLabel(session, message.getDatePosted()));
        // Only users are addressed; the group array is empty.
        pns.notify(recipients.toArray(new String[0]), new Long[0], "Discussion Topics", "NEW_MESSAGE", parameters);
    }
}
