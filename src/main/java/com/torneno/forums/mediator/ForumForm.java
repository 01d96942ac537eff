/*
 * Carries a forum's name, id, public flag, anonymous-posting flag and subscribe flag. When reset
 * runs before the request values are filled in, the anonymous and subscribe flags go back to
 * false, so a request that omits them leaves them false.
 */
package com.torneno.forums.mediator;

import com.torneno.common.struts.BaseActionForm;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionMapping;

public class ForumForm extends BaseActionForm {
	private String _forumName;
    private boolean _publicForum;
    private boolean _allowAnonymousPosting = false;
	private Long _forumId;
	private boolean subscribe = false;

	/**
	 * _publicForum is not cleared here. A reused instance keeps its previous public flag when a
	 * request carries no value for it.
	 */
	public void reset(ActionMapping mapping, HttpServletRequest request) {
		_allowAnonymousPosting=false;
		subscribe = false;
	}

	public String getForumName() {
		return _forumName;
	}

	public void setForumName(String forumName_) {
		_forumName = forumName_;
	}

	public boolean isAllowAnonymousPosting(){
		return this._allowAnonymousPosting;
	}

	public void setAllowAnonymousPosting(boolean allowAnonymousPosting){
		_allowAnonymousPosting = allowAnonymousPosting;
	}

	public boolean isPublicForum() {
		return _publicForum;
	}

	public void setPublicForum(boolean publicForum_) {
		_publicForum = publicForum_;
	}

	public Long getForumId() {
		return _forumId;
	}

	public void setForumId(Long forumId_) {
		_forumId = forumId_;
	}

	/**
	 * The get prefix is used instead of is, which JavaBeans also accepts for a boolean property.
	 */
	public boolean getSubscribe() {
		return subscribe;
	}

	public void setSubscribe(boolean subscribe_) {
		subscribe = subscribe_;
	}

}
