/*
 * A test harness that runs the web module's Struts ActionServlet inside Spring mock servlet
 * objects and lets a test act as one signed-in user. The first Portal built initializes a single
 * servlet shared by all instances from src/main/webapp and struts-config.xml, and hooks a log4j
 * appender that copies every rendered log message into LOG. Each Portal owns one mock session and
 * one user name; post and get build a request carrying both, run it synchronously through the
 * servlet and wrap request and response in an Answer. Tests then read the forward URL, the Struts
 * error and message keys, request-scoped form beans or the written body from that Answer. The
 * forum helpers combine a request with direct reads through the metadata service to recover the
 * ids that the requests create.
 */
package com.torneno.forums;

import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.Constants;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.forums.DiscussionMetadataCoreService;
import com.torneno.suiteapi.forums.Message;
import com.torneno.suiteapi.forums.ThreadSummary;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.apache.struts.Globals;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import org.apache.struts.action.ActionServlet;
import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.mock.web.MockServletContext;

/**
 * Drives the real ActionServlet with the project's web.xml and struts-config.xml, as the portal
 * would.
 */
public class Portal {

    /**
     * Created by the first constructor and reused by every later Portal, so the Struts config is
     * parsed once and the appender is added once; a second appender on the root logger would put
     * every log line into LOG twice.
     */
    private static ActionServlet servlet;
    /** The log lines of the portal stand-ins (notifications, contributions, changes). */
    public static final List<String> LOG = new ArrayList<String>();
    /**
     * One session per Portal, so attributes an action stores in the session, such as grid paging
     * state, carry over between calls made through the same Portal but not to another Portal.
     */
    public final MockHttpSession session = new MockHttpSession();
    private final String _user;

    public Portal(String user) throws Exception {
        _user = user;
        if (servlet == null) {
            // The FileSystemResourceLoader resolves context paths against the working directory,
            // so /WEB-INF/struts-config.xml is read from src/main/webapp/WEB-INF when tests run
            // from the project root.
            MockServletContext context = new MockServletContext("src/main/webapp", new FileSystemResourceLoader());
            MockServletConfig config = new MockServletConfig(context, "action");
            config.addInitParameter("config", "/WEB-INF/struts-config.xml");
            servlet = new ActionServlet();
            servlet.init(config);
            Logger.getRootLogger().addAppender(new AppenderSkeleton() {
                protected void append(LoggingEvent event) {
                    // Only the message text is kept, without level or logger name; entries pile up
                    // across tests, since nothing shown clears the list.
                    LOG.add(event.getRenderedMessage());
                }

                public void close() {
                }

                public boolean requiresLayout() {
                    return false;
                }
            });
        }
    }

    /** One request: name, value, name, value, ... */
    public Answer post(String path, Object... parameters) throws Exception {
        return call("POST", path, parameters);
    }

    public Answer get(String path, Object... parameters) throws Exception {
        return call("GET", path, parameters);
    }

    private Answer call(String method, String path, Object... parameters) throws Exception {
        MockHttpServletRequest request = new MockHttpServletRequest(servlet.getServletContext(), method, path);
        // Struts takes the action path from the servlet path when there is no path info and drops
        // the extension, so "/createForum.do" selects the /createForum mapping.
        request.setServletPath(path);
        request.setSession(session);
        request.addHeader("X-User", _user);
        // Parameters alternate name and value; an odd count fails with
        // ArrayIndexOutOfBoundsException and a non-String name with ClassCastException. Values
        // pass through String.valueOf, so a long id 12 becomes "12" and a null becomes "null".
        for (int i = 0; i < parameters.length; i += 2) {
            request.addParameter((String) parameters[i], String.valueOf(parameters[i + 1]));
        }
        MockHttpServletResponse response = new MockHttpServletResponse();
        // Runs the whole request before returning; a forward is recorded in the mock response
        // rather than followed, which is what Answer.forward reads.
        servlet.service(request, response);
        return new Answer(request, response);
    }

    public ServiceContext context() {
        // Uses the same user name as the X-User header, so direct service calls act as the same
        // user as the requests.
        return new ServiceContext(_user);
    }

    public DiscussionMetadataCoreService metadata() {
        return ServiceLocator.getDiscussionMetadataCoreService(context());
    }

    public long createForum(String name) throws Exception {
        // The id comes from the forward URL, e.g. a forward to "/viewForum.do?forumId=12" gives
        // 12; with no forumId there, the AssertionError lists the Struts error keys.
        return post("/createForum.do", "forumName", name).id("forumId");
    }

    /** Posts a new thread with the compose page's fields, its empty hidden ones included, and gives its id. */
    public long postThread(long forumId, String subject, String body) throws Exception {
        post("/saveComposed.do", "forumId", forumId, "parentId", "", "threadId", "", "depth", "", "subject", subject, "body", body);
        // The save's forward is not parsed; instead the forum's threads are read ascending by last
        // modification and the last one is taken as the new thread. An empty result fails with
        // ArrayIndexOutOfBoundsException at index -1.
        ThreadSummary[] threads = (ThreadSummary[]) metadata().getThreadSummariesForForumPaging(forumId, 0, -1,
            ThreadSummary.SORT_BY_LAST_MODIFIED, Constants.SORT_ORDER_ASCENDING).getResults();
        return threads[threads.length - 1].getThreadId().getId();
    }

    /** The first message of a thread. */
    public long rootOf(long threadId) throws Exception {
        // Takes element 0 of the returned page; a thread with no messages fails with
        // ArrayIndexOutOfBoundsException.
        return ((Message[]) metadata().getMessagesForThreadPaging(threadId, 0, 1, 0, 0)
            .getResults())[0].getId();
    }

    /**
     * What one request left behind; every accessor reads the finished mock request or response, so
     * it can be queried any number of times.
     */
    public static class Answer {
        public final MockHttpServletRequest request;
        public final MockHttpServletResponse response;

        Answer(MockHttpServletRequest request, MockHttpServletResponse response) {
            this.request = request;
            this.response = response;
        }

        public String forward() {
            // Null when the action wrote its output directly or returned no forward.
            return response.getForwardedUrl();
        }

        /** The number that the forward's parameter carries. */
        public long id(String parameter) {
            // The name must follow ? or &, so for "?parentForumId=3&forumId=7" the id of forumId
            // is 7, not 3; a null forward becomes the text "null" and never matches. The name goes
            // into the pattern unescaped.
            Matcher m = Pattern.compile("[?&]" + parameter + "=(\\d+)").matcher(String.valueOf(forward()));
            if (!m.find()) {
                throw new AssertionError("no " + parameter + " in " + forward() + ", errors " + errors());
            }
            // Only digits can match, but more than nineteen of them overflow and throw
            // NumberFormatException.
            return Long.parseLong(m.group(1));
        }

        public List<String> errors() {
            return keys(Globals.ERROR_KEY);
        }

        public List<String> messages() {
            return keys(Globals.MESSAGE_KEY);
        }

        /**
         * Struts saves ActionMessages under these request attributes; when none were saved the
         * attribute is null and the list comes back empty.
         */
        private List<String> keys(String attribute) {
            List<String> keys = new ArrayList<String>();
            ActionMessages messages = (ActionMessages) request.getAttribute(attribute);
            for (Iterator<?> i = messages == null ? null : messages.get(); i != null && i.hasNext(); ) {
                keys.add(((ActionMessage) i.next()).getKey());
            }
            return keys;
        }

        public Object form(String name) {
            // Finds only request-scoped form beans; a session-scoped form is stored in the session
            // instead.
            return request.getAttribute(name);
        }

        public String content() throws Exception {
            // Decoded with the response's character encoding, e.g. UTF-8 where the action set it
            // in its content type.
            return response.getContentAsString();
        }
    }
}
