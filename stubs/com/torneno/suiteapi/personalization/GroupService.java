// Stand-in for the portal: the group directory.
package com.torneno.suiteapi.personalization;

import com.torneno.exceptions.AppianException;

public interface GroupService {
    String[] getGroupNames(Long[] groupIds) throws AppianException;
    User[] getMemberUsers(Long[] groupIds) throws AppianException;
}
