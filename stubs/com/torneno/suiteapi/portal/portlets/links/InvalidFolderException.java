// Stand-in for the portal: thrown for an unknown folder.
package com.torneno.suiteapi.portal.portlets.links;

import com.torneno.exceptions.AppianException;

public class InvalidFolderException extends AppianException {
    public InvalidFolderException(String message) {
        super(message);
    }
}
