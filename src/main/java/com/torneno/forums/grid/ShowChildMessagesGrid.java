/*
 * Supplies one page of replies to a message for a grid, taking the parent message id from a
 * DeleteForm. The core service returns the page of child messages, sorted by the grid's column and
 * direction. Each message in the page then has its body text read from the body service using its
 * body location. The page that is returned therefore carries full bodies.
 */
package com.torneno.forums.grid;

import com.torneno.asi.components.common.WebComponentException;
import com.torneno.asi.components.grid.ColumnSortAttribute;
import com.torneno.asi.components.grid.GridPageData;
import com.torneno.forums.mediator.DeleteForm;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.ResultPage;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.forums.DiscussionBodyService;
import com.torneno.suiteapi.forums.DiscussionMetadataCoreService;
import com.torneno.suiteapi.forums.Message;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;

public class ShowChildMessagesGrid
    extends GridPageData {

  private static final String LOGNAME = ShowChildMessagesGrid.class.getName();
  private static final Logger LOG = Logger.getLogger(LOGNAME);

  @Override
  public ResultPage getPage(ServiceContext sc, ActionForm actionForm, ColumnSortAttribute sortAttribute, boolean ascending,
      int startIndex, int batchSize) throws WebComponentException {

    DiscussionMetadataCoreService dmcs = null;
    DiscussionBodyService dbs = null;

    try {

      dmcs = ServiceLocator.getDiscussionMetadataCoreService(sc);
      dbs = ServiceLocator.getDiscussionBodyService(sc);

      DeleteForm df = (DeleteForm) actionForm;

      Long messageId = df.getMessageId();
      Integer sortProp = SortColumnMapsForum.convertColumnToInt(sortAttribute,
          SortColumnMapsForum.MAP_PROPERTY_MESSAGE, Message.class, 0);
      Integer sortOrder = SortColumnMapsForum.convertAscToInt(ascending);
      ResultPage rp = dmcs.getChildrenForMessagePaging(messageId, startIndex, batchSize, sortProp, sortOrder);

      // The bodies are set on these same Message objects, which is why rp itself is returned. A
      // null result array skips the loop and leaves the page as fetched.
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
