/*
 * Holds forum, thread and message ids together with a Forum and a ThreadSummary object. All five
 * start null and are stored and returned as given.
 */
package com.torneno.forums.mediator;

import com.torneno.common.struts.BaseActionForm;
import com.torneno.suiteapi.forums.Forum;
import com.torneno.suiteapi.forums.ThreadSummary;

public class ForumGridResultsForm extends BaseActionForm {
	private Long _forumId = null;
        private Long _threadId = null;
	private Long _messageId = null;
	private ThreadSummary _threadSummary = null;
	private Forum _forum = null;

	public Long getForumId() {
		return _forumId;
	}

	public void setForumId(Long forumId_) {
		_forumId = forumId_;
	}

	public Long getMessageId() {
		return _messageId;
	}

	public void setMessageId(Long messageId_) {
		_messageId = messageId_;
	}

	/**
	 * The object setters keep the reference they are passed, so later changes to that Forum or
	 * ThreadSummary show through this form.
	 */
	public ThreadSummary getThreadSummary() {
		return _threadSummary;
	}

	public void setThreadSummary(ThreadSummary summary_) {
		_threadSummary = summary_;
	}

	public Forum getForum() {
		return _forum;
	}

	public void setForum(Forum forum_) {
		_forum = forum_;
	}

	public Long getThreadId() {
		return _threadId;
	}

	public void setThreadId(Long threadId_) {
		_threadId = threadId_;
	}
}
