/*
 * Loads the summary of the thread named by the grid form and stores it on that same form for the
 * view to render. The lookup uses a discussion convenience service bound to the request's service
 * context. Every path forwards to "success". When the lookup fails, the form's summary is not set,
 * and a page error keyed by the exception type is added.
 */
package com.torneno.forums.action;

import com.torneno.common.struts.BaseViewAction;
import com.torneno.forums.mediator.ForumGridResultsForm;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.InvalidThreadException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.forums.DiscussionMetadataConvenienceService;
import com.torneno.suiteapi.forums.ThreadSummary;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class Resources extends BaseViewAction {

    private static final String LOG_NAME = Resources.class.getName();
    private static final Logger LOG = Logger.getLogger(LOG_NAME);

    @Override
    public ActionForward main(ActionMapping mapping,
                              ActionForm form,
                              HttpServletRequest request,
                              HttpServletResponse response) {

        DiscussionMetadataConvenienceService convenienceService = null;

        ThreadSummary threadSummary = null;

        try {
            ServiceContext serviceContext = WebServiceContextFactory.getServiceContext(request);
            convenienceService = ServiceLocator.getDiscussionMetadataConvenienceService(serviceContext);

            // The form cast is inside the try, so a wrong form type lands in the generic handler.
            ForumGridResultsForm gridForm = (ForumGridResultsForm) form;
            threadSummary = convenienceService.getThreadSummary(gridForm.getThreadId());
            // Reached only after a successful lookup.
            gridForm.setThreadSummary(threadSummary);

        } catch (InvalidThreadException ite) {
            LOG.error(ite, ite);
            addError(request, new ActionError("error.thread.view.invalid"));
        } catch (PrivilegeException pe) {
            LOG.error(pe, pe);
            addError(request, new ActionError("error.thread.view.priv"));
        } catch (Exception e) {
            LOG.error(e, e);
            addError(request, new ActionError("error.thread.view.generic"));
        }
        // Forwards to "success" even after an error; the page relies on the added errors to show
        // the failure.
        return mapping.findForward("success");
    }
}
