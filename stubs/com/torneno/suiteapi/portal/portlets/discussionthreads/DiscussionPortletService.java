// Stand-in for the portal: the discussion portlet service.
package com.torneno.suiteapi.portal.portlets.discussionthreads;

import com.torneno.exceptions.AppianException;

public interface DiscussionPortletService {
    void removeForumForDiscussionPortlet(Long portletId, Long forumId) throws AppianException;
}
