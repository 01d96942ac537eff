// Stand-in for the portal: the grid column that a page is sorted by.
package com.torneno.asi.components.grid;

public class ColumnSortAttribute {
    private final String _column;

    public ColumnSortAttribute(String column) {
        _column = column;
    }

    public String getColumn() {
        return _column;
    }
}
