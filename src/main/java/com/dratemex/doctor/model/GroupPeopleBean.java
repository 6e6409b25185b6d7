/*
 * Holds one group-chat member's role, shown name and user id as plain text, each with a getter and
 * a setter, and null until set.
 */
package com.dratemex.doctor.model;

/**
 * A member of a group chat.
 */
public class GroupPeopleBean {
	private String role;
	private String show_name;
	private String user_id;

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public String getShow_name() {
		return show_name;
	}

	public void setShow_name(String show_name) {
		this.show_name = show_name;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
}
