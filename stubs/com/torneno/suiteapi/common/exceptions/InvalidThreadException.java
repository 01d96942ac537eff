// Stand-in for the portal: a checked exception of its services.
package com.torneno.suiteapi.common.exceptions;

import com.torneno.exceptions.AppianException;

public class InvalidThreadException extends AppianException {
    public InvalidThreadException(String message) {
        super(message);
    }
}
