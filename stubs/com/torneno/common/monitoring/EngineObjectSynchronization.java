// Stand-in for the portal: the result type of an engine synchronization check.
package com.torneno.common.monitoring;

public class EngineObjectSynchronization {
}
