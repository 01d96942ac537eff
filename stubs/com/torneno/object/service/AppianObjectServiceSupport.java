// Stand-in for the portal: marker of services that serve portal objects.
package com.torneno.object.service;

public interface AppianObjectServiceSupport {
}
