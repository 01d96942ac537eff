// Stand-in for the portal: the keys of the portal's readable URLs.
package com.torneno.ap2;

public enum IntuitiveUrl {
    FORUM("forum"), THREAD("thread");

    private final String _key;

    IntuitiveUrl(String key) {
        _key = key;
    }

    public String getKey() {
        return _key;
    }
}
