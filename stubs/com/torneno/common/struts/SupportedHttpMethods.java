// Stand-in for the portal: the HTTP methods that may reach an action's main step.
package com.torneno.common.struts;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface SupportedHttpMethods {
    Method[] value();

    enum Method { GET, POST }
}
