// Stand-in for the portal: a collaboration folder.
package com.torneno.suiteapi.collaboration;

public class Folder implements java.io.Serializable {
    private Long _id;
    private Long _forum;

    public Long getId() {
        return _id;
    }

    public void setId(Long id) {
        _id = id;
    }

    public Long getForum() {
        return _forum;
    }

    public void setForum(Long forum) {
        _forum = forum;
    }
}
