/*
 * Has getters only, so the fields get their values only from reflection-based parsing of the
 * server's reply.
 */
package com.dratemex.doctor.model;

/**
 * A patient brought in by the doctor, as the lab request list gives it.
 */
public class BlDoctorVsUsers {
	/**
	 * Field names must match the reply's keys, which mix snake_case and camelCase; renaming a
	 * field breaks its mapping.
	 */
	private String user_id;
	private String patientId;
	private String name;
	private String sex;
	private String birth_date;
	private String out_pat_id;
	private String userSysId;
	private String userPatientId;

	public String getUser_id() {
		return user_id;
	}

	public String getPatientId() {
		return patientId;
	}

	public String getName() {
		return name;
	}

	public String getSex() {
		return sex;
	}

	public String getBirth_date() {
		return birth_date;
	}

	public String getOut_pat_id() {
		return out_pat_id;
	}

	public String getUserSysId() {
		return userSysId;
	}

	public String getUserPatientId() {
		return userPatientId;
	}
}
