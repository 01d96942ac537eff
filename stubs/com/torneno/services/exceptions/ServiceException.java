// Stand-in for the portal: the unchecked failure of a service.
package com.torneno.services.exceptions;

public class ServiceException extends RuntimeException {
    public ServiceException(String message, Throwable cause) {
        super(message, cause);
    }
}
