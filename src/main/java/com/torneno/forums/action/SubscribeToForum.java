/*
 * Handles a POST that subscribes the current user's context to the forum named by the forumId
 * request parameter, using the core discussion service obtained from the request's service
 * context. It adds a success message, or an error keyed by the exception type. It then always
 * returns the "success" forward from ForumUtils carrying forumId, so the user lands back on the
 * forum.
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
import org.apache.struts.action.ActionMessage;

@SupportedHttpMethods({ SupportedHttpMethods.Method.POST })
public class SubscribeToForum extends BaseUpdateAction
{
    private static final String LOGNAME = SubscribeToForum.class.getName();
    private static final Logger LOG = Logger.getLogger(LOGNAME);

    public ActionForward main(ActionMapping mapping, ActionForm actionForm, HttpServletRequest request,
            HttpServletResponse response)
    {
        DiscussionMetadataCoreService dmcs = null;

        // Outside the try, so a null or non-numeric parameter makes new Long throw
        // NumberFormatException out of main rather than producing an error message.
        Long forumId = new Long(getValueFromRequest(request, "forumId"));

        try
        {
            ServiceContext sc = WebServiceContextFactory.getServiceContext(request);

            dmcs = ServiceLocator.getDiscussionMetadataCoreService(sc);

            dmcs.subscribeToForum(forumId);

            addMessage(request, new ActionMessage("success.forum.subscribe"));
        }
        catch (InvalidForumException ife)
        {
            // Catches run from most to least specific, so invalid-forum and privilege failures
            // keep distinct message keys.
            LOG.error(ife, ife);
            addError(request, new ActionError("error.forum.subscribe.invalid"));
        }
        catch (PrivilegeException pe)
        {
            LOG.error(pe, pe);
            addError(request, new ActionError("error.forum.subscribe.priv"));
        }
        catch (Exception e)
        {
            LOG.error(e, e);
            addError(request, new ActionError("error.forum.subscribe.generic"));
        }

        // Used for both outcomes, so errors show on the forum page.
        return ForumUtils.getForward(mapping, "success", "forumId", String.valueOf(forumId));
    }
}
