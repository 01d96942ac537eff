/*
 * Stores a user's rating for a message through the discussion core service, using the message id
 * and rating from the submitted form and a service context taken from the request. Every outcome
 * forwards to "success", so failures are logged and reported only as page errors whose key depends
 * on the kind of exception.
 */
package com.torneno.forums.action;

import com.torneno.common.struts.BaseUpdateAction;
import com.torneno.common.struts.SupportedHttpMethods;
import com.torneno.forums.mediator.RatingForm;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.InvalidMessageException;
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
public class RatingSave extends BaseUpdateAction {

    private static final String LOG_NAME = RatingSave.class.getName();
    private static final Logger LOG = Logger.getLogger(LOG_NAME);

    @Override
    public ActionForward main(ActionMapping mapping,
                              ActionForm form,
                              HttpServletRequest request,
                              HttpServletResponse response) {

        DiscussionMetadataCoreService coreService = null;
        Long messageId = null;
        try {
            // The form cast sits inside the try, so a wrong form type is also caught by the
            // generic handler.
            RatingForm ratingForm = (RatingForm) form;
            
            messageId = ratingForm.getMessageId();
            ServiceContext serviceContext = WebServiceContextFactory.getServiceContext(request);
            
            coreService = ServiceLocator.getDiscussionMetadataCoreService(serviceContext);
            // add the rating to the message
            coreService.addRating(messageId, (int) ratingForm.getRating());

        } catch (InvalidMessageException ime) {
            // Handlers run from the specific exceptions to the general one, so invalid-message and
            // privilege failures each get their own message key.
            LOG.error(ime, ime);
            addError(request, new ActionError("error.message.rate.invalid"));
        } catch (PrivilegeException pe) {
            LOG.error(pe, pe);
            addError(request, new ActionError("error.message.rate.priv"));
        } catch (Exception e) {
            LOG.error(e, e);
            addError(request, new ActionError("error.message.rate.generic"));
        }
        
        // Reached whether or not the rating was saved; the errors added above are what tell the
        // page that it failed.
        return mapping.findForward("success");
    }
}
