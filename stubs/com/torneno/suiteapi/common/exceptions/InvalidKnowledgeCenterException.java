// Stand-in for the portal: a checked exception of its services.
package com.torneno.suiteapi.common.exceptions;

import com.torneno.exceptions.AppianException;

public class InvalidKnowledgeCenterException extends AppianException {
    public InvalidKnowledgeCenterException(String message) {
        super(message);
    }
}
