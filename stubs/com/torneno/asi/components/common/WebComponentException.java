// Stand-in for the portal: the failure of a grid or tree component's data provider.
package com.torneno.asi.components.common;

import com.torneno.exceptions.AppianException;

public class WebComponentException extends AppianException {
    public WebComponentException(String message) {
        super(message);
    }
}
