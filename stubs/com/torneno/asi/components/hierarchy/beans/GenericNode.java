// Stand-in for the portal's tree component: a plain node bean with an id and a label.
package com.torneno.asi.components.hierarchy.beans;

public class GenericNode {
    private String _id;
    private String _name;

    public String getId() {
        return _id;
    }

    public void setId(String id) {
        _id = id;
    }

    public String getName() {
        return _name;
    }

    public void setName(String name) {
        _name = name;
    }
}
