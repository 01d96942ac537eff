// Stand-in for the portal: the content service.
package com.torneno.suiteapi.content;

import com.torneno.exceptions.AppianException;

public interface ContentService {
    Content getVersion(Long id, Integer version) throws AppianException;
    void updateFields(Content content, Integer[] columns, Integer unique) throws AppianException;
}
