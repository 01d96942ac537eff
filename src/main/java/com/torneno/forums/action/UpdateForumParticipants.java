/*
 * Saves a forum's sharing settings from a POST. It builds a new role map from the "updatedRolemap"
 * request parameter, copies the forum's stored administrators into that map, saves it, and then
 * marks the forum private or public from the form's flag. A failure at any step is logged and
 * shown as one of three sharing errors. On any outcome the request goes to the "success" forward
 * with the forum id, and the request is flagged so the dialog closes.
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

@SupportedHttpMethods({
    SupportedHttpMethods.Method.POST})
public class UpdateForumParticipants
    extends BaseUpdateAction {

  private static final String LOG_NAME = UpdateForumParticipants.class.getName();
  private static final Logger LOG = Logger.getLogger(LOG_NAME);

  // Success and failure both reach the same forward. The message or error added to the request is
  // the only thing that tells them apart.
  @Override
  public ActionForward main(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) {

    DiscussionMetadataCoreService dmcs = null;
    Long forumId = null;

    String unParsedInput = request.getParameter("updatedRolemap");

    try {

      ServiceContext sc = WebServiceContextFactory.getServiceContext(request);
      dmcs = ServiceLocator.getDiscussionMetadataCoreService(sc);

      ForumRolemapForm frmf = (ForumRolemapForm) form;
      forumId = frmf.getForumId();

      String[] input = ForumUtils.parseString(unParsedInput, ",");

      ForumsRoleMap newFrm = ForumUtils.getUsersGroupsInRoles(input);

      // Maintain existing administrators
      ForumsRoleMap frm = dmcs.getRoleMapForForum(forumId);
      // Only the administrator fields are overwritten with the stored values. An edit made through
      // this action cannot add or drop administrators or administrator groups.
      newFrm.setAdministrators(frm.getAdministrators());
      newFrm.setAdministratorGroups(frm.getAdministratorGroups());

      // The role map is saved before the visibility call, with nothing undoing it afterwards. If
      // setForumPrivate or setForumPublic then fails, the new map stays stored while the page
      // reports an error.
      dmcs.setRoleMapForForum(forumId, newFrm);
      if (!frmf.isPublicForum()) {
        dmcs.setForumPrivate(forumId);
      }
      else {
        dmcs.setForumPublic(forumId);
      }

      addMessage(request, new ActionMessage("success.forum.sharing"));
    }
    catch (InvalidForumException ife) {
      LOG.error(ife, ife);
      addError(request, new ActionError("error.forum.sharing.invalid"));
    }
    catch (PrivilegeException pe) {
      LOG.error(pe, pe);
      addError(request, new ActionError("error.forum.sharing.priv"));
    }
    catch (Exception e) {
      LOG.error(e, e);
      addError(request, new ActionError("error.forum.sharing.generic"));
    }

    // This runs after the try/catch. If the failure came before the form was read, forumId is
    // still null and String.valueOf turns it into the text "null".
    ActionForward af = ForumUtils.getForward(mapping, "success", "forumId", String.valueOf(forumId));
    request.setAttribute("closeAsiDialog", Boolean.TRUE);
    return af;
  } // end main

}
