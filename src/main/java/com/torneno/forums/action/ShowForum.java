/*
 * Loads one forum for display. The forum id comes from the grid results form, the core discussion
 * service fetches the forum, and the forum is put back on the same form for the view. A
 * HOME_PAGE_URL request attribute is also built from the forum URL key and the id. Any failure is
 * logged, adds an error message chosen by exception type, and switches the result to the
 * errorForum forward.
 */
package com.torneno.forums.action;

import com.torneno.ap2.IntuitiveUrl;
import com.torneno.common.struts.BaseViewAction;
import com.torneno.forums.mediator.ForumGridResultsForm;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.InvalidForumException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.forums.DiscussionMetadataCoreService;
import com.torneno.suiteapi.forums.Forum;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Shows a forum
 *
 */
public class ShowForum extends BaseViewAction {
  @Override
  public ActionForward main(
      ActionMapping mapping,
      ActionForm form,
      HttpServletRequest request,
      HttpServletResponse response){

    DiscussionMetadataCoreService dmcs = null;
    // Starts as success; each catch block below replaces it with errorForum.
    ActionForward forward = mapping.findForward("success");
    Long forumId = null;
    try{
      ServiceContext sc  = WebServiceContextFactory.getServiceContext(request);

      /*
       * Delegate to service that implements the support layer
       */
      dmcs = ServiceLocator.getDiscussionMetadataCoreService(sc);
      ForumGridResultsForm fgrf = (ForumGridResultsForm) form;

      forumId = fgrf.getForumId();
      Forum forum = dmcs.getForum(forumId);
      // For a forum id of 42 this gives "/" + key + "/42". It is set only after getForum returns,
      // so the attribute is absent on the error paths.
      request.setAttribute(
          "HOME_PAGE_URL",
          "/"
          + IntuitiveUrl.FORUM.getKey()
          + "/"
          + forumId.toString());

      /*
       * Set results onto form for use by view
       */
      fgrf.setForum(forum);

    } catch (InvalidForumException ife) {
      LOG.error(ife, ife);
      addError(request, new ActionError("error.forum.view.invalid"));
      // Invalid forum and missing privilege get their own messages, but all three failure cases
      // share the errorForum forward.
      forward = mapping.findForward("errorForum");
    } catch (PrivilegeException pe) {
      LOG.error(pe, pe);
      addError(request, new ActionError("error.forum.view.priv"));
      forward = mapping.findForward("errorForum");
    } catch (Exception e) {
      LOG.error(e, e);
      addError(request, new ActionError("error.forum.view.generic"));
      forward = mapping.findForward("errorForum");
    }

    return forward;
  }


  /**
   * Logger
   */
  private static final String LOG_NAME = ShowForum.class.getName();
  /**
   * Declared after main but static, so it is initialized at class load and available to main.
   */
  private static final Logger LOG = Logger.getLogger(LOG_NAME);
}
