// Stand-in for the portal: a message seen as part of a thread tree.
package com.torneno.suiteapi.forums;

public class ThreadedMessage implements java.io.Serializable {
    private String _bodyLocation;

    public String getBodyLocation() {
        return _bodyLocation;
    }

    public void setBodyLocation(String bodyLocation) {
        _bodyLocation = bodyLocation;
    }
}
