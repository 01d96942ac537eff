/*
 * Creates a forum from the submitted ForumForm. It builds a Forum marked public, with the form's
 * name and anonymous-posting choice, the current time as creation date and the current portal user
 * as creator. It saves the forum through the discussion metadata core service, records it as a
 * contribution, and subscribes the user to it when the form asks. Success forwards to "success"
 * with the new forumId and sets closeAsiDialog; any failure queues an error and goes to
 * "errorForum".
 */
package com.torneno.forums.action;

import com.torneno.common.struts.BaseUpdateAction;
import com.torneno.common.struts.SupportedHttpMethods;
import com.torneno.forums.mediator.ForumForm;
import com.torneno.forums.util.ForumUtils;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.ObjectTypeMapping;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.forums.DiscussionMetadataCoreService;
import com.torneno.suiteapi.forums.Forum;
import com.torneno.suiteapi.web.portal.PortalState;

import java.sql.Timestamp;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

@SupportedHttpMethods(SupportedHttpMethods.Method.POST)
public class CreateForum extends BaseUpdateAction {
    private static final String LOG_NAME = CreateForum.class.getName();
    private static final Logger LOG = Logger.getLogger(LOG_NAME);

    @Override
    public ActionForward main(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) {
        DiscussionMetadataCoreService dmcs = null;
        try {
            ForumForm ff = (ForumForm) form;
            ServiceContext sc = WebServiceContextFactory.getServiceContext(request);
            dmcs = ServiceLocator.getDiscussionMetadataCoreService(sc);

            boolean isDebug = LOG.isDebugEnabled();
            Forum newForum = new Forum();
            newForum.setName(ff.getForumName());
            // No form value is read for this, so every forum made here is public.
            newForum.setPublicForum(true);
            newForum.setAllowAnonymousPosting(ff.isAllowAnonymousPosting());
            if (isDebug) {
                LOG.debug("Set allow anon posting: " + ff.isAllowAnonymousPosting());
            }
            Timestamp date = new Timestamp(System.currentTimeMillis());
            newForum.setDateCreated(date);

            PortalState ps = new PortalState(request);
            newForum.setCreator(ps.getUser().getUsername());
            // The id returned by createForum is the one used for the contribution record, the
            // subscription and the forward.
            Long forumId = dmcs.createForum(newForum);
            ForumUtils.addContribution(forumId, ObjectTypeMapping.TYPE_FORUM, sc);
            // The contribution and the subscription run after the forum is saved, so if either
            // throws, the forum still exists even though the user is sent to errorForum with an
            // error.
            if (ff.getSubscribe()) {
                dmcs.subscribeToForum(forumId);
            }
            ActionForward af = ForumUtils.getForward(mapping, "success", "forumId", String.valueOf(forumId));
            // This is set only on the success path; the error forwards do not get it.
            request.setAttribute("closeAsiDialog", Boolean.TRUE); 
            return af;
        }
        catch (PrivilegeException pe) {
            LOG.error(pe, pe);
            addError(request, new ActionError("error.forum.create.priv"));
            return mapping.findForward("errorForum");
        }
        catch (Exception e) {
            LOG.error(e, e);
            addError(request, new ActionError("error.forum.create.generic"));
            return mapping.findForward("errorForum");
        }
    }
}
