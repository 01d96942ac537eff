/*
 * Builds the root of the forums tree. The root is a label-only node named from the forum text
 * bundle in the request's locale, and it has two fixed children: the subscribed-forums entry and
 * the all-forums entry.
 */
package com.torneno.forums.hierarchy;

import com.torneno.asi.components.hierarchy.Node;
import com.torneno.asi.components.hierarchy.NodeBuilder;
import com.torneno.i18n.LocaleUtils;
import com.torneno.util.BundleUtils;

import java.util.Locale;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;

public class ForumsHomeBuilder extends NodeBuilder {

	private static final String FORUM_TEXT_BUNDLE = "text.java.com.torneno.forums.application-i18n";

	private static final String FORUM_HOME_KEY = "forum.home";

	public Node buildCurrentNode(HttpServlet servlet, HttpServletRequest request, String nodeId) {
		Locale currentLocale = LocaleUtils.getCurrentLocale(request);
		ForumsHome forumsHome = new ForumsHome();
		forumsHome.setId(nodeId);
		ResourceBundle rb = BundleUtils.getBundle(FORUM_TEXT_BUNDLE, currentLocale);
		String name = BundleUtils.getText(rb, FORUM_HOME_KEY);
		forumsHome.setName(name);
		return new Node(forumsHome);
	}

	public Node[] buildChildren(HttpServlet servlet, HttpServletRequest request, String nodeId) {
		// Build Subscribed Forums node
		SubscribedForumsBuilder subscribedForumsBuilder = new SubscribedForumsBuilder();
		// Build All Forums node
		AllForumsBuilder allForumsBuilder = new AllForumsBuilder();
		// Only the child entries themselves are built here, in this order. Their forum lists come
		// from their own builders' buildChildren, and both children receive the home node's id.
		Node subscribedForums = subscribedForumsBuilder.buildCurrentNode(servlet, request, nodeId);
		Node allForums = allForumsBuilder.buildCurrentNode(servlet, request, nodeId);
		// No service is called, so this returns exactly two entries rather than null.
		return new Node[] { subscribedForums, allForums };
	}
	
}
