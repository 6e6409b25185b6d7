package com.dratemex.doctor.model;

import java.io.Serializable;

/**
 * A saved diabetes follow-up record, as the diabetes form may be handed one.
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
