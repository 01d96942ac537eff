/*
 * Drives the forum actions through two sessions, admin and bob. Each test checks the forward path,
 * message and error keys, grid text, and state read back through the metadata service. Most tests
 * create their own forum, so they don't see each other's data. The group summaries test relies on
 * seeded forum 100 in group 1, and the role test relies on seeded users and groups (Bob Baker,
 * Carol Cole, Editors, Readers).
 */
package com.torneno.forums;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torneno.forums.mediator.ForumGridResultsForm;
import com.torneno.suiteapi.forums.ForumSummary;
import com.torneno.suiteapi.forums.ForumsRoleMap;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

/** The forum jobs, through the ActionServlet and struts-config.xml. */
public class ForumActionsTest {

    private final Portal admin;
    private final Portal bob;

    public ForumActionsTest() throws Exception {
        admin = new Portal("admin");
        bob = new Portal("bob");
    }

    @Test
    public void createsAForumAndSubscribesItsCreator() throws Exception {
        // The "subscribe" checkbox value "on" asks the action to subscribe the creator, which the
        // last assertion checks.
        Portal.Answer answer = admin.post("/createForum.do", "forumName", "Plans", "subscribe", "on");
        long forumId = answer.id("forumId");
        // The new forum's id comes back both as a forward parameter and through answer.id.
        assertEquals("/showForum.do?forumId=" + forumId, answer.forward());
        assertEquals("Plans", admin.metadata().getForum(forumId).getName());
        assertEquals("admin", admin.metadata().getForum(forumId).getCreator());
        assertTrue(Arrays.asList(admin.metadata().getForumSubscribers(forumId)).contains("admin"));
    }

    @Test
    public void showsAForumAndRejectsAnUnknownOne() throws Exception {
        long forumId = admin.createForum("Shown");
        Portal.Answer answer = admin.get("/showForum.do", "forumId", forumId);
        assertEquals("/WEB-INF/jsp/result.jsp", answer.forward());
        assertEquals("Shown", ((ForumGridResultsForm) answer.form("forumGridResultsForm")).getForum().getName());
        // The form "HOME_PAGE_URL" is expected to be "/forum/" followed by the forum id.
        assertEquals("/forum/" + forumId, answer.form("HOME_PAGE_URL"));

        // An unknown forum id gives the error key rather than an exception.
        assertEquals(Collections.singletonList("error.forum.view.invalid"), admin.get("/showForum.do", "forumId", 9999).errors());
    }

    @Test
    public void turnsAnonymousPostingOnAndOff() throws Exception {
        long forumId = admin.createForum("Anonymous");
        assertEquals(Collections.singletonList("success.forum.enable.anon"), admin.post("/allowAnonPosts.do", "forumId", forumId).messages());
        assertTrue(admin.metadata().getForum(forumId).isAllowAnonymousPosting());
        admin.post("/disallowAnonPosts.do", "forumId", forumId);
        assertFalse(admin.metadata().getForum(forumId).isAllowAnonymousPosting());
    }

    @Test
    public void subscribesToAndUnsubscribesFromAForum() throws Exception {
        long forumId = admin.createForum("Followed");
        Portal.Answer answer = bob.post("/subscribeToForum.do", "forumId", forumId);
        assertEquals("/showForum.do?forumId=" + forumId, answer.forward());
        assertTrue(Arrays.asList(bob.metadata().getForumSubscribers(forumId)).contains("bob"));
        // The "subscribed" node of the all-forums grid lists only forums the user subscribes to,
        // so the forum appears here and is gone after unsubscribing.
        assertTrue(bob.get("/grid/AllForums.do", "nodeId", "subscribed").content().contains("name=Followed"));

        bob.post("/unsubscribeFromForum.do", "forumId", forumId);
        assertFalse(Arrays.asList(bob.metadata().getForumSubscribers(forumId)).contains("bob"));
        assertFalse(bob.get("/grid/AllForums.do", "nodeId", "subscribed").content().contains("name=Followed"));
    }

    @Test
    public void listsAllForumsAndSearchesThem() throws Exception {
        admin.createForum("Zebra crossing");
        String all = admin.get("/grid/AllForums.do", "batchSize", 50, "sort", "name", "asc", "false").content();
        // With asc=false the name sort is descending, so "Zebra crossing" comes before the seeded
        // "Project talk".
        assertTrue(all, all.indexOf("name=Zebra crossing") < all.indexOf("name=Project talk"));
        // The search term is surrounded by spaces and in lower case, yet still finds "Zebra
        // crossing". The search therefore trims the term and ignores case.
        String found = admin.get("/grid/SearchForums.do", "searchTerm", " zebra ").content();
        assertTrue(found.contains("name=Zebra crossing"));
        assertFalse(found.contains("Project talk"));
    }

    @Test
    public void givesTheSummariesOfTheForumsOfAGroup() throws Exception {
        // The summaries are exposed under the request key "fss"; group 1 holds only forum 100.
        ForumSummary[] summaries = (ForumSummary[]) admin.get("/forumSummariesForGroup.do", "gid", 1).form("fss");
        assertEquals(1, summaries.length);
        assertEquals(Long.valueOf(100), summaries[0].getId());
    }

    @Test
    public void editsAdministratorsThenParticipantsAndVisibility() throws Exception {
        long forumId = admin.createForum("Shared");
        // Role entries use kind:name:role with role 1 for administrator and 0 for participant. The
        // participants string below has a space after the comma to show that entries are trimmed.
        admin.post("/updateForumAdministrators.do", "forumId", forumId, "updatedRolemap", "user:bob:1,group:1:1");
        admin.post("/updateForumParticipants.do", "forumId", forumId, "updatedRolemap", "user:carol:0, group:2:0");

        ForumsRoleMap roles = admin.metadata().getRoleMapForForum(forumId);
        assertArrayEquals(new String[] { "bob" }, roles.getAdministrators());
        assertArrayEquals(new String[] { "carol" }, roles.getParticipants());
        // Setting participants makes the forum non-public.
        assertFalse(admin.metadata().getForum(forumId).isPublicForum());
        String administrators = admin.get("/grid/ForumAdministrators.do", "forumId", forumId).content();
        // The grids show user display names and group names rather than the raw ids from the
        // entries.
        assertTrue(administrators, administrators.contains("name=Bob Baker") && administrators.contains("name=Editors"));
        String participants = admin.get("/grid/ForumParticipants.do", "forumId", forumId).content();
        assertTrue(participants, participants.contains("name=Carol Cole") && participants.contains("name=Readers"));
    }

    @Test
    public void leavesTheForums() throws Exception {
        // Without a "forumExitURL" session attribute, leaving goes to the portal home page; with
        // one set, it goes there.
        assertEquals("/portal.do?$p=portal.home", admin.get("/exitForum.do").forward());
        admin.session.setAttribute("forumExitURL", "/home.do");
        assertEquals("/home.do", admin.get("/exitForum.do").forward());
    }

    @Test
    public void walksTheForumsTreeToAThread() throws Exception {
        long forumId = admin.createForum("Tree");
        long threadId = admin.postThread(forumId, "Leaf topic", "body");
        assertTrue(admin.get("/tree/forumsHome.do", "nodeId", "home").content().contains("name=All Forums"));
        assertTrue(admin.get("/tree/allForums.do", "nodeId", "all").content().contains("id=" + forumId + ", name=Tree"));
        // Each tree level is queried by nodeId: "home", "all", then the forum id, then the thread
        // id. Each level is expected to list the level below.
        assertTrue(admin.get("/tree/forum.do", "nodeId", forumId).content().contains("- {forumId=" + forumId));
        assertTrue(admin.get("/tree/topic.do", "nodeId", threadId).content().contains("rootSubject=Leaf topic"));
    }
}
