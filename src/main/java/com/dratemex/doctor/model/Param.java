package com.dratemex.doctor.model;

/**
 * The body of a request that names one record.
 */
public class Param {
	private String recordid;
	private String keyword;

	public void setRecordid(String recordid) {
		this.recordid = recordid;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
}
