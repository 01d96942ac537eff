/*
 * Supplies one page of forum search results for a grid. It trims the form's search term, treating
 * a null term as empty, and asks the core discussion service for matching forums. Results are
 * always sorted by forum name, whatever column the grid requests.
 */
package com.torneno.forums.grid;

import com.torneno.asi.components.common.WebComponentException;
import com.torneno.asi.components.grid.ColumnSortAttribute;
import com.torneno.asi.components.grid.GridPageData;
import com.torneno.forums.mediator.ForumSearchForm;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.ResultPage;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.forums.DiscussionMetadataCoreService;
import com.torneno.suiteapi.forums.Forum;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;

public class SearchForumsGrid extends GridPageData {

  private static final String LOGNAME = SearchForumsGrid.class.getName();
  private static final Logger LOG = Logger.getLogger(LOGNAME);

  @Override
  public ResultPage getPage(ServiceContext sc, ActionForm actionForm, ColumnSortAttribute sortAttribute, boolean ascending,
      int startIndex, int batchSize) throws WebComponentException {

    DiscussionMetadataCoreService dmcs = null;

    try {
      ForumSearchForm form = (ForumSearchForm) actionForm;
      String searchTerm = (form.getSearchTerm() == null) ? "" : form.getSearchTerm().trim();
      dmcs = ServiceLocator.getDiscussionMetadataCoreService(sc);

      // The direction is inverted into a number: ascending becomes 0 and descending becomes 1, so
      // ascending=true sends 0.
      Integer asc = new Integer(ascending ? 0 : 1);
      return dmcs.findForumsPaging(searchTerm, startIndex, batchSize, Forum.SORT_BY_NAME, asc);
    }
    catch (Exception ex) {
      LOG.error(ex.getMessage(), ex);
      throw new WebComponentException(ex.getMessage());
    }
  }
}
