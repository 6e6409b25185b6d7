/*
 * A serializable holder for one consult. Most fields have a getter and a setter, but startDate and
 * serviceState have only getters, so they change only when something writes the fields directly.
 * Every field starts null.
 */
package com.dratemex.doctor.model;

import java.io.Serializable;

/**
 * A consult (问诊) of a patient with the doctor.
 */
public class PictureConsult implements Serializable {
	/**
	 * Fixed at 1. A serialized copy with the same value is still read after compatible field
	 * changes, while a copy written under a different value fails to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	private String patientId;
	/**
	 * Boxed, so it may be null, and unboxing it into an int throws a NullPointerException when no
	 * value was set.
	 */
	private Integer userPatientId;
	private String userId;
	private String userName;
	/**
	 * startDate and serviceState have no setter in this class.
	 */
	private String startDate;
	private String serviceState;
	private String sex;
	private String birth;
	private String outPatId;

	public String getPatientId() {
		return patientId;
	}

	public Integer getUserPatientId() {
		return userPatientId;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getStartDate() {
		return startDate;
	}

	public String getServiceState() {
		return serviceState;
	}

	public String getSex() {
		return sex;
	}

	public String getBirth() {
		return birth;
	}

	public String getOutPatId() {
		return outPatId;
	}

	public void setPatientId(String patientId) {
		this.patientId = patientId;
	}

	public void setUserPatientId(Integer userPatientId) {
		this.userPatientId = userPatientId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setBirth(String birth) {
		this.birth = birth;
	}

	public void setOutPatId(String outPatId) {
		this.outPatId = outPatId;
	}
}
