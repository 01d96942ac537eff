/*
 * Invites the people picked in the "pickerresults" field to a thread and notifies them. Picked
 * groups are expanded into member users through the group service, and those names are merged with
 * the directly picked user names. The invitation is recorded with inviteUsersToThread before the
 * "SUBSCRIBE_INVITE" notification is sent. Thread, privilege and other failures each add their own
 * error key and forward to "errorForum".
 */
package com.torneno.forums.action;

import com.torneno.ap2.PeoplePicker;
import com.torneno.ap2.PortalRequest;
import com.torneno.common.struts.BaseUpdateAction;
import com.torneno.common.struts.SupportedHttpMethods;
import com.torneno.forums.mediator.InviteToThreadForm;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.InvalidThreadException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.forums.DiscussionMetadataCoreService;
import com.torneno.suiteapi.personalization.GroupService;
import com.torneno.suiteapi.personalization.User;
import com.torneno.suiteapi.portal.PortalNotificationService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

@SupportedHttpMethods(SupportedHttpMethods.Method.POST)
public class InviteToThread extends BaseUpdateAction {
    private final static String LOG_NAME = InviteToThread.class.getName();
    private final static Logger LOG = Logger.getLogger(LOG_NAME);
    private final static String SENDER = "sender";
    private final static String SUBJECT = "subject";
    private final static String MSG = "message";
    private final static String THREADID = "threadId";
    private final static String THREADNAME = "threadName";
    private final static String PICKER_PROPERTY="pickerresults";
    
    public ActionForward main(
        ActionMapping mapping,
        ActionForm form,
        HttpServletRequest request,
        HttpServletResponse response
    ) {
        PortalNotificationService pns = null;
        DiscussionMetadataCoreService dmcs = null;
        GroupService gs = null;
        try {

            ServiceContext sc = WebServiceContextFactory.getServiceContext(request);

            pns = ServiceLocator.getPortalNotificationService(sc);
            dmcs = ServiceLocator.getDiscussionMetadataCoreService(sc);
            gs = ServiceLocator.getGroupService(sc);
            InviteToThreadForm ittf = (InviteToThreadForm) form;

            PeoplePicker picker = new PeoplePicker(request, PICKER_PROPERTY);
            String[] users = picker.getUsers();
            Long[] groups = picker.getGroups();
            
            // Stays null when no groups were picked, and getUserNames then returns an empty list.
            User[] usersForGroups = null;
            if (groups != null && groups.length > 0) {
                usersForGroups = gs.getMemberUsers(groups);
            }
            
            // add all the users and group members to a list so we can notify invitees
            List userNames = getUserNames(usersForGroups);
            // Names are not de-duplicated: picking "ann" directly and a group holding "ann" and
            // "bob" gives ["ann", "bob", "ann"].
            userNames.addAll(Arrays.asList(users));
            // convert list back to a string array
            String[] allUsers = (String[]) userNames.toArray(new String[0]);
            
            PortalRequest pq = PortalRequest.retrievePortalRequest(request);

            String sndr = pq.getUser();
            //take any leading and trailing spaces off the subject
            String subject = ittf.getSubject() == null ? "" : ittf.getSubject().trim();
            String msg = ittf.getMsg();

            Map m = new HashMap();
            m.put(SENDER, sndr);
            m.put(SUBJECT, subject);
            m.put(MSG, msg);
            m.put(THREADID, ittf.getThreadId());
            m.put(THREADNAME, ittf.getThreadName());

            // This runs before notify. If it throws, no notification is sent, and the request goes
            // to errorForum.
            dmcs.inviteUsersToThread(allUsers, ittf.getThreadId());

            // The group ids are passed along with the already-expanded member names.
            pns.notify(allUsers, groups, "Discussion Topics", "SUBSCRIBE_INVITE", m);

        } catch (InvalidThreadException ite) {
            LOG.error(ite, ite);
            addError(request, new ActionError("error.thread.invite.invalid"));
            return mapping.findForward("errorForum");
        } catch (PrivilegeException pe) {
            LOG.error(pe, pe);
            addError(request, new ActionError("error.thread.invite.priv"));
            return mapping.findForward("errorForum");
        } catch (Exception e) {
            LOG.error(e, e);
            addError(request, new ActionError("error.thread.invite.generic"));
            return mapping.findForward("errorForum");
        }
        return mapping.findForward("success");
    }

    /**
     * Collects the usernames of the given users in order. It returns a new, modifiable ArrayList,
     * empty for a null or empty array, so the caller can addAll to it.
     */
    private List getUserNames(User[] users) {
        List userList = new ArrayList();
        if (users != null && users.length > 0) {
            for (int i = 0; i < users.length; i++) {
                userList.add(users[i].getUsername());
            }
        }
        return userList;
    }
    
}
