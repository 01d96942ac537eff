// Stand-in for the portal's tree component: a node around a bean, with or without children.
package com.torneno.asi.components.hierarchy;

public class Node {
    private final Object _bean;
    private final boolean _hasChildren;

    public Node(Object bean) {
        this(bean, true);
    }

    public Node(Object bean, boolean hasChildren) {
        _bean = bean;
        _hasChildren = hasChildren;
    }

    public Object getBean() {
        return _bean;
    }

    public boolean hasChildren() {
        return _hasChildren;
    }
}
