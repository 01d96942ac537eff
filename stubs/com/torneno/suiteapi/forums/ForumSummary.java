// Stand-in for the portal: a forum with its thread and message counts.
package com.torneno.suiteapi.forums;

public class ForumSummary extends Forum implements java.io.Serializable {
    public static final Integer SORT_BY_THREAD_COUNT = 1;
    public static final Integer SORT_BY_MESSAGE_COUNT = 2;

    private int _threadCount;
    private int _messageCount;

    public int getThreadCount() {
        return _threadCount;
    }

    public void setThreadCount(int threadCount) {
        _threadCount = threadCount;
    }

    public int getMessageCount() {
        return _messageCount;
    }

    public void setMessageCount(int messageCount) {
        _messageCount = messageCount;
    }
}
