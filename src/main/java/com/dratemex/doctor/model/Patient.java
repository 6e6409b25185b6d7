package com.dratemex.doctor.model;

import java.io.Serializable;

/**
 * A patient's record (name, sex, birth date, phone).
 */
public class Patient implements Serializable {
	private String patientName;
	private String sex;
	private String birthdate;
	private String phoneNo;

	public String getPatientName() {
		return patientName;
	}

	public String getSex() {
		return sex;
	}

	public String getBirthdate() {
		return birthdate;
	}

	public String getPhoneNo() {
		return phoneNo;
	}
}
