// Stand-in for the portal: chooses the page decoration around an action's output.
package com.torneno.asi.components.common;

import javax.servlet.http.HttpServletRequest;

public class Decorators {
    public enum Decorator { NONE }

    public static void setDecorator(HttpServletRequest request, Decorator decorator) {
        request.setAttribute(Decorators.class.getName(), decorator);
    }
}
