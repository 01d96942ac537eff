// Stand-in for the portal: the Java half of a hybrid service, handed the engine half.
package com.torneno.kougar.services;

public interface HybridServiceJavaComponent<T> {
    void setKougarService(T kougarService);
}
