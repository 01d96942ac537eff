/*
 * Unit checks of helper rules on their own: role-map entries parsed from a delimited string, grid
 * sort columns mapped to service sort constants with a fallback, file-stored message bodies read
 * back with missing ones as null, and the hybrid metadata service answering per-user message
 * counts from its cache. The last test mixes the service from ServiceLocator with a direct
 * ForumEngine to tell cached answers from engine answers.
 */
package com.torneno.forums;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.torneno.asi.components.grid.ColumnSortAttribute;
import com.torneno.forums.grid.SortColumnMapsForum;
import com.torneno.forums.model.DiscussionBodyServiceFileImpl;
import com.torneno.forums.util.ForumUtils;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.forums.DiscussionMetadataCoreService;
import com.torneno.suiteapi.forums.Forum;
import com.torneno.suiteapi.forums.ForumEngine;
import com.torneno.suiteapi.forums.ForumSummary;
import com.torneno.suiteapi.forums.ForumsRoleMap;
import com.torneno.suiteapi.forums.Message;

import org.junit.Test;

/** The rules that the jobs rest on. */
public class RulesTest {

    @Test
    public void readsRoleMapEntriesAndSplitsLists() {
        // The blank entry, the trailing comma and the leading space give no extra roles; by the
        // asserts, a last field of 1 makes an administrator and 0 a participant, so bob and group
        // 1 administer while carol and group 2 participate.
        ForumsRoleMap roles = ForumUtils.getUsersGroupsInRoles(ForumUtils.parseString(" user:bob:1, ,group:2:0,user:carol:0,group:1:1,", ","));
        assertArrayEquals(new String[] { "bob" }, roles.getAdministrators());
        assertArrayEquals(new Long[] { 1L }, roles.getAdministratorGroups());
        assertArrayEquals(new String[] { "carol" }, roles.getParticipants());
        assertArrayEquals(new Long[] { 2L }, roles.getParticipantGroups());

        // A null list gives empty arrays rather than null ones.
        ForumsRoleMap empty = ForumUtils.getUsersGroupsInRoles(ForumUtils.parseString(null, ","));
        assertArrayEquals(new String[0], empty.getAdministrators());
        assertArrayEquals(new Long[0], empty.getParticipantGroups());
    }

    @Test
    public void mapsSortColumnsAndFallsBackOnTheDefault() {
        assertEquals(Message.SORT_BY_SUBJECT, SortColumnMapsForum.convertColumnToInt(new ColumnSortAttribute("subject"),
            SortColumnMapsForum.MAP_PROPERTY_MESSAGE, Message.class, 0));
        assertEquals(ForumSummary.SORT_BY_THREAD_COUNT, SortColumnMapsForum.convertColumnToInt(new ColumnSortAttribute("threadCount"),
            SortColumnMapsForum.MAP_PROPERTY_FORUMSUMMARY, ForumSummary.class, 0));
        // "body" has no entry in the message map, so the supplied default 7 comes back; a null
        // sort attribute does the same.
        assertEquals(Integer.valueOf(7), SortColumnMapsForum.convertColumnToInt(new ColumnSortAttribute("body"),
            SortColumnMapsForum.MAP_PROPERTY_MESSAGE, Message.class, 7));
        assertEquals(Integer.valueOf(7), SortColumnMapsForum.convertColumnToInt(null, SortColumnMapsForum.MAP_PROPERTY_MESSAGE, Message.class, 7));
        // Descending sort is encoded as 1.
        assertEquals(Integer.valueOf(1), SortColumnMapsForum.convertAscToInt(false));
    }

    @Test
    public void readsAMissingBodyAsNullAndKeepsNullEntries() {
        DiscussionBodyServiceFileImpl bodies = new DiscussionBodyServiceFileImpl();
        Message message = new Message();
        message.setBodyLocation("rules-body.txt");
        message.setBody("kept");
        bodies.createMessage(message);
        assertNull(bodies.readBody("no-such-body.txt"));
        // Results keep the input positions: a null location and a missing file both give null in
        // place, without throwing.
        assertArrayEquals(new String[] { null, "kept", null }, bodies.readBodies(new String[] { null, "rules-body.txt", "no-such-body.txt" }));
        assertArrayEquals(new String[] { null, "kept" }, bodies.readBodies(new Message[] { null, message }));
    }

    @Test
    public void answersMessageCountsFromTheCacheOnlyWhenEveryUserIsCached() throws Exception {
        ServiceContext sc = new ServiceContext("bob");
        DiscussionMetadataCoreService hybrid = ServiceLocator.getDiscussionMetadataCoreService(sc);
        ForumEngine engine = new ForumEngine(sc);
        Forum forum = new Forum();
        forum.setName("Counts");
        Long forumId = engine.createForum(forum);
        Message message = new Message();
        message.setAuthor("bob");
        message.setSubject("s");

        // This first query puts bob's count of 0 into the cache.
        assertEquals(0, hybrid.getMessageCountByUsers(new String[] { "bob" })[0].getMessageCount());
        hybrid.createMessage(forumId, message);
        // The engine writes directly, so the hybrid's cached count for bob stays at 1 although two
        // messages now exist.
        engine.createMessage(forumId, message);
        assertEquals("counted up by the hybrid, the engine's own post unseen",
            1, hybrid.getMessageCountByUsers(new String[] { "bob" })[0].getMessageCount());
        // Because carol has no cached count, the whole query goes to the engine, which sees both
        // of bob's messages in entry 0.
        assertEquals("carol is not cached, so the engine answers for both",
            2, hybrid.getMessageCountByUsers(new String[] { "bob", "carol" })[0].getMessageCount());
    }
}
