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
	private String out_pat_id;
	private String hospital_code;
	private String patient_id;
	private String record_type;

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

	public String getOut_pat_id() {
		return out_pat_id;
	}

	public String getHospital_code() {
		return hospital_code;
	}

	public String getPatient_id() {
		return patient_id;
	}

	public String getRecord_type() {
		return record_type;
	}

	public void setUsersPatientId(String usersPatientId) {
		this.usersPatientId = usersPatientId;
	}
}
