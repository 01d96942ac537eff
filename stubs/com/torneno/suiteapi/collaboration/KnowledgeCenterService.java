// Stand-in for the portal: the knowledge center service.
package com.torneno.suiteapi.collaboration;

import com.torneno.suiteapi.common.exceptions.InvalidKnowledgeCenterException;

public interface KnowledgeCenterService {
    KnowledgeCenter getKnowledgeCenter(Long id) throws InvalidKnowledgeCenterException;
    void updateForumForKnowledgeCenter(KnowledgeCenter knowledgeCenter) throws InvalidKnowledgeCenterException;
}
