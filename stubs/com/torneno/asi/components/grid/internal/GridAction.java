// Stand-in for the portal's grid component: a Struts action whose mapping's parameter names the
// GridPageData or GridListData class and whose name names the form bean. Request parameters
// gridId (by default the mapping path's last part), batchSize, startIndex, sort and asc; it keeps
// one GridInstance per grid id in the session and prints one row per line.
package com.torneno.asi.components.grid.internal;

import com.torneno.asi.components.common.WebComponentException;
import com.torneno.asi.components.grid.ColumnSortAttribute;
import com.torneno.asi.components.grid.GridListData;
import com.torneno.asi.components.grid.GridPageData;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.ResultPage;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;
import java.util.StringJoiner;
import java.util.TreeMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class GridAction extends Action {
    private static final String SESSION_PREFIX = GridInstance.class.getName() + ".";

    public static GridInstance getGridFromSession(HttpServletRequest request, String gridId) {
        return (GridInstance) request.getSession().getAttribute(SESSION_PREFIX + gridId);
    }

    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
            HttpServletResponse response) throws Exception {
        String gridId = request.getParameter("gridId");
        if (gridId == null) {
            gridId = mapping.getPath().substring(mapping.getPath().lastIndexOf('/') + 1);
        }
        GridInstance grid = getGridFromSession(request, gridId);
        if (grid == null) {
            grid = new GridInstance();
            request.getSession().setAttribute(SESSION_PREFIX + gridId, grid);
        }
        if (request.getParameter("batchSize") != null) {
            grid.setBatchSize(Integer.parseInt(request.getParameter("batchSize")));
        }
        if (request.getParameter("startIndex") != null) {
            grid.setCurrentIndex(Integer.parseInt(request.getParameter("startIndex")));
        }
        ServiceContext sc = WebServiceContextFactory.getServiceContext(request);
        Object provider = Class.forName(mapping.getParameter()).newInstance();
        StringBuilder out = new StringBuilder();
        Object[] rows;
        try {
            if (provider instanceof GridPageData) {
                String sort = request.getParameter("sort");
                ResultPage page = ((GridPageData) provider).getPage(sc, form,
                    sort == null ? null : new ColumnSortAttribute(sort), !"false".equals(request.getParameter("asc")),
                    grid.getCurrentIndex(), grid.getBatchSize());
                rows = page.getResults();
                out.append("startIndex=").append(grid.getCurrentIndex()).append(", batchSize=")
                    .append(grid.getBatchSize()).append(", total=").append(page.getAvailableItems()).append('\n');
            } else {
                rows = ((GridListData) provider).getList(sc, form);
            }
        } catch (WebComponentException e) {
            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "error=" + e.getMessage());
            return null;
        }
        for (int i = 0; rows != null && i < rows.length; i++) {
            out.append(describe(rows[i])).append('\n');
        }
        response.setContentType("text/plain;charset=UTF-8");
        response.getWriter().write(out.toString());
        return null;
    }

    /** A bean as its property=value pairs; arrays and nested beans likewise. */
    public static String describe(Object value) throws Exception {
        if (value == null || value instanceof String || value instanceof Number || value instanceof Boolean
                || value instanceof Date || value instanceof Enum) {
            return String.valueOf(value);
        }
        StringJoiner joined;
        if (value.getClass().isArray()) {
            joined = new StringJoiner(", ", "[", "]");
            for (int i = 0; i < Array.getLength(value); i++) {
                joined.add(describe(Array.get(value, i)));
            }
            return joined.toString();
        }
        joined = new StringJoiner(", ", "{", "}");
        Map<String, Object> properties = new TreeMap<String, Object>(PropertyUtils.describe(value));
        properties.keySet().removeAll(Arrays.asList("class", "multipartRequestHandler", "servletWrapper"));
        for (Map.Entry<String, Object> property : properties.entrySet()) {
            joined.add(property.getKey() + "=" + describe(property.getValue()));
        }
        return joined.toString();
    }
}
