// Stand-in for the portal: the current user's locale is the request's.
package com.torneno.i18n;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

public class LocaleUtils {
    public static Locale getCurrentLocale(HttpServletRequest request) {
        return request.getLocale();
    }
}
