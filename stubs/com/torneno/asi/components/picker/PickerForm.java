// Stand-in for the portal: the picker component's form; nodeId is the picked node.
package com.torneno.asi.components.picker;

import org.apache.struts.action.ActionForm;

public class PickerForm extends ActionForm {
    private String _nodeId;

    public String getNodeId() {
        return _nodeId;
    }

    public void setNodeId(String nodeId) {
        _nodeId = nodeId;
    }
}
