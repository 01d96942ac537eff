/*
 * Builds the node for one forum and its thread children. nodeId is parsed as a numeric forum id.
 * The current node wraps the forum fetched from the discussion metadata service. The children wrap
 * the first page of that forum's thread summaries, least recently modified first.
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
import com.torneno.suiteapi.forums.Forum;
import com.torneno.suiteapi.forums.ThreadSummary;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

public class ForumBuilder extends NodeBuilder {

	private static final String LOG_NAME = ForumBuilder.class.getName();

	private static final Logger LOG = Logger.getLogger(LOG_NAME);

	private static final int START_POSITION = 0;

	public Node buildCurrentNode(HttpServlet servlet, HttpServletRequest request, String nodeId) {
		try {
			ServiceContext sc = WebServiceContextFactory.getServiceContext(request);
			DiscussionMetadataCoreService dmcs = ServiceLocator.getDiscussionMetadataCoreService(sc);
			// A non-numeric id throws NumberFormatException, which the catch below does not
			// handle, so it reaches the caller.
			Long id = new Long(nodeId);
			Forum forum = dmcs.getForum(id);
			return new Node(forum, true);
		}
		catch (AppianException e) {
			LOG.error(e, e);
		}
		return null;
	}

	public Node[] buildChildren(HttpServlet servlet, HttpServletRequest request, String nodeId) {
		try {
			ServiceContext sc = WebServiceContextFactory.getServiceContext(request);
			DiscussionMetadataCoreService dmcs = ServiceLocator.getDiscussionMetadataCoreService(sc);
			Long id = new Long(nodeId);
			// Summaries are sorted ascending by last modification, start at position zero and are
			// capped by the base class results limit.
			ResultPage page = dmcs.getThreadSummariesForForumPaging(id, START_POSITION, getResultsLimit(), ThreadSummary.SORT_BY_LAST_MODIFIED, Constants.SORT_ORDER_ASCENDING);
			ThreadSummary[] results = (ThreadSummary[]) page.getResults();
			Node[] n = null;
			if (results != null && results.length > 0) {
				n = new Node[results.length];
				for (int i = 0; i < results.length; i++) {
					n[i] = new Node(results[i], false);
				}
			}
			// This is null when the forum has no threads; a service failure is logged and also
			// yields null.
			return n;
		}
		catch (AppianException e) {
			LOG.error(e, e);
		}
		return null;
	}
	
}
