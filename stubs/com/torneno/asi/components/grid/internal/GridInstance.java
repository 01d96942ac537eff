// Stand-in for the portal: a grid's paging state, kept in the session per grid id.
package com.torneno.asi.components.grid.internal;

import java.io.Serializable;

public class GridInstance implements Serializable {
    private int _batchSize = 10;
    private int _currentIndex;

    public int getBatchSize() {
        return _batchSize;
    }

    public void setBatchSize(int batchSize) {
        _batchSize = batchSize;
    }

    public int getCurrentIndex() {
        return _currentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        _currentIndex = currentIndex;
    }
}
