/*
 * Sends a thread link to the people chosen in a people picker. It reads users and group ids from
 * the "recipients" picker field and builds a map holding the sender, the trimmed subject, the body
 * and the thread id and name. It passes these to the portal notification service under "Discussion
 * Topics" and "SEND_LINK". Any exception is logged and adds a generic error, with a forward to
 * "error"; otherwise the forward is "success".
 */
package com.torneno.forums.action;

import com.torneno.ap2.EmailGroup;
import com.torneno.ap2.PeoplePicker;
import com.torneno.ap2.PortalRequest;
import com.torneno.common.struts.BaseUpdateAction;
import com.torneno.common.struts.SupportedHttpMethods;
import com.torneno.forums.mediator.EmailGroupsUsersForm;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.portal.PortalNotificationService;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

@SupportedHttpMethods(SupportedHttpMethods.Method.POST)
public class EmailGroupsUsers extends BaseUpdateAction {
    private final static String LOG_NAME = EmailGroup.class.getName();
    private final static Logger LOG = Logger.getLogger(LOG_NAME);
    /**
     * Keys under which values are placed in the map handed to notify.
     */
    private final static String SENDER = "sender";
    private final static String SUBJECT = "subject";
    private final static String MESSAGE = "message";
    private final static String THREAD_ID = "threadId";
    private final static String THREAD_NAME = "threadName";
    private final static String PICKER_PROPERTY="recipients";

    public ActionForward main(
        ActionMapping mapping,
        ActionForm form,
        HttpServletRequest request,
        HttpServletResponse response
    ) {
        PortalNotificationService ns = null;
        try {
            ServiceContext sc = WebServiceContextFactory.getServiceContext(request);
            ns = ServiceLocator.getPortalNotificationService(sc);
            EmailGroupsUsersForm eguf = (EmailGroupsUsersForm) form;
            PeoplePicker picker = new PeoplePicker(request, PICKER_PROPERTY);
            String[] users = picker.getUsers();
            Long[] groups = picker.getGroups();
            PortalRequest pr = PortalRequest.retrievePortalRequest(request);

            //take any leading and trailing spaces off the subject
            String subject = eguf.getSubject() == null ? "" : eguf.getSubject().trim();

            Map m = new HashMap();
            m.put(SENDER, pr.getUser());
            m.put(SUBJECT, subject);
            m.put(MESSAGE, eguf.getBody());
            m.put(THREAD_ID, eguf.getThreadId());
            m.put(THREAD_NAME,eguf.getThreadName());
            // Group ids are passed as they are, without being expanded into member users here.
            ns.notify(users, groups, "Discussion Topics", "SEND_LINK", m);
        } catch (Exception e) {
            LOG.error(e, e);
            addError(request, new ActionError("error.thread.email.generic"));
            return mapping.findForward("error");
        }

        return mapping.findForward("success");
    }

}
