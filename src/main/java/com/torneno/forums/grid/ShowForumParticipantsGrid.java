/*
 * Lists a forum's participants as grid rows, shaped like the administrator rows but with role 0
 * and the participant flag set. User rows come from the role map's participant usernames, followed
 * by group rows from its participant group ids. Before building the rows, it loads the forum and
 * copies the forum's public flag onto the ForumRolemapForm. The form therefore starts from the
 * stored visibility, which UpdateForumParticipants reads back through isPublicForum when saving.
 */
package com.torneno.forums.grid;

import com.torneno.asi.components.common.WebComponentException;
import com.torneno.asi.components.grid.GridListData;
import com.torneno.forums.mediator.ForumRolemapForm;
import com.torneno.forums.mediator.GroupPermissions;
import com.torneno.forums.mediator.UserPermissions;
import com.torneno.forums.util.ForumUtils;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.forums.DiscussionMetadataCoreService;
import com.torneno.suiteapi.forums.Forum;
import com.torneno.suiteapi.forums.ForumsRoleMap;
import com.torneno.suiteapi.personalization.GroupService;
import com.torneno.suiteapi.personalization.User;
import com.torneno.suiteapi.personalization.UserService;

import java.util.ArrayList;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;

public class ShowForumParticipantsGrid
    extends GridListData {

  private static final String LOGNAME = ShowForumParticipantsGrid.class.getName();
  private static final Logger LOG = Logger.getLogger(LOGNAME);

  @Override
  public Object[] getList(ServiceContext sc, ActionForm actionForm) throws WebComponentException {

    DiscussionMetadataCoreService dmcs = null;
    GroupService gs = null;
    UserService us = null;

    try {
      dmcs = ServiceLocator.getDiscussionMetadataCoreService(sc);
      gs = ServiceLocator.getGroupService(sc);
      us = ServiceLocator.getUserService(sc);


      ForumRolemapForm frmf = (ForumRolemapForm) actionForm;
      Long forumId = frmf.getForumId();
      Forum f = dmcs.getForum(forumId);
      frmf.setPublicForum(f.isPublicForum());

      ArrayList<Object> results = new ArrayList<Object>();

      // Users
      ForumsRoleMap frm = dmcs.getRoleMapForForum(forumId);

      String[] participantUsernames = frm.getParticipants();
      if (participantUsernames != null) {
        // participants[i] is matched to participantUsernames[i], so getUsers must return users in
        // the same order and count as the names given.
        User[] participants = us.getUsers(participantUsernames);
        int length = participantUsernames.length;
        for (int i = 0; i < length; i++) {
          UserPermissions up = new UserPermissions();
          up.setName(ForumUtils.makeName(participants[i]));
          up.setId(participantUsernames[i]);
          up.setRole(0);
          // Only the participant flag is set here. The administrator grid sets the admin flag
          // instead.
          up.setParticipant(true);
          results.add(up);
        }
      }

      // Groups
      Long[] groupIds = frm.getParticipantGroups();
      if (groupIds != null) {
        int numGroups = groupIds.length;
        // A zero-length id array avoids calling the group service, and the loop below does
        // nothing. Each name is paired with the id at the same index.
        String[] groupNames = (numGroups > 0) ? gs.getGroupNames(groupIds) : new String[0];
        for (int i = 0; i < numGroups; i++) {
          GroupPermissions gp = new GroupPermissions();
          gp.setName(groupNames[i]);
          gp.setId(groupIds[i]);
          gp.setRole(0);
          gp.setParticipant(true);
          results.add(gp);
        }
      }

      // Users come first, then groups, in one untyped array.
      return results.toArray();
    }
    catch (Exception ex) {
      LOG.error(ex, ex);
      throw new WebComponentException(ex.getMessage());
    }
  }

  @Override
  public Object getParent(ServiceContext sc, ActionForm actionForm) throws WebComponentException {
    // Returns null: this list has no parent object.
    return null;
  }
}
