// Stand-in for the portal's sign-in: the current user is the X-User request header, admin
// without it.
package com.torneno.services;

import com.torneno.suiteapi.personalization.User;

import javax.servlet.http.HttpServletRequest;

public class WebServiceContextFactory {
    public static final String USER_HEADER = "X-User";
    public static final String DEFAULT_USER = "admin";

    public static String getUsername(HttpServletRequest request) {
        String user = request.getHeader(USER_HEADER);
        return user == null || user.trim().isEmpty() ? DEFAULT_USER : user.trim();
    }

    public static ServiceContext getServiceContext(HttpServletRequest request) {
        return new ServiceContext(getUsername(request));
    }

    public static ServiceContext getServiceContext(User user) {
        return new ServiceContext(user.getUsername());
    }
}
