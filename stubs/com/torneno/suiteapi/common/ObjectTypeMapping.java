// Stand-in for the portal: the type numbers of portal objects.
package com.torneno.suiteapi.common;

public class ObjectTypeMapping {
    public static final Integer TYPE_DOCUMENT = 1;
    public static final Integer TYPE_FOLDER = 2;
    public static final Integer TYPE_KNOWLEDGE_CENTER = 3;
    public static final Integer TYPE_GROUP = 4;
    public static final Integer TYPE_PORTLET = 5;
    public static final Integer TYPE_CONTENT = 6;
    public static final Integer TYPE_FORUM = 7;
    public static final Integer TYPE_DISCUSSION_THREAD = 8;
    public static final Integer TYPE_MESSAGE = 9;
}
