/*
 * Lists summaries of the forums related to the group given by the "gid" request parameter and
 * stores them as the "fss" request attribute. The forum ids are fetched first, with the group
 * wrapped as a local object, and then passed to the summary lookup. A missing or non-numeric gid,
 * or any service failure, still returns "success" but without "fss", so the view must cope with
 * its absence.
 */
package com.torneno.forums.action;

import com.torneno.common.struts.BaseUpdateAction;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.LocalObject;
import com.torneno.suiteapi.common.ObjectTypeMapping;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.forums.DiscussionMetadataConvenienceService;
import com.torneno.suiteapi.forums.DiscussionMetadataCoreService;
import com.torneno.suiteapi.forums.ForumSummary;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ForumSummariesForGroup extends BaseUpdateAction {
    private final static String LOG_NAME = ForumSummariesForGroup.class.getName();
    private final static Logger LOG = Logger.getLogger(LOG_NAME);
    /**
     * Passed as the sort-order argument to both paged lookups.
     */
    private final static Integer ASCENDING = new Integer(0);
    /**
     * Passed as the count argument to both paged lookups, with a start of 0.
     */
    private final static int COUNT_ALL = -1;

    public ActionForward main(
            ActionMapping mapping,
            ActionForm form,
            HttpServletRequest request,
            HttpServletResponse response
    ) {

        DiscussionMetadataCoreService dmcs = null;
        DiscussionMetadataConvenienceService dmconvs = null;

        //lookup gid, to return list of forums associated to the group
        String sgid = request.getParameter("gid");
        if (sgid == null) {
            return mapping.findForward("success");
        }

        Long gid = null;
        try {
            // A value like "abc" throws NumberFormatException here and returns "success" before
            // any service is contacted.
            gid = Long.valueOf(sgid);
        } catch (NumberFormatException nfe) {
            return mapping.findForward("success");
        }
        LOG.debug("gid=" + gid);

        try {
            ServiceContext sc = WebServiceContextFactory.getServiceContext(request);

            dmcs = ServiceLocator.getDiscussionMetadataCoreService(sc);
            dmconvs = ServiceLocator.getDiscussionMetadataConvenienceService(sc);

            //wrap the group id in a LocalObject to find the forums related to it
            Long[] forumIds = (Long[]) dmcs.getForumIdsByRelatedPaging(new LocalObject(ObjectTypeMapping.TYPE_GROUP, gid), 0, COUNT_ALL, ASCENDING).getResults();
            LOG.debug("forumsIds.length=" + forumIds.length);

            //get the Summaries
            ForumSummary[] fss = (ForumSummary[]) dmconvs.getForumSummariesPaging(forumIds, 0, COUNT_ALL, 0, ASCENDING).getResults();
            LOG.debug("fss.length=" + fss.length);
            request.setAttribute("fss", fss);

        } catch (Exception e) {
            LOG.error(e.getMessage(), e);
        }

        return mapping.findForward("success");
    }

}
