// Stand-in for the portal: the portlet settings, read from system properties with defaults.
package com.torneno.ap2;

public class PortletConfiguration {
    /** Message bodies are written and read under this folder. */
    public static final String BODY_FOLDER = "forums.body.folder";

    public String getForumsPrependWrite() {
        return bodyFolder();
    }

    public String getForumsPrependRead() {
        return bodyFolder();
    }

    public int getForumsCacheMaxFileCount() {
        return Integer.getInteger("forums.cache.maxFileCount", 500);
    }

    public long getForumsCacheMaxByteCount() {
        return Long.getLong("forums.cache.maxByteCount", 4L * 1024 * 1024);
    }

    public long getForumsCacheMaxLifeInSeconds() {
        return Long.getLong("forums.cache.maxLifeInSeconds", 600L);
    }

    private static String bodyFolder() {
        String folder = System.getProperty(BODY_FOLDER, "target/forum-bodies");
        return folder.endsWith("/") ? folder : folder + "/";
    }
}
