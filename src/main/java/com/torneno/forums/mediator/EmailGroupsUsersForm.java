/*
 * Collects group and user recipient strings, a subject, a body and the id and name of a thread in
 * a Struts ActionForm. Struts fills it through the setters whose property names match the request
 * parameters.
 */
package com.torneno.forums.mediator;

import org.apache.struts.action.ActionForm;

public class EmailGroupsUsersForm extends ActionForm {

    public String getGroups() {
        return _groups;
    }

    public void setGroups(String groups_) {
        _groups = groups_;
    }

    public String getUsers() {
        return _users;
    }

    public void setUsers(String users_) {
        _users = users_;
    }

    public String getSubject() {
        return _subject;
    }

    public void setSubject(String subject_) {
        _subject = subject_;
    }

    public String getBody() {
        return _body;
    }


    public void setBody(String body_) {
        _body = body_;
    }

    public Long getThreadId() {
        return _threadId;
    }


    public void setThreadId(Long threadId_) {
        _threadId = threadId_;
    }

    public String getThreadName() {
        return _threadName;
    }


    public void setThreadName(String threadName_) {
        _threadName = threadName_;
    }


    /**
     * The fields are declared after the accessors and all start null. Groups and users are stored
     * as one string each, and the form does not split or check them.
     */
    private String _threadName = null;
    private Long _threadId = null;
    private String _users = null;
    private String _groups = null;
    private String _body = null;
    private String _subject = null;
}
