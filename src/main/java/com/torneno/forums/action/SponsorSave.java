/*
 * Handles a POST that sponsors the thread named by the threadId request parameter through the core
 * discussion service. It records a success message, or an error keyed by the exception type. On
 * every outcome where the id parses, it returns the "success" forward built by ForumUtils with
 * threadId attached, so the result shows on the thread page.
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

@SupportedHttpMethods({ SupportedHttpMethods.Method.POST })
public class SponsorSave extends BaseUpdateAction
{
    private static final String LOGNAME = SponsorSave.class.getName();
    private static final Logger LOG = Logger.getLogger(LOGNAME);

    public ActionForward main(ActionMapping mapping, ActionForm actionForm, HttpServletRequest request, HttpServletResponse response)
    {
        DiscussionMetadataCoreService dmcs = null;

        // Parsed outside the try: new Long throws NumberFormatException for a null or non-numeric
        // value, which leaves main instead of becoming an error message.
        Long threadId = new Long(getValueFromRequest(request, "threadId"));

        try
        {
            ServiceContext sc = WebServiceContextFactory.getServiceContext(request);

            dmcs = ServiceLocator.getDiscussionMetadataCoreService(sc);

            dmcs.sponsor(threadId);

            addMessage(request, new ActionError("success.thread.sponsor"));
        }
        catch (InvalidThreadException ite)
        {
            // Specific exceptions come before Exception so invalid-thread and privilege failures
            // get their own message keys.
            LOG.error(ite, ite);
            addError(request, new ActionError("error.thread.sponsor.invalid"));
        }
        catch (PrivilegeException pe)
        {
            LOG.error(pe, pe);
            addError(request, new ActionError("error.thread.sponsor.priv"));
        }
        catch (Exception e)
        {
            LOG.error(e, e);
            addError(request, new ActionError("error.thread.sponsor.generic"));
        }

        // Reached on success and failure alike; any error added above is shown on the same page.
        return ForumUtils.getForward(mapping, "success", "threadId", String.valueOf(threadId));
    }
}
