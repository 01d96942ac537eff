// Stand-in for the portal: the page service, which records contributions.
package com.torneno.suiteapi.portal;

public interface PageService {
    void addContribution(Contribution contribution);
}
