// Stand-in for the portal: shared constants of its services.
package com.torneno.suiteapi.common;

public class Constants {
    public static final Integer SORT_ORDER_ASCENDING = 0;
    public static final Integer SORT_ORDER_DESCENDING = 1;
}
