// Stand-in for the portal: the number of messages a user has posted.
package com.torneno.suiteapi.forums;

public class UserMessageCount implements java.io.Serializable {
    private String _username;
    private int _messageCount;

    public String getUsername() {
        return _username;
    }

    public void setUsername(String username) {
        _username = username;
    }

    public int getMessageCount() {
        return _messageCount;
    }

    public void setMessageCount(int messageCount) {
        _messageCount = messageCount;
    }
}
