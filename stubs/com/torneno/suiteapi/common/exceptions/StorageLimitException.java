// Stand-in for the portal: a checked exception of its services.
package com.torneno.suiteapi.common.exceptions;

import com.torneno.exceptions.AppianException;

public class StorageLimitException extends AppianException {
    public StorageLimitException(String message) {
        super(message);
    }
}
