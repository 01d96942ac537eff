// Stand-in for the portal's tree component: builds a node and its children.
package com.torneno.asi.components.hierarchy;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;

public abstract class NodeBuilder {
    public abstract Node buildCurrentNode(HttpServlet servlet, HttpServletRequest request, String nodeId);

    public abstract Node[] buildChildren(HttpServlet servlet, HttpServletRequest request, String nodeId);

    /** The most children a node lists. */
    public int getResultsLimit() {
        return Integer.getInteger("forums.tree.resultsLimit", 100);
    }
}
