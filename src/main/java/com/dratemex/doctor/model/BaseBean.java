package com.dratemex.doctor.model;

/**
 * A picture sent as Base64 text for a follow-up task (HbpRecord/saveTempImage.action).
 */
public class BaseBean {
	public String strBase64;
	public String taskId;
}
