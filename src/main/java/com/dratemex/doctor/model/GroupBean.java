/*
 * Holds one chat group's name, id and intro as text. group_intro can only be set, because no
 * getter returns it.
 */
package com.dratemex.doctor.model;

/**
 * A chat group the doctor belongs to (groupChatController/getGrouplistOfUser).
 */
public class GroupBean {
	private String group_name;
	/**
	 * group_id is text, so compare ids with equals.
	 */
	private String group_id;
	private String group_intro;

	public String getGroup_name() {
		return group_name;
	}

	public void setGroup_name(String group_name) {
		this.group_name = group_name;
	}

	public String getGroup_id() {
		return group_id;
	}

	public void setGroup_id(String group_id) {
		this.group_id = group_id;
	}

	public void setGroup_intro(String group_intro) {
		this.group_intro = group_intro;
	}
}
