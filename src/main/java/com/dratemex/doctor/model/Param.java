package com.dratemex.doctor.model;

/**
 * The body of a request that names one record.
 */
public class Param {
	private String recordid;

	public void setRecordid(String recordid) {
		this.recordid = recordid;
	}
}
