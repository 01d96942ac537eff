/*
 * Builds the all-forums tree entry. The entry itself is a label-only node named from the forum
 * text bundle in the request's locale. Its children are one page of forums fetched from the
 * discussion metadata service, sorted by name descending, and each forum is wrapped in a Node.
 * Both methods resolve everything from the request, so the builder holds no per-request state.
 */
package com.torneno.forums.hierarchy;

import com.torneno.asi.components.hierarchy.Node;
import com.torneno.asi.components.hierarchy.NodeBuilder;
import com.torneno.i18n.LocaleUtils;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.Constants;
import com.torneno.suiteapi.common.ResultPage;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.forums.DiscussionMetadataCoreService;
import com.torneno.suiteapi.forums.Forum;
import com.torneno.util.BundleUtils;

import java.util.Locale;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

public class AllForumsBuilder extends NodeBuilder {

	private static final String LOG_NAME = AllForumsBuilder.class.getName();

	private static final Logger LOG = Logger.getLogger(LOG_NAME);

	private static final String FORUM_TEXT_BUNDLE = "text.java.com.torneno.forums.application-i18n";

	private static final String FORUM_ALL_KEY = "forum.all";

	private static final int START_POSITION = 0;

	public Node buildCurrentNode(HttpServlet servlet, HttpServletRequest request, String nodeId) {
		Locale currentLocale = LocaleUtils.getCurrentLocale(request);
		AllForums forums = new AllForums();
		// The caller's node id is reused as is; nothing here looks it up or checks it.
		forums.setId(nodeId);
		ResourceBundle rb = BundleUtils.getBundle(FORUM_TEXT_BUNDLE, currentLocale);
		String name = BundleUtils.getText(rb, FORUM_ALL_KEY);
		forums.setName(name);
		return new Node(forums);
	}

	public Node[] buildChildren(HttpServlet servlet, HttpServletRequest request, String nodeId) {
		try {
			ServiceContext sc = WebServiceContextFactory.getServiceContext(request);
			DiscussionMetadataCoreService dmcs = ServiceLocator.getDiscussionMetadataCoreService(sc);
			// Only the first page is fetched, starting at zero and capped by the limit the
			// NodeBuilder base class supplies, so forums past that limit never appear.
			ResultPage page = dmcs.getAllForumsPaging(START_POSITION, getResultsLimit(), Forum.SORT_BY_NAME, Constants.SORT_ORDER_DESCENDING);
			Forum[] results = (Forum[]) page.getResults();
			Node[] n = null;
			if (results != null && results.length > 0) {
				n = new Node[results.length];
				for (int i = 0; i < results.length; i++) {
					n[i] = new Node(results[i]);
				}
			}
			// This stays null when the page is empty, so callers get null both when there are no
			// forums and when the call fails.
			return n;
		}
		catch (Exception e) {
			LOG.error(e, e);
		}
		return null;
	}
	
}
