/*
 * Deletes a forum, then clears the forum reference from every object listed as related to it. The
 * forum is read before it is deleted so its related objects are still known. After the delete,
 * each related document, folder, knowledge center, discussion portlet or content item is updated
 * through its own service, taken from the administrator service context rather than the user's. A
 * failed cleanup queues its own error and the loop goes on, while a failure to read or delete the
 * forum queues one of three errors. All paths end on the "success" forward.
 */
package com.torneno.forums.action;

import com.torneno.common.struts.BaseUpdateAction;
import com.torneno.common.struts.SupportedHttpMethods;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.collaboration.Document;
import com.torneno.suiteapi.collaboration.DocumentService;
import com.torneno.suiteapi.collaboration.Folder;
import com.torneno.suiteapi.collaboration.FolderService;
import com.torneno.suiteapi.collaboration.KnowledgeCenter;
import com.torneno.suiteapi.collaboration.KnowledgeCenterService;
import com.torneno.suiteapi.common.LocalObject;
import com.torneno.suiteapi.common.ObjectTypeMapping;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.InvalidForumException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.content.Content;
import com.torneno.suiteapi.content.ContentService;
import com.torneno.suiteapi.forums.DiscussionMetadataCoreService;
import com.torneno.suiteapi.forums.Forum;
import com.torneno.suiteapi.portal.portlets.discussionthreads.DiscussionPortletService;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

@SupportedHttpMethods(SupportedHttpMethods.Method.POST)
public class DeleteForum extends BaseUpdateAction {

    private final static String LOG_NAME = DeleteForum.class.getName();
    private final static Logger LOG = Logger.getLogger(LOG_NAME);
    /**
     * This forum id is written into documents, folders and knowledge centers to mean no forum;
     * content uses null instead.
     */
    private final static Long NO_FORUM_EXISTS = new Long(0);

    @Override
    public ActionForward main(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) {
        DiscussionMetadataCoreService dmcs = null;

        try {
            ServiceContext sc = WebServiceContextFactory.getServiceContext(request);
            dmcs = ServiceLocator.getDiscussionMetadataCoreService(sc);
            // The user's context reads and deletes the forum; this administrator context is used
            // only for the cleanup of related objects.
            ServiceContext scAdmin = ServiceLocator.getAdministratorServiceContext();

            Long forumId = new Long(getValueFromRequest(request, "forumId"));

            // The forum is fetched before the delete so its list of related objects is still
            // available afterwards.
            Forum forum = dmcs.getForum(forumId);

            dmcs.deleteForum(forumId);

            // The success message is queued before any cleanup, so it stays even when cleanups
            // below add errors.
            addMessage(request, new ActionError("success.forum.delete"));

            LocalObject[] relateds = forum.getRelateds();
            int numRelateds = relateds.length;

            // Each related object's type picks the service that clears its link, and types other
            // than the five below are passed over. Example: relateds holding document 8 and folder
            // 3 set forum 0 on document 8, then on folder 3, in list order.
            for (int i = 0; i < numRelateds; ++i) {
                int type = relateds[i].getType();
                if (type == ObjectTypeMapping.TYPE_DOCUMENT.intValue()) {
                    DocumentService ds = null;
                    try {
                        ds = ServiceLocator.getDocumentService(scAdmin);

                        Document d = ds.getDocument(relateds[i].getId());
                        // The document is fetched, its forum set to 0, and written back with
                        // updateForumForDocument; folders and knowledge centers follow the same
                        // pattern with their own services.
                        d.setForum(NO_FORUM_EXISTS);
                        ds.updateForumForDocument(d);
                    } catch (Exception e) {
                        LOG.error("Error removing forum for document", e);
                        addError(request, new ActionError("error.forum.delete.remove.doc.ref"));
                    }
                } else if (type == ObjectTypeMapping.TYPE_FOLDER.intValue()) {
                    FolderService fs = null;
                    try {
                        fs = ServiceLocator.getFolderService(scAdmin);
                        Folder folder = fs.getFolder(relateds[i].getId());
                        folder.setForum(NO_FORUM_EXISTS);
                        fs.updateForumForFolder(folder);
                    } catch (Exception e) {
                        LOG.error("Error removing forum for folder", e);
                        addError(request, new ActionError("error.forum.delete.remove.fol.ref"));
                    }
                } else if (type == ObjectTypeMapping.TYPE_KNOWLEDGE_CENTER.intValue()) {
                    KnowledgeCenterService kcs = null;
                    try {
                        kcs = ServiceLocator.getKnowledgeCenterService(scAdmin);
                        KnowledgeCenter kc = kcs.getKnowledgeCenter(relateds[i].getId());
                        kc.setForum(NO_FORUM_EXISTS);
                        kcs.updateForumForKnowledgeCenter(kc);
                    } catch (Exception e) {
                        LOG.error("Error removing forum for knowledgecenter", e);
                        addError(request, new ActionError("error.forum.delete.remove.kc.ref"));
                    }
                } else if (type == ObjectTypeMapping.TYPE_PORTLET.intValue()) {
                    DiscussionPortletService dps = null;
                    try {
                        dps = ServiceLocator.getDiscussionPortletService(scAdmin);
                        // Portlets are not fetched; the service is told which forum to remove from
                        // the portlet.
                        dps.removeForumForDiscussionPortlet(relateds[i].getId(), forumId);
                    } catch (Exception e) {
                        LOG.error("Error removing forum for portlet", e);
                        addError(request, new ActionError("error.forum.delete.remove.portlet.ref"));
                    }
                } else if (type == ObjectTypeMapping.TYPE_CONTENT.intValue()) {
                    ContentService cs = null;
                    try {
                        cs = ServiceLocator.getContentService(scAdmin);
                        // Only the current version of the content is changed, and only the forum
                        // column is written back.
                        Content c = cs.getVersion(relateds[i].getId(), Content.VERSION_CURRENT);
                        c.setForum(null);
                        cs.updateFields(c, new Integer[] { Content.COLUMN_FORUM }, Content.UNIQUE_NONE);
                    } catch (Exception e) {
                        LOG.error("Error removing forum for content with id " + relateds[i].getId(), e);
                        addError(request, new ActionError("error.forum.delete.remove.content.ref"));
                    }
                }
            }

        } catch (InvalidForumException ife) {
            // These catches are reached only by failures outside the per-object cleanups, such as
            // reading or deleting the forum.
            LOG.error(ife, ife);
            addError(request, new ActionError("error.forum.delete.invalid"));
        } catch (PrivilegeException pe) {
            LOG.error(pe, pe);
            addError(request, new ActionError("error.forum.delete.priv"));
        } catch (Exception e) {
            LOG.error(e, e);
            addError(request, new ActionError("error.forum.delete.generic"));
        }
        return mapping.findForward("success");
    }
}
