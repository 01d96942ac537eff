/*
 * Prefills the send-link form's subject with localized text built from the current portal user and
 * the thread name, then forwards to "success".
 */
package com.torneno.forums.action;

import com.torneno.ap2.PortalRequest;
import com.torneno.common.struts.BaseViewAction;
import com.torneno.forums.mediator.EmailGroupsUsersForm;
import com.torneno.i18n.LocaleUtils;
import com.torneno.util.BundleUtils;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class EmailGroupsUsersPrepare extends BaseViewAction {
	/**
	 * Bundle key for the default subject; it is given the sender's user name and then the thread
	 * name as arguments.
	 */
	private static final String SEND_LINK_SUBJET_KEY = "message.send_link_subject";

	public ActionForward main(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) {
		PortalRequest pq = PortalRequest.retrievePortalRequest(request);
		EmailGroupsUsersForm eguf = (EmailGroupsUsersForm) form;

		Locale currentLocale = LocaleUtils.getCurrentLocale(request);
		Object[] args = { pq.getUser(), eguf.getThreadName() };
		String subject = BundleUtils.getText(EmailGroupsUsersPrepare.class, currentLocale, SEND_LINK_SUBJET_KEY, args);

		eguf.setSubject(subject);
		return mapping.findForward("success");
	}
}
