// Stand-in for the portal: the user directory.
package com.torneno.suiteapi.personalization;

import com.torneno.suiteapi.common.exceptions.InvalidUserException;

public interface UserService {
    User[] getUsers(String[] usernames) throws InvalidUserException;
}
