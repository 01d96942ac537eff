package com.torneno.forums.action;

import com.torneno.asi.components.common.Decorators;
import com.torneno.common.struts.BaseUpdateAction;
import com.torneno.common.struts.SupportedHttpMethods;
import com.torneno.forums.mediator.SaveToFileForm;
import com.torneno.forums.util.ForumUtils;
import com.torneno.globalization.CalendarUtils;
import com.torneno.i18n.LocaleUtils;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.collaboration.Document;
import com.torneno.suiteapi.collaboration.DocumentService;
import com.torneno.suiteapi.common.Constants;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.InvalidDocumentException;
import com.torneno.suiteapi.common.exceptions.InvalidKnowledgeCenterException;
import com.torneno.suiteapi.common.exceptions.InvalidThreadException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.common.exceptions.StorageLimitException;
import com.torneno.suiteapi.forums.DiscussionBodyService;
import com.torneno.suiteapi.forums.DiscussionMetadataCoreService;
import com.torneno.suiteapi.forums.Message;
import com.torneno.suiteapi.portal.portlets.links.InvalidFolderException;
import com.torneno.util.BundleUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.oro.text.perl.Perl5Util;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Save forum Thread to a text file, either downloaded by the client
 * or stored in the collaboration repository.
 *
 */
@SupportedHttpMethods(value=SupportedHttpMethods.Method.POST)
public class SaveToFile extends BaseUpdateAction {
  /**
   * One logger per class, named after the class.
   */
  private static final String LOG_NAME = SaveToFile.class.getName();
  private static final Logger LOG = Logger.getLogger(LOG_NAME);

  private static final Perl5Util REGEX_ENGINE = new Perl5Util();

  /**
   * Perl-style pattern with slash delimiters, as Perl5Util expects; it splits on the line feed
   * character only.
   */
  private static final String SPLIT_EXPRESSION = "/\n/";
  private static final String FORUMS_APP_TEXT_BUNDLE = "text.java.com.torneno.forums.application-i18n";

  //Text Resources Keys
  private static final String END_THREAD = "message.end.thread";
  private static final String UNDERSCORE_BAR = "message.underscore.bar";
  private static final String MESSAGE_BODY = "message.message.body";
  private static final String DATE_POSTED = "message.date.posted";
  private static final String AUTHOR = "message.author";
  private static final String SUBJECT = "message.subject";
  private static final String THREAD = "message.thread";
  private static final String END_STRING = "message.prefix";

  private static final String DEFAULT_EXTENSION = "txt";

  /**
   * Chunk size for copying the encoded text to the response; the whole text is already in memory.
   */
  private static final int FILE_DOWNLOAD_BUFFER_SIZE = 32768;
  /**
   * Added after every line, the last one included, for both the download and the collaboration
   * file.
   */
  private static final String NEWLINE = "\r\n";

  // Header fields
  private static final String CONTENT_DISPOSITION = "Content-Disposition";
  private static final String ATTACHMENT_FILENAME = "attachment; filename=";
  private static final String PRAGMA = "Pragma";
  private static final String CACHE_CONTROL = "Cache-Control";
  /**
   * Used with the attachment disposition so the response is offered as a file rather than a page.
   */
  private static final String APPLICATION_DOWNLOAD = "application/download";


  @Override
  public ActionForward main(
      ActionMapping mapping,
      ActionForm form,
      HttpServletRequest request,
      HttpServletResponse response){

    SaveToFileForm sff = (SaveToFileForm) form;

    // Only this exact value selects the repository; a null target falls through to the local
    // download.
    if(SaveToFileForm.TARGET_COLLABORATION.equals(sff.getTarget())) {
      return collab(mapping, form, request, response);
    }
    // If anything other than 'collaboration' is selected, then default to download locally
    sff.setTarget(SaveToFileForm.TARGET_LOCAL);
    return local(mapping, form, request, response);
  }


  /**
  * Save a forums Thread object as a text document in the collaboration repository.
  *
  * @param mapping
  * @param form
  * @param request
  * @param response
  * @return the success forward
  */
  private ActionForward collab(
    ActionMapping mapping,
    ActionForm form,
    HttpServletRequest request,
    HttpServletResponse response){

    DiscussionMetadataCoreService dmcs = null;
    DiscussionBodyService dbs = null;
    DocumentService ds = null;

    try {
      SaveToFileForm sff = (SaveToFileForm) form;
      ServiceContext sc  = WebServiceContextFactory.getServiceContext(request);
      // Get Services so that they can be used throughout the action
      dmcs = ServiceLocator.getDiscussionMetadataCoreService(sc);
      dbs = ServiceLocator.getDiscussionBodyService(sc);
      ds = ServiceLocator.getDocumentService(sc);

      // Create document details
      Long threadId = Long.valueOf(sff.getThreadId());
      // A null or non-numeric id throws NumberFormatException, which ends in the generic error.
      Long folderId = Long.valueOf(sff.getFolderId());
      Message[] ms = getMessages(threadId, dmcs, dbs);
      List lines = generateLines(ms, request);
      int size = calculateSize((String[])lines.toArray(new String[]{}));
      // Create Document object.  To be added to Collaboration
      Document doc = new Document();
      doc.setName(validateFilename(sff.getFilename()));
      // The earliest posted message, since the list is sorted ascending by date. An empty thread
      // fails here with an index error and gets the generic error.
      doc.setDescription(ms[0].getBody());
      doc.setSize(size);
      doc.setFolderId(folderId);
      doc.setStatus(1);
      doc.setExtension(DEFAULT_EXTENSION);
      // Add the document to the collaboration repository
      Document newDocument = ds.createDocument(doc);

      // The document record already exists at this point. If writing its file fails, the record is
      // deleted so no entry points at a missing file. A failure of that delete reaches the outer
      // generic catch.
      try {
        uploadFile(lines, newDocument.getInternalFilename());
      }catch (Exception e){
        LOG.error(e, e);
        ds.deleteDocument(newDocument.getId());
        addError(request, new ActionError("error.thread.save.collab.generic"));
      }
    } catch (InvalidThreadException ite) {
      LOG.error(ite, ite);
      addError(request, new ActionError("error.thread.save.collab.invalid.thread"));
    } catch (InvalidDocumentException ide) {
      LOG.error(ide, ide);
      addError(request, new ActionError("error.thread.save.collab.invalid.doc"));
    } catch(InvalidFolderException ife) {
      LOG.error(ife, ife);
      addError(request, new ActionError("error.thread.save.collab.invalid.fol"));
    } catch (InvalidKnowledgeCenterException ike) {
      LOG.error(ike, ike);
      addError(request, new ActionError("error.thread.save.collab.invalid.kc"));
    } catch (StorageLimitException sle) {
      LOG.error(sle, sle);
      addError(request, new ActionError("error.thread.save.collab.storage"));
    } catch (PrivilegeException pe) {
      LOG.error(pe, pe);
      addError(request, new ActionError("error.thread.save.collab.priv"));
    } catch (Exception e) {
      LOG.error(e, e);
      addError(request, new ActionError("error.thread.save.collab.generic"));
    }

    // Always forwards to success; failures are reported only as action errors on the request.
    return mapping.findForward("success");
  }


  /**
  * Save a forums Thread object to a local text file.
  *
  * @param mapping
  * @param form
  * @param request
  * @param response
  * @return null, the response is written directly
  */
  private ActionForward local(
    ActionMapping mapping,
    ActionForm form,
    HttpServletRequest request,
    HttpServletResponse response){

    DiscussionMetadataCoreService dmcs = null;
    DiscussionBodyService dbs = null;

    try {
      ServiceContext sc  = WebServiceContextFactory.getServiceContext(request);
      // Get Services so that they can be used throughout the action
      dmcs = ServiceLocator.getDiscussionMetadataCoreService(sc);
      dbs = ServiceLocator.getDiscussionBodyService(sc);

      SaveToFileForm sff = (SaveToFileForm) form;
      Long threadId = Long.valueOf(sff.getThreadId());
      Message[] ms = getMessages(threadId, dmcs, dbs);
      List lines = generateLines(ms, request);
      sendLines(lines, response, request, ms);
      // Reached only after the response body has been written.
      Decorators.setDecorator(request, Decorators.Decorator.NONE);
    } catch (InvalidThreadException ite) {
      LOG.error(ite, ite);
      addError(request, new ActionError("error.thread.save.prepare"));
    } catch (Exception e) {
      LOG.error(e, e);
      addError(request, new ActionError("error.thread.save.generic"));
    }

    // Null on every path, because any content was written directly by sendLines.
    return null;
  }



  /**
  * Get the messages of a thread, sorted by date posted, with their bodies.
  *
  * @param threadId
  * @return the messages
  */
  private Message[] getMessages(Long threadId, DiscussionMetadataCoreService dmcs, DiscussionBodyService dbs)
    throws Exception{

    Message[] ms = null;
    try{
      // Get messages
      // Ascending date order makes the first element the earliest message, which other methods use
      // for the subject.
      Integer sort = Message.SORT_BY_DATE_POSTED;

      // Get every message in the thread. No paging needed.
      ms = (Message[]) dmcs.getMessagesForThreadPaging(threadId, 0, -1, sort, Constants.SORT_ORDER_ASCENDING).getResults();

      // Get bodies
      String[] bodies = dbs.readBodies(ms);
      // Bodies are matched to messages by index, so readBodies must return one body per message in
      // the same order.
      int n = ms.length;
      for(int i = 0; i < n; i++){
        ms[i].setBody(bodies[i]);
      }
      return ms;

    } catch(Exception e){
      // Logged here and rethrown unchanged so callers can still catch InvalidThreadException
      // separately.
      LOG.error("Error getting thread", e);
      throw e;
    }
  }



  /**
  * Prepare string lines for saving to file.
  * Used for both file storage options (local, collaboration).
  *
  * @param messages
  * @param request
  * @return the lines, or null if messages is null
  */
  private ArrayList generateLines(Message[] messages, HttpServletRequest request){

    // A null array gives null rather than a list.
    if(messages == null){
      return null;
    }
    // An empty thread gives no title and no end line.
    if(messages.length == 0){
      return new ArrayList();
    }

    Locale locale = LocaleUtils.getCurrentLocale(request);
    ResourceBundle rb = BundleUtils.getBundle(FORUMS_APP_TEXT_BUNDLE, locale);

    // Layout is a title, then 8 fixed lines per message plus its body lines, then the end line.
    // One message with a 3-line body gives 1 + 11 + 1 = 13 lines.
    ArrayList lines = new ArrayList();
    // Set Thread Title
    String thread = BundleUtils.getText(rb, THREAD);
    // Labels are joined to values with no separator, so any spacing must come from the bundle
    // text.
    lines.add(thread + messages[0].getSubject());

    // Get Text Resources that do not change inside for-loop
    String endThread = BundleUtils.getText(rb, END_THREAD);
    String underscoreBar = BundleUtils.getText(rb, UNDERSCORE_BAR);
    String messageBodyLabel = BundleUtils.getText(rb, MESSAGE_BODY);
    String datePostedLabel = BundleUtils.getText(rb, DATE_POSTED);
    String authorLabel = BundleUtils.getText(rb, AUTHOR);
    String subjectLabel = BundleUtils.getText(rb, SUBJECT);

    int n = messages.length;
    for(int i = 0; i < n; i++){
      // Blank lines before each message
      lines.add("");
      lines.add("");
      // subject
      lines.add(subjectLabel + messages[i].getSubject());
      // author
      String author = ForumUtils.getAuthorDisplay(messages[i].isAnonymousAuthor(), messages[i].getAuthor(), locale);
      lines.add(authorLabel + author);
      // Formatted for the time zone held in the user's session.
      String datePosted = CalendarUtils.formatDateTimeWithTimeZoneLabel(request.getSession(), messages[i].getDatePosted());
      lines.add(datePostedLabel + datePosted);
      // body
      lines.add(messageBodyLabel);
      lines.addAll(getBodyLines(messages[i].getBody(), locale));
      // end of message
      lines.add(underscoreBar);
      lines.add("");
    }
    lines.add(endThread);

    return lines;
  }


  /**
   * Write the lines to the collaboration file at the given path
   **/
  private void uploadFile(List lines, String path)
    throws Exception{

    File localServerFile = new File(path);
    // An existing file is never overwritten; the caller deletes the new document record instead.
    if(localServerFile.exists()) {
      throw new Exception("Attempt to write over a file that already exists: " +
      localServerFile.toString());
    }
    // Made absolute so getParent is not null when the path is a bare file name.
    localServerFile = localServerFile.getAbsoluteFile();
    File parentDir = new File(localServerFile.getParent());
    if (!parentDir.exists()){
      // The result of mkdirs is not checked; a missing directory surfaces when the FileWriter
      // opens the file.
      parentDir.mkdirs();
    }
    if(lines == null){
      LOG.warn("Input Stream from file is null");
      throw new Exception("Input Stream from file is null");
    }
    // FileWriter encodes with the platform default charset.
    FileWriter fw = new FileWriter(localServerFile);
    try {
      int numLines = lines.size();
      for(int i = 0; i < numLines; i++){
        fw.write(lines.get(i) + NEWLINE);
      }
    } finally {
      fw.close();
    }
  }


  /**
  * Calculate byte size of all constituent Strings, each with the line terminator written after it.
  * @param strArray
  * @return the size.
  */
  private int calculateSize(String[] strArray){
    int size = 0;
    // A null array counts as 0 bytes, and null entries are skipped.
    if(strArray != null){
      int numStrings = strArray.length;
      for(int i = 0; i < numStrings; i++){
        String str = strArray[i];
        if(str != null){
          // Bytes in the platform default charset, which can exceed the character count.
          size += (str + NEWLINE).getBytes().length;
        }
      }
    }
    return size;
  }



  /**
  * Truncate and split message body
  * @param body
  * @param locale
  * @return the body lines
  */
  private List getBodyLines(String body, Locale locale){

    String truncated = truncateBody(body, locale);
    return getLines(truncated);
  }


  /**
  * Split body into lines
  * @param toSplit
  * @return the lines
  */
  private List getLines(String toSplit){
    List lines = new ArrayList();
    // The pieces are appended to the list passed in.
    REGEX_ENGINE.split(lines, SPLIT_EXPRESSION, toSplit);
    return lines;
  }


  /**
  * Truncate body of any quoted text
  * @param body
  * @param locale
  * @return the truncated body
  */
  private String truncateBody(String body, Locale locale){
    // should remove the quoted text
    if(body == null){
      // Null passes through unchanged.
      return null;
    }
    ResourceBundle rb = BundleUtils.getBundle(FORUMS_APP_TEXT_BUNDLE, locale);
    String endString = BundleUtils.getText(rb, END_STRING);
    // beginning of string
    int firstindex = body.indexOf(endString);
    // search past the first occurrence
    if(firstindex < body.length() + 1){
      // Starts the next search one character past the first match. A not-found -1 becomes 0, which
      // skips the second search.
      ++firstindex;
    }
    // start of first quoted text to end of string
    int secondindex = 0;
    if(firstindex > 0){
      secondindex = body.indexOf(endString, firstindex);
    }
    // first uncited text to start of first quoted text
    if(secondindex > 0){
      body = body.substring(0, secondindex);
    }
    return body;
  }



  /**
  * Write the lines to the response as a downloadable text file.
  * @param lines
  * @param response
  * @param request
  * @param messages
  */
  private void sendLines(
    List lines,
    HttpServletResponse response,
    HttpServletRequest request,
    Message[] messages){

    Locale locale = LocaleUtils.getCurrentLocale(request);
    StringBuilder sb = new StringBuilder();
    int n = lines.size();
    for(int i = 0; i < n; i++){
      sb.append(lines.get(i) + NEWLINE);
    }

    ServletOutputStream oStream = null;

    try {
      // Encoded explicitly as UTF-8, so the length header below is a byte count, not a character
      // count.
      byte[] textBytes = sb.toString().getBytes("UTF-8");
      InputStream stream = new ByteArrayInputStream(textBytes);
      BufferedInputStream bis = new BufferedInputStream(stream);

      // The name is quoted. validateFilename has already removed quotes and CR/LF, so the name
      // cannot end the quoted value or the header.
      response.addHeader(
        CONTENT_DISPOSITION,
        ATTACHMENT_FILENAME + "\"" + generateFilename(messages, locale) + "." + DEFAULT_EXTENSION + "\""
      );
      response.setHeader(PRAGMA, "");
      response.setHeader(CACHE_CONTROL, "");
      response.setContentType(APPLICATION_DOWNLOAD);
      response.setContentLength(textBytes.length);

      oStream = response.getOutputStream();

      int len = 0;
      byte[] buf = new byte[FILE_DOWNLOAD_BUFFER_SIZE];
      while ((len = bis.read(buf, 0, buf.length)) != -1) {
        try {
          oStream.write(buf, 0, len);
        } catch (IOException e) {
          // A failed write is only logged, and copying continues with the next buffer.
          LOG.info("Error writing to ServletOutputStream");
        }
      }
    } catch (UnsupportedEncodingException uee) {
      LOG.error("PrintStream does not support the character encoding. Using default encondig instead.", uee);
    } catch (IOException ioe){
      LOG.error(ioe, ioe);
    } finally{
      // The stream is flushed and closed whether or not copying succeeded.
      if (oStream != null) {
        try {
          oStream.flush();
        } catch (IOException e) {
          LOG.error("Can't flush output to HTTP client", e);
        }
        try {
          oStream.close();
        } catch (IOException e) {
          LOG.error("Can't flush output to HTTP client", e);
        }
      }
    }
    // Don't forward
  }


  /**
  * Build the download file name from the thread subject.
  * @param messages
  * @param locale
  * @return the file name
  */
  private String generateFilename(Message[] messages, Locale locale){
    ResourceBundle rb = BundleUtils.getBundle(FORUMS_APP_TEXT_BUNDLE, locale);
    String thread = BundleUtils.getText(rb, THREAD);
    // The messages array must not be empty; the caller adds the extension.
    String[] pieces = new String[]{
      thread,
      messages[0].getSubject()
    };
    String filename = ForumUtils.bufferStringConcat(pieces);
    return validateFilename(filename);
  }


  /**
  * Replaces disallowed Windows Filename Characters and line breaks
  */
  private String validateFilename(String filename){
    // Removes \ / : * ? " < > | and CR/LF, so "a/b:c" becomes "abc". A null name throws
    // NullPointerException.
    return filename.replaceAll("[\\\\/:*?\"<>|\\r\\n]", "");
  }
}
