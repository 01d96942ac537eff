// Stand-in for the portal: the base of the portal's checked exceptions.
package com.torneno.exceptions;

public class AppianException extends Exception {
    public AppianException(String message) {
        super(message);
    }
}
