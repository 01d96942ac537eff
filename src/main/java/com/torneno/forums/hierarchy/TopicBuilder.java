/*
 * Builds the node for a single thread. nodeId is parsed as a thread id, the matching summary is
 * fetched from the discussion metadata service, and the resulting node never has children.
 */
package com.torneno.forums.hierarchy;

import com.torneno.asi.components.hierarchy.Node;
import com.torneno.asi.components.hierarchy.NodeBuilder;
import com.torneno.exceptions.AppianException;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.Constants;
import com.torneno.suiteapi.common.ResultPage;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.forums.DiscussionMetadataCoreService;
import com.torneno.suiteapi.forums.ThreadSummary;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

public class TopicBuilder extends NodeBuilder {

	private static final String LOG_NAME = TopicBuilder.class.getName();

	private static final Logger LOG = Logger.getLogger(LOG_NAME);

	private static final int START_POSITION = 0;

	/**
	 * This value is passed to the service unchanged as the batch size.
	 */
	private static final int BATCH_SIZE = -1;

	public Node buildCurrentNode(HttpServlet servlet, HttpServletRequest request, String nodeId) {
		try {
			ServiceContext sc = WebServiceContextFactory.getServiceContext(request);
			DiscussionMetadataCoreService dmcs = ServiceLocator.getDiscussionMetadataCoreService(sc);
			Long[] ids = new Long[1];
			// The service call takes an array of thread ids, so a one-element array is built. A
			// non-numeric id throws NumberFormatException, which is not caught here.
			ids[0] = new Long(nodeId);
			ResultPage page = dmcs.getThreadSummariesPaging(ids, START_POSITION, BATCH_SIZE, ThreadSummary.SORT_BY_LAST_MODIFIED, Constants.SORT_ORDER_ASCENDING);
			ThreadSummary[] results = (ThreadSummary[]) page.getResults();
			// Only the first summary is used; an empty page makes this indexing throw instead of
			// returning null.
			return new Node(results[0], false);
		}
		catch (AppianException e) {
			LOG.error(e.getMessage(), e);
			return null;
		}
	}

	public Node[] buildChildren(HttpServlet servlet, HttpServletRequest request, String nodeId) {
		// This returns an empty array, not null, so thread nodes show as leaves.
		return new Node[0];
	}
	
}
