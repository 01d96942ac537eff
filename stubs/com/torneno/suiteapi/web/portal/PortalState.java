// Stand-in for the portal: the portal's state of a request; its user is the signed-in user
// as the directory knows it.
package com.torneno.suiteapi.web.portal;

import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.Directory;
import com.torneno.suiteapi.personalization.User;

import javax.servlet.http.HttpServletRequest;

public class PortalState {
    private final User _user;

    public PortalState(HttpServletRequest request) {
        _user = Directory.user(WebServiceContextFactory.getUsername(request));
    }

    public User getUser() {
        return _user;
    }
}
