// Stand-in for the portal: a portal object attached to a thread.
package com.torneno.suiteapi.forums;

import com.torneno.suiteapi.common.LocalObject;

public class Attachment implements java.io.Serializable {
    private LocalObject _attached;
    private String _attacher;

    public LocalObject getAttached() {
        return _attached;
    }

    public void setAttached(LocalObject attached) {
        _attached = attached;
    }

    public String getAttacher() {
        return _attacher;
    }

    public void setAttacher(String attacher) {
        _attacher = attacher;
    }
}
