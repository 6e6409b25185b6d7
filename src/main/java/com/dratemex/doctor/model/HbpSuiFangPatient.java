/*
 * Carries one follow-up task or patient row as the server sends it. Every value, including
 * readings, height and age, is held as a String that callers must parse themselves. Most fields
 * have getters only, so they are filled by reflection from the parsed data; a few setters let code
 * change identity and contact fields afterwards. Because the class is Serializable, a whole row
 * can be handed on as one object.
 */
package com.dratemex.doctor.model;

import java.io.Serializable;

/**
 * A hypertension follow-up patient or task as the server lists it (follow-up tasks, the
 * simple follow-up, the patient's height); the JSON keys are the field names.
 */
public class HbpSuiFangPatient implements Serializable {
	private String id;
	private String type;
	private String customer_detail_id;
	private String customer_main_id;
	private String customer_name;
	private String sex;
	private String item_name;
	private String telphone;
	private String birthday;
	private String next_follow_time;
	private String healthCardId;
	private String off_follow_reason;
	/**
	 * The readings are passed through unchanged; a missing one stays null, since nothing here
	 * defaults or validates it.
	 */
	private String sbp;
	private String dbp;
	private String heart_rate;
	private String follow_time;
	private String description;
	/**
	 * These two ids have the same names as the id fields of HbpRecordSimple, which link a row to
	 * its saved summary or full record.
	 */
	private String hbp_record_simple_id;
	private String hbp_record_id;
	private String height;
	private String organization_id;
	private String age;
	private String before_start_time;
	private String start_time;
	private String plan_time;
	private String client_id;
	private String plan_item_id;
	private String id_card;

	public String getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public String getCustomer_detail_id() {
		return customer_detail_id;
	}

	public String getCustomer_main_id() {
		return customer_main_id;
	}

	/**
	 * Unlike id and customer_detail_id, customer_main_id can be reassigned after parsing.
	 */
	public void setCustomer_main_id(String customer_main_id) {
		this.customer_main_id = customer_main_id;
	}

	public String getCustomer_name() {
		return customer_name;
	}

	public String getSex() {
		return sex;
	}

	public String getItem_name() {
		return item_name;
	}

	public String getTelphone() {
		return telphone;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getNext_follow_time() {
		return next_follow_time;
	}

	public String getHealthCardId() {
		return healthCardId;
	}

	public String getOff_follow_reason() {
		return off_follow_reason;
	}

	public String getSbp() {
		return sbp;
	}

	public String getDbp() {
		return dbp;
	}

	public String getHeart_rate() {
		return heart_rate;
	}

	public String getFollow_time() {
		return follow_time;
	}

	public String getDescription() {
		return description;
	}

	public String getHbp_record_simple_id() {
		return hbp_record_simple_id;
	}

	public String getHbp_record_id() {
		return hbp_record_id;
	}

	public String getHeight() {
		return height;
	}

	public String getOrganization_id() {
		return organization_id;
	}

	public String getAge() {
		return age;
	}

	public String getBefore_start_time() {
		return before_start_time;
	}

	public String getStart_time() {
		return start_time;
	}

	public String getPlan_time() {
		return plan_time;
	}

	public String getClient_id() {
		return client_id;
	}

	public String getPlan_item_id() {
		return plan_item_id;
	}

	public String getId_card() {
		return id_card;
	}

	/**
	 * The setters below cover name, sex, item name, phone, birthday, age, client_id and id_card.
	 * Readings, dates and record ids have no setters, so only the parsed data sets them.
	 */
	public void setCustomer_name(String customer_name) {
		this.customer_name = customer_name;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setItem_name(String item_name) {
		this.item_name = item_name;
	}

	public void setTelphone(String telphone) {
		this.telphone = telphone;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public void setClient_id(String client_id) {
		this.client_id = client_id;
	}

	public void setId_card(String id_card) {
		this.id_card = id_card;
	}
}
