/*
 * Supplies one page of forum summaries for a grid, either the forums the user subscribes to or
 * every forum. A picker form whose node id is "subscribed" gets the subscribed list from the
 * convenience service. Any other form or node id falls through to the core service's full list.
 * Both paths use the same sort column and direction, converted from the grid's sort attribute.
 */
package com.torneno.forums.grid;

import com.torneno.asi.components.common.WebComponentException;
import com.torneno.asi.components.grid.ColumnSortAttribute;
import com.torneno.asi.components.grid.GridPageData;
import com.torneno.asi.components.picker.PickerForm;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.ResultPage;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.forums.DiscussionMetadataConvenienceService;
import com.torneno.suiteapi.forums.DiscussionMetadataCoreService;
import com.torneno.suiteapi.forums.ForumSummary;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;

public class ShowAllForumsGrid
    extends GridPageData {

  private static final String LOGNAME = ShowAllForumsGrid.class.getName();
  private static final Logger LOG = Logger.getLogger(LOGNAME);

  @Override
  public ResultPage getPage(ServiceContext sc, ActionForm actionForm, ColumnSortAttribute sortAttribute, boolean ascending,
      int startIndex, int batchSize) throws WebComponentException {

    DiscussionMetadataConvenienceService dmconvs = null;
    DiscussionMetadataCoreService dmcs = null;

    try {
      
      // The grid's sort attribute is mapped through the ForumSummary property map to the integer
      // code that both paging calls take.
      Integer sortProp = SortColumnMapsForum.convertColumnToInt(sortAttribute, SortColumnMapsForum.MAP_PROPERTY_FORUMSUMMARY, ForumSummary.class,
          0);
      Integer sortOrder = SortColumnMapsForum.convertAscToInt(ascending);

      if (actionForm instanceof PickerForm) {
        PickerForm form = (PickerForm) actionForm;
        // Calling equals on the literal means a null node id does not throw; it simply falls
        // through to the full list.
        if ("subscribed".equals(form.getNodeId())) {
          dmconvs = ServiceLocator.getDiscussionMetadataConvenienceService(sc);
          return dmconvs.getSubscribedForumSummariesPaging(startIndex, batchSize, sortProp, sortOrder);
        }
      }

      // The core service is looked up only on this path, so a subscribed-list request never
      // fetches it.
      dmcs = ServiceLocator.getDiscussionMetadataCoreService(sc);

      return dmcs.getAllForumSummariesPaging(startIndex, batchSize, sortProp, sortOrder);
    }
    catch (Exception ex) {
      LOG.error(ex, ex);
      throw new WebComponentException(ex.getMessage());
    }
  }
}
