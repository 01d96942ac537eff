// Stand-in for the portal: a user's contribution of a portal object, top level or reply.
package com.torneno.suiteapi.portal;

import java.io.Serializable;

public class Contribution implements Serializable {
    private final Integer _type;
    private final Long _id;
    private final boolean _topLevel;

    public Contribution(Integer type, Long id, boolean topLevel) {
        _type = type;
        _id = id;
        _topLevel = topLevel;
    }

    public String toString() {
        return "type=" + _type + " id=" + _id + " topLevel=" + _topLevel;
    }
}
