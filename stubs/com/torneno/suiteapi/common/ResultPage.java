// Stand-in for the portal: one page of a paged query, with the number of all matches.
package com.torneno.suiteapi.common;

public class ResultPage {
    private final Object[] _results;
    private final int _availableItems;

    public ResultPage(Object[] results, int availableItems) {
        _results = results;
        _availableItems = availableItems;
    }

    public Object[] getResults() {
        return _results;
    }

    public int getAvailableItems() {
        return _availableItems;
    }
}
