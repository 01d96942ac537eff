/*
 * Holds the fields of one message: id, author and anonymous flag, subject, body, depth, thread and
 * forum ids, sponsored and subscribe flags, and the parent message's id, timestamp, author and
 * body. Subject and body start as empty strings while the other object fields start null; reset
 * clears only the anonymous flag.
 */
package com.torneno.forums.mediator;

import com.torneno.common.struts.BaseActionForm;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionMapping;

public class MessageForm extends BaseActionForm {

	/**
	 * The fields have package access, so classes in this package can read or write them without
	 * going through the accessors.
	 */
	Long _id = null;
	String _depth = null;
	String _author = null;
	boolean _anonymousAuthor =false;
	String _subject = "";
	String _body = "";
	/**
	 * Thread, parent and depth values are strings while the message and forum ids are Long, so
	 * callers convert between the two forms.
	 */
	String _threadId = null;
	boolean _sponsored = false;
	boolean _subscribe = false;
	String _parentId = null;
	String _parentTimestamp = null;
	String _parentAuthor = null;
	String _parentBody = null;
	Long _forumId = null;

	public String getAuthor() {
		return _author;
	}

	public void setAuthor(String author_) {
		_author = author_;
	}

	public boolean isAnonymousAuthor(){
		return this._anonymousAuthor;
	}

	public void setAnonymousAuthor(boolean anonymousAuthor_){
		this._anonymousAuthor = anonymousAuthor_;
	}

	public String getBody() {
		return _body;
	}

	public void setBody(String body_) {
		_body = body_;
	}

	public String getDepth() {
		return _depth;
	}

	public void setDepth(String depth_) {
		_depth = depth_;
	}

	/**
	 * The bean property is messageId even though the field is _id.
	 */
	public Long getMessageId() {
		return _id;
	}

	public void setMessageId(Long id_) {
		_id = id_;
	}

	public String getSubject() {
		return _subject;
	}

	public void setSubject(String subject_) {
		_subject = subject_;
	}

	public String getThreadId() {
		return _threadId;
	}

	public void setThreadId(String threadId_) {
		_threadId = threadId_;
	}

	public boolean getSponsored() {
		return _sponsored;
	}

	public void setSponsored(boolean sponsored_) {
		_sponsored = sponsored_;
	}

	public String getParentAuthor() {
		return _parentAuthor;
	}

	public void setParentAuthor(String parentAuthor_) {
		_parentAuthor = parentAuthor_;
	}

	public String getParentBody() {
		return _parentBody;
	}

	public void setParentBody(String parentBody_) {
		_parentBody = parentBody_;
	}

	public String getParentId() {
		return _parentId;
	}

	public void setParentId(String parentId_) {
		_parentId = parentId_;
	}

	public String getParentTimestamp() {
		return _parentTimestamp;
	}

	public void setParentTimestamp(String parentTimestamp_) {
		 _parentTimestamp = parentTimestamp_;
	}

	/**
	 * Only the anonymous flag goes back to false; _sponsored and _subscribe keep whatever value
	 * they last held.
	 */
	public void reset(ActionMapping mapping, HttpServletRequest request) {
		this.setAnonymousAuthor(false);
	}

    public Long getForumId() {
        return _forumId;
    }

    public void setForumId(Long forumId_) {
        this._forumId = forumId_;
    }

    public boolean getSubscribe() {
        return this._subscribe;
    }

    public void setSubscribe(boolean subscribe) {
        this._subscribe = subscribe;
    }

}
