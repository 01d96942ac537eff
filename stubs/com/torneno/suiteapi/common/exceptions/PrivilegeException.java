// Stand-in for the portal: a checked exception of its services.
package com.torneno.suiteapi.common.exceptions;

import com.torneno.exceptions.AppianException;

public class PrivilegeException extends AppianException {
    public PrivilegeException(String message) {
        super(message);
    }
}
