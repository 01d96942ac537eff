/*
 * Holds the ids of a message and of its parent, thread and forum, plus a free-form action string,
 * in a bean whose setters store values unchanged and whose getters return them, with no checks.
 */
package com.torneno.forums.mediator;

import com.torneno.common.struts.BaseActionForm;

public class DeleteForm extends BaseActionForm {

    /**
     * Every id field is a boxed Long, so an id that was never supplied stays null rather than
     * zero, and callers must check for null before unboxing.
     */
    private Long _messageId;
    private String _act;
    private Long _parentId;
    private Long _threadId;
    private Long _forumId;

    public String getAct() {
        return _act;
    }

    public void setAct(String act) {
        _act = act;
    }

    /**
     * @return Returns the messageId.
     */
    public Long getMessageId() {
        return _messageId;
    }

    /**
     * @param messageId_
     *             The messageId to set.
     */
    public void setMessageId(Long messageId_) {
        _messageId = messageId_;
    }

    public Long getThreadId() {
        return _threadId;
    }

    public void setThreadId(Long threadId_) {
        _threadId = threadId_;
    }

    public Long getForumId() {
        return _forumId;
    }

    public void setForumId(Long forumId_) {
        _forumId = forumId_;
    }

    public Long getParentId() {
        return _parentId;
    }

    public void setParentId(Long id_) {
        _parentId = id_;
    }

}
