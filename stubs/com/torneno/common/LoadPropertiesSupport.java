// Stand-in for the portal: marker of services that load property files.
package com.torneno.common;

public interface LoadPropertiesSupport {
}
