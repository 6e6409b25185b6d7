package com.dratemex.doctor.model;

/**
 * One of the doctor's patient groups.
 */
public class PatientGroup {
	private String groupName;
	private String groupId;

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	/** The group's name, which GroupActivity compares row by row. */
	@Override
	public String toString() {
		return groupName;
	}
}
