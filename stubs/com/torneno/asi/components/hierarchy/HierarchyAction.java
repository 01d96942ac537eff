// Stand-in for the portal's tree component: a Struts action whose mapping's parameter names
// the NodeBuilder; it prints the node named by the nodeId parameter, then its children, one per
// line ("+" where a node has children, "-" where it has none).
package com.torneno.asi.components.hierarchy;

import com.torneno.asi.components.grid.internal.GridAction;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class HierarchyAction extends Action {

    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
            HttpServletResponse response) throws Exception {
        NodeBuilder builder = (NodeBuilder) Class.forName(mapping.getParameter()).newInstance();
        String nodeId = request.getParameter("nodeId");
        StringBuilder out = new StringBuilder(line(builder.buildCurrentNode(getServlet(), request, nodeId)));
        Node[] children = builder.buildChildren(getServlet(), request, nodeId);
        for (int i = 0; children != null && i < children.length; i++) {
            out.append("  ").append(line(children[i]));
        }
        response.setContentType("text/plain;charset=UTF-8");
        response.getWriter().write(out.toString());
        return null;
    }

    private static String line(Node node) throws Exception {
        return node == null ? "none\n" : (node.hasChildren() ? "+ " : "- ") + GridAction.describe(node.getBean()) + "\n";
    }
}
