// Stand-in for the portal: the forum engine's convenience queries.
package com.torneno.suiteapi.forums;

import com.torneno.suiteapi.common.ResultPage;
import com.torneno.suiteapi.common.exceptions.InvalidForumException;
import com.torneno.suiteapi.common.exceptions.InvalidThreadException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;

public interface DiscussionMetadataConvenienceService {
    ThreadSummary getThreadSummary(Long threadId) throws InvalidThreadException, PrivilegeException;
    ResultPage getSubscribedForumSummariesPaging(int start, int count, Integer sort, Integer order) throws PrivilegeException;
    ResultPage getForumSummariesPaging(Long[] forumIds, int start, int count, Integer sort, Integer order) throws InvalidForumException, PrivilegeException;
}
