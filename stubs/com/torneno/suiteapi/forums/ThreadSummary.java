// Stand-in for the portal: a thread with its root subject, message count and resources.
package com.torneno.suiteapi.forums;

import com.torneno.suiteapi.common.LocalObject;

public class ThreadSummary implements java.io.Serializable {
    public static final Integer SORT_BY_LAST_MODIFIED = 0;
    public static final Integer SORT_BY_ROOT_SUBJECT = 1;
    public static final Integer SORT_BY_MESSAGE_COUNT = 2;

    private LocalObject _threadId;
    private Long _forumId;
    private String _rootSubject;
    private int _messageCount;
    private java.sql.Timestamp _lastModified;
    private boolean _sponsored;
    private Attachment[] _resources;

    public LocalObject getThreadId() {
        return _threadId;
    }

    public void setThreadId(LocalObject threadId) {
        _threadId = threadId;
    }

    public Long getForumId() {
        return _forumId;
    }

    public void setForumId(Long forumId) {
        _forumId = forumId;
    }

    public String getRootSubject() {
        return _rootSubject;
    }

    public void setRootSubject(String rootSubject) {
        _rootSubject = rootSubject;
    }

    public int getMessageCount() {
        return _messageCount;
    }

    public void setMessageCount(int messageCount) {
        _messageCount = messageCount;
    }

    public java.sql.Timestamp getLastModified() {
        return _lastModified;
    }

    public void setLastModified(java.sql.Timestamp lastModified) {
        _lastModified = lastModified;
    }

    public boolean isSponsored() {
        return _sponsored;
    }

    public void setSponsored(boolean sponsored) {
        _sponsored = sponsored;
    }

    public Attachment[] getResources() {
        return _resources;
    }

    public void setResources(Attachment[] resources) {
        _resources = resources;
    }
}
