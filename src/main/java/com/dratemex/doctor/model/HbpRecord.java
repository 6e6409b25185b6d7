/*
 * Carries the head of one saved hypertension follow-up record as read-only text. Only getters
 * exist, so a name-based mapper fills the snake_case fields from the server answer, and any key
 * missing there leaves its field null.
 */
package com.dratemex.doctor.model;

/**
 * The head of a saved hypertension follow-up record, as HbpRecord/selectHbpRecord.html
 * answers it.
 */
public class HbpRecord {
	/**
	 * Every id here, including hbp_record_id, is a String, so compare ids with equals rather than
	 * ==.
	 */
	private String hbp_record_id;
	private String customer_main_id;
	private String customer_detail_id;
	private String hbp_type;
	private String next_plan_time;
	private String follow_time;
	private String nsfer_treatment_reson;
	private String nsfer_treatment_organization;
	private String off_follow_reason;

	public String getHbp_record_id() {
		return hbp_record_id;
	}

	public String getCustomer_main_id() {
		return customer_main_id;
	}

	public String getCustomer_detail_id() {
		return customer_detail_id;
	}

	public String getHbp_type() {
		return hbp_type;
	}

	public String getNext_plan_time() {
		return next_plan_time;
	}

	public String getFollow_time() {
		return follow_time;
	}

	public String getNsfer_treatment_reson() {
		return nsfer_treatment_reson;
	}

	public String getNsfer_treatment_organization() {
		return nsfer_treatment_organization;
	}

	public String getOff_follow_reason() {
		return off_follow_reason;
	}
}
