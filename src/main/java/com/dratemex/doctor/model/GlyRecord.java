package com.dratemex.doctor.model;

import java.io.Serializable;

/**
 * A diabetes follow-up record.
 */
public class GlyRecord implements Serializable {
	private String follow_time;
	private String remark;

	public String getFollow_time() {
		return follow_time;
	}

	public String getRemark() {
		return remark;
	}
}
