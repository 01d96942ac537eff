/*
 * Marker node type for the forums root; it adds nothing to GenericNode.
 */
package com.torneno.forums.hierarchy;

import com.torneno.asi.components.hierarchy.beans.GenericNode;

public class ForumsHome extends GenericNode {

}
