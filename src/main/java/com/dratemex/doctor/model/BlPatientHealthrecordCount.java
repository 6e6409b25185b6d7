package com.dratemex.doctor.model;

/**
 * One day's entry of a patient's health record: its kind (type), hospital and the kinds of
 * documents it holds (sort, comma-separated codes).
 */
public class BlPatientHealthrecordCount {
	private String usersPatientId;
	private String treat_date;
	private String type;
	private String hospital_name;
	private String sort;

	public String getUsersPatientId() {
		return usersPatientId;
	}

	public String getTreat_date() {
		return treat_date;
	}

	public String getType() {
		return type;
	}

	public String getHospital_name() {
		return hospital_name;
	}

	public String getSort() {
		return sort;
	}
}
