/*
 * Leaves the forums by forwarding to the URL stored in the session attribute "forumExitURL", or to
 * the portal home path when that attribute is absent.
 */
package com.torneno.forums.action;

import com.torneno.common.struts.BaseViewAction;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ExitForum extends BaseViewAction {
 

    public ActionForward main(
        ActionMapping mapping,
        ActionForm form,
        HttpServletRequest request,
        HttpServletResponse response
    ) {

        // The attribute is checked for null before the cast, so the fallback path is used when it
        // is missing.
        if (request.getSession().getAttribute("forumExitURL") != null) {
            return new ActionForward((String) request.getSession().getAttribute("forumExitURL"));
        }

        return new ActionForward("/portal.do?$p=portal.home");

    }

}
