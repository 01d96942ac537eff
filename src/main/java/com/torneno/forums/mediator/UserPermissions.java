/*
 * Serializable record of one user's name, string id, role number, and admin and participant flags,
 * with a fixed type value.
 */
package com.torneno.forums.mediator;

import java.io.Serializable;

public class UserPermissions implements Serializable {
	private String _name;
	private String _id;
	/**
	 * Type is 4 from this initializer and has no setter, so getType always returns 4. The id is a
	 * String, unlike the Long id in GroupPermissions.
	 */
	private int _type = 4;
	private int _role;
	private boolean _admin = false;
	private boolean _participant = false;

	public int getRole() {
		return _role;
	}
	public void setRole(int role_) {
		_role = role_;
	}
	public String getName() {
		return _name;
	}
	public void setName(String username_) {
		_name = username_;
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
	public String getId() {
		return _id;
	}
	public void setId(String id_) {
		_id = id_;
	}
	public int getType() {
		return _type;
	}
}
