/*
 * Handles a POST that unsubscribes from the forum named by the forumId request parameter through
 * the core discussion service. The service is obtained from the request's service context. A
 * success message, or an error keyed by the exception type, is queued. The action always returns
 * the "success" forward from ForumUtils with forumId attached, so the user returns to the forum.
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
public class UnsubscribeFromForum extends BaseUpdateAction
{
    private static final String LOGNAME = UnsubscribeFromForum.class.getName();
    private static final Logger LOG = Logger.getLogger(LOGNAME);

    public ActionForward main(ActionMapping mapping, ActionForm actionForm, HttpServletRequest request,
            HttpServletResponse response)
    {
        DiscussionMetadataCoreService dmcs = null;

        // Parsed before the try: new Long throws NumberFormatException for a null or non-numeric
        // value, and that exception escapes main instead of being reported as an error.
        Long forumId = new Long(getValueFromRequest(request, "forumId"));

        try
        {
            ServiceContext sc = WebServiceContextFactory.getServiceContext(request);
            dmcs = ServiceLocator.getDiscussionMetadataCoreService(sc);

            dmcs.unsubscribeFromForum(forumId);

            addMessage(request, new ActionMessage("success.forum.unsubscribe"));
        }
        catch (InvalidForumException ife)
        {
            // Specific catches precede Exception so invalid-forum and privilege failures get
            // distinct message keys.
            LOG.error(ife, ife);
            addError(request, new ActionError("error.forum.unsubscribe.invalid"));
        }
        catch (PrivilegeException pe)
        {
            LOG.error(pe, pe);
            addError(request, new ActionError("error.forum.unsubscribe.priv"));
        }
        catch (Exception e)
        {
            LOG.error(e, e);
            addError(request, new ActionError("error.forum.unsubscribe.generic"));
        }

        // Used on both success and caught failure; the queued message or error distinguishes them.
        return ForumUtils.getForward(mapping, "success", "forumId", String.valueOf(forumId));
    }
}
