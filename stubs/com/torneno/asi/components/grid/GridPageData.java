// Stand-in for the portal: a grid data provider that serves one page at a time.
package com.torneno.asi.components.grid;

import com.torneno.asi.components.common.WebComponentException;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.ResultPage;

import org.apache.struts.action.ActionForm;

public abstract class GridPageData {
    public abstract ResultPage getPage(ServiceContext sc, ActionForm form, ColumnSortAttribute sortAttribute,
        boolean ascending, int startIndex, int batchSize) throws WebComponentException;
}
