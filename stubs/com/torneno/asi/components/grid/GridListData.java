// Stand-in for the portal: a grid data provider that serves a whole list.
package com.torneno.asi.components.grid;

import com.torneno.asi.components.common.WebComponentException;
import com.torneno.services.ServiceContext;

import org.apache.struts.action.ActionForm;

public abstract class GridListData {
    public abstract Object[] getList(ServiceContext sc, ActionForm form) throws WebComponentException;

    public abstract Object getParent(ServiceContext sc, ActionForm form) throws WebComponentException;
}
