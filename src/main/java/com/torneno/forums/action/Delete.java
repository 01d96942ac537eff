/*
 * Deletes a whole thread, a single message, or a message with its descendants, chosen by the
 * DeleteForm's act value compared without regard to case. A thread delete forwards straight back
 * to the forum. The two message deletes fall through and pick a forward from the form's parent id:
 * the forum view for a top-level message, the thread view otherwise. Any failure queues an error
 * and goes to "errorForum"; a success queues a message.
 */
package com.torneno.forums.action;

import com.torneno.common.struts.BaseUpdateAction;
import com.torneno.common.struts.SupportedHttpMethods;
import com.torneno.forums.mediator.DeleteForm;
import com.torneno.forums.util.ForumUtils;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.InvalidMessageException;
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

@SupportedHttpMethods(SupportedHttpMethods.Method.POST)
public class Delete extends BaseUpdateAction {
    private final static String LOG_NAME = Delete.class.getName();
    private final static Logger LOG = Logger.getLogger(LOG_NAME);
    /**
     * These are the three act values the form may carry; an act matching none of them deletes
     * nothing.
     */
    private final static String DELETE_THREAD = "delthrd";
    private final static String DELETE_MESSAGE = "delonly";
    private final static String DELETE_DESCENDANTS = "deldesc";

    @Override
    public ActionForward main(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) {
        DiscussionMetadataCoreService dmcs = null;
        ServiceContext sc = WebServiceContextFactory.getServiceContext(request);
        dmcs = ServiceLocator.getDiscussionMetadataCoreService(sc);

        DeleteForm df = (DeleteForm) form;

        // Both are read once up front. forumId is used only by the thread branch, and the
        // fall-through path reads the form again.
        Long msgid = df.getMessageId();
        Long forumId = df.getForumId();

        if (DELETE_THREAD.equalsIgnoreCase(df.getAct())) {
            try {
                // This branch returns directly, so it never reaches the forward choice below and
                // never sets closeAsiDialog.
                dmcs.deleteThread(df.getThreadId());
                addMessage(request, new ActionMessage("success.thread.delete"));
                return ForumUtils.getForward(mapping, "successThread", "forumId", String.valueOf(forumId));
            } catch (InvalidThreadException ite) {
                LOG.error(ite, ite);
                addError(request, new ActionError("error.thread.delete.invalid"));
                return mapping.findForward("errorForum");
            } catch (PrivilegeException pe) {
                LOG.error(pe, pe);
                addError(request, new ActionError("error.thread.delete.priv"));
                return mapping.findForward("errorForum");
            } catch (Exception e) {
                LOG.error(e, e);
                addError(request, new ActionError("error.thread.delete.generic"));
                return mapping.findForward("errorForum");
            }
        } else if (DELETE_DESCENDANTS.equalsIgnoreCase(df.getAct())) {
            try {
                // A success here and in the single-message branch falls through to the forward
                // choice; only failures return early.
                dmcs.deleteMessageAndDescendants(msgid);
                addMessage(request, new ActionMessage("success.message.delete.desc"));
            } catch (InvalidMessageException ime) {
                LOG.error(ime, ime);
                addError(request, new ActionError("error.message.delete.invalid"));
                return mapping.findForward("errorForum");
            } catch (PrivilegeException pe) {
                LOG.error(pe, pe);
                addError(request, new ActionError("error.message.delete.priv"));
                return mapping.findForward("errorForum");
            } catch (Exception e) {
                LOG.error(e, e);
                addError(request, new ActionError("error.message.delete.generic"));
                return mapping.findForward("errorForum");
            }
        } else if (DELETE_MESSAGE.equalsIgnoreCase(df.getAct())) {
            try {
                dmcs.deleteMessage(msgid);
                addMessage(request, new ActionMessage("success.message.delete.only"));
            } catch (InvalidMessageException ime) {
                LOG.error(ime, ime);
                addError(request, new ActionError("error.message.delete.invalid"));
                return mapping.findForward("errorForum");
            } catch (PrivilegeException pe) {
                LOG.error(pe, pe);
                addError(request, new ActionError("error.message.delete.priv"));
                return mapping.findForward("errorForum");
            } catch (Exception e) {
                LOG.error(e, e);
                addError(request, new ActionError("error.message.delete.generic"));
                return mapping.findForward("errorForum");
            }
        }
        else {
          // An unknown act only logs; no error is queued, and the request still takes the normal
          // forward below.
          LOG.error("incorrect delete option");
        }

        ActionForward af = null;

        // A parent id of 0 marks a top-level message, which goes back to the forum by forumId; a
        // NumberFormatException from reading it leaves af null. Example: parentId 0 with forumId
        // 42 gives successThread with forumId=42, while parentId 15 gives successMessage with the
        // thread id.
        try {
          if(df.getParentId().intValue() == 0) {
            af = ForumUtils.getForward(mapping, "successThread", "forumId", String.valueOf(df.getForumId()));
          }
        } catch (NumberFormatException e) {}

        if (af == null) {
          af = ForumUtils.getForward(mapping, "successMessage", "threadId", String.valueOf(df.getThreadId()));
        }

        // This is set on every path that reaches here, including an unknown act.
        request.setAttribute("closeAsiDialog", Boolean.TRUE); 
        return af;
    }
}
