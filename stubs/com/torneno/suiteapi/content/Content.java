// Stand-in for the portal: a content item, of which only the current version is kept.
package com.torneno.suiteapi.content;

public class Content implements java.io.Serializable {
    public static final Integer VERSION_CURRENT = -1;
    public static final Integer COLUMN_FORUM = 1;
    public static final Integer UNIQUE_NONE = 0;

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
