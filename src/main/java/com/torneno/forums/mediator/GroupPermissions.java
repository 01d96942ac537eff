/*
 * Serializable record of one group's name, Long id, role number, and admin and participant flags,
 * with a fixed type value.
 */
package com.torneno.forums.mediator;

import java.io.Serializable;

public class GroupPermissions implements Serializable {
    private String _name;
    private Long _id;
    /**
     * Type starts at 4 and has no setter, so every instance reports 4 from getType.
     */
    private int _type = 4;
    /**
     * Role has no initializer, so it reads 0 until setRole is called; both flags start false.
     */
    private int _role;
    private boolean _admin;
    private boolean _participant;

    public int getRole() {
        return _role;
    }
    public void setRole(int role_) {
        _role = role_;
    }

    public String getName() {
        return _name;
    }
    public void setName(String groupName_) {
        _name = groupName_;
    }

    public Long getId() {
        return _id;
    }
    public void setId(Long id_) {
        _id = id_;
    }

    public boolean isAdmin() {
        return _admin;
    }
    public void setAdmin(boolean admin_) {
        _admin = admin_;
    }

    public boolean isParticipant() {
        return _participant;
    }

    public void setParticipant(boolean participant_) {
        _participant = participant_;
    }
    public int getType() {
    	return _type;
    }
}
