// Stand-in for the portal: a reference to a portal object by type and id.
package com.torneno.suiteapi.common;

import com.torneno.suiteapi.collaboration.Document;

import java.io.Serializable;

public class LocalObject implements Serializable {
    private Integer _type;
    private Long _id;

    public LocalObject(Integer type, Long id) {
        _type = type;
        _id = id;
    }

    public LocalObject(Document document) {
        this(ObjectTypeMapping.TYPE_DOCUMENT, document.getId());
    }

    public Integer getType() {
        return _type;
    }

    public Long getId() {
        return _id;
    }

    public boolean equals(Object other) {
        return other instanceof LocalObject && _type.equals(((LocalObject) other)._type)
            && _id.equals(((LocalObject) other)._id);
    }

    public int hashCode() {
        return _type.hashCode() * 31 + _id.hashCode();
    }

    public String toString() {
        return _type + ":" + _id;
    }
}
