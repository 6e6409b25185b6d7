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
}
