/*
 * Supplies one page of all deleted messages for a grid, sorted by the grid's column and direction.
 * Each message's body text is read from the body service and set on it before the page is
 * returned. The action form is not used.
 */
package com.torneno.forums.grid;

import com.torneno.asi.components.common.WebComponentException;
import com.torneno.asi.components.grid.ColumnSortAttribute;
import com.torneno.asi.components.grid.GridPageData;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.ResultPage;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.forums.DiscussionBodyService;
import com.torneno.suiteapi.forums.DiscussionMetadataCoreService;
import com.torneno.suiteapi.forums.Message;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;

public class ShowDeletedMessagesGrid
    extends GridPageData {

  private static final String LOGNAME = ShowDeletedMessagesGrid.class.getName();
  private static final Logger LOG = Logger.getLogger(LOGNAME);

  @Override
  public ResultPage getPage(ServiceContext sc, ActionForm actionForm, ColumnSortAttribute sortAttribute, boolean ascending,
      int startIndex, int batchSize) throws WebComponentException {

    DiscussionMetadataCoreService dmcs = null;
    DiscussionBodyService dbs = null;

    try {

      dmcs = ServiceLocator.getDiscussionMetadataCoreService(sc);
      dbs = ServiceLocator.getDiscussionBodyService(sc);

      // The same message property map is used as in the other message grids, so a given column
      // gives the same sort code here.
      Integer sortProp = SortColumnMapsForum.convertColumnToInt(sortAttribute,
          SortColumnMapsForum.MAP_PROPERTY_MESSAGE, Message.class, 0);
      Integer sortOrder = SortColumnMapsForum.convertAscToInt(ascending);
      ResultPage rp = dmcs.getAllDeletedMessagesPaging(startIndex, batchSize, sortProp, sortOrder);

      // Bodies are filled in on the page's own Message objects. A null result array leaves the
      // page as fetched.
      Message[] results = (Message[]) rp.getResults();
      if (results != null) {
        int numMessages = results.length;
        for (int i = 0; i < numMessages; i++) {
          results[i].setBody(dbs.readBody(results[i].getBodyLocation()));
        }
      }

      return rp;
    }
    catch (Exception ex) {
      LOG.error(ex, ex);
      throw new WebComponentException(ex.getMessage());
    }
  }
}
