/*
 * Loads the summary of the thread named by the form's thread id, stores it on the form, and sets a
 * HOME_PAGE_URL request attribute. It then prunes the summary's attachments. Document attachments
 * that the document service does not report as existing are removed from the thread through the
 * core service and dropped from the summary. A failure in the first phase forwards to "errorForum"
 * with an error chosen by exception type. A failure in the attachment phase only adds an error and
 * still forwards to "success".
 */
package com.torneno.forums.action;

import com.torneno.ap2.IntuitiveUrl;
import com.torneno.common.struts.BaseViewAction;
import com.torneno.forums.mediator.ForumGridResultsForm;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.collaboration.DocumentService;
import com.torneno.suiteapi.common.LocalObject;
import com.torneno.suiteapi.common.ObjectTypeMapping;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.InvalidThreadException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.forums.Attachment;
import com.torneno.suiteapi.forums.DiscussionMetadataConvenienceService;
import com.torneno.suiteapi.forums.DiscussionMetadataCoreService;
import com.torneno.suiteapi.forums.ThreadSummary;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ShowThread extends BaseViewAction
{
    private static final String LOG_NAME = ShowThread.class.getName();
    private static final Logger LOG = Logger.getLogger(LOG_NAME);
    /**
     * Marks a document as existing in the validateDocumentIds result; compared with equals, so any
     * Integer holding 1 counts.
     */
    private static final Integer DOCUMENTS_EXISTS = new Integer(1);

    public ActionForward main(ActionMapping mapping, ActionForm actionForm, HttpServletRequest request,
            HttpServletResponse response)
    {
        // Declared outside the try because the attachment phase reuses sc, ts, fgrf and threadId
        // from the first phase.
        ServiceContext sc = null;
        DiscussionMetadataConvenienceService dmconvs = null;
        ForumGridResultsForm fgrf = null;
        Long threadId = null;
        ThreadSummary ts = null;

        try
        {
            sc = WebServiceContextFactory.getServiceContext(request);
            dmconvs = ServiceLocator.getDiscussionMetadataConvenienceService(sc);

            fgrf = (ForumGridResultsForm) actionForm;

            // A null id leads to an exception no later than threadId.toString() below, which falls
            // to the generic catch.
            threadId = fgrf.getThreadId();

            ts = dmconvs.getThreadSummary(threadId);

            fgrf.setThreadSummary(ts);

            // For thread id 42 this yields "/" + key + "/42".
            request.setAttribute("HOME_PAGE_URL", "/" + IntuitiveUrl.THREAD.getKey()
                    + "/" + threadId.toString());

        }
        catch (InvalidThreadException ite)
        {
            // Each catch returns, so the attachment phase never runs with ts or sc unset; the
            // specific exceptions are listed before Exception so they get their own messages.
            LOG.error(ite, ite);
            addError(request, new ActionError("error.thread.view.invalid"));
            return mapping.findForward("errorForum");
        }
        catch (PrivilegeException pe)
        {
            LOG.error(pe, pe);
            addError(request, new ActionError("error.thread.view.priv"));
            return mapping.findForward("errorForum");
        }
        catch (Exception e)
        {
            LOG.error(e, e);
            addError(request, new ActionError("error.thread.view.generic"));
            return mapping.findForward("errorForum");
        }

        DocumentService ds = null;
        DiscussionMetadataCoreService dms = null;
        try
        {
            ds = ServiceLocator.getDocumentService(sc);
            dms = ServiceLocator.getDiscussionMetadataCoreService(sc);

            // Collects ids of document-type attachments in attachment order, so docExists below
            // lines up with the document attachments one to one.
            List docList = new ArrayList();
            Attachment[] attachments = ts.getResources();

            int numAttachments = 0;
            if (attachments != null)
            {
                numAttachments = attachments.length;
                for (int i = 0; i < numAttachments; i++)
                {
                    Attachment attachment = attachments[i];
                    LocalObject lob = attachment.getAttached();
                    if (ObjectTypeMapping.TYPE_DOCUMENT.equals(lob.getType()))
                    {
                        docList.add(lob.getId());
                    }
                }
            }

            // One validation call covers every document id; with no attachments or no documents an
            // empty array is passed.
            Integer[] docExists = ds.validateDocumentIds((Long[]) docList.toArray(new Long[] {}));

            List attachmentList = new ArrayList();
            if (attachments != null)
            {
                // docExists has one entry per document attachment, in order. Attachments of other
                // types were not validated and are kept.
                int docIndex = 0;
                // Because || short-circuits, docIndex advances only for documents: for attachments
                // [doc, link, doc] with docExists [1, 0], the first doc is kept, the link is kept
                // without using an entry, and the second doc reads entry 1, gets 0 and is removed.
                for (int i = 0; i < numAttachments; i++)
                {
                    Attachment attachment = attachments[i];
                    if (!ObjectTypeMapping.TYPE_DOCUMENT.equals(attachment.getAttached().getType())
                            || docExists[docIndex++].equals(DOCUMENTS_EXISTS))
                    {
                        attachmentList.add(attachment);
                    }
                    else
                    {
                        // This changes stored data during a view; if it throws, the loop stops
                        // before setResources, so the form keeps the unpruned summary set in the
                        // first phase.
                        dms.removeThreadResource(threadId, attachment);
                    }
                }
            }
            // Replaces the resources with the kept ones, an empty array when nothing survives.
            ts.setResources((Attachment[]) attachmentList.toArray(new Attachment[] {}));

            fgrf.setThreadSummary(ts);
        }
        catch (Exception e)
        {
            LOG.error(e, e);
            // No return here: the page still renders through "success" with the summary as it
            // stands plus this error.
            addError(request, new ActionError("error.thread.view.resource"));
        }

        return mapping.findForward("success");
    }

}
