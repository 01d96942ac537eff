// Stand-in for the portal: dates formatted in the session's time zone (attribute "timeZone"),
// the server's by default, with the zone's label.
package com.torneno.globalization;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import javax.servlet.http.HttpSession;

public class CalendarUtils {
    public static String formatDateTimeWithTimeZoneLabel(HttpSession session, Date date) {
        Object zone = session == null ? null : session.getAttribute("timeZone");
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm z");
        format.setTimeZone(zone == null ? TimeZone.getDefault() : TimeZone.getTimeZone(zone.toString()));
        return format.format(date);
    }
}
