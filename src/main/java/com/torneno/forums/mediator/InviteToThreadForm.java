/*
 * Carries user and group strings, a subject, message text, a sender and a status string, along
 * with the id and name of a thread. Each setter stores its argument unchanged and each getter
 * returns it; every field starts null.
 */
package com.torneno.forums.mediator;

import com.torneno.common.struts.BaseActionForm;

public class InviteToThreadForm extends BaseActionForm {

       private String _users = null;
       private String _groups = null;
       private String _subject = null;
       private String _msg = null;
       private Long _threadId = null;
       /**
        * Unlike the other fields this one has no leading underscore, but it is still reached
        * through getThreadName and setThreadName.
        */
       private String threadName = null;
       private String _sender = null;
       /**
        * Status is a free-form string, and this form does not check it against any fixed set of
        * values.
        */
       private String _status = null;

       public String getGroups() {
              return _groups;
       }

       public void setGroups(String groups_) {
              _groups = groups_;
       }

       public String getMsg() {
              return _msg;
       }

       public void setMsg(String msg_) {
              _msg = msg_;
       }

       public String getSubject() {
              return _subject;
       }

       public void setSubject(String subject_) {
              _subject = subject_;
       }

       public String getUsers() {
              return _users;
       }

       public void setUsers(String users_) {
              _users = users_;
       }

       public Long getThreadId() {
              return _threadId;
       }

       public void setThreadId(Long threadId_) {
              _threadId = threadId_;
       }

       public String getThreadName() {
              return threadName;
       }

       public void setThreadName(String threadName_) {
              threadName = threadName_;
       }
       public String getSender() {
              return _sender;
       }
       public void setSender(String sender_) {
              _sender = sender_;
       }

       public String getStatus() {
        return _status;
       }

    public void setStatus(String status_) {
        _status = status_;
    }
}
