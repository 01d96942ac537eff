/*
 * Fills the save-thread form before it is shown. It parses the threadId request parameter, fetches
 * that thread's summary through the convenience service, and seeds the form with the id, the root
 * subject and the local target as the default choice.
 */
package com.torneno.forums.action;

import com.torneno.common.struts.BaseViewAction;
import com.torneno.forums.mediator.SaveToFileForm;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.forums.DiscussionMetadataConvenienceService;
import com.torneno.suiteapi.forums.ThreadSummary;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Prepare Save Forum Thread to File Mediator
 *
 */
public class SaveToFilePrepare extends BaseViewAction {

  @Override
  public ActionForward main(
      ActionMapping mapping,
      ActionForm form,
      HttpServletRequest request,
      HttpServletResponse response){

    DiscussionMetadataConvenienceService dmconvs = null;
    Long threadId = null;
    try{
      ServiceContext sc  = WebServiceContextFactory.getServiceContext(request);
      dmconvs = ServiceLocator.getDiscussionMetadataConvenienceService(sc);
      // A missing or non-numeric threadId makes Long.valueOf throw NumberFormatException, which is
      // caught below.
      threadId = Long.valueOf(request.getParameter("threadId"));
      ThreadSummary ts = dmconvs.getThreadSummary(threadId);
      SaveToFileForm sff = (SaveToFileForm) form;
      // Set initial field values
      sff.setThreadId(threadId.toString());
      sff.setThreadSubject(ts.getRootSubject());
      sff.setTarget(SaveToFileForm.TARGET_LOCAL);
    } catch (Exception e){
      // Any failure is only recorded as a request error, without logging, and the same success
      // forward is still returned, so the form may be left partly filled.
      addError(request, new ActionError("error.thread.save.prepare"));
    }

    return mapping.findForward("success");
  }
}
