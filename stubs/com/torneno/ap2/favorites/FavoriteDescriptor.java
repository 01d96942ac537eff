// Stand-in for the portal: a favorite, named by object type and id.
package com.torneno.ap2.favorites;

import com.torneno.suiteapi.common.ObjectTypeMapping;
import com.torneno.suiteapi.forums.Forum;

public class FavoriteDescriptor {
    private final Integer _type;
    private final Long _id;

    public FavoriteDescriptor(Forum forum) {
        this(ObjectTypeMapping.TYPE_FORUM, forum.getId());
    }

    public FavoriteDescriptor(Integer type, Long id) {
        _type = type;
        _id = id;
    }

    public Integer getType() {
        return _type;
    }

    public String getKey() {
        return _type + ":" + _id;
    }
}
