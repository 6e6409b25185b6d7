/*
 * One string-only record that serves two kinds of row: a service row fills service_name and count,
 * and a resident row fills the upper-case name, sex, age, card and id fields. Each of the seven
 * fields has a getter and a setter, and any field that is never set stays null.
 */
package com.dratemex.doctor.model;

/**
 * A contract service with the number of its signed people, or one resident signed to it.
 */
public class PeopleContract {
	private String service_name;
	/**
	 * The number of signed people is kept as text, so a caller must parse it before doing
	 * arithmetic on it.
	 */
	private String count;
	private String SERVICE_USER_NAME;
	private String SEX_GB;
	/**
	 * Age is kept as text, as it is in the other upper-case fields.
	 */
	private String AGE;
	private String id;
	private String USER_CARDID;

	public String getService_name() {
		return service_name;
	}

	public String getCount() {
		return count;
	}

	public String getSERVICE_USER_NAME() {
		return SERVICE_USER_NAME;
	}

	public String getSEX_GB() {
		return SEX_GB;
	}

	public String getAGE() {
		return AGE;
	}

	public String getId() {
		return id;
	}

	public String getUSER_CARDID() {
		return USER_CARDID;
	}

	public void setService_name(String service_name) {
		this.service_name = service_name;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public void setSERVICE_USER_NAME(String SERVICE_USER_NAME) {
		this.SERVICE_USER_NAME = SERVICE_USER_NAME;
	}

	public void setSEX_GB(String SEX_GB) {
		this.SEX_GB = SEX_GB;
	}

	public void setUSER_CARDID(String USER_CARDID) {
		this.USER_CARDID = USER_CARDID;
	}

	public void setAGE(String AGE) {
		this.AGE = AGE;
	}
}
