/*
 * Handles an invitee's POST answer to a thread invitation. It records the acceptance or refusal
 * with the discussion service and then notifies the user who sent the invitation. The notification
 * parameters are gathered first, including the thread's subject, which is looked up through a
 * request-scoped service context; the accept and deny calls run through a context built for the
 * current user. The chosen branch sets the notification type, a localized confirmation text and
 * the forward name. A later block sends the notification unless the forward is already "error",
 * and the thread id and confirmation text are finally set as request attributes for the view.
 */
package com.torneno.forums.action;

import com.torneno.common.struts.BaseUpdateAction;
import com.torneno.common.struts.SupportedHttpMethods;
import com.torneno.forums.mediator.InviteToThreadForm;
import com.torneno.i18n.LocaleUtils;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.InvalidThreadException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.forums.DiscussionMetadataConvenienceService;
import com.torneno.suiteapi.forums.DiscussionMetadataCoreService;
import com.torneno.suiteapi.personalization.User;
import com.torneno.suiteapi.portal.PortalNotificationService;
import com.torneno.suiteapi.web.portal.PortalState;
import com.torneno.util.BundleUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

@SupportedHttpMethods(SupportedHttpMethods.Method.POST)
public class ProcessInvitationToThreadMain extends BaseUpdateAction {

    private static final String LOG_NAME = ProcessInvitationToThreadMain.class.getName();
    private static final Logger LOG = Logger.getLogger(LOG_NAME);
    /**
     * Keys of the notification parameter map; THREAD_ID and NOTIFICATION_SENT also name the
     * request attributes set just before forwarding.
     */
    private static final String SENDER = "sender";
    private static final String MESSAGE = "message";
    private static final String THREAD_NAME = "threadName";
    private static final String THREAD_ID = "threadId";
    private static final String NOTIFICATION_SENT = "notifsent";
    /**
     * Compared case-sensitively with the form's status, so a value such as "accepted" matches
     * neither branch below.
     */
    private static final String ACCEPTED = "Accepted";
    private static final String DECLINED = "Declined";
    private static final String FORWARD_DENY = "deny";
    private static final String UNAVAILABLE_KEY = "message.unavailable";
    private static final String ACCEPT_INVITE_KEY = "message.accept_message";
    private static final String DECLINE_INVITE_KEY = "message.decline_message";

    @Override
    public ActionForward main(ActionMapping mapping,
                              ActionForm form,
                              HttpServletRequest request,
                              HttpServletResponse response) {

        InviteToThreadForm inviteForm = (InviteToThreadForm) form;
        PortalState portalState = new PortalState(request);
        User currentUser = portalState.getUser();
        Map notificationParams = new HashMap();
        // The current user, who is answering the invitation, goes into the sender parameter, while
        // the notification itself is addressed to the form's sender further down.
        notificationParams.put(SENDER, currentUser.getUsername());
        notificationParams.put(MESSAGE, inviteForm.getMsg());
        notificationParams.put(THREAD_ID, inviteForm.getThreadId());

        Locale locale = LocaleUtils.getCurrentLocale(request);
        String unavailableMessage = BundleUtils.getText(ProcessInvitationToThreadMain.class, locale, UNAVAILABLE_KEY);
        // Starts as the localized unavailable text, so the confirmation messages below still have
        // a thread name when the summary lookup fails.
        String threadName = unavailableMessage;
        ServiceContext serviceContext = WebServiceContextFactory.getServiceContext(request);
        DiscussionMetadataConvenienceService convenienceService = null;
        try {
            convenienceService = ServiceLocator.getDiscussionMetadataConvenienceService(serviceContext);
            threadName = convenienceService.getThreadSummary(inviteForm.getThreadId()).getRootSubject();
            notificationParams.put(THREAD_NAME, threadName);
        } catch (Exception ex) {
            // A failure of either the service lookup or the summary fetch falls back to the
            // unavailable text, and the exception is not logged.
            notificationParams.put(THREAD_NAME, unavailableMessage);
        }

        boolean isDebugEnabled = LOG.isDebugEnabled();
        if (isDebugEnabled) {
            LOG.debug("getting list of users (uns) & groups (gids) to notify");
        }

        // Only one sender for any invitation request 
        String[] invitationSender = new String[] {inviteForm.getSender()};
        String invitationResponse = "";
        String confirmationMsg = "";
        String forward = "";

        // Accept and deny run under a context made from the current user, while the summary lookup
        // and the notification use the request's context.
        ServiceContext inviteeContext = WebServiceContextFactory.getServiceContext(currentUser);
        DiscussionMetadataCoreService coreService = ServiceLocator.getDiscussionMetadataCoreService(inviteeContext);
        // The status must be non-null, because equals is called on it.
        if (inviteForm.getStatus().equals(ACCEPTED)) {
            // If invitation status is equal to accepted , process the accept invitation
            if (isDebugEnabled) {
                LOG.debug("processing Acceptance");
            }
            try {

                coreService.acceptThreadInvitation(inviteForm.getThreadId());
                forward = "success";
                // Built only once the acceptance succeeded, so a failed one notifies no one.
                Object[] args = new Object[] {threadName};
                confirmationMsg = BundleUtils.getText(ProcessInvitationToThreadMain.class, locale, ACCEPT_INVITE_KEY, args);

                // Passed as the notification type, which tells the sender which answer was given.
                invitationResponse = "ACCEPT_INVITE";
            } catch (InvalidThreadException ite) {
                // Each failure handler sets forward to "error" and leaves confirmationMsg and
                // invitationResponse empty, so the notification block below is skipped.
                LOG.error(ite, ite);
                addError(request, new ActionError("error.thread.invite.subscribe.invalid"));
                forward = "error";
            } catch (PrivilegeException pe) {
                LOG.error(pe, pe);
                addError(request, new ActionError("error.thread.invite.subscribe.priv"));
                forward = "error";
            } catch (Exception e) {
                LOG.error("an error occurred while subscribing users ", e);
                addError(request, new ActionError("error.thread.invite.subscribe.generic"));
                forward = "error";
            }
        } // else if the invitation status is equal to declined 
        else if (inviteForm.getStatus().equals(DECLINED)) {
            Object[] args = new Object[] {threadName};
            confirmationMsg = BundleUtils.getText(ProcessInvitationToThreadMain.class, locale, DECLINE_INVITE_KEY, args);

            invitationResponse = "DECLINE_INVITE";
            // call deny thread invitation 
            try {
                // An InvalidThreadException is ignored, and any other failure only adds a page
                // error, so a refusal still forwards to "deny" and still notifies the sender.
                coreService.denyThreadInvitation(inviteForm.getThreadId());
            } catch (InvalidThreadException e) {
                // suppress the error
            } catch (Exception e) {
                LOG.error("an error occurred while user declined", e);
                addError(request, new ActionError("error.thread.invite.deny.generic"));
            }

            forward = FORWARD_DENY;
        }

        // Runs for every status but a failed acceptance. The original sender is the only
        // recipient, and the empty Long array means no groups are notified.
        PortalNotificationService notificationService = null;
        if (!"error".equals(forward)) {
            try {
                notificationService = ServiceLocator.getPortalNotificationService(serviceContext);
                // For example, an accepted invitation to a thread whose root subject is "Budget"
                // sends type ACCEPT_INVITE with threadName "Budget" and the current user as sender
                // to the form's sender only.
                notificationService.notify(invitationSender, new Long[]{}, "Discussion Topics", invitationResponse, notificationParams);
                addMessage(request, new ActionMessage("success.thread.invite", confirmationMsg));
            } catch (Exception e) {
                // A notification failure switches the result to the error forward, even though the
                // acceptance or refusal has already been recorded.
                LOG.error("an error occurred while notifying users ", e);
                addError(request, new ActionError("error.thread.invite.notify"));
                forward = "error";
            }
        }

        // Set on every path that reaches this point; NOTIFICATION_SENT holds an empty string after
        // a failed acceptance.
        request.setAttribute(THREAD_ID, inviteForm.getThreadId());
        request.setAttribute(NOTIFICATION_SENT, confirmationMsg);
        return mapping.findForward(forward);
    }
}
