/*
 * Holds a search term and a search id as strings, and implements SearchableForm so code typed
 * against that interface can accept it.
 */
package com.torneno.forums.mediator;

import com.torneno.asi.components.search.SearchableForm;
import com.torneno.common.struts.BaseActionForm;

public class ForumSearchForm extends BaseActionForm implements SearchableForm {
    private String _searchTerm;
    private String _searchId;

    public String getSearchTerm() {
        return _searchTerm;
    }

    public void setSearchTerm(String searchTerm_) {
        _searchTerm = searchTerm_;
    }

    public String getSearchId() {
        return _searchId;
    }

    public void setSearchId(String searchId_) {
        _searchId = searchId_;
    }

}
