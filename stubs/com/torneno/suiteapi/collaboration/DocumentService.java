// Stand-in for the portal: the collaboration document service.
package com.torneno.suiteapi.collaboration;

import com.torneno.suiteapi.common.exceptions.InvalidDocumentException;
import com.torneno.suiteapi.common.exceptions.InvalidKnowledgeCenterException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.common.exceptions.StorageLimitException;
import com.torneno.suiteapi.portal.portlets.links.InvalidFolderException;

public interface DocumentService {
    Document getDocument(Long id) throws InvalidDocumentException, PrivilegeException;
    Document[] getDocuments(Long[] ids) throws InvalidDocumentException, PrivilegeException;
    /** 1 for each id that names a document, 0 for the others. */
    Integer[] validateDocumentIds(Long[] ids);
    Document createDocument(Document document) throws InvalidDocumentException, InvalidFolderException,
        InvalidKnowledgeCenterException, StorageLimitException, PrivilegeException;
    void deleteDocument(Long id) throws InvalidDocumentException, PrivilegeException;
    void updateForumForDocument(Document document) throws InvalidDocumentException, PrivilegeException;
}
