/*
 * Groups several UserDrugItem entries under one shared usage, frequency, day count and note, and
 * links back to its parent record through userDrugId. toString writes each item's own text first,
 * then appends the shared usage and note lines. The item list must therefore be set before
 * printing, or a NullPointerException is thrown. An empty list prints only the usage and note
 * lines.
 */
package com.dratemex.doctor.model;

import java.io.Serializable;
import java.util.List;

/**
 * 用药分组
 */
public class UserDrugGroup implements Serializable {

	private static final long serialVersionUID = 1L;

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < userDrugItemList.size(); i++) {
			sb.append(userDrugItemList.get(i).toString());
		}
		sb.append("用法：" + usage);
		sb.append("\t\t" + usageRate);
		// 天 is appended to the day count, so 7 prints as 7天, and a null value prints as null天.
		sb.append("\t\t" + usageDay + "天\n");
		sb.append("备注：" + comments + "\n");
		return sb.toString();
	}

	private String userGroupId;
	private String userDrugId;
	private String usage;
	private String usageRate;
	private String usageDay;
	private String comments;
	private List<UserDrugItem> userDrugItemList;
	
	public String getUserGroupId() {
		return userGroupId;
	}
	public void setUserGroupId(String userGroupId) {
		this.userGroupId = userGroupId;
	}
	public String getUserDrugId() {
		return userDrugId;
	}
	public void setUserDrugId(String userDrugId) {
		this.userDrugId = userDrugId;
	}
	public String getUsage() {
		return usage;
	}
	public void setUsage(String usage) {
		this.usage = usage;
	}
	public String getUsageRate() {
		return usageRate;
	}
	public void setUsageRate(String usageRate) {
		this.usageRate = usageRate;
	}
	public String getUsageDay() {
		return usageDay;
	}
	public void setUsageDay(String usageDay) {
		this.usageDay = usageDay;
	}
	public String getComments() {
		return comments;
	}
	public void setComments(String comments) {
		this.comments = comments;
	}
	public List<UserDrugItem> getUserDrugItemList() {
		return userDrugItemList;
	}
	public void setUserDrugItemList(List<UserDrugItem> userDrugItemList) {
		this.userDrugItemList = userDrugItemList;
	}
}
