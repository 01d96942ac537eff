/*
 * Handles a POST that replaces a forum's role map from the comma-separated updatedRolemap
 * parameter. The parameter is parsed into a new map, the participants and participant groups are
 * copied over from the forum's stored map, and the result is saved through the core discussion
 * service. A message or an error keyed by the exception type is queued. The action then returns
 * the "success" forward with forumId and flags closeAsiDialog on the request on every caught
 * outcome.
 */
package com.torneno.forums.action;

import com.torneno.common.struts.BaseUpdateAction;
import com.torneno.common.struts.SupportedHttpMethods;
import com.torneno.forums.mediator.ForumRolemapForm;
import com.torneno.forums.util.ForumUtils;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.InvalidForumException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.forums.DiscussionMetadataCoreService;
import com.torneno.suiteapi.forums.ForumsRoleMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

@SupportedHttpMethods({ SupportedHttpMethods.Method.POST })
public class UpdateForumAdministrators extends BaseUpdateAction
{
    private static final String LOG_NAME = UpdateForumAdministrators.class.getName();
    private static final Logger LOG = Logger.getLogger(LOG_NAME);

    public ActionForward main(ActionMapping mapping, ActionForm actionForm, HttpServletRequest request,
            HttpServletResponse response)
    {
        DiscussionMetadataCoreService dmcs = null;
        // Kept outside the try for the forward; if a failure occurs before the form is read, it
        // stays null and String.valueOf turns it into "null".
        Long forumId = null;
        String unParsedInput = request.getParameter("updatedRolemap");

        try
        {
            ServiceContext sc = WebServiceContextFactory.getServiceContext(request);
            dmcs = ServiceLocator.getDiscussionMetadataCoreService(sc);

            ForumRolemapForm frmf = (ForumRolemapForm) actionForm;
            forumId = frmf.getForumId();

            String[] input = ForumUtils.parseString(unParsedInput, ",");
            ForumsRoleMap newFrm = ForumUtils.getUsersGroupsInRoles(input);
            // The stored map is fetched so the saved map keeps the forum's current participants
            // and participant groups whatever the submitted input holds.
            ForumsRoleMap frm = dmcs.getRoleMapForForum(forumId);
            newFrm.setParticipantGroups(frm.getParticipantGroups());
            newFrm.setParticipants(frm.getParticipants());

            // Saved only after every earlier step succeeds, so a parse or lookup failure leaves
            // the stored role map unchanged.
            dmcs.setRoleMapForForum(forumId, newFrm);
            addMessage(request, new ActionMessage("success.forum.admin"));
        }
        catch (InvalidForumException ife)
        {
            // Specific exceptions precede Exception so invalid-forum and privilege failures get
            // their own keys.
            LOG.error(ife, ife);
            addError(request, new ActionError("error.forum.admin.invalid"));
        }
        catch (PrivilegeException pe)
        {
            LOG.error(pe, pe);
            addError(request, new ActionError("error.forum.admin.priv"));
        }
        catch (Exception e)
        {
            LOG.error(e, e);
            addError(request, new ActionError("error.forum.admin"));
        }

        ActionForward af = ForumUtils.getForward(mapping, "success", "forumId", String.valueOf(forumId));
        // Set on every caught outcome, after the forward is built.
        request.setAttribute("closeAsiDialog", Boolean.TRUE);

        return af;
    }
}
