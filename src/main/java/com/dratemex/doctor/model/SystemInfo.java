/*
 * A read-only holder with getters only and no setters or constructor, so its fields are filled
 * only by something that writes them directly, such as reflection-based JSON parsing.
 */
package com.dratemex.doctor.model;

/**
 * A system message to the doctor (systemInfo/getSystemInfo); isRead "0" while unread.
 */
public class SystemInfo {
	private String info_type;
	private String userId;
	private String systemInfo;
	private String jump_url;
	private String title;
	private String content;
	private String sendDate;
	/**
	 * Unread is the text "0", so test it with "0".equals(isRead), which also copes with a null
	 * value.
	 */
	private String isRead;

	public String getInfo_type() {
		return info_type;
	}

	public String getUserId() {
		return userId;
	}

	public String getSystemInfo() {
		return systemInfo;
	}

	public String getJump_url() {
		return jump_url;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getSendDate() {
		return sendDate;
	}

	public String getIsRead() {
		return isRead;
	}
}
