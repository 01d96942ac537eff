/*
 * Handles a POST that unsubscribes from the thread named by the threadId request parameter through
 * the core discussion service looked up from the request's service context. It queues a success
 * message, or an error keyed by the exception type. It then returns the "success" forward from
 * ForumUtils with threadId attached, whatever the service call did.
 */
package com.torneno.forums.action;

import com.torneno.common.struts.BaseUpdateAction;
import com.torneno.common.struts.SupportedHttpMethods;
import com.torneno.forums.util.ForumUtils;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.InvalidThreadException;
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
public class UnsubscribeFromThread extends BaseUpdateAction
{
    private static final String LOG_NAME = UnsubscribeFromThread.class.getName();
    private static final Logger LOG = Logger.getLogger(LOG_NAME);

    public ActionForward main(ActionMapping mapping, ActionForm actionForm, HttpServletRequest request,
            HttpServletResponse response)
    {
        DiscussionMetadataCoreService dmcs = null;

        // Outside the try, so a null or non-numeric parameter makes new Long throw
        // NumberFormatException out of main rather than producing an error message.
        Long threadId = new Long(getValueFromRequest(request, "threadId"));

        try
        {
            ServiceContext sc = WebServiceContextFactory.getServiceContext(request);
            dmcs = ServiceLocator.getDiscussionMetadataCoreService(sc);

            dmcs.unsubscribeFromThread(threadId);

            addMessage(request, new ActionMessage("success.thread.unsubscribe"));
        }
        catch (InvalidThreadException ite)
        {
            // Catch order goes from specific to general so invalid-thread and privilege failures
            // keep their own message keys.
            LOG.error(ite, ite);
            addError(request, new ActionError("error.thread.unsubscribe.invalid"));
        }
        catch (PrivilegeException pe)
        {
            LOG.error(pe, pe);
            addError(request, new ActionError("error.thread.unsubscribe.priv"));
        }
        catch (Exception e)
        {
            LOG.error(e, e);
            addError(request, new ActionError("error.thread.unsubscribe.generic"));
        }

        // Shared by every caught outcome, so any error shows on the thread page.
        return ForumUtils.getForward(mapping, "success", "threadId", String.valueOf(threadId));

    }
}
