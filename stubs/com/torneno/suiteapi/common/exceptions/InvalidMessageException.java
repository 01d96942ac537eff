// Stand-in for the portal: a checked exception of its services.
package com.torneno.suiteapi.common.exceptions;

import com.torneno.exceptions.AppianException;

public class InvalidMessageException extends AppianException {
    public InvalidMessageException(String message) {
        super(message);
    }
}
