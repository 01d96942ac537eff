// Stand-in for the portal: the portal's view of a request; its user is the signed-in user name.
package com.torneno.ap2;

import com.torneno.services.WebServiceContextFactory;

import javax.servlet.http.HttpServletRequest;

public class PortalRequest {
    private final String _user;

    private PortalRequest(String user) {
        _user = user;
    }

    public static PortalRequest retrievePortalRequest(HttpServletRequest request) {
        return new PortalRequest(WebServiceContextFactory.getUsername(request));
    }

    public String getUser() {
        return _user;
    }
}
