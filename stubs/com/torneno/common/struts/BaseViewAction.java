// Stand-in for the portal: the base of the portal's Struts actions. execute runs main, or
// prepare where the mapping's parameter is "prepare"; @SupportedHttpMethods limits the
// methods that reach main, others get 405.
package com.torneno.common.struts;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

public abstract class BaseViewAction extends Action {

    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
            HttpServletResponse response) throws Exception {
        if ("prepare".equals(mapping.getParameter())) {
            return prepare(mapping, form, request, response);
        }
        SupportedHttpMethods methods = getClass().getAnnotation(SupportedHttpMethods.class);
        if (methods != null) {
            boolean allowed = false;
            for (SupportedHttpMethods.Method method : methods.value()) {
                allowed |= method.name().equalsIgnoreCase(request.getMethod());
            }
            if (!allowed) {
                response.sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED);
                return null;
            }
        }
        return main(mapping, form, request, response);
    }

    public abstract ActionForward main(ActionMapping mapping, ActionForm form, HttpServletRequest request,
            HttpServletResponse response);

    public ActionForward prepare(ActionMapping mapping, ActionForm form, HttpServletRequest request,
            HttpServletResponse response) {
        return mapping.findForward("prepare");
    }

    protected void addError(HttpServletRequest request, ActionMessage error) {
        ActionMessages errors = getErrors(request);
        errors.add(ActionMessages.GLOBAL_MESSAGE, error);
        saveErrors(request, errors);
    }

    protected void addMessage(HttpServletRequest request, ActionMessage message) {
        ActionMessages messages = getMessages(request);
        messages.add(ActionMessages.GLOBAL_MESSAGE, message);
        saveMessages(request, messages);
    }

    /** The request parameter, else the request attribute, else null. */
    protected String getValueFromRequest(HttpServletRequest request, String name) {
        String value = request.getParameter(name);
        if (value == null && request.getAttribute(name) != null) {
            value = String.valueOf(request.getAttribute(name));
        }
        return value;
    }
}
