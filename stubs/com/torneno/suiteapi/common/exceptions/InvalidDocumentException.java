// Stand-in for the portal: a checked exception of its services.
package com.torneno.suiteapi.common.exceptions;

import com.torneno.exceptions.AppianException;

public class InvalidDocumentException extends AppianException {
    public InvalidDocumentException(String message) {
        super(message);
    }
}
