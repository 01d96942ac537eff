// Stand-in for the portal: the base of the portal's Struts actions that change data.
package com.torneno.common.struts;

public abstract class BaseUpdateAction extends BaseViewAction {
}
