/*
 * Drives the thread and message actions as admin and bob, plus carol and dave where needed, and
 * checks forwards, keys, grids, notification log lines and stored state. Before each test a fresh
 * forum "Talk" gets a thread "Topic" whose root body is "Opening words". reply mimics a browser
 * reply by composing first and then saving the prefilled fields. Notification tests clear
 * Portal.LOG first, so only lines written afterwards are checked. Seeded directory data supplies
 * documents 11 and 12, folder 10, and groups 1 and 2.
 */
package com.torneno.forums;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torneno.forums.mediator.EmailGroupsUsersForm;
import com.torneno.forums.mediator.ForumGridResultsForm;
import com.torneno.forums.mediator.MessageForm;
import com.torneno.forums.mediator.SaveToFileForm;
import com.torneno.suiteapi.collaboration.Document;
import com.torneno.suiteapi.common.Directory;
import com.torneno.suiteapi.common.LocalObject;
import com.torneno.suiteapi.common.ObjectTypeMapping;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.forums.Attachment;
import com.torneno.suiteapi.forums.Message;
import com.torneno.suiteapi.forums.UserMessageCount;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;

/** The thread and message jobs, through the ActionServlet and struts-config.xml. */
public class MessageActionsTest {

    /**
     * The forum, thread and root message ids are created anew before each test.
     */
    private Portal admin;
    private Portal bob;
    private long forumId;
    private long threadId;
    private long rootId;

    @Before
    public void postAThread() throws Exception {
        admin = new Portal("admin");
        bob = new Portal("bob");
        forumId = admin.createForum("Talk");
        threadId = admin.postThread(forumId, "Topic", "Opening words");
        rootId = admin.rootOf(threadId);
    }

    /**
     * Composes first so the save carries the thread id, depth, "Re:" subject and quoted parent
     * body that the action prefills. The new text is put above the quote.
     */
    private long reply(Portal who, long parentId, String body) throws Exception {
        MessageForm form = (MessageForm) who.get("/composeMessage.do", "forumId", forumId, "parentId", parentId).form("messageForm");
        Portal.Answer answer = who.post("/saveComposed.do", "forumId", forumId, "parentId", parentId, "threadId", form.getThreadId(),
            "depth", form.getDepth(), "subject", form.getSubject(), "body", body + "\n" + form.getBody());
        assertEquals("/showThread.do?threadId=" + threadId, answer.forward());
        Message[] messages = (Message[]) admin.metadata().getMessagesForThreadPaging(threadId, 0, -1, 0, 0).getResults();
        // The last message of the full thread listing is taken as the reply just saved.
        return messages[messages.length - 1].getId();
    }

    /**
     * Gives "id:subject" strings so a thread's contents can be compared as one list.
     */
    private String[] messagesOfThread() throws Exception {
        Message[] messages = (Message[]) admin.metadata().getMessagesForThreadPaging(threadId, 0, -1, 0, 0).getResults();
        String[] subjects = new String[messages.length];
        for (int i = 0; i < messages.length; i++) {
            subjects[i] = messages[i].getId() + ":" + messages[i].getSubject();
        }
        return subjects;
    }

    @Test
    public void postsANewThreadWhoseBodyLandsInAFile() throws Exception {
        Message root = admin.metadata().getMessage(rootId);
        assertEquals(0, root.getDepth());
        assertEquals("admin", root.getAuthor());
        // The body is stored as a plain file under the folder named by the "forums.body.folder"
        // system property. The body service reads the same text back.
        String folder = System.getProperty("forums.body.folder");
        assertEquals("Opening words", new String(Files.readAllBytes(new File(folder, root.getBodyLocation()).toPath()), StandardCharsets.UTF_8));
        assertEquals("Opening words", ServiceLocator.getDiscussionBodyService(admin.context()).readBody(root.getBodyLocation()));
    }

    @Test
    public void preparesAndPostsRepliesWithoutStackingTheSubjectPrefix() throws Exception {
        MessageForm form = (MessageForm) bob.get("/composeMessage.do", "forumId", forumId, "parentId", rootId).form("messageForm");
        // The reply form prefixes "Re: ", sets depth to the parent's depth plus one as a string
        // and quotes the parent under a "----- On ... admin wrote:" header.
        assertEquals("Re: Topic", form.getSubject());
        assertEquals("1", form.getDepth());
        assertTrue(form.getBody(), form.getBody().startsWith("----- On ") && form.getBody().endsWith(" admin wrote:\nOpening words"));

        long replyId = reply(bob, rootId, "Agreed");
        assertEquals(1, admin.metadata().getMessage(replyId).getDepth());
        MessageForm again = (MessageForm) admin.get("/composeMessage.do", "forumId", forumId, "parentId", replyId).form("messageForm");
        // Replying to a reply keeps "Re: Topic" instead of stacking "Re: Re: Topic", while the
        // depth still rises to 2.
        assertEquals("Re: Topic", again.getSubject());
        assertEquals("2", again.getDepth());
    }

    @Test
    public void notifiesTheThreadSubscribersOfAReplyButNotItsAuthor() throws Exception {
        bob.post("/subscribeToThread.do", "threadId", threadId);
        Portal.LOG.clear();
        reply(admin, rootId, "News");
        assertTrue(Portal.LOG.toString(), Portal.LOG.stream().anyMatch(l -> l.startsWith("notify bob: Discussion Topics NEW_MESSAGE")
            && l.contains("threadName=Topic")));
        // Admin wrote the reply, so admin gets no notice even though it created the thread.
        assertFalse(Portal.LOG.stream().anyMatch(l -> l.startsWith("notify admin:")));
    }

    @Test
    public void movesTheMessageListGridToThePageThatHoldsTheReply() throws Exception {
        // Only the first request gives batchSize 10; later requests omit it and still page by 10.
        admin.get("/grid/MessageList.do", "threadId", threadId, "batchSize", 10);
        // i counts the messages in the thread after each post, root included. At i = 20 the newest
        // reply sits on the page starting at 10.
        for (int i = 2; i <= 23; i++) {
            admin.post("/saveComposed.do", "forumId", forumId, "parentId", rootId, "threadId", threadId, "depth", 1, "subject", "r", "body", "b");
            if (i == 20) {
                assertTrue(admin.get("/grid/MessageList.do", "threadId", threadId).content().startsWith("startIndex=10, batchSize=10, total=20"));
            }
        }
        String page = admin.get("/grid/MessageList.do", "threadId", threadId).content();
        // With 23 messages the grid moves to the page starting at 20, holding messages 21 to 23.
        assertTrue(page, page.startsWith("startIndex=20, batchSize=10, total=23"));
        // One header line plus three message rows gives four lines.
        assertEquals(4, page.split("\n").length);
    }

    @Test
    public void preparesAndSavesAnEdit() throws Exception {
        MessageForm form = (MessageForm) admin.get("/editMessagePrepare.do", "forumId", forumId, "messageId", rootId).form("messageForm");
        assertEquals("Opening words", form.getBody());
        Portal.Answer answer = admin.post("/editMessage.do", "messageId", rootId, "subject", "Topic, edited", "body", "New words");
        assertEquals("/showThread.do?threadId=" + threadId, answer.forward());
        Message edited = admin.metadata().getMessage(rootId);
        assertEquals("Topic, edited", edited.getSubject());
        String body = ServiceLocator.getDiscussionBodyService(admin.context()).readBody(edited.getBodyLocation());
        // A saved edit adds an "(Edited by admin on ...)" note after a blank line below the new
        // body.
        assertTrue(body, body.startsWith("New words\n\n(Edited by admin on "));
    }

    @Test
    public void deletesAMessageAloneOrWithItsRepliesAndIgnoresAnUnknownChoice() throws Exception {
        // Builds root → first → second and root → third, four messages in all.
        long first = reply(bob, rootId, "first");
        long second = reply(bob, first, "second");
        long third = reply(bob, rootId, "third");

        // An unknown act value deletes nothing and still forwards back to the thread.
        Portal.Answer unknown = admin.post("/delete.do", "act", "purge", "messageId", first, "parentId", rootId, "threadId", threadId);
        assertEquals("/showThread.do?threadId=" + threadId, unknown.forward());
        assertEquals(4, messagesOfThread().length);

        Portal.Answer only = admin.post("/delete.do", "act", "delonly", "messageId", first, "parentId", rootId, "threadId", threadId);
        assertEquals(Collections.singletonList("success.message.delete.only"), only.messages());
        // "delonly" removes only "first"; its reply "second" stays in the thread, and "first"
        // shows up in the deleted-messages grid.
        assertEquals(Arrays.asList(rootId + ":Topic", second + ":Re: Topic", third + ":Re: Topic"), Arrays.asList(messagesOfThread()));
        assertTrue(admin.get("/grid/DeletedMessages.do", "batchSize", 100).content().contains("id=" + first + ","));

        // "DELDESC" in upper case is accepted. Applied to the root, it removes the root and every
        // reply.
        admin.post("/delete.do", "act", "DELDESC", "messageId", rootId, "parentId", 0, "threadId", threadId, "forumId", forumId);
        assertEquals(0, messagesOfThread().length);
    }

    @Test
    public void deletesAThread() throws Exception {
        Portal.Answer answer = admin.post("/delete.do", "act", "delthrd", "threadId", threadId, "forumId", forumId);
        assertEquals("/showForum.do?forumId=" + forumId, answer.forward());
        assertEquals(Collections.singletonList("error.thread.view.invalid"), admin.get("/showThread.do", "threadId", threadId).errors());
    }

    @Test
    public void listsTheRepliesOfAMessage() throws Exception {
        reply(bob, rootId, "child one");
        String rows = admin.get("/grid/ChildMessages.do", "messageId", rootId).content();
        assertTrue(rows, rows.contains("author=bob, body=child one\n----- On "));
    }

    @Test
    public void ratesAMessage() throws Exception {
        // Ratings of 4 and 2 give an average of (4 + 2) / 2 = 3.0 from 2 ratings.
        bob.post("/rateMessage.do", "messageId", rootId, "rating", 4);
        new Portal("carol").post("/rateMessage.do", "messageId", rootId, "rating", 2);
        Message rated = admin.metadata().getMessage(rootId);
        assertEquals(3.0, rated.getRating(), 0);
        assertEquals(2, rated.getNumberOfRatings());
    }

    @Test
    public void subscribesToAndSponsorsAThreadAndUndoesBoth() throws Exception {
        assertEquals("/showThread.do?threadId=" + threadId, bob.post("/subscribeToThread.do", "threadId", threadId).forward());
        assertTrue(Arrays.asList(admin.metadata().getThreadSubscribers(threadId)).contains("bob"));
        bob.post("/unsubscribeFromThread.do", "threadId", threadId);
        assertFalse(Arrays.asList(admin.metadata().getThreadSubscribers(threadId)).contains("bob"));

        assertEquals(Collections.singletonList("success.thread.sponsor"), admin.post("/sponsor.do", "threadId", threadId).messages());
        assertTrue(ServiceLocator.getDiscussionMetadataConvenienceService(admin.context()).getThreadSummary(threadId).isSponsored());
        admin.post("/unsponsor.do", "threadId", threadId);
        assertFalse(ServiceLocator.getDiscussionMetadataConvenienceService(admin.context()).getThreadSummary(threadId).isSponsored());
    }

    @Test
    public void attachesListsAndRemovesDocumentsAndDropsOnesThatAreGone() throws Exception {
        // "11, 12" attaches two documents in one request.
        admin.post("/addResource.do", "threadId", threadId, "resourceType", "doc", "resourceId", "11, 12");
        Attachment[] listed = ((ForumGridResultsForm) admin.get("/resources.do", "threadId", threadId).form("forumGridResultsForm"))
            .getThreadSummary().getResources();
        assertEquals(2, listed.length);
        // A non-document resource type is rejected with the error key.
        assertEquals(Collections.singletonList("error.thread.resource.add.invalid.doc.type"),
            admin.post("/addResource.do", "threadId", threadId, "resourceType", "url", "resourceId", "11").errors());

        // "doc~11" names document 11 to remove. The later direct calls put folder 10 ahead of the
        // document 12 attachment.
        admin.post("/removeResource.do", "threadId", threadId, "toRemove", "doc~11");
        Attachment folder = new Attachment();
        folder.setAttached(new LocalObject(ObjectTypeMapping.TYPE_FOLDER, 10L));
        admin.metadata().removeThreadResource(threadId, listed[1]);
        admin.metadata().addThreadResource(threadId, folder);
        admin.metadata().addThreadResource(threadId, listed[1]);
        // Document 12 is deleted from the directory, so showing the thread must drop its
        // attachment without an error. The folder attachment is kept.
        new Directory("admin").deleteDocument(12L);
        Portal.Answer shown = admin.get("/showThread.do", "threadId", threadId);
        assertEquals(Collections.emptyList(), shown.errors());
        Attachment[] kept = ((ForumGridResultsForm) shown.form("forumGridResultsForm")).getThreadSummary().getResources();
        assertEquals("a non-document attachment is kept", 1, kept.length);
        assertEquals(ObjectTypeMapping.TYPE_FOLDER, kept[0].getAttached().getType());
        assertEquals("/thread/" + threadId, shown.form("HOME_PAGE_URL"));
    }

    @Test
    public void invitesUsersAndAGroupWhoCheckAcceptAndDecline() throws Exception {
        Portal.LOG.clear();
        // Invites bob directly and group 2, whose member carol gets the SUBSCRIBE_INVITE notice.
        admin.post("/inviteToThread.do", "threadId", threadId, "threadName", "Topic", "subject", " Join ", "msg", "please",
            "pickerresults", "user:bob,group:2");
        assertTrue(Portal.LOG.stream().anyMatch(l -> l.startsWith("notify carol: Discussion Topics SUBSCRIBE_INVITE")));

        assertEquals("/WEB-INF/jsp/invitation.jsp", bob.get("/invitation.do", "threadId", threadId).forward());
        Portal.Answer accepted = bob.post("/answerInvitation.do", "threadId", threadId, "sender", "admin", "msg", "Count me in", "status", "Accepted");
        assertEquals("You accepted the invitation to the thread Topic.", accepted.form("notifsent"));
        assertTrue(Arrays.asList(admin.metadata().getThreadSubscribers(threadId)).contains("bob"));
        // Accepting subscribes bob and notifies the sender with bob's message text.
        assertTrue(Portal.LOG.stream().anyMatch(l -> l.startsWith("notify admin: Discussion Topics ACCEPT_INVITE") && l.contains("message=Count me in")));
        Portal.LOG.clear();
        // A second acceptance fails with the subscribe error, adds no success message and sends no
        // notice.
        Portal.Answer again = bob.post("/answerInvitation.do", "threadId", threadId, "sender", "admin", "msg", "", "status", "Accepted");
        assertEquals(Collections.singletonList("error.thread.invite.subscribe.priv"), again.errors());
        assertEquals("a failed acceptance is not reported", Collections.emptyList(), again.messages());
        assertFalse(Portal.LOG.stream().anyMatch(l -> l.startsWith("notify admin:")));
        // An invitation to an unknown thread fails before anyone is notified.
        assertEquals(Collections.singletonList("error.thread.invite.invalid"), admin.post("/inviteToThread.do", "threadId", 9999,
            "threadName", "X", "subject", "Join", "msg", "", "pickerresults", "user:dave").errors());
        assertFalse("no invitation, no notification", Portal.LOG.stream().anyMatch(l -> l.startsWith("notify dave:")));

        Portal carol = new Portal("carol");
        // Declining still shows the result page. Afterwards carol's invitation is gone and she is
        // not subscribed.
        assertEquals("/WEB-INF/jsp/result.jsp", carol.post("/answerInvitation.do", "threadId", threadId, "sender", "admin", "status", "Declined").forward());
        assertEquals(Collections.singletonList("error.thread.invite.invalid.invitation"), carol.get("/invitation.do", "threadId", threadId).errors());
        assertFalse(Arrays.asList(admin.metadata().getThreadSubscribers(threadId)).contains("carol"));
        // Asking for an invitation with no thread id gives a different error key.
        assertEquals(Collections.singletonList("error.thread.invite.subscribe.invalid"), carol.get("/invitation.do").errors());
    }

    @Test
    public void preparesAndSendsAThreadLink() throws Exception {
        EmailGroupsUsersForm form = (EmailGroupsUsersForm) admin.get("/sendLinkPrepare.do", "threadId", threadId, "threadName", "Topic")
            .form("emailGroupsUsersForm");
        // The prepared subject names the sender and the thread.
        assertEquals("admin sent you a link to the thread Topic", form.getSubject());
        Portal.LOG.clear();
        assertEquals("/WEB-INF/jsp/result.jsp", admin.post("/sendLink.do", "threadId", threadId, "threadName", "Topic",
            "subject", form.getSubject(), "body", "see", "recipients", "group:1").forward());
        assertTrue(Portal.LOG.toString(), Portal.LOG.stream().anyMatch(l -> l.startsWith("notify carol: Discussion Topics SEND_LINK")));
    }

    @Test
    public void savesAThreadToADownloadWithoutNestedQuotes() throws Exception {
        // bob's reply quotes the root, and admin's reply "Last" quotes bob's reply, which itself
        // quotes the root.
        long replyId = reply(bob, rootId, "Mine");
        reply(admin, replyId, "Last");
        assertEquals("Topic", ((SaveToFileForm) admin.get("/saveToFilePrepare.do", "threadId", threadId)
            .form("saveToFileForm")).getThreadSubject());
        Portal.Answer answer = admin.post("/saveToFile.do", "threadId", threadId, "target", "local");
        assertEquals("attachment; filename=\"Thread Topic.txt\"", answer.response.getHeader("Content-Disposition"));
        String text = answer.content();
        // The export uses CRLF line endings, starts with the thread heading and ends with "End of
        // thread".
        assertTrue(text, text.startsWith("Thread: Topic\r\n") && text.endsWith("End of thread\r\n"));
        assertTrue(text, text.contains("Message:\r\nLast\r\n----- On ") && text.contains("bob wrote:\r\nMine\r\n___"));
        // Splitting with limit -1 keeps empty ends, so 3 parts means "Opening words" occurs
        // exactly twice: in the root and in bob's quote. The copy nested in admin's quote is cut.
        assertEquals("the quote inside the quote is cut", 3, text.split("Opening words", -1).length);
    }

    @Test
    public void savesAThreadAsACollaborationDocument() throws Exception {
        // The filename "a/b:c" is stored as "abc", so "/" and ":" are stripped; the test reads the
        // new document as id 501.
        admin.post("/saveToFile.do", "threadId", threadId, "target", "collaboration", "folderId", 10, "filename", "a/b:c");
        Document saved = new Directory("admin").getDocument(501L);
        assertEquals("abc", saved.getName());
        assertTrue(new String(Files.readAllBytes(new File(saved.getInternalFilename()).toPath()), StandardCharsets.UTF_8)
            .contains("Subject: Topic\r\n"));
        assertEquals(Collections.singletonList("error.thread.save.collab.invalid.fol"),
            admin.post("/saveToFile.do", "threadId", threadId, "target", "collaboration", "folderId", 99, "filename", "x").errors());
    }

    @Test
    public void countsMessagesByUserThroughTheHybridService() throws Exception {
        // dave posts once and carol never posts. The counts come back in the order the names were
        // asked for.
        reply(new Portal("dave"), rootId, "one");
        UserMessageCount[] counts = admin.metadata().getMessageCountByUsers(new String[] { "dave", "carol" });
        assertEquals("dave", counts[0].getUsername());
        assertArrayEquals(new int[] { 1, 0 }, new int[] { counts[0].getMessageCount(), counts[1].getMessageCount() });
    }
}
