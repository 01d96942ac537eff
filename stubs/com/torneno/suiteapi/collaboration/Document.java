// Stand-in for the portal: a collaboration document.
package com.torneno.suiteapi.collaboration;

public class Document implements java.io.Serializable {
    private Long _id;
    private String _name;
    private String _extension;
    private String _description;
    private int _size;
    private Long _folderId;
    private int _status;
    private String _internalFilename;
    private Long _forum;

    public Long getId() {
        return _id;
    }

    public void setId(Long id) {
        _id = id;
    }

    public String getName() {
        return _name;
    }

    public void setName(String name) {
        _name = name;
    }

    public String getExtension() {
        return _extension;
    }

    public void setExtension(String extension) {
        _extension = extension;
    }

    public String getDescription() {
        return _description;
    }

    public void setDescription(String description) {
        _description = description;
    }

    public int getSize() {
        return _size;
    }

    public void setSize(int size) {
        _size = size;
    }

    public Long getFolderId() {
        return _folderId;
    }

    public void setFolderId(Long folderId) {
        _folderId = folderId;
    }

    public int getStatus() {
        return _status;
    }

    public void setStatus(int status) {
        _status = status;
    }

    public String getInternalFilename() {
        return _internalFilename;
    }

    public void setInternalFilename(String internalFilename) {
        _internalFilename = internalFilename;
    }

    public Long getForum() {
        return _forum;
    }

    public void setForum(Long forum) {
        _forum = forum;
    }
}
