// Stand-in for the portal: the collaboration folder service.
package com.torneno.suiteapi.collaboration;

import com.torneno.suiteapi.portal.portlets.links.InvalidFolderException;

public interface FolderService {
    Folder getFolder(Long id) throws InvalidFolderException;
    void updateForumForFolder(Folder folder) throws InvalidFolderException;
}
