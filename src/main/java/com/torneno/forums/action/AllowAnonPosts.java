/*
 * Turns on anonymous posting for the forum whose id arrives as the forumId request value, through
 * the discussion metadata core service of the request's service context. It queues a success
 * message or one of three error messages on the request. In every case it sends the user to the
 * "success" forward with the same forumId.
 */
package com.torneno.forums.action;

import com.torneno.common.struts.BaseUpdateAction;
import com.torneno.common.struts.SupportedHttpMethods;
import com.torneno.forums.util.ForumUtils;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.InvalidForumException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.forums.DiscussionMetadataCoreService;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

@SupportedHttpMethods(SupportedHttpMethods.Method.POST)
public class AllowAnonPosts extends BaseUpdateAction {
    private final static String LOG_NAME = AllowAnonPosts.class.getName();
    private final static Logger LOG = Logger.getLogger(LOG_NAME);

    @Override
    public ActionForward main(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) {
        DiscussionMetadataCoreService dmcs = null;

        // The id is converted before the try, so a conversion failure is not turned into a queued
        // error here.
        Long forumId = new Long(getValueFromRequest(request, "forumId"));
        try {
            ServiceContext sc = WebServiceContextFactory.getServiceContext(request);
            dmcs = ServiceLocator.getDiscussionMetadataCoreService(sc);
            dmcs.enableForumAnonymousPosting(forumId);
            // This is queued through addMessage, not addError, though it is built as an
            // ActionError.
            addMessage(request, new ActionError("success.forum.enable.anon"));
        } catch (InvalidForumException ife) {
            LOG.error(ife, ife);
            addError(request, new ActionError("error.forum.enable.anon.invalid"));
        } catch (PrivilegeException pe) {
            LOG.error(pe, pe);
            addError(request, new ActionError("error.forum.enable.anon.priv"));
        } catch (Exception e) {
            LOG.error(e, e);
            addError(request, new ActionError("error.forum.enable.anon.generic"));
        }

        // The forum id is passed back as a parameter of the forward whether or not the change
        // succeeded.
        return ForumUtils.getForward(mapping, "success", "forumId", String.valueOf(forumId));
    }
}
