// Stand-in for the portal: the base of the portal's Struts form beans.
package com.torneno.common.struts;

import org.apache.struts.action.ActionForm;

public class BaseActionForm extends ActionForm {
}
