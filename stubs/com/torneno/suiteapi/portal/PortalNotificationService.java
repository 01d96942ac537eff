// Stand-in for the portal: the notification service.
package com.torneno.suiteapi.portal;

import java.util.Map;

public interface PortalNotificationService {
    void notify(String[] users, Long[] groups, String application, String type, Map parameters);
}
