/*
 * Handles editing of an existing forum message in two steps: prepare loads the stored message into
 * the form and always forwards to "prepare", and main saves the edited subject and body and
 * forwards to the thread on success. main gets its services from the request's service context and
 * loads the stored message by the form's id. It overwrites the subject and the posted date, and
 * wraps the new body in a localized template that also carries the editor's username and the edit
 * time. It then saves the metadata, passes the message to the body service, records a contribution
 * and notifies subscribers. Known failures map to specific error keys and the rest map to a
 * generic one.
 */
package com.torneno.forums.action;

import com.torneno.common.struts.BaseUpdateAction;
import com.torneno.common.struts.SupportedHttpMethods;
import com.torneno.forums.mediator.MessageForm;
import com.torneno.forums.util.ForumUtils;
import com.torneno.globalization.CalendarUtils;
import com.torneno.i18n.LocaleUtils;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.ObjectTypeMapping;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.InvalidMessageException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.forums.DiscussionBodyService;
import com.torneno.suiteapi.forums.DiscussionMetadataConvenienceService;
import com.torneno.suiteapi.forums.DiscussionMetadataCoreService;
import com.torneno.suiteapi.forums.Forum;
import com.torneno.suiteapi.forums.Message;
import com.torneno.suiteapi.personalization.User;
import com.torneno.suiteapi.portal.Contribution;
import com.torneno.suiteapi.portal.PageService;
import com.torneno.suiteapi.portal.PortalNotificationService;
import com.torneno.suiteapi.web.portal.PortalState;
import com.torneno.util.BundleUtils;

import java.sql.Timestamp;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Declares POST as the supported HTTP method for this action.
 */
@SupportedHttpMethods(SupportedHttpMethods.Method.POST)
public class EditMessage extends BaseUpdateAction  {
    private static final String LOG_NAME = EditMessage.class.getName();
    private static final Logger LOG = Logger.getLogger(LOG_NAME);
    /**
     * Bundle key for the stored body text; main fills it with an argument array of the edited
     * body, the editor's username and the formatted edit time, in that order.
     */
    private static final String MESSAGE_BODY_KEY = "message.forum_message_body";


    /**
     * Saves an edit and returns the "success" forward carrying the thread id, or "errorForum" with
     * an error added to the request.
     */
    public ActionForward main(
        ActionMapping mapping,
        ActionForm form,
        HttpServletRequest request,
        HttpServletResponse response
    ) {

        DiscussionMetadataCoreService dmcs = null;
        DiscussionMetadataConvenienceService dmconvs = null;
        DiscussionBodyService dbs = null;
        PortalNotificationService pns = null;
        PageService psvc = null;
        Long messageId = null;

        try {
            Locale currentLocale = LocaleUtils.getCurrentLocale(request);
            ServiceContext sc = WebServiceContextFactory.getServiceContext(request);

            dmcs = ServiceLocator.getDiscussionMetadataCoreService(sc);
            dmconvs = ServiceLocator.getDiscussionMetadataConvenienceService(sc);
            pns = ServiceLocator.getPortalNotificationService(sc);
            psvc = ServiceLocator.getPageService(sc);
            dbs = ServiceLocator.getDiscussionBodyService(sc);

            MessageForm msg = (MessageForm) form;
            messageId = msg.getMessageId();
            // The id is read before truncSubject, and the subject used below comes from the form
            // that truncSubject returns.
            msg = ForumUtils.truncSubject(msg, currentLocale);
            // The stored message is changed in place, so fields the form does not set, such as
            // parent, thread and body location, keep their stored values.
            Message currMessage = dmcs.getMessage(messageId);
            PortalState ps = new PortalState(request);

            //update message metadata
            currMessage.setSubject(msg.getSubject());
            // The edit time replaces the original posting date, and the same timestamp is
            // formatted into the body, so both show the same moment.
            Timestamp messageDate = new Timestamp(System.currentTimeMillis());
            currMessage.setDatePosted(messageDate);
            User editor = ps.getUser();

            //append edited by to the body of the message

            String formattedMessageDate = CalendarUtils.formatDateTimeWithTimeZoneLabel(request.getSession(), messageDate);
            Object[] args = {msg.getBody(), editor.getUsername(), formattedMessageDate};
            String bodyMessage = BundleUtils.getText(EditMessage.class, currentLocale, MESSAGE_BODY_KEY, args);
            currMessage.setBody(bodyMessage);

            // Metadata is saved first and the body service gets the message afterwards; if the
            // body step throws, the generic error path runs after the metadata is already saved.
            dmcs.updateMessage(currMessage);

            if (LOG.isDebugEnabled()) {
                LOG.debug(ForumUtils.bufferStringConcat(new String[]{"Edited message id=", String.valueOf(messageId)}));
                LOG.debug(ForumUtils.bufferStringConcat(new String[]{"Edited message filename=", currMessage.getBodyLocation()}));
            }

            dbs.createMessage(currMessage);

            Contribution contribution;
            // The third Contribution argument is true for a top-level message, for example
            // parentId 0, and false for a reply, for example parentId 17.
            Integer type = ObjectTypeMapping.TYPE_MESSAGE;
            //value 0 means top-level thread. all others are replies
            if (currMessage.getParentId().intValue() == 0) {
                contribution = new Contribution(type, currMessage.getId(), true);
            } else {
                contribution = new Contribution(type, currMessage.getId(), false);
            }
            psvc.addContribution(contribution);

            ForumUtils.notifySubscribers(dmcs,dmconvs, pns, currMessage, request.getSession());

            // The thread id is added to the "success" forward so the user returns to the edited
            // message's thread.
            ActionForward af = ForumUtils.getForward(mapping, "success", "threadId", String.valueOf(currMessage.getThreadId()));

            // Set only on success; the error paths below leave this attribute unset.
            request.setAttribute("closeAsiDialog", Boolean.TRUE);

            return af;

        } catch (InvalidMessageException ime) {
            LOG.error("Couldn't get message", ime);
            addError(request, new ActionError("error.message.edit.invalid.message"));
            return mapping.findForward("errorForum");
        } catch (PrivilegeException pe) {
            LOG.error(pe, pe);
            addError(request, new ActionError("error.message.edit.priv"));
            return mapping.findForward("errorForum");
        } catch (Exception e) {
            LOG.error(e, e);
            addError(request, new ActionError("error.message.edit.generic"));
            return mapping.findForward("errorForum");
        }
    }

    /**
     * Fills the form from the stored message for the edit page. Errors are added to the request,
     * but the forward is always "prepare", so the form may be partly filled.
     */
    public ActionForward prepare(
        ActionMapping mapping,
        ActionForm form,
        HttpServletRequest request,
        HttpServletResponse response
    ) {

        DiscussionMetadataCoreService dmcs = null;
        DiscussionBodyService dbs = null;

        try {
            ServiceContext sc = WebServiceContextFactory.getServiceContext(request);

            dmcs = ServiceLocator.getDiscussionMetadataCoreService(sc);
            dbs = ServiceLocator.getDiscussionBodyService(sc);

            MessageForm msgForm = (MessageForm) form;

            Long forumId = msgForm.getForumId();
            msgForm.setForumId(forumId);

            Forum forum = dmcs.getForum(forumId);
            // The forum is exposed to the view as the "forum" request attribute.
            request.setAttribute("forum", forum);

            Long messageId = msgForm.getMessageId();
            Message msg = dmcs.getMessage(messageId);

            // Depth is set one deeper than the stored message, so depth 2 becomes "3", while
            // parentId is copied from the stored message's own parent.
            msgForm.setDepth(String.valueOf(msg.getDepth() + 1));
            msgForm.setParentId(String.valueOf(msg.getParentId()));
            Locale locale = LocaleUtils.getCurrentLocale(request);
            msgForm.setAuthor(ForumUtils.getAuthorDisplay(msg.isAnonymousAuthor(), msg.getAuthor(), locale));
            // The date shown here is the stored message's posted date, formatted with the
            // session's time-zone label.
            String parentTimestamp = CalendarUtils.formatDateTimeWithTimeZoneLabel(request.getSession(), msg.getDatePosted());
            msgForm.setParentTimestamp(parentTimestamp);

            // The body comes from the body service at the message's body location, not from the
            // metadata.
            msgForm.setBody(dbs.readBody(msg.getBodyLocation()));
            msgForm.setSubject(msg.getSubject());
            msgForm.setThreadId(String.valueOf(msg.getThreadId()));

        } catch (InvalidMessageException ime) {
            LOG.error("Couldn't get message", ime);
            addError(request, new ActionError("error.message.edit.invalid.message"));
        } catch (PrivilegeException pe) {
            LOG.error(pe, pe);
            addError(request, new ActionError("error.message.edit.priv"));
        } catch (Exception e) {
            LOG.error(e, e);
            addError(request, new ActionError("error.message.edit.generic"));
        }
        return mapping.findForward("prepare");
    }

}
