// Stand-in for the portal: marker of forms that the search component fills.
package com.torneno.asi.components.search;

public interface SearchableForm {
}
