package com.torneno.forums.grid;

import com.torneno.asi.components.grid.ColumnSortAttribute;
import com.torneno.suiteapi.common.Constants;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Maps a grid column (the row bean's property name) to the name of the row class's SORT_BY_...
 * constant, which the forum engine takes as the sort property.
 */
public class SortColumnMapsForum {

    public static final Map<String, String> MAP_PROPERTY_MESSAGE;
    public static final Map<String, String> MAP_PROPERTY_FORUMSUMMARY;

    static {
        Map<String, String> message = new HashMap<String, String>();
        message.put("datePosted", "SORT_BY_DATE_POSTED");
        message.put("subject", "SORT_BY_SUBJECT");
        message.put("author", "SORT_BY_AUTHOR");
        message.put("rating", "SORT_BY_RATING");
        MAP_PROPERTY_MESSAGE = Collections.unmodifiableMap(message);

        Map<String, String> forumSummary = new HashMap<String, String>();
        forumSummary.put("name", "SORT_BY_NAME");
        forumSummary.put("threadCount", "SORT_BY_THREAD_COUNT");
        forumSummary.put("messageCount", "SORT_BY_MESSAGE_COUNT");
        MAP_PROPERTY_FORUMSUMMARY = Collections.unmodifiableMap(forumSummary);
    }

    /**
     * The value of the row class's constant that the attribute's column maps to; the default when
     * the attribute is null or its column isn't mapped.
     */
    public static Integer convertColumnToInt(ColumnSortAttribute attribute, Map<String, String> map, Class<?> rowClass,
            int defaultValue) {
        String constant = attribute == null ? null : map.get(attribute.getColumn());
        if (constant == null) {
            return defaultValue;
        }
        try {
            return (Integer) rowClass.getField(constant).get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(rowClass.getName() + " has no " + constant, e);
        }
    }

    public static Integer convertAscToInt(boolean ascending) {
        return ascending ? Constants.SORT_ORDER_ASCENDING : Constants.SORT_ORDER_DESCENDING;
    }
}
