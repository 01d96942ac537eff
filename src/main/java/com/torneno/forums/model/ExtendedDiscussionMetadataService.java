/*
 * Declares the extended forums metadata service: the core and convenience metadata operations plus
 * object-service and property-loading support, together with a service name and boolean flags
 * keyed to method names.
 */
package com.torneno.forums.model;

import com.torneno.common.LoadPropertiesSupport;
import com.torneno.common.monitoring.EngineObjectSynchronization;
import com.torneno.object.service.AppianObjectServiceSupport;

public interface ExtendedDiscussionMetadataService extends DiscussionMetadataService, AppianObjectServiceSupport, LoadPropertiesSupport{
    public static final String SERVICE_NAME = "extended-discussion-metadata-service";
    /**
     * Each flag is named after a method declared below. `setTimezoneVersion` and `loadProperties`
     * are marked true, and `getTimezoneVersion` and `determineObjectSynchronization` false.
     */
    public static final boolean setTimezoneVersion$UPDATES = true;
    public static final boolean getTimezoneVersion$UPDATES = false;
    public static final boolean loadProperties$UPDATES = true;
    public static final boolean determineObjectSynchronization$UPDATES = false;
    
    public void setTimezoneVersion(String timezoneVersion);
    public String getTimezoneVersion();
    public boolean loadProperties(String filenameWithoutExtension, String locale, String[] raw);
    public EngineObjectSynchronization determineObjectSynchronization(String... objectUuids);
}
