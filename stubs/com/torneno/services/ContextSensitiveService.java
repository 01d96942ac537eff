// Stand-in for the portal: a service that is handed the caller's context.
package com.torneno.services;

public interface ContextSensitiveService {
    void setServiceContext(ServiceContext sc);
}
