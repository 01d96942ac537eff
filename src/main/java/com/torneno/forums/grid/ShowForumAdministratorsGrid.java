/*
 * Lists a forum's administrators as grid rows. It adds one UserPermissions row per administrator
 * username, then one GroupPermissions row per administrator group id, each marked admin with role
 * 1. User display names come from the user service through ForumUtils.makeName, and group names
 * come from the group service. Both lists are read from the forum's role map in the core service.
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
import com.torneno.suiteapi.forums.ForumsRoleMap;
import com.torneno.suiteapi.personalization.GroupService;
import com.torneno.suiteapi.personalization.User;
import com.torneno.suiteapi.personalization.UserService;

import java.util.ArrayList;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;

public class ShowForumAdministratorsGrid
  extends GridListData
{

  private static final String LOGNAME = ShowForumAdministratorsGrid.class.getName();
  private static final Logger LOG = Logger.getLogger(LOGNAME);

  public Object[] getList(ServiceContext sc, ActionForm actionForm) throws WebComponentException
  {

    DiscussionMetadataCoreService dmcs = null;
    GroupService gs = null;
    UserService us = null;

    try
    {
      dmcs = ServiceLocator.getDiscussionMetadataCoreService(sc);
      gs = ServiceLocator.getGroupService(sc);
      us = ServiceLocator.getUserService(sc);

      ForumRolemapForm frmf = (ForumRolemapForm) actionForm;
      Long forumId = frmf.getForumId();

      ArrayList<Object> results = new ArrayList<Object>();

      // Users
      ForumsRoleMap frm = dmcs.getRoleMapForForum(forumId);
      String[] adminUsernames = frm.getAdministrators();
      if (adminUsernames != null)
      {
        // admins[i] is paired with adminUsernames[i], so getUsers must return one User per
        // username in the same order. A shorter array throws ArrayIndexOutOfBoundsException, which
        // ends in the catch.
        User[] admins = us.getUsers(adminUsernames);
        int length = adminUsernames.length;
        for (int i = 0; i < length; i++)
        {
          UserPermissions up = new UserPermissions();
          String fullName = ForumUtils.makeName(admins[i]);
          up.setName(fullName);
          // The row id is the username string, not a value from the User object.
          up.setId(adminUsernames[i]);
          up.setRole(1);
          up.setAdmin(true);
          results.add(up);
        }
      }

      // Groups
      Long[] adminGroupIds = frm.getAdministratorGroups();
      if (adminGroupIds != null)
      {
        int numAdminGroups = adminGroupIds.length;
        // An empty id array skips the group service call, and the loop then runs zero times. Names
        // and ids are paired by index.
        String[] adminGroupNames = (numAdminGroups > 0) ? gs.getGroupNames(adminGroupIds) : new String[0];
        for (int i = 0; i < numAdminGroups; i++)
        {
          GroupPermissions gp = new GroupPermissions();
          gp.setName(adminGroupNames[i]);
          gp.setId(adminGroupIds[i]);
          gp.setRole(1);
          gp.setAdmin(true);
          results.add(gp);
        }
      }

      // User rows always come before group rows in the returned array, which mixes both row types.
      return results.toArray();
    }
    catch (Exception ex)
    {
      LOG.error(ex, ex);
      throw new WebComponentException(ex.getMessage());
    }
  }

  @Override
  public Object getParent(ServiceContext sc, ActionForm actionForm) throws WebComponentException
  {
    // Returns null: this list has no parent object.
    return null;
  }
}
