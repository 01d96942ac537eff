/*
 * Marker node type for the all-forums entry; it adds nothing to GenericNode.
 */
package com.torneno.forums.hierarchy;

import com.torneno.asi.components.hierarchy.beans.GenericNode;

public class AllForums extends GenericNode {

}
