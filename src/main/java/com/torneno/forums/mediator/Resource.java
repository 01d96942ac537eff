/*
 * Serializable holder for one document's id, display name, attacher and icon type, all strings.
 * The two-argument constructor fills them from a Document, and the no-argument one leaves them
 * null.
 */
package com.torneno.forums.mediator;

import com.torneno.suiteapi.collaboration.Document;

import java.io.Serializable;

public class Resource implements Serializable {
    private String _id;
    private String _name;
    private String _attacher;
    private String _iconType;

    public Resource() {
    }

    /**
     * The id passes through String.valueOf. The name joins the name and extension with a dot, so
     * report and pdf give report.pdf. The extension alone becomes the icon type.
     */
    public Resource(Document document, String attacher) {
        setId(String.valueOf(document.getId()));
        setName(document.getName() + "." + document.getExtension());
        setAttacher(attacher);
        setIconType(document.getExtension());
    }

    public String getId() {
        return _id;
    }

    public void setId(String id) {
        _id = id;
    }

    public String getName() {
        return _name;
    }

    public void setName(String name) {
        _name = name;
    }

    public String getAttacher() {
        return _attacher;
    }

    public void setAttacher(String attacher) {
        _attacher = attacher;
    }

    public String getIconType() {
        return _iconType;
    }

    public void setIconType(String iconType) {
        _iconType = iconType;
    }

}
