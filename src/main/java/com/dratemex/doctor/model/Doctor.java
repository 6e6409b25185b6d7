/*
 * Serializable, so the logged-in doctor can travel in an Intent or be written out whole. Setters
 * exist for doctorId, hospitalCode and the acceptance settings, so those can be changed on the
 * cached object. Name, user id, phone, passwords and isCollective have no setters and change only
 * when the object is parsed again from a reply.
 */
package com.dratemex.doctor.model;

import java.io.Serializable;

/**
 * The logged-in doctor, as the server's login replies give it.
 */
public class Doctor implements Serializable {
	private String doctorId;
	private String userId;
	private String docName;
	private String phoneNo;
	private String hospitalCode;
	private String loginPassword;
	private String password;
	private String isCollective;
	/**
	 * The acceptance settings: the days taken ("1,0,1,0,0,0,0", Monday first), consults a day,
	 * "true" when none is taken, the messages wanted ("true"/"false") and the hours ("8:30-17:00").
	 */
	private String dayWeek;
	/**
	 * These acceptance values are kept as strings, not numbers or booleans, so callers compare
	 * against "true" and parse counts themselves.
	 */
	private String dayCount;
	private String isService;
	private String isPhoneService;
	private String isPhoneCheck;
	private String servicesTime;

	public String getDoctorId() {
		return doctorId;
	}

	public void setDoctorId(String doctorId) {
		this.doctorId = doctorId;
	}

	public String getUserId() {
		return userId;
	}

	public String getDocName() {
		return docName;
	}

	public String getPhoneNo() {
		return phoneNo;
	}

	public String getHospitalCode() {
		return hospitalCode;
	}

	public void setHospitalCode(String hospitalCode) {
		this.hospitalCode = hospitalCode;
	}

	public String getLoginPassword() {
		return loginPassword;
	}

	public String getPassword() {
		return password;
	}

	public String getIsCollective() {
		return isCollective;
	}

	/**
	 * Example: "1,0,1,0,0,0,0" split on commas gives seven flags with Monday at index 0, so Monday
	 * and Wednesday are taken.
	 */
	public String getDayWeek() {
		return dayWeek;
	}

	public void setDayWeek(String dayWeek) {
		this.dayWeek = dayWeek;
	}

	public String getDayCount() {
		return dayCount;
	}

	public void setDayCount(String dayCount) {
		this.dayCount = dayCount;
	}

	public String getIsService() {
		return isService;
	}

	public void setIsService(String isService) {
		this.isService = isService;
	}

	public String getIsPhoneService() {
		return isPhoneService;
	}

	public void setIsPhoneService(String isPhoneService) {
		this.isPhoneService = isPhoneService;
	}

	public String getIsPhoneCheck() {
		return isPhoneCheck;
	}

	public void setIsPhoneCheck(String isPhoneCheck) {
		this.isPhoneCheck = isPhoneCheck;
	}

	public String getServicesTime() {
		return servicesTime;
	}

	public void setServicesTime(String servicesTime) {
		this.servicesTime = servicesTime;
	}
}
