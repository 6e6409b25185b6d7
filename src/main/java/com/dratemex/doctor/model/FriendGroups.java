package com.dratemex.doctor.model;

/**
 * One of the doctor's friend groups (users/getGroupsById.html).
 */
public class FriendGroups {
	private String groupName;
	private String groupId;

	public String getGroupName() {
		return groupName;
	}

	public String getGroupId() {
		return groupId;
	}
}
