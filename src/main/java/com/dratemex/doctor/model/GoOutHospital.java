/*
 * Holds one discharged patient's row, with every field as text and both a getter and a setter for
 * each. It can be filled by a mapper or by hand and read back unchanged. Nothing checks or
 * converts values, so age, signFee and leaveHospital_Time keep whatever text was given, and an
 * unset field reads null.
 */
package com.dratemex.doctor.model;

/**
 * A patient discharged from hospital (followUpController/getfollowUpYearList).
 */
public class GoOutHospital {
	private String patientName;
	private String age;
	private String sex;
	private String sourceType;
	/**
	 * Mixes camelCase with an underscore; with a mapper that binds by field name, the key must
	 * match this spelling exactly.
	 */
	private String leaveHospital_Time;
	private String signFee;
	private String address;
	private String idCard;
	private String phone;
	private String areaCode;

	public String getPatientName() {
		return patientName;
	}

	public void setPatientName(String patientName) {
		this.patientName = patientName;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getSourceType() {
		return sourceType;
	}

	public void setSourceType(String sourceType) {
		this.sourceType = sourceType;
	}

	public String getLeaveHospital_Time() {
		return leaveHospital_Time;
	}

	public void setLeaveHospital_Time(String leaveHospital_Time) {
		this.leaveHospital_Time = leaveHospital_Time;
	}

	public String getSignFee() {
		return signFee;
	}

	public void setSignFee(String signFee) {
		this.signFee = signFee;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getIdCard() {
		return idCard;
	}

	public void setIdCard(String idCard) {
		this.idCard = idCard;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAreaCode() {
		return areaCode;
	}

	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}
}
