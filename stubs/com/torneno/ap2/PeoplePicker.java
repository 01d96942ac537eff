// Stand-in for the portal: the people picker; the request parameter named by the property,
// repeated or comma-separated, holds user:<username> and group:<groupId> values.
package com.torneno.ap2;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

public class PeoplePicker {
    private final List<String> _users = new ArrayList<String>();
    private final List<Long> _groups = new ArrayList<Long>();

    public PeoplePicker(HttpServletRequest request, String property) {
        String[] values = request.getParameterValues(property);
        if (values == null) {
            return;
        }
        for (String value : values) {
            for (String pick : value.split(",")) {
                pick = pick.trim();
                if (pick.startsWith("user:")) {
                    _users.add(pick.substring(5));
                } else if (pick.startsWith("group:")) {
                    _groups.add(Long.valueOf(pick.substring(6)));
                }
            }
        }
    }

    public String[] getUsers() {
        return _users.toArray(new String[0]);
    }

    public Long[] getGroups() {
        return _groups.toArray(new Long[0]);
    }
}
