/*
 * Supplies one page of a thread's messages for a grid, with each message's body read from the body
 * service. The thread id comes from whichever form drives the grid: a picker's node id, a browse
 * form's root node id, or otherwise a ForumGridResultsForm. In that last form, a thread summary's
 * id takes precedence over the plain thread id field. Each body read is logged at info level
 * before and after it happens.
 */
package com.torneno.forums.grid;

import com.torneno.asi.components.browse.BrowseForm;
import com.torneno.asi.components.common.WebComponentException;
import com.torneno.asi.components.grid.ColumnSortAttribute;
import com.torneno.asi.components.grid.GridPageData;
import com.torneno.asi.components.picker.PickerForm;
import com.torneno.forums.mediator.ForumGridResultsForm;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.ResultPage;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.forums.DiscussionBodyService;
import com.torneno.suiteapi.forums.DiscussionMetadataCoreService;
import com.torneno.suiteapi.forums.Message;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;

public class ShowMessagesGrid
    extends GridPageData {

  private static final String LOGNAME = ShowMessagesGrid.class.getName();
  private static final Logger LOG = Logger.getLogger(LOGNAME);

  @Override
  public ResultPage getPage(ServiceContext sc, ActionForm actionForm, ColumnSortAttribute sortAttribute, boolean ascending,
      int startIndex, int batchSize) throws WebComponentException {

    DiscussionMetadataCoreService dmcs = null;
    DiscussionBodyService dbs = null;

    try {

      dmcs = ServiceLocator.getDiscussionMetadataCoreService(sc);
      dbs = ServiceLocator.getDiscussionBodyService(sc);

      Long threadId = null;
      if (actionForm instanceof PickerForm) {
        PickerForm form = (PickerForm) actionForm;
        // new Long parses the string id. A non-numeric or null node id throws
        // NumberFormatException, which the catch wraps as a WebComponentException.
        threadId = new Long(form.getNodeId());
      }
      else if (actionForm instanceof BrowseForm) {
        BrowseForm form = (BrowseForm) actionForm;
        threadId = new Long(form.getRootNodeId());
      }
      else {
        // Any other form type must be a ForumGridResultsForm, or the cast throws and is wrapped by
        // the catch. For example, a summary with thread id 42 wins over a threadId field of 7.
        ForumGridResultsForm fgrf = (ForumGridResultsForm) actionForm;
        if (fgrf.getThreadSummary() != null) {
          threadId = fgrf.getThreadSummary().getThreadId().getId();
        }
        else {
          threadId = fgrf.getThreadId();
        }
      }

      Integer sortProp = SortColumnMapsForum.convertColumnToInt(sortAttribute,
          SortColumnMapsForum.MAP_PROPERTY_MESSAGE, Message.class, 0);
      Integer sortOrder = SortColumnMapsForum.convertAscToInt(ascending);
      ResultPage rp = dmcs.getMessagesForThreadPaging(threadId, startIndex, batchSize, sortProp, sortOrder);

      Message[] results = (Message[]) rp.getResults();
      if (results != null) {
        int numMessages = results.length;
        for (int i = 0; i < numMessages; i++) {
          // The isInfoEnabled checks avoid building the log strings when info logging is off. The
          // second entry writes out the full body text.
          if (LOG.isInfoEnabled())
            LOG.info("Message id [" + results[i].getId() + "] - retrieving body from [" + results[i].getBodyLocation() + "]");

          // The body is set on the page's own Message object, so the returned rp carries it.
          results[i].setBody(dbs.readBody(results[i].getBodyLocation()));

          if (LOG.isInfoEnabled())
            LOG.info("Message id [" + results[i].getId() + "] - body set to [" + results[i].getBody() + "]");
        }
      }

      return rp;
    }
    catch (Exception ex) {
      // A failed body read for any one message discards the whole page. Only the message text
      // reaches the grid, and the stack trace stays in the log.
      LOG.error(ex, ex);
      throw new WebComponentException(ex.getMessage());
    }
  }
}
