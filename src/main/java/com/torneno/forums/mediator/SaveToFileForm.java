/*
 * Holds a thread id and subject, a target, a folder id and a filename, all as strings. Two
 * constants give the target values local and collaboration.
 */
package com.torneno.forums.mediator;

import com.torneno.common.struts.BaseActionForm;

public class SaveToFileForm extends BaseActionForm {
    
    /**
     * setTarget does not compare its argument with these constants, so any string can be stored as
     * the target.
     */
    public static final String TARGET_LOCAL = "local";
    public static final String TARGET_COLLABORATION = "collaboration";
    
    private String _threadId;
    private String _threadSubject;
    private String _target;
    /**
     * The thread and folder ids are kept as strings, unlike the Long ids of most other forms in
     * this package.
     */
    private String _folderId;
    private String _filename;
    
    public String getTarget() {
        return _target;
    }
    public String getThreadId() {
        return _threadId;
    }
    public String getThreadSubject() {
        return _threadSubject;
    }
    public void setTarget(String target) {
        _target = target;
    }
    public void setThreadId(String threadId) {
        _threadId = threadId;
    }
    public void setThreadSubject(String threadSubject) {
        _threadSubject = threadSubject;
    }
    public String getFolderId() {
        return _folderId;
    }
    public void setFolderId(String folderId_) {
        _folderId = folderId_;
    }
    public String getFilename() {
        return _filename;
    }
    public void setFilename(String filename_) {
        _filename = filename_;
    }
    
    

}
