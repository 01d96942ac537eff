package com.torneno.forums.action;

import com.torneno.asi.components.grid.internal.GridAction;
import com.torneno.asi.components.grid.internal.GridInstance;
import com.torneno.common.struts.BaseUpdateAction;
import com.torneno.common.struts.SupportedHttpMethods;
import com.torneno.forums.mediator.MessageForm;
import com.torneno.forums.util.ForumUtils;
import com.torneno.globalization.CalendarUtils;
import com.torneno.i18n.LocaleUtils;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.InvalidForumException;
import com.torneno.suiteapi.common.exceptions.InvalidMessageException;
import com.torneno.suiteapi.common.exceptions.InvalidThreadException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.forums.DiscussionBodyService;
import com.torneno.suiteapi.forums.DiscussionMetadataConvenienceService;
import com.torneno.suiteapi.forums.DiscussionMetadataCoreService;
import com.torneno.suiteapi.forums.Forum;
import com.torneno.suiteapi.forums.Message;
import com.torneno.suiteapi.forums.ThreadSummary;
import com.torneno.util.BundleUtils;

import java.util.Locale;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Action to collect all the data from a submitted form and create a message from it.
 */
@SupportedHttpMethods(value = { SupportedHttpMethods.Method.POST })
public class SaveComposed extends BaseUpdateAction {
	
	private static final String LOG_NAME = SaveComposed.class.getName();	
	private static final Logger LOG = Logger.getLogger(LOG_NAME);
	
	public static final String MESSAGE_LIST_GRID_INSTANCE_ID = "MessageList";
	
	private static final String MESSAGE_PREFIX = "message.prefix";
	private static final String MESSAGE_SUFFIX = "message.suffix";
	private static final String REPLY_SUBJECT_PREFIX = "message.reply.prefix";
	private static final String FORUMS_APP_TEXT_BUNDLE = "text.java.com.torneno.forums.application-i18n";
	private static final String ANONYMOUS_USER_KEY = "message.user.anonymous";
	
	@Override
	public ActionForward main(ActionMapping mapping, ActionForm form, HttpServletRequest request, 
			HttpServletResponse response) {
		DiscussionMetadataConvenienceService dmconvs = null;
		Long threadId = null;
		Message message = null;
		MessageForm msg = (MessageForm)form;
		try {
			// Create a Message from all the data submitted in the form
			message = ForumUtils.createMessage(msg, request);
			threadId = message.getThreadId();
			
			// If this was a reply to an existing thread, then get the MessagesList grid that displays
			//  all the messages in this thread. We need to set the current index of this grid
			//  to the last page so when the browser refreshes the Messages listing, the
			//  user will see his newly added message
			if (0 != message.getDepth()) {
				GridInstance gi = GridAction.getGridFromSession(request, MESSAGE_LIST_GRID_INSTANCE_ID);
				if (null != gi) {
					// Determine which page of results has the new post on it
					ThreadSummary ts = null;
					// By now the message has already been created, so failures here only log and
					// the request still succeeds. The grid just stays on its current page.
					try {
						ServiceContext sc = WebServiceContextFactory.getServiceContext(request);
						dmconvs = ServiceLocator.getDiscussionMetadataConvenienceService(sc);
						ts = dmconvs.getThreadSummary(threadId);

						// Compute where to set the currentIndex of the MessagesList grid instance
						// If the last post didn't bring you to a new page, then set the currentIndex
						//  on the existing last page		
						int totalMessagesInThread = ts.getMessageCount();
						int batchSize = gi.getBatchSize();
						// The start index of the last page is the total minus the messages on that
						// page. For 23 messages with a batch of 10, 23 % 10 = 3, so the index is
						// 20. For 20 messages the remainder is 0, so a full page of 10 is assumed
						// and the index is 10. A batch size of 0 throws ArithmeticException, which
						// the generic catch below only logs.
						int numMessagesOnLastPage = totalMessagesInThread % batchSize;
						if (0 == numMessagesOnLastPage) {
							numMessagesOnLastPage = batchSize;
						}
						gi.setCurrentIndex(totalMessagesInThread - numMessagesOnLastPage);
					} catch (InvalidThreadException ite) {
						LOG.error("Couldn't get ThreadSummary for " + threadId + " when trying switch current index to last page.", ite);
					} catch (PrivilegeException pe) {
						LOG.error("Not enough privileges to get thread summary for " + threadId + " when trying to switch current index to last page.", pe);						
					} catch (Exception e) {
						LOG.error("Couldn't get ThreadSummary for " + threadId + " when trying to switch current index to last page.", e);
					}
				} else {
					LOG.error("GridInstance for \"" + MESSAGE_LIST_GRID_INSTANCE_ID + "\" grid is null when trying to switch current index to last page.");
				}				
			}
			
		} catch (InvalidForumException ife) {
			LOG.error(ife, ife);
			addError(request, new ActionError("error.message.create.invalid.forum"));
			return mapping.findForward("error");			
		} catch (InvalidMessageException ime) {
			LOG.error(ime, ime);
			addError(request, new ActionError("error.message.create.invalid.message"));
			return mapping.findForward("error");
		} catch (PrivilegeException pe) {
			LOG.error(pe, pe);
			addError(request, new ActionError("error.message.create.priv"));
			return mapping.findForward("error");
		} catch (Exception e) {
			LOG.error(e, e);
			addError(request, new ActionError("error.message.create.generic"));
			return mapping.findForward("error");
		}
		
		ActionForward af = null;
		// Forward to forum browsing if this was a new thread, or to message browsing if this was a reply
		if (0 != message.getDepth()) {
			af = ForumUtils.getForward(mapping, "successMessage", "threadId", String.valueOf(threadId));
		} else {
			af = ForumUtils.getForward(mapping, "successThread", "forumId", String.valueOf(msg.getForumId()));
		}
		// Only the success path sets this, because every error branch returns earlier.
		request.setAttribute("closeAsiDialog", Boolean.TRUE);
		return af;
	}
	
	/**
	 * This action loads the parent message details for the form so that it can be correctly
	 * displayed, either as a reply to a message, or for a new thread sans parent.
	 */
	@Override
	public ActionForward prepare(ActionMapping mapping, ActionForm form, HttpServletRequest request, 
			HttpServletResponse response) {
		DiscussionMetadataCoreService dmcs = null;
		DiscussionBodyService dbs = null;
		try {
			ServiceContext sc = WebServiceContextFactory.getServiceContext(request);
			dmcs = ServiceLocator.getDiscussionMetadataCoreService(sc);
			dbs = ServiceLocator.getDiscussionBodyService(sc);
			MessageForm newMsg = (MessageForm)form;
			
			// Try to get the forum that this message should be added to
			Long forumId = newMsg.getForumId();
			Forum forum = dmcs.getForum(forumId);
			request.setAttribute("forum", forum);
			
			// Try to get the parent message if this is a thread reply
			// If this is a new thread, there is no parentId
			Long parentMessageId = null;
			try {
				// A missing parentId gives Long.valueOf a null and throws NumberFormatException,
				// as does a non-numeric value. Either way the form is treated as a new thread.
				parentMessageId = Long.valueOf(request.getParameter("parentId"));
			} catch (NumberFormatException nfe) {
				// Certainly not an error - will occur whenever a new thread is created
				LOG.debug("Couldn't get parent message id - it must be a new thread");
				// This returns before any reply fields are set, so depth, parent and subject keep
				// whatever the form already holds.
				return mapping.findForward("prepare");
			}
			// This is a reply - get some i18n'ized strings
			Locale locale = LocaleUtils.getCurrentLocale(request);
			ResourceBundle appBundle = BundleUtils.getBundle(FORUMS_APP_TEXT_BUNDLE, locale);
			Message parentMessage = dmcs.getMessage(parentMessageId);
			// A reply sits one level below its parent. main() treats depth 0 as a new thread and
			// anything else as a reply.
			newMsg.setDepth(String.valueOf(parentMessage.getDepth()+1));
			newMsg.setParentId(String.valueOf(parentMessageId));
			String anonymous_user = BundleUtils.getText(appBundle, ANONYMOUS_USER_KEY);
			// Anonymous parents are shown with the localized anonymous label instead of their
			// stored author.
			newMsg.setParentAuthor(parentMessage.isAnonymousAuthor()?anonymous_user:parentMessage.getAuthor());
			String parentTimestamp = CalendarUtils.formatDateTimeWithTimeZoneLabel(request.getSession(), 
					parentMessage.getDatePosted());
			newMsg.setParentTimestamp(parentTimestamp);
			
			// Get the parent message body for display to the user
			newMsg.setParentBody(dbs.readBody(parentMessage.getBodyLocation()));
			
			// Prefix the message body that will be saved if the user posts with the parentAuthor name and parentTimestamp
			String messagePrefix = BundleUtils.getText(appBundle, MESSAGE_PREFIX);
			String messageSufix = BundleUtils.getText(appBundle, MESSAGE_SUFFIX);
			// The body is prefilled with the quoted parent: prefix, timestamp, author, suffix,
			// then the parent's body.
			newMsg.setBody(ForumUtils.bufferStringConcat(
					new String[] {messagePrefix, 
							newMsg.getParentTimestamp(), 
							" ", 
							newMsg.getParentAuthor(), 
							" ",
							messageSufix,
							newMsg.getParentBody()}));
			
			// Make sure to store the parent thread id of this message
			newMsg.setThreadId(String.valueOf(parentMessage.getThreadId()));
			
			String parentSubject = parentMessage.getSubject();
			String replySubjectPrefix = BundleUtils.getText(appBundle, REPLY_SUBJECT_PREFIX);
			int replySubjectPrefixLength = replySubjectPrefix.length();
			if (parentSubject != null) {
				String parentPrefix = null;
				// A subject shorter than the prefix leaves parentPrefix null.
				// equalsIgnoreCase(null) is false, so the prefix is added.
				if(parentSubject.length() >= replySubjectPrefixLength) {
					parentPrefix = parentSubject.substring(0,replySubjectPrefixLength);
				}
				// A subject that already starts with the reply prefix (ignoring case) is reused as
				// is, so replies to replies don't stack prefixes.
				if(replySubjectPrefix.equalsIgnoreCase(parentPrefix)) {
					newMsg.setSubject(parentSubject);
				} else {
					newMsg.setSubject(ForumUtils.bufferStringConcat(
							new String[] {replySubjectPrefix, parentSubject}));	
				}
			} else {
				// A null parent subject stays null rather than becoming the bare prefix.
				newMsg.setSubject(parentSubject);
			}
			
		} catch (Exception e) {
			LOG.error(e, e);
			addError( request, new ActionError( "error.message.create.invalid.message" ) );
		}
		return mapping.findForward("prepare");
	}

}
