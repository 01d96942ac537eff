// Stand-in for the portal: a checked exception of its services.
package com.torneno.suiteapi.common.exceptions;

import com.torneno.exceptions.AppianException;

public class InvalidUserException extends AppianException {
    public InvalidUserException(String message) {
        super(message);
    }
}
