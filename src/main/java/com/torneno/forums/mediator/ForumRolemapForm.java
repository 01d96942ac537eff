/*
 * Holds a forum id, a public flag and an array of strings, each stored and returned unchanged.
 */
package com.torneno.forums.mediator;

import com.torneno.common.struts.BaseActionForm;

public class ForumRolemapForm extends BaseActionForm {

	private Long _forumId;
	private String[] _stringMultibox;
	private boolean _publicForum;

	public Long getForumId() {
		return _forumId;
	}
	public void setForumId(Long forumId_) {
		_forumId = forumId_;
	}
	public String[] getStringMultibox() {
		// Returns the same array reference, so editing its elements changes this form; it is null
		// until set.
		return _stringMultibox;
	}
	public void setStringMultibox(String[] stringMultibox_) {
		_stringMultibox = stringMultibox_;
	}
	public boolean isPublicForum() {
		return _publicForum;
	}
	public void setPublicForum(boolean publicForum_) {
		_publicForum = publicForum_;
	}

}
