/*
 * Collects one follow-up summary to be sent. Every field has only a setter, so nothing in this
 * class reads its values back, and they leave the object only by reflection. Readings and dates
 * are kept as strings, so no format or range is checked here. Callers fill the fields they have,
 * and the rest stay null.
 */
package com.dratemex.doctor.model;

/**
 * The summary of a hypertension follow-up (date, blood pressure, heart rate, next date), saved
 * with a full record or alone by the simple follow-up.
 */
public class HbpRecordSimple {
	private String hbp_record_simple_id;
	private String hbp_record_id;
	/**
	 * follow_time, create_time and next_follow_time are plain text, so any date format is up to
	 * the caller.
	 */
	private String follow_time;
	private String create_time;
	private String dbp;
	private String sbp;
	private String description;
	private String heart_rate;
	private String off_follow_reason;
	private String customer_detail_id;
	private String customer_main_id;
	private String task_id;
	private String type;
	private String picture_url;
	private String picture_url2;
	private String maxConfidence;
	private String create_user;
	private String next_follow_time;
	/**
	 * source is the only int field, so if it is never set it holds 0 rather than null, and that
	 * reads the same as an explicit 0.
	 */
	private int source;

	public void setHbp_record_simple_id(String hbp_record_simple_id) {
		this.hbp_record_simple_id = hbp_record_simple_id;
	}

	public void setHbp_record_id(String hbp_record_id) {
		this.hbp_record_id = hbp_record_id;
	}

	public void setFollow_time(String follow_time) {
		this.follow_time = follow_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public void setDbp(String dbp) {
		this.dbp = dbp;
	}

	public void setSbp(String sbp) {
		this.sbp = sbp;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setHeart_rate(String heart_rate) {
		this.heart_rate = heart_rate;
	}

	public void setOff_follow_reason(String off_follow_reason) {
		this.off_follow_reason = off_follow_reason;
	}

	public void setCustomer_detail_id(String customer_detail_id) {
		this.customer_detail_id = customer_detail_id;
	}

	public void setCustomer_main_id(String customer_main_id) {
		this.customer_main_id = customer_main_id;
	}

	public void setTask_id(String task_id) {
		this.task_id = task_id;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setPicture_url(String picture_url) {
		this.picture_url = picture_url;
	}

	public void setPicture_url2(String picture_url2) {
		this.picture_url2 = picture_url2;
	}

	public void setMaxConfidence(String maxConfidence) {
		this.maxConfidence = maxConfidence;
	}

	public void setCreate_user(String create_user) {
		this.create_user = create_user;
	}

	public void setNext_follow_time(String next_follow_time) {
		this.next_follow_time = next_follow_time;
	}

	public void setSource(int source) {
		this.source = source;
	}
}
