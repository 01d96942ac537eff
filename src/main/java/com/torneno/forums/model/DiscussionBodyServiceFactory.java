package com.torneno.forums.model;

import com.torneno.suiteapi.forums.DiscussionBodyService;

/**
 * Discussion Body Service Factory
 *
 */
public class DiscussionBodyServiceFactory {

    /**
     * Created once when the class loads and shared by every caller, so all callers see the same
     * cache.
     */
    private static DiscussionBodyService discussionBodyService =
        new DiscussionBodyServiceFileImpl();

    /**
     * Get a reference to the default instance of <code>DiscussionBodyService</code>
     *
     * @return <code>DiscussionBodyService</code> instance
     */
    public static DiscussionBodyService getService() {
        return discussionBodyService;
    }

}
