// Stand-in for the portal: the context a service call runs in; it names the signed-in user.
package com.torneno.services;

public class ServiceContext {
    private final Identity _identity;

    public ServiceContext(String username) {
        _identity = new Identity(username);
    }

    public Identity getIdentity() {
        return _identity;
    }

    public static class Identity {
        private final String _name;

        Identity(String name) {
            _name = name;
        }

        public String getIdentity() {
            return _name;
        }
    }
}
