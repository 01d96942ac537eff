// Stand-in for the portal: a portal user from the directory.
package com.torneno.suiteapi.personalization;

public class User implements java.io.Serializable {
    private String _username;
    private String _firstName;
    private String _lastName;

    public String getUsername() {
        return _username;
    }

    public void setUsername(String username) {
        _username = username;
    }

    public String getFirstName() {
        return _firstName;
    }

    public void setFirstName(String firstName) {
        _firstName = firstName;
    }

    public String getLastName() {
        return _lastName;
    }

    public void setLastName(String lastName) {
        _lastName = lastName;
    }
}
