/*
 * Read-only view of a patient: every field has a getter but no setter or constructor argument, so
 * values arrive only by reflection when the data is parsed. birthdate stays a string, and nothing
 * here parses or checks it.
 */
package com.dratemex.doctor.model;

import java.io.Serializable;

/**
 * A patient as the server gives it for a user id. birthdate is "yyyy-MM-dd".
 */
public class Patient implements Serializable {
	private String patientId;
	private String patientName;
	private String birthdate;
	private String sex;
	private String address;
	private String phoneNo;
	private String cardNo;
	private String job;

	public String getPatientId() {
		return patientId;
	}

	public String getPatientName() {
		return patientName;
	}

	public String getBirthdate() {
		return birthdate;
	}

	public String getSex() {
		return sex;
	}

	public String getAddress() {
		return address;
	}

	public String getPhoneNo() {
		return phoneNo;
	}

	public String getCardNo() {
		return cardNo;
	}

	public String getJob() {
		return job;
	}
}
