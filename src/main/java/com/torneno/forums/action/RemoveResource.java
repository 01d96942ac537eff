/*
 * Removes document attachments from a thread, driven by the request's toRemove values, each coded
 * as a type and an id joined by a tilde. Only codes of type doc are acted on. Each one becomes an
 * attachment of a document object, with the current user as attacher, and is passed to the core
 * service's removal call. Every handled case forwards to "success", and failures are reported as
 * page errors.
 */
package com.torneno.forums.action;

import com.torneno.common.struts.BaseUpdateAction;
import com.torneno.common.struts.SupportedHttpMethods;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.LocalObject;
import com.torneno.suiteapi.common.ObjectTypeMapping;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.InvalidThreadException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.forums.Attachment;
import com.torneno.suiteapi.forums.DiscussionMetadataCoreService;
import com.torneno.suiteapi.web.portal.PortalState;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

@SupportedHttpMethods(SupportedHttpMethods.Method.POST)
public class RemoveResource extends BaseUpdateAction {

    private static final String LOG_NAME = RemoveResource.class.getName();
    private static final Logger LOG = Logger.getLogger(LOG_NAME);
    /**
     * Separator between the type and the id in each toRemove value.
     */
    private static final String TILDE = "~";
    private static final String TO_REMOVE = "toRemove";
    private static final String EXTENSION_DOC = "doc";

    @Override
    public ActionForward main(ActionMapping mapping,
                              ActionForm form,
                              HttpServletRequest request,
                              HttpServletResponse response) {
        DiscussionMetadataCoreService coreService = null;

        // Parsed outside the try block, so a threadId that does not parse as a long ends the
        // request with a NumberFormatException rather than a page error.
        Long threadId = new Long(getValueFromRequest(request, "threadId"));
        String[] resourceCodes = request.getParameterValues(TO_REMOVE);
        // No toRemove parameter means there is nothing to remove.
        if (resourceCodes == null) {
            return mapping.findForward("success");
        }

        try {
            ServiceContext serviceContext = WebServiceContextFactory.getServiceContext(request);
            coreService = ServiceLocator.getDiscussionMetadataCoreService(serviceContext);

            int count = resourceCodes.length;
            for (int i = 0; i < count; i++) {

                // resource type
                int pos = resourceCodes[i].indexOf(TILDE);
                // Values without a tilde are skipped; for example, "doc~42" splits into type "doc"
                // and id 42.
                if (pos == -1) {
                    continue;
                }
                String type = resourceCodes[i].substring(0, pos);

                // Any type other than doc is passed over silently.
                if (EXTENSION_DOC.equals(type)) {
                    Long id = null;
                    try {
                        // A non-numeric id skips only this value.
                        id = Long.valueOf(resourceCodes[i].substring(pos + 1));
                    } catch (NumberFormatException e) {
                        //suppressed the error
                        continue;
                    }
                    
                    LocalObject localObject = new LocalObject(ObjectTypeMapping.TYPE_DOCUMENT, id);
                    Attachment attachment = new Attachment();
                    attachment.setAttached(localObject);
                    PortalState portalState = new PortalState(request);
                    attachment.setAttacher(portalState.getUser().getUsername());
                    // A failure here jumps to the handlers below, so later values in the array are
                    // not processed, while removals already made stay in place.
                    coreService.removeThreadResource(threadId, attachment);
                }
            }
        } catch (InvalidThreadException ite) {
            LOG.error(ite, ite);
            addError(request, new ActionError("error.thread.resource.remove.invalid"));
        } catch (PrivilegeException pe) {
            LOG.error(pe, pe);
            addError(request, new ActionError("error.thread.resource.remove.priv"));
        } catch (Exception e) {
            LOG.error(e, e);
            addError(request, new ActionError("error.thread.resource.remove.generic"));
        }

        return mapping.findForward("success");
    }
}
