// Stand-in for the portal: the browse component's form; rootNodeId is the browsed node.
package com.torneno.asi.components.browse;

import org.apache.struts.action.ActionForm;

public class BrowseForm extends ActionForm {
    private String _rootNodeId;

    public String getRootNodeId() {
        return _rootNodeId;
    }

    public void setRootNodeId(String rootNodeId) {
        _rootNodeId = rootNodeId;
    }
}
