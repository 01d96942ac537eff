// Stand-in for the portal: a forum's metadata.
package com.torneno.suiteapi.forums;

import com.torneno.suiteapi.common.LocalObject;

public class Forum implements java.io.Serializable {
    public static final Integer SORT_BY_NAME = 0;

    private Long _id;
    private String _name;
    private String _creator;
    private java.sql.Timestamp _dateCreated;
    private boolean _publicForum;
    private boolean _allowAnonymousPosting;
    private LocalObject[] _relateds;

    public Long getId() {
        return _id;
    }

    public void setId(Long id) {
        _id = id;
    }

    public String getName() {
        return _name;
    }

    public void setName(String name) {
        _name = name;
    }

    public String getCreator() {
        return _creator;
    }

    public void setCreator(String creator) {
        _creator = creator;
    }

    public java.sql.Timestamp getDateCreated() {
        return _dateCreated;
    }

    public void setDateCreated(java.sql.Timestamp dateCreated) {
        _dateCreated = dateCreated;
    }

    public boolean isPublicForum() {
        return _publicForum;
    }

    public void setPublicForum(boolean publicForum) {
        _publicForum = publicForum;
    }

    public boolean isAllowAnonymousPosting() {
        return _allowAnonymousPosting;
    }

    public void setAllowAnonymousPosting(boolean allowAnonymousPosting) {
        _allowAnonymousPosting = allowAnonymousPosting;
    }

    public LocalObject[] getRelateds() {
        return _relateds;
    }

    public void setRelateds(LocalObject[] relateds) {
        _relateds = relateds;
    }
}
