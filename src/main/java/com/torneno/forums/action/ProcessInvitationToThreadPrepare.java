/*
 * Decides, before the invitation page is shown, whether the current user still holds an invitation
 * to the thread named in the form. It picks "error" when the thread id is missing or the thread is
 * invalid, "deny" when no invitation is pending, and "success" otherwise. The check runs through a
 * discussion service context built from the portal's current user.
 */
package com.torneno.forums.action;

import com.torneno.common.struts.BaseViewAction;
import com.torneno.forums.mediator.InviteToThreadForm;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.InvalidThreadException;
import com.torneno.suiteapi.forums.DiscussionMetadataCoreService;
import com.torneno.suiteapi.personalization.User;
import com.torneno.suiteapi.web.portal.PortalState;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ProcessInvitationToThreadPrepare extends BaseViewAction {

    private static final String LOG_NAME = ProcessInvitationToThreadPrepare.class.getName();
    private static final Logger LOG = Logger.getLogger(LOG_NAME);
    private static final String FORWARD_DENY = "deny";

    @Override
    public ActionForward main(ActionMapping mapping,
                              ActionForm form,
                              HttpServletRequest request,
                              HttpServletResponse response) {

        // parse the request parameters 
        InviteToThreadForm inviteForm = (InviteToThreadForm) form;
        PortalState portalState = new PortalState(request);
        User currentUser = portalState.getUser();

        ServiceContext inviteeContext = WebServiceContextFactory.getServiceContext(currentUser);
        DiscussionMetadataCoreService coreService = ServiceLocator.getDiscussionMetadataCoreService(inviteeContext);

        // Stays null only when the service call throws.
        boolean[] validityOfInvitations = null;
        Long threadId = inviteForm.getThreadId();
        // A missing id is rejected before the service is asked.
        if (threadId == null) {
            addError(request, new ActionError("error.thread.invite.subscribe.invalid"));
            return mapping.findForward("error");
        }

        try {

            // The service answers for an array of ids; with one id passed in, element 0 is the
            // answer for this thread.
            validityOfInvitations = coreService.isInvitedToThreads(new Long[] {threadId});

        } catch (InvalidThreadException ite) {
            // Only InvalidThreadException is handled here; any other exception from the service
            // leaves this method.
            LOG.error(ite, ite);
            addError(request, new ActionError("error.thread.invite.subscribe.invalid"));
            return mapping.findForward("error");
        }

        if (!validityOfInvitations[0]) {
            // if invite is not valid, go to the deny page
            addError(request, new ActionError("error.thread.invite.invalid.invitation"));
            return mapping.findForward(FORWARD_DENY);
        } else {
            // if invite is valid return the accept page
            return mapping.findForward("success");
        }
    }
}
