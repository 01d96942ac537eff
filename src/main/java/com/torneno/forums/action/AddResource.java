/*
 * Attaches one or more documents to a forum thread from a POST request. It checks that
 * resourceType is "doc", reads threadId, splits the resourceId parameter on the locale's
 * multiple-values delimiter and parses each piece as a document id. It then loads the documents
 * through the document service and adds each one not yet on the thread as a thread resource,
 * credited to the current portal user. All three services come from one request-scoped service
 * context. Every outcome ends on the "success" forward; a failure only queues an error on the
 * request first.
 */
package com.torneno.forums.action;

import com.torneno.common.I18nUtils;
import com.torneno.common.struts.BaseUpdateAction;
import com.torneno.common.struts.SupportedHttpMethods;
import com.torneno.forums.util.ForumUtils;
import com.torneno.i18n.LocaleUtils;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.collaboration.Document;
import com.torneno.suiteapi.collaboration.DocumentService;
import com.torneno.suiteapi.common.LocalObject;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.InvalidThreadException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.forums.Attachment;
import com.torneno.suiteapi.forums.DiscussionMetadataConvenienceService;
import com.torneno.suiteapi.forums.DiscussionMetadataCoreService;
import com.torneno.suiteapi.forums.ThreadSummary;
import com.torneno.suiteapi.web.portal.PortalState;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

@SupportedHttpMethods(SupportedHttpMethods.Method.POST)
public class AddResource extends BaseUpdateAction {
    private final static String LOG_NAME = AddResource.class.getName();
    private final static Logger LOG = Logger.getLogger(LOG_NAME);

    @Override
    public ActionForward main(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) {
        DiscussionMetadataCoreService dmcs = null;
        DiscussionMetadataConvenienceService dmconvs = null;
        DocumentService ds = null;
        ServiceContext sc = WebServiceContextFactory.getServiceContext(request);
        ds = ServiceLocator.getDocumentService(sc);
        dmconvs = ServiceLocator.getDiscussionMetadataConvenienceService(sc);
        dmcs = ServiceLocator.getDiscussionMetadataCoreService(sc);

        // Only documents can be attached, so any other or missing resourceType stops here before
        // any id is read.
        if (!"doc".equals(request.getParameter("resourceType"))) {
            LOG.debug("resourceType is not 'doc'");
            addError(request, new ActionError("error.thread.resource.add.invalid.doc.type"));
            return mapping.findForward("success");
        }
        // The thread id is converted outside the try blocks below, so an exception from this
        // conversion leaves main instead of becoming a queued error.
        Long threadId = new Long(getValueFromRequest(request, "threadId"));

        String docIds = null;
        String id[] = null;
        try {
            docIds = request.getParameter("resourceId");
            Locale locale = LocaleUtils.getCurrentLocale(request);
            // The delimiter is joined onto an empty string so it can be passed as text; with a
            // comma delimiter, "12,40" would give the pieces "12" and "40".
            id = ForumUtils.parseString(docIds, "" + I18nUtils.getUiMultipleValuesDelimiter(locale));
        } catch (Exception e) {
            LOG.error(e, e);
            addError(request, new ActionError("error.thread.resource.add.generic"));
            return mapping.findForward("success");
        }
        int numDocs = 0;
        Long[] realDocIds;
        // A null parse result means there are no ids, so an empty array is used and nothing is
        // attached.
        if (id != null) {
            numDocs = id.length;
            realDocIds = new Long[numDocs];
            for (int i = 0; i < numDocs; ++i) {
                // Each piece must be a plain decimal number; any other is an invalid document.
                try {
                    realDocIds[i] = new Long(id[i]);
                } catch (NumberFormatException nfe) {
                    LOG.error(nfe, nfe);
                    addError(request, new ActionError("error.thread.resource.add.invalid.doc"));
                    return mapping.findForward("success");
                }
            }
        } else {
            realDocIds = new Long[0];
        }
        Document[] docs = null;
        try {
            // The attach loop reads docs by the same position as realDocIds, so it relies on
            // getting one document per id in the requested order. A privilege failure and any
            // other failure map to different messages.
            docs = ds.getDocuments(realDocIds);
        } catch (PrivilegeException pe) {
            LOG.error(pe, pe);
            addError(request, new ActionError("error.thread.resource.add.doc.priv"));
            return mapping.findForward("success");
        } catch (Exception e) {
            LOG.error(e, e);
            addError(request, new ActionError("error.thread.resource.add.invalid.doc"));
            return mapping.findForward("success");
        }
        try {
            ThreadSummary ts = dmconvs.getThreadSummary(threadId);
            // These are the ids already attached, and those added below, so a document already on
            // the thread is skipped rather than added again.
            List currResourceIds = new ArrayList();
            // A thread with no resources may give null here, which leaves the list empty.
            Attachment currResources[] = ts.getResources();
            if (currResources != null) {
                int numCurrResources = currResources.length;
                for (int i = 0; i < numCurrResources; ++i) {
                    currResourceIds.add(currResources[i].getAttached().getId());
                }
            }
            PortalState ps = new PortalState(request);

            // Each document is added by its own service call, so if one call throws, documents
            // added before it stay attached and the rest are skipped. Example: with resource 7
            // already on the thread, request ids 5, 7, 5 add only 5, and add it once.
            for (int i = 0; i < numDocs; ++i) {
                Attachment attachment = new Attachment();
                attachment.setAttached(new LocalObject(docs[i]));
                attachment.setAttacher(ps.getUser().getUsername());
                if (!currResourceIds.contains(attachment.getAttached().getId())) {
                    dmcs.addThreadResource(threadId, attachment);
                    currResourceIds.add(attachment.getAttached().getId());
                }
            }
        } catch (InvalidThreadException ite) {
            LOG.error(ite, ite);
            addError(request, new ActionError("error.thread.resource.add.invalid"));
        } catch (PrivilegeException pe) {
            LOG.error(pe, pe);
            addError(request, new ActionError("error.thread.resource.add.priv"));
        } catch (Exception e) {
            LOG.error(e, e);
            addError(request, new ActionError("error.thread.resource.add.generic"));
        }
        return mapping.findForward("success");
    }
}
