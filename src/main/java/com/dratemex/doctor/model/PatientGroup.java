/*
 * A plain holder for one patient group whose fields all start null and change only through their
 * setters; description, group type and user id have setters but no getters, so this class only
 * writes them.
 */
package com.dratemex.doctor.model;

import java.util.List;

/**
 * One of the doctor's patient groups.
 */
public class PatientGroup {
	private String groupName;
	private String groupId;
	private String description;
	private String groupType;
	/**
	 * Holds the very list passed to setRank, and getRank returns that same list, so a change made
	 * through either reference shows through the other.
	 */
	private List<PatientRank> rank;
	private String userId;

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
		// Returns null when no name was set, so a caller comparing this text must allow for null.
		return groupName;
	}

	public List<PatientRank> getRank() {
		return rank;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setGroupType(String groupType) {
		this.groupType = groupType;
	}

	public void setRank(List<PatientRank> rank) {
		this.rank = rank;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
